package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One additional fare line of a trip (for example a toll): a label, its amount and an optional
 * description. The rate is kept as text, as sent.
 */
public class Fare implements Parcelable {

    @SerializedName("label")
    private String label;
    @SerializedName("rate")
    private String rate;
    @SerializedName("description")
    private String description;

    /**
     * Read order label, rate, description must match writeToParcel.
     */
    protected Fare(Parcel in) {
        label = in.readString();
        rate = in.readString();
        description = in.readString();
    }

    public static final Creator<Fare> CREATOR = new Creator<Fare>() {
        @Override
        public Fare createFromParcel(Parcel in) {
            return new Fare(in);
        }

        @Override
        public Fare[] newArray(int size) {
            return new Fare[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public String getRate() {
        return rate;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        parcel.writeString(rate);
        parcel.writeString(description);
    }
}
