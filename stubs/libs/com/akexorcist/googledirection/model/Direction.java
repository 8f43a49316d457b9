/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here: the Directions API answer, filled by Gson.
 */
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Direction {
    @SerializedName("status")
    private String status;
    @SerializedName("routes")
    private List<Route> routeList;

    public List<Route> getRouteList() {
        return routeList;
    }

    /** True when the service found at least one route. */
    public boolean isOK() {
        return "OK".equals(status);
    }
}
