/*
 * Carries a profile with vehicle details, a rating and trip count, contact fields and several
 * document lists, as Gson reads them from JSON. The scalar fields cross Android component
 * boundaries through writeToParcel and the Parcel constructor. Both methods share one field order
 * and put a presence byte ahead of the nullable rating and totalTrip. The six list fields are not
 * written to the parcel, so a copy rebuilt from a Parcel holds the empty lists from their
 * initializers.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile details with vehicle data, parsed by Gson and passable as a Parcelable or, inside
 * ProfileResponseBean, through Java serialization.
 */
public class ProfileDataBean implements Parcelable, Serializable {

    @Expose
    @SerializedName("car_color")
    private String carColor;
    @Expose
    @SerializedName("car_model")
    private String carModel;
    /**
     * A boxed Float, so it stays null when the key is absent. The parcel code keeps that null
     * apart from 0 by writing a flag byte.
     */
    @Expose
    @SerializedName("rating")
    private Float rating;
    @Expose
    @SerializedName("car_number")
    private String carNumber;
    @Expose
    @SerializedName("car_name")
    private String carName;
    @Expose
    @SerializedName("car_type")
    private String carType;
    @Expose
    @SerializedName("total_trip")
    private Integer totalTrip;
    @Expose
    @SerializedName("organization_name")
    private String organizationName;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone_code")
    private String phoneCode;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("profilepic")
    private String profilepic;

    @SerializedName("seating_capacity")
    private String seatingCapacity;

    @Expose
    @SerializedName("call_masking")
    private String callMasking;
    /**
     * Because a no-argument constructor exists, Gson runs these initializers, and a missing key
     * leaves an empty list. An explicit JSON null replaces the list with null.
     */
    @Expose
    @SerializedName("license")
    private List<DriverLicenseDetailBean> license = new ArrayList<>();
    /**
     * Declared as List<Object>, so Gson fills these lists with its generic values: maps for JSON
     * objects, Double for numbers and String for text.
     */
    @Expose
    @SerializedName("driver_pass")
    private List<Object> driverPass = new ArrayList<>();
    @Expose
    @SerializedName("taxi_paper")
    private List<Object> taxiPaper = new ArrayList<>();
    @Expose
    @SerializedName("permit")
    private List<Object> permit = new ArrayList<>();
    @Expose
    @SerializedName("mot")
    private List<Object> mot = new ArrayList<>();
    @Expose
    @SerializedName("insurance")
    private List<Object> insurance = new ArrayList<>();

    /**
     * Gson uses this constructor. The field initializers run here, giving the six lists their
     * empty defaults.
     */
    public ProfileDataBean() {
    }

    protected ProfileDataBean(Parcel in) {
        carColor = in.readString();
        carModel = in.readString();
        // A byte of 0 means rating was null and no float follows; any other byte means a float
        // comes next. For example, a rating of 4.5 was written as byte 1 followed by 4.5f, while
        // null was written as byte 0 alone.
        if (in.readByte() == 0) {
            rating = null;
        } else {
            rating = in.readFloat();
        }
        carNumber = in.readString();
        carName = in.readString();
        carType = in.readString();
        // Uses the same flag scheme as rating, here with an int payload for totalTrip. The flag
        // must be read before the value, or every later field shifts.
        if (in.readByte() == 0) {
            totalTrip = null;
        } else {
            totalTrip = in.readInt();
        }
        organizationName = in.readString();
        name = in.readString();
        email = in.readString();
        phoneCode = in.readString();
        mobile = in.readString();
        profilepic = in.readString();
        seatingCapacity = in.readString();
        callMasking = in.readString();
    }

    public static final Creator<ProfileDataBean> CREATOR = new Creator<ProfileDataBean>() {
        @Override
        public ProfileDataBean createFromParcel(Parcel in) {
            return new ProfileDataBean(in);
        }

        @Override
        public ProfileDataBean[] newArray(int size) {
            return new ProfileDataBean[size];
        }
    };

    public String getCallMasking() {
        return callMasking;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarType() {
        return carType;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this bean's
     * data.
     */
    public List<Object> getDriverPass() {
        return driverPass;
    }

    public String getEmail() {
        return email;
    }

    public List<Object> getInsurance() {
        return insurance;
    }

    public List<DriverLicenseDetailBean> getLicense() {
        return license;
    }

    public String getMobile() {
        return mobile;
    }

    public List<Object> getMot() {
        return mot;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public List<Object> getPermit() {
        return permit;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public Float getRating() {
        return rating;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }

    public List<Object> getTaxiPaper() {
        return taxiPaper;
    }

    public Integer getTotalTrip() {
        return totalTrip;
    }

    public void setCallMasking(String callMasking) {
        this.callMasking = callMasking;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setDriverPass(List<Object> driverPass) {
        this.driverPass = driverPass;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInsurance(List<Object> insurance) {
        this.insurance = insurance;
    }

    public void setLicense(List<DriverLicenseDetailBean> license) {
        this.license = license;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMot(List<Object> mot) {
        this.mot = mot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPermit(List<Object> permit) {
        this.permit = permit;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    public void setTaxiPaper(List<Object> taxiPaper) {
        this.taxiPaper = taxiPaper;
    }

    public void setTotalTrip(Integer totalTrip) {
        this.totalTrip = totalTrip;
    }

    /**
     * Includes every field, even the lists, each formatted by its own toString.
     */
    @Override
    public String toString() {
        return "ProfileDataBean{" +
                "carColor='" + carColor + '\'' +
                ", carModel='" + carModel + '\'' +
                ", rating=" + rating +
                ", carNumber='" + carNumber + '\'' +
                ", carName='" + carName + '\'' +
                ", carType='" + carType + '\'' +
                ", totalTrip=" + totalTrip +
                ", organizationName='" + organizationName + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", profilepic='" + profilepic + '\'' +
                ", seatingCapacity='" + seatingCapacity + '\'' +
                ", callMasking='" + callMasking + '\'' +
                ", license=" + license +
                ", driverPass=" + driverPass +
                ", taxiPaper=" + taxiPaper +
                ", permit=" + permit +
                ", mot=" + mot +
                ", insurance=" + insurance +
                '}';
    }

    /**
     * Returns zero because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carColor);
        dest.writeString(carModel);
        // rating and totalTrip are boxed and may be null, so each gets a presence byte ahead of
        // its value. Passing a null to writeFloat or writeInt would throw while unboxing.
        if (rating == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(rating);
        }
        dest.writeString(carNumber);
        dest.writeString(carName);
        dest.writeString(carType);
        if (totalTrip == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalTrip);
        }
        dest.writeString(organizationName);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phoneCode);
        dest.writeString(mobile);
        dest.writeString(profilepic);
        dest.writeString(seatingCapacity);
        dest.writeString(callMasking);
    }
}
