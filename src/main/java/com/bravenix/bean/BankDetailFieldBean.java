/*
 * Holds the bank detail fields read from the BankFields array, each element a BankField with a
 * label, key, value, customer care number and website. Gson builds one BankField per array element
 * from the list's declared element type. An absent array leaves the list null, and an empty one
 * gives an empty list. The outer toString prints the list, which calls each element's toString.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankDetailFieldBean extends ResponseBean {

    /**
     * The getter returns this same list object, not a copy, and the setter stores the caller's
     * list by reference.
     */
    @SerializedName("BankFields")
    private List<BankField> bankFieldList;

    public List<BankField> getBankFieldList() {
        return bankFieldList;
    }

    public void setBankFieldList(List<BankField> bankFieldList) {
        this.bankFieldList = bankFieldList;
    }

    @Override
    public String toString() {
        return "BankDetailFieldBean{" +
                "bankFieldList=" + bankFieldList +
                '}';
    }

    /**
     * BankField is a non-static inner class, so code outside it must create instances through an
     * outer bean, as in bean.new BankField().
     */
    public class BankField {

        @SerializedName("field_label")
        private String fieldLabel;

        @SerializedName("field_key")
        private String fieldKey;

        @SerializedName("field_value")
        private String fieldValue;

        /**
         * The care number and website sit on each element rather than on the outer bean, so every
         * field entry carries its own pair, which may be null.
         */
        @SerializedName("customer_care_number")
        private String customerCareNumber;

        @SerializedName("website")
        private String website;

        public String getCustomerCareNumber() {
            return customerCareNumber;
        }

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public String getWebsite() {
            return website;
        }

        public void setCustomerCareNumber(String customerCareNumber) {
            this.customerCareNumber = customerCareNumber;
        }

        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        @Override
        public String toString() {
            // Called once for each element when the outer toString prints bankFieldList.
            return "BankField{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    ", fieldValue='" + fieldValue + '\'' +
                    ", customerCareNumber='" + customerCareNumber + '\'' +
                    ", website='" + website + '\'' +
                    '}';
        }
    }
}
