/*
 * Stand-in for the Stripe Android SDK (com.stripe.android), which can't be had here.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
