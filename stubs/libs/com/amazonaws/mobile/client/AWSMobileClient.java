/*
 * Stand-in for AWS Mobile Client (aws-android-sdk-mobile-client), which can't be had here. No
 * user pool or identity pool can be reached, so the client is always signed out and hands out
 * anonymous credentials. The real aws-android-sdk-core/s3 jars take it as their credentials
 * provider.
 */
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobile.config.AWSConfiguration;

public final class AWSMobileClient implements AWSCredentialsProvider {
    private static AWSMobileClient instance;

    private AWSConfiguration configuration;

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    /**
     * Reads res/raw/awsconfiguration.json through the real AWSConfiguration and reports the user
     * as signed out; a missing or unreadable file goes to onError instead.
     */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        try {
            configuration = new AWSConfiguration(context);
        } catch (RuntimeException e) {
            callback.onError(e);
            return;
        }
        callback.onResult(new UserStateDetails(UserState.SIGNED_OUT));
    }

    /** The configuration read by initialize, or null before it. */
    public AWSConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public AWSCredentials getCredentials() {
        return new AnonymousAWSCredentials();
    }

    @Override
    public void refresh() {
        // Anonymous credentials never expire.
    }
}
