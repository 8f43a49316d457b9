/*
 * Carries card entry data under six snake_case keys, each mapped by Gson onto a field of the same
 * name. Every accessor only reads or writes its field, and a key absent from the JSON leaves that
 * field null. All values are strings, including the number, expiry parts and type.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class AddPeachCardBean extends ResponseBean {
    /**
     * The fields have package access, so other classes in com.bravenix.bean can read and write
     * them without going through the accessors.
     */
    @SerializedName("card_number")
    String card_number;
    /**
     * Month and year are strings, so a value such as "07" keeps its leading zero, where an int
     * field would hold 7.
     */
    @SerializedName("expiry_month")
    String expiry_month;
    @SerializedName("expiry_year")
    String expiry_year;
    @SerializedName("cvv")
    String cvv;
    @SerializedName("card_type")
    String card_type;
    @SerializedName("holder_name")
    String holder_name;

    /**
     * The accessor names keep the underscores of the fields, as in getCard_number, so callers must
     * use these exact names.
     */
    public String getCard_number() {
        return card_number;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getCvv() {
        return cvv;
    }

    public String getExpiry_month() {
        return expiry_month;
    }

    public String getExpiry_year() {
        return expiry_year;
    }

    public String getHolder_name() {
        return holder_name;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setExpiry_month(String expiry_month) {
        this.expiry_month = expiry_month;
    }

    public void setExpiry_year(String expiry_year) {
        this.expiry_year = expiry_year;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    @Override
    public String toString() {
        return "AddCardBean{" +
                "card_number='" + card_number + '\'' +
                ", expiry_month='" + expiry_month + '\'' +
                ", expiry_year='" + expiry_year + '\'' +
                ", cvv='" + cvv + '\'' +
                ", card_type='" + card_type + '\'' +
                ", holder_name='" + holder_name + '\'' +
                '}';
    }
}
