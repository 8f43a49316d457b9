/*
 * Clears the due amount without any network request: processPayment stores its arguments and at
 * once posts "message_due_amount_cleared" with true on the RxBus.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;

import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.utils.HttpStateCodes;

/**
 * Cash payment: the due amount is treated as cleared right away.
 */
public class Cash implements PaymentGateway, HttpStateCodes {

    private String TAG = Cash.class.getSimpleName();


    private Context context;
    private ConfirmRequestBean confirmRequestBean;


    public Cash() {

        // Registered at construction; unregisterReceiver removes it again.
        RxBus.get().register(this);


    }


    private void processPaymentCash() {
        // The stored context and request are not read here; only the fixed true value is posted.
        RxBus.get().post("message_due_amount_cleared", true);
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        processPaymentCash();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }

}
