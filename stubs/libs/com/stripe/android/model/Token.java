/*
 * Stand-in for the Stripe Android SDK (com.stripe.android), which can't be had here.
 */
package com.stripe.android.model;

/**
 * A card token from Stripe's API. The API can't be reached here, so none is ever made.
 */
public class Token {
    private final String id;

    private Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
