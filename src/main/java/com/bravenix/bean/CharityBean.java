/*
 * Wraps a charity-list response: a status, a message, and a list of charity entries, each with an
 * id, name, amount and two selection fields. Gson fills both levels from JSON, and both classes
 * are Serializable. An entry also carries a local checked flag that screens can set.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CharityBean implements Serializable {

    @SerializedName("data")
    private ArrayList<CharityDataBean> data;
    @SerializedName("message")
    private String 	message;
    @SerializedName("response_status")
    private String 	responseStatus;

    public ArrayList<CharityDataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setData(ArrayList<CharityDataBean> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Being a non-static inner class, each entry keeps a hidden reference to its enclosing
     * CharityBean. Java serialization of an entry therefore also writes that outer object, and
     * Gson needs the outer instance to build one.
     */
    public class CharityDataBean implements Serializable{

        @SerializedName("id")
        private String charityId;
        @SerializedName("name")
        private String charityName;
        @SerializedName("amount")
        private String 	amount;
        /**
         * This comes from the server as a string and is kept apart from isChecked. Setting one
         * never changes the other.
         */
        @SerializedName("is_selected")
        private String 	isSelected;
        @SerializedName("who_will_pay")
        private String 	whoWillPay;
        /**
         * It has no annotation, so Gson matches it only by the field name "isChecked". It starts
         * false until setChecked or the JSON sets it.
         */
        private boolean isChecked;

        public String getAmount() {
            return amount;
        }

        public String getCharityId() {
            return charityId;
        }

        public String getCharityName() {
            return charityName;
        }

        public boolean getChecked() {
            return isChecked;
        }

        public String getIsSelected() {
            return isSelected;
        }

        public String getWhoWillPay() {
            return whoWillPay;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCharityId(String charityId) {
            this.charityId = charityId;
        }

        public void setCharityName(String charityName) {
            this.charityName = charityName;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }

        public void setWhoWillPay(String whoWillPay) {
            this.whoWillPay = whoWillPay;
        }
    }

}
