/*
 * Stand-in for the Places SDK for Android (com.google.android.libraries.places), which can't be
 * had here. It keeps the API key the stand-in autocomplete screen sends to the Places web service.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /** The key given to initialize, or null before it. */
    public static String getApiKey() {
        return apiKey;
    }
}
