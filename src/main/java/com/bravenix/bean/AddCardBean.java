/*
 * Holds the ids returned after a card is added, as Gson reads them from the three keys in the
 * annotations, on top of whatever ResponseBean carries. A key missing from the JSON leaves its
 * field null. The getters and setters only return and assign.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class AddCardBean extends ResponseBean {

    /**
     * These fields are public, and the accessors only return and assign, so reading a field
     * directly and calling its getter give the same result.
     */
    @SerializedName("card_id")
    public String cardId;

    @SerializedName("stripe_cust_id")
    public String stripeCustId;

    @SerializedName("paypal_card_id")
    public String paypalCardId;

    public String getCardId() {
        return cardId;
    }

    public String getPaypalCardId() {
        return paypalCardId;
    }

    public String getStripeCustId() {
        return stripeCustId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setPaypalCardId(String paypalCardId) {
        this.paypalCardId = paypalCardId;
    }

    public void setStripeCustId(String stripeCustId) {
        this.stripeCustId = stripeCustId;
    }

    @Override
    public String toString() {
        // Prints only the three fields declared here; super.toString() is not called, so no
        // ResponseBean state appears.
        return "AddCardBean{" +
                "cardId='" + cardId + '\'' +
                ", stripeCustId='" + stripeCustId + '\'' +
                ", paypalCardId='" + paypalCardId + '\'' +
                '}';
    }
}
