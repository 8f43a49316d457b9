package com.bravenix.paymentgateway;

import android.content.Context;

import com.bravenix.bean.ConfirmRequestBean;

/**
 * To provide interface for d payement gateways.
 */
public interface PaymentGateway {
    /**
     * To process payment.
     */
    void processPayment(Context context, ConfirmRequestBean confirmRequestBean);

    /**
     * Unregister registered observer
     */
    void unregisterReceiver();
}
