/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here.
 */
package com.braintreepayments.api.models;

/**
 * The card details to tokenize.
 */
public class CardBuilder {
    private String cardNumber;
    private String cardholderName;
    private String cvv;
    private String expirationMonth;
    private String expirationYear;

    public CardBuilder cardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public CardBuilder cardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
        return this;
    }

    public CardBuilder cvv(String cvv) {
        this.cvv = cvv;
        return this;
    }

    public CardBuilder expirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
        return this;
    }

    public CardBuilder expirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
        return this;
    }

    /** The last four digits, for messages. */
    public String getLastFour() {
        return cardNumber.substring(Math.max(0, cardNumber.length() - 4));
    }
}
