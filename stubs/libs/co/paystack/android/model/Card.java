/*
 * Stand-in for the Paystack Android SDK (co.paystack.android), which can't be had here.
 */
package co.paystack.android.model;

/**
 * Card details for a charge.
 */
public class Card {
    private final String number;
    private final Integer expiryMonth;
    private final Integer expiryYear;
    private final String cvc;

    private Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    /** The last four digits, for messages. */
    public String getLast4digits() {
        return number.substring(Math.max(0, number.length() - 4));
    }

    public static class Builder {
        private final String number;
        private final Integer expiryMonth;
        private final Integer expiryYear;
        private final String cvc;

        public Builder(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvc = cvc;
        }

        public Card build() {
            return new Card(number, expiryMonth, expiryYear, cvc);
        }
    }
}
