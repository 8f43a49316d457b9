/*
 * Stand-in for the Stripe Android SDK (com.stripe.android), which can't be had here. The card
 * checks are done for real: Luhn check and length by brand, expiry month and date not in the
 * past, CVC length by brand.
 */
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    /** Spaces and dashes in the number are dropped; a two-digit year is taken in this century. */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear != null && expYear < 100 ? fullYear(expYear) : expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public String getNumber() {
        return number;
    }

    public String getLast4() {
        return number.length() < 4 ? number : number.substring(number.length() - 4);
    }

    public String getCVC() {
        return cvc;
    }

    /** Number and expiry must be valid, and the CVC too when one was given. */
    public boolean validateCard() {
        if (cvc == null) {
            return validateNumber() && validateExpiryDate();
        }
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /** Digits only, passes the Luhn check, 15 digits for American Express, 14 for Diners Club, else 16. */
    public boolean validateNumber() {
        if (!number.matches("\\d+")) {
            return false;
        }
        return number.length() == expectedLength() && passesLuhn(number);
    }

    public boolean validateExpMonth() {
        return expMonth != null && expMonth >= 1 && expMonth <= 12;
    }

    public boolean validateExpYear() {
        return expYear != null && expYear >= Calendar.getInstance().get(Calendar.YEAR);
    }

    /** A valid month and year, and not a month already over. */
    public boolean validateExpiryDate() {
        if (!validateExpMonth() || !validateExpYear()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        return !(expYear == now.get(Calendar.YEAR) && expMonth < now.get(Calendar.MONTH) + 1);
    }

    /** Digits only: 4 for American Express, 3 for other cards. */
    public boolean validateCVC() {
        if (cvc == null || !cvc.matches("\\d+")) {
            return false;
        }
        return cvc.length() == (isAmericanExpress() ? 4 : 3);
    }

    private boolean isAmericanExpress() {
        return number.startsWith("34") || number.startsWith("37");
    }

    private boolean isDinersClub() {
        return number.matches("(30[0-59]|3[689]).*");
    }

    private int expectedLength() {
        if (isAmericanExpress()) {
            return 15;
        }
        return isDinersClub() ? 14 : 16;
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    private static int fullYear(int twoDigitYear) {
        return Calendar.getInstance().get(Calendar.YEAR) / 100 * 100 + twoDigitYear;
    }
}
