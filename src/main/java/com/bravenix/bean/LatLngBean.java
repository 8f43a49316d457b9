package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chosen place (coordinates as text, address and place id) handed from the schedule-ride form
 * to the drop-off search screen in an intent.
 */
public class LatLngBean implements Parcelable {

    private String lat;
    private String lng;
    private String address;
    private String placeId;

    public LatLngBean() {
    }

    /**
     * Read order lat, lng, address, placeId must match writeToParcel.
     */
    protected LatLngBean(Parcel in) {
        lat = in.readString();
        lng = in.readString();
        address = in.readString();
        placeId = in.readString();
    }

    public static final Creator<LatLngBean> CREATOR = new Creator<LatLngBean>() {
        @Override
        public LatLngBean createFromParcel(Parcel in) {
            return new LatLngBean(in);
        }

        @Override
        public LatLngBean[] newArray(int size) {
            return new LatLngBean[size];
        }
    };

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(address);
        parcel.writeString(placeId);
    }
}
