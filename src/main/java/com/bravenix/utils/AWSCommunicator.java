package com.bravenix.utils;

/**
 * Callback for a document upload to S3: onSuccess once every file has been stored, onFailure
 * when the upload cannot be completed.
 */
public interface AWSCommunicator {

    void onSuccess();

    void onFailure();
}
