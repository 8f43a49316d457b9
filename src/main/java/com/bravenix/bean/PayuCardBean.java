/*
 * Maps a saved-cards response onto Java objects with Gson: a status, a message read from "msg",
 * and the "user_cards" object, whose keys become map keys and whose values each become a PayuCard.
 * PayuCard mirrors one card's JSON fields, mostly as strings, with the expiry flag and cvv as
 * ints, and offers only plain getters and setters. Nothing here validates or converts values, so
 * every field holds what the response carried, or null or 0 when a key is absent.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PayuCardBean {
    /**
     * status is a String here, while PayuSaveCardBean keeps its status as an int, so the two
     * responses need different comparisons.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String message;
    @SerializedName("user_cards")
     @Expose
    private Map<String, PayuCard> payuCardMap;

    public String getMessage() {
        return message;
    }

    /**
     * Null when "user_cards" is missing; otherwise keyed by that JSON object's property names.
     */
    public Map<String, PayuCard> getPayuCardMap() {
        return payuCardMap;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayuCardMap(Map<String, PayuCard> payuCardMap) {
        this.payuCardMap = payuCardMap;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PayuCardBean{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", payuCardMap=" + payuCardMap +
                '}';
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing PayuCardBean and code
     * outside it needs an outer instance to call new on it.
     */
    public class PayuCard {

        @SerializedName("name_on_card")
        private String nameOnCard;
        /**
         * The JSON key is camel-case "isDomestic" unlike the snake_case keys around it, so the
         * annotation must keep that exact spelling.
         */
        @SerializedName("isDomestic")
        private String isdomestic;
        @SerializedName("card_name")
        private String cardName;
        @SerializedName("expiry_year")
        private String expiryYear;
        @SerializedName("expiry_month")
        private String expiryMonth;
        @SerializedName("card_type")
        private String cardType;
        @SerializedName("card_token")
        private String cardToken;
        /**
         * is_expired and card_cvv are ints: Gson reads a JSON number, or a numeric string, into
         * them, and they stay 0 when the key is absent.
         */
        @SerializedName("is_expired")
        private int isExpired;
        @SerializedName("card_cvv")
        private int cardCvv;
        @SerializedName("card_brand")
        private String cardBrand;
        @SerializedName("card_bin")
        private String cardBin;
        @SerializedName("card_mode")
        private String cardMode;
        @SerializedName("card_no")
        private String cardNo;

        public String getCardBin() {
            return cardBin;
        }

        public String getCardBrand() {
            return cardBrand;
        }

        public int getCardCvv() {
            return cardCvv;
        }

        public String getCardMode() {
            return cardMode;
        }

        public String getCardName() {
            return cardName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCardToken() {
            return cardToken;
        }

        public String getCardType() {
            return cardType;
        }

        public String getExpiryMonth() {
            return expiryMonth;
        }

        public String getExpiryYear() {
            return expiryYear;
        }

        /**
         * Returns the raw int; which values mean expired is decided by the response, not here.
         */
        public int getIsExpired() {
            return isExpired;
        }

        public String getIsdomestic() {
            return isdomestic;
        }

        public String getNameOnCard() {
            return nameOnCard;
        }

        public void setCardBin(String cardBin) {
            this.cardBin = cardBin;
        }

        public void setCardBrand(String cardBrand) {
            this.cardBrand = cardBrand;
        }

        public void setCardCvv(int cardCvv) {
            this.cardCvv = cardCvv;
        }

        public void setCardMode(String cardMode) {
            this.cardMode = cardMode;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCardToken(String cardToken) {
            this.cardToken = cardToken;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setExpiryMonth(String expiryMonth) {
            this.expiryMonth = expiryMonth;
        }

        public void setExpiryYear(String expiryYear) {
            this.expiryYear = expiryYear;
        }

        public void setIsExpired(int isExpired) {
            this.isExpired = isExpired;
        }

        public void setIsdomestic(String isdomestic) {
            this.isdomestic = isdomestic;
        }

        public void setNameOnCard(String nameOnCard) {
            this.nameOnCard = nameOnCard;
        }

        @Override
        public String toString() {
            return "PayuCard{" +
                    "nameOnCard='" + nameOnCard + '\'' +
                    ", cardName='" + cardName + '\'' +
                    ", expiryYear='" + expiryYear + '\'' +
                    ", expiryMonth='" + expiryMonth + '\'' +
                    ", cardType='" + cardType + '\'' +
                    ", cardToken='" + cardToken + '\'' +
                    ", isExpired=" + isExpired +
                    ", cardMode='" + cardMode + '\'' +
                    ", cardCvv=" + cardCvv +
                    ", cardNo='" + cardNo + '\'' +
                    ", cardBrand='" + cardBrand + '\'' +
                    ", cardBin='" + cardBin + '\'' +
                    ", isdomestic='" + isdomestic + '\'' +
                    '}';
        }
    }

}
