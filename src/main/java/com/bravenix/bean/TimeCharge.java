/*
 * Holds one fare setting from the server: integer start and end times plus base fare, per-minute,
 * per-mile and wait charges and a charge type, all mapped from JSON keys by @SerializedName. The
 * only constructor shown is the protected Parcel one, which CREATOR calls to rebuild an instance.
 * writeToParcel writes two ints and then five strings, and that constructor must read them back in
 * exactly that order, so any new field has to be added at the same position in both.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * It contains time parameters details whose value are received from server
 */

public class TimeCharge implements Parcelable {

    /**
     * Android looks up this field by the name CREATOR to unparcel; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<TimeCharge> CREATOR = new Creator<TimeCharge>() {
        @Override
        public TimeCharge createFromParcel(Parcel source) {
            return new TimeCharge(source);
        }

        @Override
        public TimeCharge[] newArray(int size) {
            return new TimeCharge[size];
        }
    };
    /**
     * starttime and endtime are plain ints; the code gives them no unit or range and never checks
     * that starttime comes before endtime.
     */
    @SerializedName("starttime")
    private int starttime;
    @SerializedName("endtime")
    private int endtime;
    /**
     * The charges stay as the server's strings, so callers must parse them before any arithmetic,
     * and a null or non-numeric value passes through unchanged.
     */
    @SerializedName("car_base_fare")
    private String carBaseFare;
    @SerializedName("car_price_per_minute")
    private String carPricePerMinute;
    @SerializedName("car_price_per_mile")
    private String carPricePerMile;
    @SerializedName("car_wait_charge")
    private String carWaitCharge;
    @SerializedName("charge_type")
    private String chargeType;


    /**
     * Order here mirrors writeToParcel: starttime, endtime, then carBaseFare, carPricePerMinute,
     * carPricePerMile, carWaitCharge and chargeType.
     */
    protected TimeCharge(Parcel in) {
        this.starttime = in.readInt();
        this.endtime = in.readInt();
        this.carBaseFare = in.readString();
        this.carPricePerMinute = in.readString();
        this.carPricePerMile = in.readString();
        this.carWaitCharge = in.readString();
        this.chargeType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCarBaseFare() {
        return carBaseFare;
    }

    public String getCarPricePerMile() {
        return carPricePerMile;
    }

    public String getCarPricePerMinute() {
        return carPricePerMinute;
    }

    public String getCarWaitCharge() {
        return carWaitCharge;
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getEndtime() {
        return endtime;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setCarBaseFare(String carBaseFare) {
        this.carBaseFare = carBaseFare;
    }

    public void setCarPricePerMile(String carPricePerMile) {
        this.carPricePerMile = carPricePerMile;
    }

    public void setCarPricePerMinute(String carPricePerMinute) {
        this.carPricePerMinute = carPricePerMinute;
    }

    public void setCarWaitCharge(String carWaitCharge) {
        this.carWaitCharge = carWaitCharge;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    /**
     * Parcel.writeString accepts null and readString returns it as null, so unset charge strings
     * survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.starttime);
        dest.writeInt(this.endtime);
        dest.writeString(this.carBaseFare);
        dest.writeString(this.carPricePerMinute);
        dest.writeString(this.carPricePerMile);
        dest.writeString(this.carWaitCharge);
        dest.writeString(this.chargeType);
    }
}
