/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here: an encoded polyline, decoded with android-maps-utils' PolyUtil.
 */
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.util.List;

public class RoutePolyline {
    @SerializedName("points")
    private String rawPolyline;

    public List<LatLng> getRawPointList() {
        return PolyUtil.decode(rawPolyline);
    }
}
