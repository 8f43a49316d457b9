/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here.
 * The gateway can't be reached, so tokenizing never gives a nonce: it reports an error.
 */
package com.braintreepayments.api;

import com.braintreepayments.api.models.CardBuilder;

public class Card {
    private Card() {
    }

    /** Reports to the fragment's error listener that the card could not be tokenized. */
    public static void tokenize(BraintreeFragment fragment, CardBuilder cardBuilder) {
        fragment.postError(new IllegalStateException("Braintree (" + fragment.getEnvironment()
                + ") cannot tokenize card ending " + cardBuilder.getLastFour() + " here"));
    }
}
