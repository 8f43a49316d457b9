/*
 * Sends the payment to a web flow: it opens PaymentWebView with the bean's transaction URL and
 * relays the outcome. Each "message_payment" event is posted again as "message_due_amount_cleared"
 * with the same Boolean. Bus registration happens in processPayment, not in the constructor, so
 * the instance gets no events until a payment starts; unregisterReceiver removes it.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.payment.PaymentWebView;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

public class Strip3dSecure implements PaymentGateway {
    private ConfirmRequestBean confirmRequestBean;
    private Context context;
    private String TAG = Strip3dSecure.class.getSimpleName();
    private SessionManager objSessionManager;
    private Constant constant;

    public Strip3dSecure() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
    }

    /**
     * <p>To pay with stripe server</p>
     */
    private void payWithStrip3dSecure() {
        Intent intent = new Intent(context, PaymentWebView.class);
        // The URL is passed under INTENT_EXTRAS exactly as the bean holds it.
        intent.putExtra(constant.INTENT_EXTRAS, confirmRequestBean.getPaymentTransactionUrl());
        context.startActivity(intent);
    }


    @Subscribe(
            tags = {
                    @Tag("message_payment")
            }
    )
    public void paymentSucceed(Boolean isSuccess) {
        RxBus.get().post("message_due_amount_cleared", isSuccess);
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        // Registering before the activity starts means the instance is subscribed before the web
        // view can post a result.
        RxBus.get().register(this);
        payWithStrip3dSecure();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }


}
