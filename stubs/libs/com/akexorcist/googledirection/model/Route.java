/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here: one route of a Directions API answer.
 */
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route {
    @SerializedName("legs")
    private List<Leg> legList;
    @SerializedName("overview_polyline")
    private RoutePolyline overviewPolyline;

    /** One leg per stop; without waypoints a single leg. */
    public List<Leg> getLegList() {
        return legList;
    }

    /** The whole route as one simplified encoded line. */
    public RoutePolyline getOverviewPolyline() {
        return overviewPolyline;
    }
}
