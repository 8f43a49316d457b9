/*
 * Holds the trip-state JSON response that Gson maps onto it by the @SerializedName keys: pickup,
 * destination and driver positions, the destination address, a start-trip pass code, several
 * string flags and a plain latitude/longitude pair. Because it extends ResponseBean, Gson also
 * fills that superclass's fields from the same JSON object. Every accessor reads or writes one
 * field with no checks or conversion, so a missing key leaves its field null, or 0.0 for the two
 * doubles.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class MoveCarBean extends ResponseBean{

    /**
     * Pickup and destination share the PickupAddressLatlongBean type while the driver position
     * uses LatlongBean, so a change to either nested type affects only the keys declared with it.
     */
    @SerializedName("pickup_address_latlong")
    private PickupAddressLatlongBean pickupAddressLatlong;

    @SerializedName("driver_latlong")
    private LatlongBean driverLatlong;

    @SerializedName("destination_latlong")
    private PickupAddressLatlongBean destinationLatLng;
    @SerializedName("destination_address")
    private String destinationAddress;
    @SerializedName("start_trip_pass_code")
    private String starttrippasscode;
    /**
     * These flag-like values are kept as Strings; Gson turns a JSON boolean or number into its
     * text, so true arrives as "true" and must be compared as text rather than tested as a
     * boolean.
     */
    @SerializedName("is_negotiation_request")
    private String isNegotiatedRequest;
    @SerializedName("contacts_sos_feature")
    private String contactssosfeature;
    @SerializedName("car_upgrade_description")
    private String carUpgradeDescription;

    @SerializedName("is_alternate_route")
    private String isAlternateRoute;

   private double latitude = 0,longitude = 0;



    public PickupAddressLatlongBean getPickupAddressLatlong() {
        return pickupAddressLatlong;
    }

    public void setPickupAddressLatlong(PickupAddressLatlongBean pickupAddressLatlong) {
        this.pickupAddressLatlong = pickupAddressLatlong;
    }

    public LatlongBean getDriverLatlong() {
        return driverLatlong;
    }

    public void setDriverLatlong(LatlongBean driverLatlong) {
        this.driverLatlong = driverLatlong;
    }

    public PickupAddressLatlongBean getDestinationLatLng() {
        return destinationLatLng;
    }

    public void setDestinationLatLng(PickupAddressLatlongBean destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getStarttrippasscode() {
        return starttrippasscode;
    }

    public void setStarttrippasscode(String starttrippasscode) {
        this.starttrippasscode = starttrippasscode;
    }

    public String getIsNegotiatedRequest() {
        return isNegotiatedRequest;
    }

    public void setIsNegotiatedRequest(String isNegotiatedRequest) {
        this.isNegotiatedRequest = isNegotiatedRequest;
    }

    public String getContactssosfeature() {
        return contactssosfeature;
    }

    public void setContactssosfeature(String contactssosfeature) {
        this.contactssosfeature = contactssosfeature;
    }

    public String getCarUpgradeDescription() {
        return carUpgradeDescription;
    }

    public void setCarUpgradeDescription(String carUpgradeDescription) {
        this.carUpgradeDescription = carUpgradeDescription;
    }

    public String getIsAlternateRoute() {
        return isAlternateRoute;
    }

    public void setIsAlternateRoute(String isAlternateRoute) {
        this.isAlternateRoute = isAlternateRoute;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a one-line debug string; the nested beans print through their own toString.
     */
    @Override
    public String toString() {
        return "MoveCarBean{" +
                "pickupAddressLatlong=" + pickupAddressLatlong +
                ", driverLatlong=" + driverLatlong +
                ", destinationLatLng=" + destinationLatLng +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", starttrippasscode='" + starttrippasscode + '\'' +
                ", contactssosfeature='" + contactssosfeature + '\'' +
                ", isAlternateRoute='" + isAlternateRoute + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
