/*
 * Describes one driver entry as Gson reads it: name, user id, seat count, car type id and a nested
 * LatlongBean position. Unlike the other beans here it does not extend ResponseBean, so it carries
 * only these five keys. The setters only assign, and a missing key leaves its field null.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class AllDriverBean {

    @SerializedName("name")
    private String name;

    @SerializedName("driver_userid")
    private String driverUserid;

    /**
     * The seat count stays a string, so callers must parse it before doing arithmetic with it, and
     * a missing key gives null, not 0.
     */
    @SerializedName("passenger_seater")
    private String passengerSeater;

    /**
     * Gson reads this key as a nested object. If latlong is absent or null the getter returns
     * null, so callers must check it before reading coordinates.
     */
    @SerializedName("latlong")
    private LatlongBean latlong;

    @SerializedName("car_type_id")
    private String carTypeId;

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getDriverUserid() {
        return driverUserid;
    }

    public LatlongBean getLatlong() {
        return latlong;
    }

    public String getName() {
        return name;
    }

    public String getPassengerSeater() {
        return passengerSeater;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setDriverUserid(String driverUserid) {
        this.driverUserid = driverUserid;
    }

    public void setLatlong(LatlongBean latlong) {
        this.latlong = latlong;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassengerSeater(String passengerSeater) {
        this.passengerSeater = passengerSeater;
    }

    @Override
    public String toString() {
        // The latlong part prints through LatlongBean's own toString, or as null when it is unset.
        return "AllDriverBean{" +
                "name='" + name + '\'' +
                ", driverUserid='" + driverUserid + '\'' +
                ", passengerSeater='" + passengerSeater + '\'' +
                ", latlong=" + latlong +
                ", carTypeId='" + carTypeId + '\'' +
                '}';
    }
}
