/*
 * Holds one trip parameter from the server: a display label, a key and an enabled flag, all
 * strings mapped from JSON by @SerializedName. It travels between Android components as a
 * Parcelable through CREATOR and the Parcel constructor, which read the fields in the order
 * writeToParcel writes them. It also implements Serializable, and its three plain string fields
 * are covered by default Java serialization. toString lists all three fields.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * It contains Parameter dynamic details whose value are received from server
 */

public class TripParameterBean implements Parcelable, Serializable {

    public static final Creator<TripParameterBean> CREATOR = new Creator<TripParameterBean>() {
        @Override
        public TripParameterBean createFromParcel(Parcel source) {
            return new TripParameterBean(source);
        }

        @Override
        public TripParameterBean[] newArray(int size) {
            return new TripParameterBean[size];
        }
    };
    @SerializedName("field_label")
    private String parameterLabel;
    @SerializedName("field_key")
    private String parameterKey;
    /**
     * The flag is a string, not a boolean, so callers must compare its text; it stays null when
     * Gson finds no value for the key.
     */
    @SerializedName("is_enabled")
    private String isEnabled;

    /**
     * Leaves all three fields null until Gson or the setters fill them.
     */
    public TripParameterBean() {

    }

    /**
     * Must read label, key and flag in the same order writeToParcel writes them.
     */
    protected TripParameterBean(Parcel in) {
        this.parameterLabel = in.readString();
        this.parameterKey = in.readString();
        this.isEnabled = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    public String getParameterLabel() {
        return parameterLabel;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    public void setParameterLabel(String parameterLabel) {
        this.parameterLabel = parameterLabel;
    }

    @Override
    public String toString() {
        return "TripParameterBean{" +
                "parameterLabel='" + parameterLabel + '\'' +
                ", parameterKey='" + parameterKey + '\'' +
                ", isEnabled='" + isEnabled + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parameterLabel);
        dest.writeString(this.parameterKey);
        dest.writeString(this.isEnabled);
    }
}
