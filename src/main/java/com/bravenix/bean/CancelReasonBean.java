/*
 * Holds the cancel reasons read from the CancelFields array, each a CancelReason that pairs a
 * display label with a key. Gson fills one CancelReason per array element. An absent array leaves
 * the list null, and an empty array gives an empty list.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelReasonBean extends ResponseBean {

    @SerializedName("CancelFields")
    private List<CancelReason> cancelReasonList;

    public List<CancelReason> getCancelReasonList() {
        return cancelReasonList;
    }

    public void setCancelReasonList(List<CancelReason> cancelReasonList) {
        this.cancelReasonList = cancelReasonList;
    }

    @Override
    public String toString() {
        // Unlike the other beans shown, this one includes super.toString(), so ResponseBean's text
        // appears inside the braces before the list.
        return "CancelReasonBean{" +
                super.toString() +
                " cancelReasonList=" + cancelReasonList +
                "}";
    }

    /**
     * CancelReason is a non-static inner class, so code outside it needs an outer bean to create
     * one, as in bean.new CancelReason().
     */
    public class CancelReason {

        @SerializedName("field_label")
        private String fieldLabel;

        @SerializedName("field_key")
        private String fieldKey;

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        @Override
        public String toString() {
            // Called for each list element when the outer toString prints cancelReasonList.
            return "CancelReason{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    '}';
        }
    }
}
