/*
 * Stand-in for discrete-slider (com.etiennelawlor:discrete-slider), which can't be had here.
 */
package com.etiennelawlor.discreteslider.library.utilities;

import android.content.Context;

public final class DisplayUtility {
    private DisplayUtility() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
