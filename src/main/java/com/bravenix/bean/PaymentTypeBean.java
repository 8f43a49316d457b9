/*
 * Describes one payment option, parsed by Gson from JSON and passed between Android components as
 * a Parcelable: a name, label, pre-authorization amount and currency, a type id, a
 * static_pre_authorization string and a local isChecked flag. Values enter through Gson or setters
 * and leave through getters, except that getName returns a capitalized form of the stored name.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentTypeBean implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("label")
    private String label;
    @SerializedName("authentication_amount")
    private double authenticationAmount;
    @SerializedName("paymenttype_id")
    private String paymentTypeId;
    @SerializedName("auth_currency")
    private String currency;
    @SerializedName("static_pre_authorization")
    private String static_pre_authorization;
    private boolean isChecked;

    public PaymentTypeBean() {

    }

    /**
     * Field order on the wire is name, paymentTypeId, label, amount, currency, flag,
     * static_pre_authorization, not the declaration order; writeToParcel must keep this exact
     * sequence.
     */
    protected PaymentTypeBean(Parcel in) {
        name = in.readString();
        paymentTypeId = in.readString();
        label = in.readString();
        authenticationAmount = in.readDouble();
        currency = in.readString();
        isChecked = in.readByte() != 0;
        static_pre_authorization = in.readString();
    }

    public static final Creator<PaymentTypeBean> CREATOR = new Creator<PaymentTypeBean>() {
        @Override
        public PaymentTypeBean createFromParcel(Parcel in) {
            return new PaymentTypeBean(in);
        }

        @Override
        public PaymentTypeBean[] newArray(int size) {
            return new PaymentTypeBean[size];
        }
    };

    public double getAuthenticationAmount() {
        return authenticationAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Upper-cases only the first character: "cash" gives "Cash". A null name throws
     * NullPointerException and an empty one throws StringIndexOutOfBoundsException, so the name
     * must be set before this is called.
     */
    public String getName() {
        return name.substring(0,1).toUpperCase() +  name.substring(1);
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAuthenticationAmount(double authenticationAmount) {
        this.authenticationAmount = authenticationAmount;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getStatic_pre_authorization() {
        return static_pre_authorization;
    }

    public void setStatic_pre_authorization(String static_pre_authorization) {
        this.static_pre_authorization = static_pre_authorization;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the raw stored name, so the capitalization done by getName is not carried through
        // the parcel.
        parcel.writeString(name);
        parcel.writeString(paymentTypeId);
        parcel.writeString(label);
        parcel.writeDouble(authenticationAmount);
        parcel.writeString(currency);
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeString(static_pre_authorization);
    }
}
