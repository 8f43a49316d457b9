/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here. It
 * keeps the authorization and the activity whose listener interfaces get the results.
 */
package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;

public class BraintreeFragment {
    private final Activity activity;
    private final String authorization;

    private BraintreeFragment(Activity activity, String authorization) {
        this.activity = activity;
        this.authorization = authorization;
    }

    /**
     * Accepts a tokenization key (environment_id_merchant, e.g. "sandbox_abc123_merchant") or a
     * client token (a long Base64 string); anything else throws.
     */
    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (authorization == null
                || !(authorization.matches("[a-z]+_[A-Za-z0-9]+_[A-Za-z0-9_]+")
                || authorization.matches("[A-Za-z0-9+/=]{20,}"))) {
            throw new InvalidArgumentException("Authorization provided is invalid: " + authorization);
        }
        return new BraintreeFragment(activity, authorization);
    }

    /** Hands the error on the main thread to the activity when it is a BraintreeErrorListener. */
    void postError(final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BraintreeErrorListener) {
                    ((BraintreeErrorListener) activity).onError(error);
                }
            }
        });
    }

    String getEnvironment() {
        return authorization.contains("_") ? authorization.substring(0, authorization.indexOf('_')) : "client token";
    }
}
