/*
 * Holds referral details, a name, user type, trip limit, bonus amount and type, credit rule and
 * expiry date, that Gson reads from JSON. Android passes it around as a Parcelable. All seven
 * values are strings, written by writeToParcel and read back by the Parcel constructor in one
 * order, which the seven-argument constructor also follows.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReferalDataBean implements Parcelable {

    /**
     * Gson uses this no-argument constructor, and every field starts null.
     */
    public ReferalDataBean() {
    }

    @SerializedName("name")
    private String name;
    @SerializedName("user_type")
    private String userType;
    /**
     * Gson's string adapter also accepts JSON numbers, so "triplimit": 5 or "bonusamt": 20 arrive
     * as the strings "5" and "20". Callers convert them if they need arithmetic.
     */
    @SerializedName("triplimit")
    private String tripLimit;
    @SerializedName("bonusamt")
    private String bonusAmt;
    @SerializedName("bonustype")
    private String bonusType;
    @SerializedName("credit_apply")
    private String creditApply;
    @SerializedName("expiry_date")
    private String expiryDate;

    /**
     * Reads the seven strings in the order writeToParcel writes them. Swapping two lines here
     * would put, for example, the bonus amount into the trip limit.
     */
    protected ReferalDataBean(Parcel in) {
        name = in.readString();
        userType = in.readString();
        tripLimit = in.readString();
        bonusAmt = in.readString();
        bonusType = in.readString();
        creditApply = in.readString();
        expiryDate = in.readString();
    }

    public ReferalDataBean(String name, String userType, String tripLimit, String bonusAmt, String bonusType, String creditApply, String expiryDate) {
        this.name = name;
        this.userType = userType;
        this.tripLimit = tripLimit;
        this.bonusAmt = bonusAmt;
        this.bonusType = bonusType;
        this.creditApply = creditApply;
        this.expiryDate = expiryDate;
    }

    /**
     * Android finds this static CREATOR to rebuild single beans and arrays from a Parcel.
     */
    public static final Creator<ReferalDataBean> CREATOR = new Creator<ReferalDataBean>() {
        @Override
        public ReferalDataBean createFromParcel(Parcel in) {
            return new ReferalDataBean(in);
        }

        @Override
        public ReferalDataBean[] newArray(int size) {
            return new ReferalDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readString gives back null for a null written here, so absent values survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(userType);
        parcel.writeString(tripLimit);
        parcel.writeString(bonusAmt);
        parcel.writeString(bonusType);
        parcel.writeString(creditApply);
        parcel.writeString(expiryDate);
    }

    public String getBonusAmt() {
        return bonusAmt;
    }

    public String getBonusType() {
        return bonusType;
    }

    public String getCreditApply() {
        return creditApply;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getName() {
        return name;
    }

    public String getTripLimit() {
        return tripLimit;
    }

    public String getUserType() {
        return userType;
    }

    public void setBonusAmt(String bonusAmt) {
        this.bonusAmt = bonusAmt;
    }

    public void setBonusType(String bonusType) {
        this.bonusType = bonusType;
    }

    public void setCreditApply(String creditApply) {
        this.creditApply = creditApply;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTripLimit(String tripLimit) {
        this.tripLimit = tripLimit;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
