/*
 * Holds one driver's profile, car, position, distance and fare figures as the app receives them in
 * JSON, and carries them between Android components as a Parcelable. Gson fills the annotated
 * fields by key, or a caller builds an empty instance and uses the setters. writeToParcel flattens
 * the fields in a fixed order, and the Parcel constructor reads them back in exactly that order.
 * The getters and setters hold no logic: each reads or replaces one field. Values are kept as
 * sent, with no range or format checks.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DriverDetail implements Parcelable {


    @SerializedName("name")
    private String name;

    @SerializedName("car_id")
    private String carId;

    @SerializedName("driver_userid")
    private String id;

    @SerializedName("profilepic")
    private String profileImage;

    @SerializedName("car_type")
    private String carType;

    @SerializedName("car_icon")
    private String carIcon;

    /**
     * Gson parses rating as a float. A key missing from the JSON leaves it at 0.0, so a zero
     * rating cannot be told apart from an absent one.
     */
    @SerializedName("rating")
    private float rating;

    /**
     * The lat_long value must be a JSON object that Gson can map onto Location. Here it is
     * parcelled as a nested Parcelable, not as separate numbers.
     */
    @SerializedName("lat_long")
    private Location location;

    @SerializedName("distance")
    private double distance;

    /**
     * Availability is kept as raw text rather than a boolean, so callers must compare the string
     * themselves.
     */
    @SerializedName("driver_availability")
    private String isDriverAvailable;

    @SerializedName("distance_measurement")
    private String distanceMesurement;

    /**
     * The fare fields mix types: baseFare and minuteFare are floats, while mileFare, minimumFare
     * and farePercentage stay strings that callers must parse before doing arithmetic.
     */
    @SerializedName("base_fare")
    private float baseFare;

    @SerializedName("minute_fare")
    private float minuteFare;

    @SerializedName("mile_fare")
    private String mileFare;

    @SerializedName("minimum_fare")
    private String minimumFare;

    @SerializedName("fare_percent")
    private String farePercentage;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, including each one's type
     * (string, float, parcelable or double). If one side is reordered or a field is added to only
     * one side, every later value is read from the wrong bytes.
     */
    protected DriverDetail(Parcel in) {
        name = in.readString();
        carId = in.readString();
        id = in.readString();
        profileImage = in.readString();
        carType = in.readString();
        carIcon = in.readString();
        rating = in.readFloat();
        // Passing Location's class loader lets the Parcel rebuild the nested object. If a null
        // location was written, this reads back null.
        location = in.readParcelable(Location.class.getClassLoader());
        distance = in.readDouble();
        isDriverAvailable = in.readString();
        distanceMesurement = in.readString();
        baseFare = in.readFloat();
        minuteFare = in.readFloat();
        mileFare = in.readString();
        minimumFare = in.readString();
        farePercentage = in.readString();
        // mobile, carColor and carNumber are read last because writeToParcel writes them last,
        // after farePercentage.
        mobile = in.readString();
        carColor = in.readString();
        carNumber = in.readString();
    }

    /**
     * Android finds this public static CREATOR to rebuild instances from a Parcel.
     * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
     * of null slots of the requested size.
     */
    public static final Creator<DriverDetail> CREATOR = new Creator<DriverDetail>() {
        @Override
        public DriverDetail createFromParcel(Parcel in) {
            return new DriverDetail(in);
        }

        @Override
        public DriverDetail[] newArray(int size) {
            return new DriverDetail[size];
        }
    };

    /**
     * The empty constructor lets Gson and other callers make an instance whose fields all start at
     * null or zero.
     */
    public DriverDetail() {
    }

    public float getBaseFare() {
        return baseFare;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistanceMesurement() {
        return distanceMesurement;
    }

    public String getFarePercentage() {
        return farePercentage;
    }

    public String getId() {
        return id;
    }

    public String getIsDriverAvailable() {
        return isDriverAvailable;
    }

    public Location getLocation() {
        return location;
    }

    public String getMileFare() {
        return mileFare;
    }

    public String getMinimumFare() {
        return minimumFare;
    }

    public float getMinuteFare() {
        return minuteFare;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public float getRating() {
        return rating;
    }

    public void setBaseFare(float baseFare) {
        this.baseFare = baseFare;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceMesurement(String distanceMesurement) {
        this.distanceMesurement = distanceMesurement;
    }

    public void setFarePercentage(String farePercentage) {
        this.farePercentage = farePercentage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDriverAvailable(String isDriverAvailable) {
        this.isDriverAvailable = isDriverAvailable;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMileFare(String mileFare) {
        this.mileFare = mileFare;
    }

    public void setMinimumFare(String minimumFare) {
        this.minimumFare = minimumFare;
    }

    public void setMinuteFare(float minuteFare) {
        this.minuteFare = minuteFare;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Covers the sixteen annotated fields. mobile, carColor and carNumber do not appear in the
     * output.
     */
    @Override
    public String toString() {
        return "DriverDetail{" +
                "name='" + name + '\'' +
                ", carId='" + carId + '\'' +
                ", id='" + id + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", carType='" + carType + '\'' +
                ", carIcon='" + carIcon + '\'' +
                ", rating=" + rating +
                ", location=" + location +
                ", distance=" + distance +
                ", isDriverAvailable='" + isDriverAvailable + '\'' +
                ", distanceMesurement='" + distanceMesurement + '\'' +
                ", baseFare=" + baseFare +
                ", minuteFare=" + minuteFare +
                ", mileFare=" + mileFare +
                ", minimumFare='" + minimumFare + '\'' +
                ", farePercentage='" + farePercentage + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the flattened form needs no
        // special handling.
        return 0;
    }

    private String mobile;

    private String carColor;

    private String carNumber;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor depends on: name through
        // farePercentage first, then mobile, carColor and carNumber.
        dest.writeString(name);
        dest.writeString(carId);
        dest.writeString(id);
        dest.writeString(profileImage);
        dest.writeString(carType);
        dest.writeString(carIcon);
        dest.writeFloat(rating);
        // The caller's flags pass through so that Location applies the same write options as this
        // object.
        dest.writeParcelable(location, flags);
        dest.writeDouble(distance);
        dest.writeString(isDriverAvailable);
        dest.writeString(distanceMesurement);
        dest.writeFloat(baseFare);
        dest.writeFloat(minuteFare);
        dest.writeString(mileFare);
        dest.writeString(minimumFare);
        dest.writeString(farePercentage);
        dest.writeString(mobile);
        dest.writeString(carColor);
        dest.writeString(carNumber);
    }
}
