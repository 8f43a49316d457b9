/*
 * Callback for a request with no response; CallApiByAsyncWithFailure passes null.
 */
package com.bravenix.asynchandler;

public interface OnTaskFailure {
    void onFailure(String result);
}
