package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A position sent by the server as {"lat": .., "lon": ..}, such as a driver's location. Both
 * read as 0 when a key is absent.
 */
public class LatlongBean implements Parcelable {

    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;

    /**
     * Read order lat, lon must match writeToParcel.
     */
    protected LatlongBean(Parcel in) {
        lat = in.readDouble();
        lon = in.readDouble();
    }

    public static final Creator<LatlongBean> CREATOR = new Creator<LatlongBean>() {
        @Override
        public LatlongBean createFromParcel(Parcel in) {
            return new LatlongBean(in);
        }

        @Override
        public LatlongBean[] newArray(int size) {
            return new LatlongBean[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public String toString() {
        return "LatlongBean{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(lat);
        parcel.writeDouble(lon);
    }
}
