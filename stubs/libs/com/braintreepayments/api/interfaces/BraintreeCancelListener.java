/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here.
 */
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener {
    void onCancel(int requestCode);
}
