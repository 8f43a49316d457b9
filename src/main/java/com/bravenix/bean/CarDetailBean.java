/*
 * Holds one car type's pricing as Gson reads it from JSON, plus a route distance, a duration and a
 * duration label, and lets the whole object be passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the same twelve values in the same order,
 * and CREATOR is the entry point the platform uses to rebuild an instance from a Parcel.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarDetailBean implements Parcelable {

    /**
     * Every fare and allowance arrives and stays as text, so callers must parse it before doing
     * arithmetic. A field is null when its key is absent or is JSON null.
     */
    @SerializedName("car_type_id")
    private String carTypeId;
    @SerializedName("name")
    private String name;
    @SerializedName("fix_rate")
    private String fixRate;
    @SerializedName("minimum_per_day_km")
    private String minimumPerDayKm;
    @SerializedName("per_km_charge")
    private String perKmCharge;
    @SerializedName("per_minute_charge")
    private String perMinuteCharge;
    @SerializedName("driver_allowance")
    private String driverAllowance;
    @SerializedName("car_cancellation_charge")
    private String carCancellationCharge;
    @SerializedName("car_icon")
    private String carIcon;
    private long distanceInMeter;
    private long durationInSeconds;
    private String durationText;

    /**
     * Reads in write order, not declaration order: the three route values sit between
     * driverAllowance and carCancellationCharge. Moving one read without moving the matching write
     * in writeToParcel shifts every later value, for example a long read where a string was
     * written.
     */
    protected CarDetailBean(Parcel in) {
        carTypeId = in.readString();
        name = in.readString();
        fixRate = in.readString();
        minimumPerDayKm = in.readString();
        perKmCharge = in.readString();
        perMinuteCharge = in.readString();
        driverAllowance = in.readString();
        distanceInMeter = in.readLong();
        durationInSeconds = in.readLong();
        durationText = in.readString();
        carCancellationCharge = in.readString();
        carIcon = in.readString();
    }

    /**
     * Parcel and Intent extras use this to recreate beans; newArray only allocates a null-filled
     * array of the requested length.
     */
    public static final Creator<CarDetailBean> CREATOR = new Creator<CarDetailBean>() {
        @Override
        public CarDetailBean createFromParcel(Parcel in) {
            return new CarDetailBean(in);
        }

        @Override
        public CarDetailBean[] newArray(int size) {
            return new CarDetailBean[size];
        }
    };

    public String getCarCancellationCharge() {
        return carCancellationCharge;
    }

    public void setCarCancellationCharge(String carCancellationCharge) {
        this.carCancellationCharge = carCancellationCharge;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public long getDistanceInMeter() {
        return distanceInMeter;
    }

    public void setDistanceInMeter(long distanceInMeter) {
        this.distanceInMeter = distanceInMeter;
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(long durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFixRate() {
        return fixRate;
    }

    public void setFixRate(String fixRate) {
        this.fixRate = fixRate;
    }

    public String getMinimumPerDayKm() {
        return minimumPerDayKm;
    }

    public void setMinimumPerDayKm(String minimumPerDayKm) {
        this.minimumPerDayKm = minimumPerDayKm;
    }

    public String getPerKmCharge() {
        return perKmCharge;
    }

    public void setPerKmCharge(String perKmCharge) {
        this.perKmCharge = perKmCharge;
    }

    public String getPerMinuteCharge() {
        return perMinuteCharge;
    }

    public void setPerMinuteCharge(String perMinuteCharge) {
        this.perMinuteCharge = perMinuteCharge;
    }

    public String getDriverAllowance() {
        return driverAllowance;
    }

    public void setDriverAllowance(String driverAllowance) {
        this.driverAllowance = driverAllowance;
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write sequence is the contract for the Parcel constructor above. A new field must be
     * added at the same position in both, and appending at the end disturbs nothing else.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carTypeId);
        dest.writeString(name);
        dest.writeString(fixRate);
        dest.writeString(minimumPerDayKm);
        dest.writeString(perKmCharge);
        dest.writeString(perMinuteCharge);
        dest.writeString(driverAllowance);
        dest.writeLong(distanceInMeter);
        dest.writeLong(durationInSeconds);
        dest.writeString(durationText);
        dest.writeString(carCancellationCharge);
        dest.writeString(carIcon);
    }

    /**
     * String fields are printed quoted and the three route values unquoted; a null field prints as
     * the text null.
     */
    @Override
    public String toString() {
        return "CarDetailBean{" +
                "carTypeId='" + carTypeId + '\'' +
                ", name='" + name + '\'' +
                ", fixRate='" + fixRate + '\'' +
                ", minimumPerDayKm='" + minimumPerDayKm + '\'' +
                ", perKmCharge='" + perKmCharge + '\'' +
                ", perMinuteCharge='" + perMinuteCharge + '\'' +
                ", driverAllowance='" + driverAllowance + '\'' +
                ", carCancellationCharge='" + carCancellationCharge + '\'' +
                ", carIcon='" + carIcon + '\'' +
                ", distanceInMeter=" + distanceInMeter +
                ", durationInSeconds=" + durationInSeconds +
                ", durationText='" + durationText + '\'' +
                '}';
    }
}
