/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here: one instruction step of a leg.
 */
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class Step {
    @SerializedName("polyline")
    private RoutePolyline polyline;

    public RoutePolyline getPolyline() {
        return polyline;
    }
}
