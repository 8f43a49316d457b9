/*
 * Holds two integer bounds and two strings decoded by Gson from minimum_km, maximum_km,
 * car_price_per_mile and charge_type. It implements Parcelable, so Android can flatten it into a
 * Parcel and rebuild it through CREATOR.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KmCharge implements Parcelable {

    @SerializedName("minimum_km")
    private int minimumKm;

    @SerializedName("maximum_km")
    private int maximumKm;

    @SerializedName("car_price_per_mile")
    private String carPricePerMile;

    @SerializedName("charge_type")
    private String chargeType;


    /**
     * Reads the fields in exactly the order writeToParcel writes them, two ints then two strings;
     * changing either order without the other silently shifts values between fields.
     */
    protected KmCharge(Parcel in) {
        this.minimumKm = in.readInt();
        this.maximumKm = in.readInt();
        this.carPricePerMile = in.readString();
        this.chargeType = in.readString();
    }

    public String getCarPricePerMile() {
        return carPricePerMile;
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getMaximumKm() {
        return maximumKm;
    }

    public int getMinimumKm() {
        return minimumKm;
    }

    public void setCarPricePerMile(String carPricePerMile) {
        this.carPricePerMile = carPricePerMile;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setMaximumKm(int maximumKm) {
        this.maximumKm = maximumKm;
    }

    public void setMinimumKm(int minimumKm) {
        this.minimumKm = minimumKm;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.minimumKm);
        parcel.writeInt(this.maximumKm);
        parcel.writeString(this.carPricePerMile);
        parcel.writeString(this.chargeType);
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<KmCharge> CREATOR = new Creator<KmCharge>() {
        @Override
        public KmCharge createFromParcel(Parcel in) {
            return new KmCharge(in);
        }

        @Override
        public KmCharge[] newArray(int size) {
            return new KmCharge[size];
        }
    };
}
