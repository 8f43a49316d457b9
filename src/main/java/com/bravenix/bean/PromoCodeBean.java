/*
 * Holds promo code replies parsed by Gson: a status and message, plus a single code under "detail"
 * or a list under "promocodelist". Each entry is a PromoCode made of four strings. Neither part is
 * required, and whichever key the JSON lacks stays null.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromoCodeBean {

    /**
     * PromoCode is an inner class, not a static one. Creating it with new therefore needs an
     * enclosing PromoCodeBean instance, as in bean.new PromoCode().
     */
    public class PromoCode {
        @SerializedName("benefit")
        private String benifit;
        @SerializedName("promo_code")
        private String promoCode;
        @SerializedName("description")
        private String description;
        /**
         * Kept as the raw string from the reply; nothing here parses or compares dates.
         */
        @SerializedName("expiry_date")
        private String expiryDate;

        public String getBenifit() {
            return benifit;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public void setBenifit(String benifit) {
            this.benifit = benifit;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setPromoCode(String promoCode) {
            this.promoCode = promoCode;
        }

        /**
         * Builds the text from the four fields. PromoCodeBean.toString calls it for the single
         * entry and, through the list's own toString, for each list item.
         */
        @Override
        public String toString() {
            return "PromoCode{" +
                    "benifit='" + benifit + '\'' +
                    ", promoCode='" + promoCode + '\'' +
                    ", description='" + description + '\'' +
                    ", expiryDate='" + expiryDate + '\'' +
                    '}';
        }
    }

    @SerializedName("message")
    private String message;
    @SerializedName("response_status")
    private String responseStatus;

    /**
     * The single entry under "detail" is independent of promoCodeList, so a reader checks which of
     * the two the reply filled.
     */
    @SerializedName("detail")
    private PromoCode promoCode;

    @SerializedName("promocodelist")
    private List<PromoCode> promoCodeList;

    public String getMessage() {
        return message;
    }

    public PromoCode getPromoCode() {
        return promoCode;
    }

    public List<PromoCode> getPromoCodeList() {
        return promoCodeList;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPromoCode(PromoCode promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeList(List<PromoCode> promoCodeList) {
        this.promoCodeList = promoCodeList;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        return "PromoCodeBean{" +
                "message='" + message + '\'' +
                ", responseStatus='" + responseStatus + '\'' +
                ", promoCode=" + promoCode +
                ", promoCodeList=" + promoCodeList +
                '}';
    }
}
