/*
 * Holds one tax entry (label, rate and after-tax charge, all kept as strings) that Gson fills from
 * the JSON keys named in @SerializedName or that the three-argument constructor builds. It is
 * Parcelable so it can pass between Android components. writeToParcel writes label, rate,
 * after_tax_charge in that order, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads them back in the same order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * It contains the tax data which is received from the server
 */

public class TaxDataBean implements Parcelable {

    /**
     * Android finds this field by its name CREATOR when unparcelling; newArray returns an array of
     * the given size whose slots are all null.
     */
    public static final Creator<TaxDataBean> CREATOR = new Creator<TaxDataBean>() {
        @Override
        public TaxDataBean createFromParcel(Parcel source) {
            return new TaxDataBean(source);
        }

        @Override
        public TaxDataBean[] newArray(int size) {
            return new TaxDataBean[size];
        }
    };
    @SerializedName("label")
    private String label;
    @SerializedName("rate")
    private String rate;
    @SerializedName("after_tax_charge")
    private String after_tax_charge;


    public TaxDataBean() {
    }

    /**
     * Reads must follow the order of writeToParcel; since all three fields are strings, swapping
     * two reads would not fail but would silently exchange their values.
     */
    protected TaxDataBean(Parcel in) {
        this.label = in.readString();
        this.rate = in.readString();
        this.after_tax_charge = in.readString();
    }

    public TaxDataBean(String label, String rate, String after_tax_charge) {
        this.label = label;
        this.rate = rate;
        this.after_tax_charge = after_tax_charge;
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcelled content holds no file descriptors.
        return 0;
    }

    public String getAfter_tax_charge() {
        return after_tax_charge;
    }

    public String getLabel() {
        return label;
    }

    public String getRate() {
        return rate;
    }

    public void setAfter_tax_charge(String after_tax_charge) {
        this.after_tax_charge = after_tax_charge;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.rate);
        dest.writeString(this.after_tax_charge);
    }
}
