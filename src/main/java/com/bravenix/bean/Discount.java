/*
 * Holds one discount as three strings (name, detail and value) that Gson maps from JSON. The class
 * is Parcelable, so a discount can be sent between Android components. The Parcel constructor and
 * writeToParcel share one name-detail-value order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Discount implements Parcelable{

    @SerializedName("discount_name")
    private String discountName;
    @SerializedName("discount_detail")
    private String 	discountDetail;
    /**
     * The value stays a string as received. Code that computes with it has to parse it and handle
     * a null or non-numeric value.
     */
    @SerializedName("discount_value")
    private String 	discountValue;

    /**
     * This is the only declared constructor, so code elsewhere cannot call new Discount().
     * Instances come from Gson or from CREATOR.
     */
    protected Discount(Parcel in) {
        discountName = in.readString();
        discountDetail = in.readString();
        discountValue = in.readString();
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel in) {
            return new Discount(in);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDiscountDetail() {
        return discountDetail;
    }

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountDetail(String discountDetail) {
        this.discountDetail = discountDetail;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    @Override
    public String toString() {
        return "Discount{" +
                "discountName='" + discountName + '\'' +
                ", discountDetail='" + discountDetail + '\'' +
                ", discountValue='" + discountValue + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the three reads in the constructor.
        parcel.writeString(discountName);
        parcel.writeString(discountDetail);
        parcel.writeString(discountValue);
    }
}
