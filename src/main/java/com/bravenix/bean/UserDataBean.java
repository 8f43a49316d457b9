/*
 * Carries a user's profile from the server as strings: email, mobile number, separate phone code,
 * name, profile picture, gender and rating. Gson or the setters fill them, and the class is
 * Parcelable so the profile can pass between Android components. writeToParcel writes the seven
 * fields in declaration order, and CREATOR calls the Parcel constructor, which reads them back in
 * that same order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * It contains the user data which is received from the server
 */

public class UserDataBean implements Parcelable {

    /**
     * Android finds this field by the name CREATOR when unparcelling; newArray returns a
     * null-filled array of the given size.
     */
    public static final Creator<UserDataBean> CREATOR = new Creator<UserDataBean>() {
        @Override
        public UserDataBean createFromParcel(Parcel source) {
            return new UserDataBean(source);
        }

        @Override
        public UserDataBean[] newArray(int size) {
            return new UserDataBean[size];
        }
    };
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobileNumber;
    @SerializedName("name")
    private String name;
    /**
     * The phone code is stored apart from mobileNumber, and nothing here joins the two.
     */
    @SerializedName("phone_code")
    private String phoneCode;
    @SerializedName("profilepic")
    private String profilePic;
    @SerializedName("gender")
    private String gender;
    /**
     * Gson matches the key "ratting" as spelled; changing it to "rating" would leave this field
     * null for the same JSON. The rating is kept as a string, not a number.
     */
    @SerializedName("ratting")
    private String rating;

    /**
     * Leaves every field null until Gson or the setters assign it.
     */
    public UserDataBean() {
    }

    /**
     * Must read email, mobile, name, phone code, profile picture, gender and rating in the order
     * writeToParcel writes them; a swapped pair of reads would silently exchange values.
     */
    protected UserDataBean(Parcel in) {
        this.email = in.readString();
        this.mobileNumber = in.readString();
        this.name = in.readString();
        this.phoneCode = in.readString();
        this.profilePic = in.readString();
        this.gender = in.readString();
        this.rating = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getRating() {
        return rating;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.name);
        dest.writeString(this.phoneCode);
        dest.writeString(this.profilePic);
        dest.writeString(this.gender);
        dest.writeString(this.rating);
    }
}
