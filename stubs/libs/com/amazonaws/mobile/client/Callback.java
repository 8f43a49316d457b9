/*
 * Stand-in for AWS Mobile Client (aws-android-sdk-mobile-client) Callback, which can't be had
 * here.
 */
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
