/*
 * Holds one place entry, an address with coordinates, city and country id. Gson fills it from JSON
 * keys such as "address", "lat" and "lon", and Android can pass it between components as a
 * Parcelable. The parcel form is written by writeToParcel and read back by the Parcel constructor
 * through CREATOR, one field at a time in a fixed order, so both sides must change together. Plain
 * getters and setters expose every field without any checks.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlaceHistoryBean implements Parcelable {

    private String placeID;
    @SerializedName("address")
    private String addressLine1;
    private String addressLine2;
    @SerializedName("lat")
    private Double latitude;
    @SerializedName("lon")
    private Double longitude;
    private String city;
    private String countryId;

    /**
     * Every field starts null. Gson uses this no-argument constructor when parsing, and the
     * setters can fill the fields afterwards.
     */
    public PlaceHistoryBean() {
    }

    /**
     * Reads the values in the exact order writeToParcel wrote them: three strings, two
     * coordinates, then two strings. Reading one slot out of place shifts every later field.
     */
    protected PlaceHistoryBean(Parcel in) {
        placeID = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        // readValue restores a coordinate that was null when written as null.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        city = in.readString();
        countryId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<PlaceHistoryBean> CREATOR = new Creator<PlaceHistoryBean>() {
        @Override
        public PlaceHistoryBean createFromParcel(Parcel in) {
            return new PlaceHistoryBean(in);
        }

        @Override
        public PlaceHistoryBean[] newArray(int size) {
            return new PlaceHistoryBean[size];
        }
    };

    public PlaceHistoryBean(String placeID, String addressLine1, String addressLine2, Double latitude, Double longitude, String city, String countryId) {
        this.placeID = placeID;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.countryId = countryId;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getCountryId() {
        return countryId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    @Override
    public String toString() {
        return "PlaceHistoryBean{" +
                "placeID='" + placeID + '\'' +
                ", addressLine1='" + addressLine1 + '\'' +
                ", addressLine2='" + addressLine2 + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", city='" + city + '\'' +
                ", countryId='" + countryId + '\'' +
                '}';
    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so the string fields need
        // no separate null flag.
        dest.writeString(placeID);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        // latitude and longitude are boxed Doubles and may be null, for example after Gson parses a
        // JSON object without "lat" or "lon", so they are written with writeValue.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(city);
        dest.writeString(countryId);
    }
}
