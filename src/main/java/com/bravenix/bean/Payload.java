/*
 * Holds a single string that Gson reads from the JSON key "rideshare", exposed through a getter
 * and setter.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class Payload {
    @SerializedName("rideshare")
    private String rideShare;

    public String getRideShare() {
        return rideShare;
    }

    public void setRideShare(String rideShare) {
        this.rideShare = rideShare;
    }
}
