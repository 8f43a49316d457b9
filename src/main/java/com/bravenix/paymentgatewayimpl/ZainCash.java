/*
 * Sends the payment to a web flow: it opens PaymentWebView with the bean's transaction URL and
 * passes on the result. Each "message_payment" event is posted again as
 * "message_due_amount_cleared" with the same Boolean. The instance joins the bus only in
 * processPayment, so it hears nothing before a payment starts; unregisterReceiver removes it.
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

public class ZainCash implements PaymentGateway {
    private ConfirmRequestBean confirmRequestBean;
    private Context context;
    private String TAG = ZainCash.class.getSimpleName();
    private SessionManager objSessionManager;
    private Constant constant;

    public ZainCash() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
    }

    /**
     * <p>To pay with ZainCash</p>
     */
    public void payWithZainCash() {
        Intent intent = new Intent(context, PaymentWebView.class);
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
        // Subscribing before the web view opens means its result cannot arrive before this
        // instance is registered.
        RxBus.get().register(this);
        payWithZainCash();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
