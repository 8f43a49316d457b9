/*
 * Like cash, treats the due amount as cleared at once: processPayment stores its arguments and
 * posts "message_due_amount_cleared" with true on the RxBus, with no request or dialog.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;

import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.utils.HttpStateCodes;

public class Credit implements PaymentGateway, HttpStateCodes {

    private String TAG = Credit.class.getSimpleName();


    private Context context;
    private ConfirmRequestBean confirmRequestBean;


    /**
     * Despite its name, this only posts the cleared event; it uses no stored field.
     */
    private void processPaymentCash() {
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
