/*
 * Holds one rental package as read by Gson from JSON: a package id, hour and distance strings,
 * plus a list of per-car-type charges, each a Rentalcarlist entry. It is Parcelable so it can
 * travel in an Android Parcel. writeToParcel and the Parcel constructor carry only the three
 * strings, in the same order, so a copy rebuilt through CREATOR has a null car list.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RentalBean implements Parcelable {

    /**
     * Filled from the JSON key rentalcarlist. It stays null when the key is absent and is never
     * written to a Parcel.
     */
    @SerializedName("rentalcarlist")
    private List<Rentalcarlist> rentalcarlist;
    @SerializedName("package_id")
    private String packageId;
    @SerializedName("hour")
    private String hour;
    @SerializedName("distance")
    private String distance;

    /**
     * Reads the three strings in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every value into the wrong field.
     */
    protected RentalBean(Parcel in) {
        packageId = in.readString();
        hour = in.readString();
        distance = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<RentalBean> CREATOR = new Creator<RentalBean>() {
        @Override
        public RentalBean createFromParcel(Parcel in) {
            return new RentalBean(in);
        }

        @Override
        public RentalBean[] newArray(int size) {
            return new RentalBean[size];
        }
    };

    public String getDistance() {
        return distance;
    }

    public String getHour() {
        return hour;
    }

    public String getPackageId() {
        return packageId;
    }

    public List<Rentalcarlist> getRentalcarlist() {
        return rentalcarlist;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setRentalcarlist(List<Rentalcarlist> rentalcarlist) {
        this.rentalcarlist = rentalcarlist;
    }

    /**
     * One car type's prices inside a package. Every value, the fares included, is kept as the raw
     * JSON string, so callers must parse it before doing arithmetic.
     */
    public class Rentalcarlist {

        @SerializedName("base_fare")
        private String baseFare;
        @SerializedName("additional_hour_charge")
        private String additionalHourCharge;
        @SerializedName("additional_distance_charge")
        private String additionalDistanceCharge;
        @SerializedName("car_type_id")
        private String carTypeId;
        /**
         * Read from the JSON key name, not carName.
         */
        @SerializedName("name")
        private String carName;

        public String getAdditionalDistanceCharge() {
            return additionalDistanceCharge;
        }

        public String getAdditionalHourCharge() {
            return additionalHourCharge;
        }

        public String getBaseFare() {
            return baseFare;
        }

        public String getCarName() {
            return carName;
        }

        public String getCarTypeId() {
            return carTypeId;
        }

        public void setAdditionalDistanceCharge(String additionalDistanceCharge) {
            this.additionalDistanceCharge = additionalDistanceCharge;
        }

        public void setAdditionalHourCharge(String additionalHourCharge) {
            this.additionalHourCharge = additionalHourCharge;
        }

        public void setBaseFare(String baseFare) {
            this.baseFare = baseFare;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
        }
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(packageId);
        parcel.writeString(hour);
        parcel.writeString(distance);
    }
}
