/*
 * Wraps a response whose data key holds the saved card list, on top of whatever ResponseBean
 * carries. Gson fills cardLists with CardList entries that expose card metadata such as brand,
 * country, last four digits and expiry. Each entry also has a local isChecked flag that can mark
 * it.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardDetailBean extends ResponseBean {
    /**
     * This field is public and null when the response has no data key, so callers must check for
     * null before iterating.
     */
    @SerializedName("data")
    public ArrayList<CardList> cardLists;

    @Override
    public String toString() {
        // Prints the list through each CardList's own toString.
        return "CardDetailBean{" +
                "cardLists=" + cardLists +
                '}';
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * CardDetailBean. It is marked Serializable.
     */
    public class CardList implements Serializable {
        @SerializedName("card_id")
        public String card_id;
        @SerializedName("brand")
        public String brand;
        @SerializedName("country")
        public String country;
        @SerializedName("customer")
        public String customer;
        @SerializedName("last4")
        public String last4;
        /**
         * Expiry values are Integer, not int, so a missing or null key leaves them null. Unboxing
         * them without a check throws NullPointerException.
         */
        @SerializedName("exp_month")
        public Integer exp_month;
        @SerializedName("exp_year")
        public Integer exp_year;
        /**
         * isChecked has no JSON key and is private. It starts false and changes only through
         * setChecked.
         */
        private boolean isChecked;

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getLast4() {
            return last4;
        }

        public void setLast4(String last4) {
            this.last4 = last4;
        }

        public Integer getExp_month() {
            return exp_month;
        }

        public void setExp_month(Integer exp_month) {
            this.exp_month = exp_month;
        }

        public Integer getExp_year() {
            return exp_year;
        }

        public void setExp_year(Integer exp_year) {
            this.exp_year = exp_year;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Includes isChecked, so two entries with the same card data can print differently.
         */
        @Override
        public String toString() {
            return "CardList{" +
                    "card_id='" + card_id + '\'' +
                    ", brand='" + brand + '\'' +
                    ", country='" + country + '\'' +
                    ", customer='" + customer + '\'' +
                    ", last4='" + last4 + '\'' +
                    ", exp_month=" + exp_month +
                    ", exp_year=" + exp_year +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
