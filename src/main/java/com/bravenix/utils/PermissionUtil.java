package com.bravenix.utils;

import android.content.pm.PackageManager;

/**
 * Helpers for runtime permission results.
 */
public abstract class PermissionUtil {

    /**
     * Returns true only when at least one permission was asked for and every one of them was
     * granted. An empty result array means the request was interrupted, so it counts as denied.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
