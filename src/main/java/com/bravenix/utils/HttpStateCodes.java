package com.bravenix.utils;

/**
 * HTTP status codes the app's API callers handle: 200 carries a body whose response_status is
 * then checked, 401 means the session is no longer valid.
 */
public interface HttpStateCodes {

    int HTTP_OK = 200;
    int HTTP_UNAUTHORIZED = 401;
}
