/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here.
 */
package com.braintreepayments.api.models;

/**
 * A one-time reference to tokenized payment details. The gateway can't be reached here, so none
 * is ever created.
 */
public class PaymentMethodNonce {
    private final String nonce;

    private PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
