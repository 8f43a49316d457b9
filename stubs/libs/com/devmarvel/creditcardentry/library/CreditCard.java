/*
 * Stand-in for creditcardentry (com.github.devmarvel:creditcardentry), which can't be had here.
 */
package com.devmarvel.creditcardentry.library;

/**
 * What a CreditCardForm holds: the number's digits, the expiry month and four-digit year (null
 * when not entered or not a real month) and the security code.
 */
public class CreditCard {
    private final String cardNumber;
    private final Integer expMonth;
    private final Integer expYear;
    private final String securityCode;

    public CreditCard(String cardNumber, Integer expMonth, Integer expYear, String securityCode) {
        this.cardNumber = cardNumber;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.securityCode = securityCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }
}
