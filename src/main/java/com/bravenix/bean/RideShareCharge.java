/*
 * Holds a shared-ride fare reply as mapped by Gson: the fare, a separate outside fare, the pickup
 * city's coordinates as nested number arrays, and a list of map LatLng points. It is Parcelable,
 * but writeToParcel and the Parcel constructor move only the two fares and the LatLng list, in
 * that order. pickupCityCoordinates is therefore not parcelled and is null in a rebuilt copy.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RideShareCharge implements Parcelable {
    public static final Creator<RideShareCharge> CREATOR = new Creator<RideShareCharge>() {
        @Override
        public RideShareCharge createFromParcel(Parcel in) {
            return new RideShareCharge(in);
        }

        @Override
        public RideShareCharge[] newArray(int size) {
            return new RideShareCharge[size];
        }
    };
    /**
     * Has no SerializedName, so Gson fills it only from a key spelled latLngList; otherwise it is
     * set through setLatLngList.
     */
    private List<LatLng> latLngList;
    @SerializedName("fare")
    private String fare;
    @SerializedName("out_side_fare")
    private String outSideFare;
    /**
     * Two levels of nesting, such as [[1.0, 2.0], [3.0, 4.0]]; the values are kept exactly as
     * read.
     */
    @SerializedName("pickup_city_coordinates")
    private List<List<Double>> pickupCityCoordinates;

    /**
     * Reads the two fare strings and then the point list, matching writeToParcel; the fares stay
     * raw strings.
     */
    protected RideShareCharge(Parcel in) {
        fare = in.readString();
        outSideFare = in.readString();
        // LatLng.CREATOR rebuilds each point; the result is null if a null list was written.
        latLngList = in.createTypedArrayList(LatLng.CREATOR);
    }

    public String getFare() {
        return fare;
    }

    public List<LatLng> getLatLngList() {
        return latLngList;
    }

    public String getOutSideFare() {
        return outSideFare;
    }

    public List<List<Double>> getPickupCityCoordinates() {
        return pickupCityCoordinates;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setLatLngList(List<LatLng> latLngList) {
        this.latLngList = latLngList;
    }

    public void setOutSideFare(String outSideFare) {
        this.outSideFare = outSideFare;
    }

    public void setPickupCityCoordinates(List<List<Double>> pickupCityCoordinates) {
        this.pickupCityCoordinates = pickupCityCoordinates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fare);
        parcel.writeString(outSideFare);
        // Writes the size and then each LatLng through its own parcel form, or a marker in place
        // of a null list.
        parcel.writeTypedList(latLngList);
    }
}
