/*
 * Stand-in for the Paystack Android SDK (co.paystack.android), which can't be had here.
 */
package co.paystack.android.model;

/**
 * What to charge: a card, the customer's email and the amount in the currency's subunit.
 */
public class Charge {
    private Card card;
    private String email;
    private int amount;

    public Card getCard() {
        return card;
    }

    public Charge setCard(Card card) {
        this.card = card;
        return this;
    }

    public Charge setEmail(String email) {
        this.email = email;
        return this;
    }

    public Charge setAmount(int amount) {
        this.amount = amount;
        return this;
    }
}
