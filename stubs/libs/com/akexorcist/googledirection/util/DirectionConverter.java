/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here.
 */
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class DirectionConverter {
    private DirectionConverter() {
    }

    /** A line through the points, width given in dp and drawn in pixels, in the given ARGB colour. */
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> locationList, int width, int color) {
        float widthPx = width * context.getResources().getDisplayMetrics().density;
        return new PolylineOptions().addAll(locationList).width(widthPx).color(color);
    }
}
