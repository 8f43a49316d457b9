/*
 * Stand-in for the Stripe Android SDK (com.stripe.android), which can't be had here. Stripe's API
 * can't be reached, so no token (and so no charge) is ever made: createToken reports an error
 * (unless a test sets api).
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {
    /**
     * Stripe's API answering with a token for a valid card. Unset, as in the app, no token is
     * made; only test code sets it.
     */
    public static java.util.function.Function<Card, com.stripe.android.model.Token> api;

    private final String defaultPublishableKey;

    public Stripe(Context context, String publishableKey) {
        this.defaultPublishableKey = publishableKey;
    }

    /**
     * Reports on the main thread why no token came back: a key that is not a publishable
     * ("pk_") key, card details that fail validation, or else that the API is out of reach.
     */
    public void createToken(Card card, String publishableKey, final TokenCallback callback) {
        String key = publishableKey != null ? publishableKey : defaultPublishableKey;
        final Exception error;
        if (key == null || !key.startsWith("pk_")) {
            error = new IllegalArgumentException("Invalid Publishable Key: a publishable key starts with \"pk_\"");
        } else if (!card.validateCard()) {
            error = new IllegalArgumentException("Your card's details are invalid");
        } else if (api == null) {
            error = new IllegalStateException("Stripe API cannot be reached here: no token was created");
        } else {
            final com.stripe.android.model.Token token = api.apply(card);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
