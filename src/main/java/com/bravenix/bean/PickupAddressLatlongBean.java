package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A trip point (pickup or destination) in the ride-tracking response, sent as
 * {"lat": .., "lon": ..}. Both read as 0 when a key is absent.
 */
public class PickupAddressLatlongBean {

    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * MoveCarBean's toString prints this object.
     */
    @Override
    public String toString() {
        return "PickupAddressLatlongBean{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}
