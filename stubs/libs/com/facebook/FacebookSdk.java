/*
 * Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk), which can't be had here: no
 * Facebook account can be signed in, so sign-in attempts end as cancelled.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
