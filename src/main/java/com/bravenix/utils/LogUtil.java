package com.bravenix.utils;

import android.util.Log;

import com.bravenix.SpaxiApp;

/**
 * Debug logging for the whole app. Messages go to logcat under Constant.TAG, and only while the
 * application reports itself as a debug build (SpaxiApp.isDebug), so release runs log nothing.
 */
public class LogUtil {

    /**
     * Logs the message at error level.
     */
    public static void e(String message) {
        if (SpaxiApp.getApp().isDebug()) {
            Log.e(Constant.TAG, message);
        }
    }

    /**
     * Logs the message at debug level.
     */
    public static void d(String message) {
        if (SpaxiApp.getApp().isDebug()) {
            Log.d(Constant.TAG, message);
        }
    }
}
