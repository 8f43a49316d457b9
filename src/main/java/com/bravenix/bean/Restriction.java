/*
 * Groups the restricted areas the server sends as two lists of RestrictionData, read by Gson from
 * the out_stations and ondemands keys. Being Serializable, it needs RestrictionData to stay
 * Serializable too.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Restriction implements Serializable{

    @SerializedName("out_stations")
    private List<RestrictionData> outStations;

    @SerializedName("ondemands")
    private List<RestrictionData> ondemands;

    public List<RestrictionData> getOndemands() {
        return ondemands;
    }

    public List<RestrictionData> getOutStations() {
        return outStations;
    }

    public void setOndemands(List<RestrictionData> ondemands) {
        this.ondemands = ondemands;
    }

    public void setOutStations(List<RestrictionData> outStations) {
        this.outStations = outStations;
    }
}
