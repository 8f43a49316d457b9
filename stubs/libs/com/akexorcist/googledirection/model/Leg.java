/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here: one leg of a route.
 */
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Leg {
    @SerializedName("distance")
    private Info distance;
    @SerializedName("duration")
    private Info duration;
    @SerializedName("start_address")
    private String startAddress;
    @SerializedName("steps")
    private List<Step> stepList;

    public Info getDistance() {
        return distance;
    }

    public Info getDuration() {
        return duration;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    /** Every point of the leg at full detail: the decoded step lines joined in order. */
    public ArrayList<LatLng> getDirectionPoint() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (Step step : stepList) {
            points.addAll(step.getPolyline().getRawPointList());
        }
        return points;
    }
}
