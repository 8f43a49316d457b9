/*
 * Stand-in for the Paystack Android SDK (co.paystack.android), which can't be had here.
 */
package co.paystack.android;

/**
 * A charge attempt; the reference is null when the gateway never issued one.
 */
public class Transaction {
    private final String reference;

    Transaction(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }
}
