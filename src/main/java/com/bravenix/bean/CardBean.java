/*
 * Carries card entry data with Gson key mappings for type, number, expiry month, expiry year and
 * cvv2, all held as strings. It is a plain bean without Parcelable support, so it moves only
 * through Gson or direct calls.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class CardBean {
    @SerializedName("type")
    private String type;
    @SerializedName("number")
    private String number;
    /**
     * Month and year are separate strings with no format or range check here, so values such as a
     * leading zero are kept exactly as given.
     */
    @SerializedName("expire_month")
    private String expireMonth;
    @SerializedName("expire_year")
    private String expireYear;
    @SerializedName("cvv2")
    private String cvv2;

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public String getExpireYear() {
        return expireYear;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Concatenates all five fields verbatim; a null field prints as null.
     */
    @Override
    public String toString() {
        return "CardBean{" +
                "type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", expireMonth='" + expireMonth + '\'' +
                ", expireYear='" + expireYear + '\'' +
                ", cvv2='" + cvv2 + '\'' +
                '}';
    }
}
