/*
 * Stand-in for Fabric (io.fabric.sdk.android), which can't be had here. There is no crash
 * reporting service to start, so with() records nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        // No reporting service here: the kits are not started.
    }
}
