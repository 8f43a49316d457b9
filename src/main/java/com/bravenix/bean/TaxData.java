/*
 * Holds one tax entry parsed by Gson: a label, a rate kept as a String, and a list of strings
 * under tax_fields. It is Parcelable so it can travel as an element of ServiceData's tax list.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaxData implements Parcelable {
    @SerializedName("label")
    private String label;
    @SerializedName("rate")
    private String rate;
    @SerializedName("tax_fields")
    private List<String> taxFields;

    /**
     * Reads label, rate and taxFields in the order writeToParcel writes them; a null list written
     * by writeStringList comes back null from createStringArrayList.
     */
    protected TaxData(Parcel in) {
        label = in.readString();
        rate = in.readString();
        taxFields = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(rate);
        dest.writeStringList(taxFields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaxData> CREATOR = new Creator<TaxData>() {
        @Override
        public TaxData createFromParcel(Parcel in) {
            return new TaxData(in);
        }

        @Override
        public TaxData[] newArray(int size) {
            return new TaxData[size];
        }
    };

    public String getLabel() {
        return label;
    }

    /**
     * Returned as received; callers must parse it before arithmetic, and it is null if the key was
     * missing.
     */
    public String getRate() {
        return rate;
    }

    public List<String> getTaxFields() {
        return taxFields;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTaxFields(List<String> taxFields) {
        this.taxFields = taxFields;
    }
}
