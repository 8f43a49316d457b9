/*
 * Sends the user to PaypalWebView with the request's currency, amount and request id, then relays
 * the result on the bus. processPayment stores the request and context, registers this instance on
 * RxBus and opens the page. A later "message_payment" event is passed on unchanged as
 * "message_due_amount_cleared". unregisterReceiver removes the registration.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.paymentgatewayimpl.webredirection.PaypalWebView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

/**
 * <h1>Paypal</h1>
 * <p>This class will handle the paypal integration</p>
 */
public class Paypal implements PaymentGateway {

    private String TAG = Paypal.class.getSimpleName();
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant constant = SpaxiApp.getApp().getConstant();
    private ConfirmRequestBean confirmRequestBean;
    private Context context;
    private Utils objUtils;

    /**
     * This method will initiate the paypal integration
     */
    public void payWithPaypal() {

        Intent intent = new Intent(context, PaypalWebView.class);
        intent.putExtra(constant.KEY_TRANSACTION_CURRENCY, confirmRequestBean.getTransactionCurrency());
        intent.putExtra(constant.KEY_TRANSACTION_AMOUNT, confirmRequestBean.getAmount());
        intent.putExtra(constant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        context.startActivity(intent);
    }

    @Subscribe(tags = {@Tag("message_payment")})
    public void paymentSucceed(Boolean aBoolean) {
        // Forwards the payload as received, so a false result is also posted on
        // "message_due_amount_cleared".
        RxBus.get().post("message_due_amount_cleared", aBoolean);
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {

        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        this.objUtils = new Utils(context);
        // Registration happens on each processPayment call rather than in the constructor, so no
        // result is relayed before a payment starts.
        RxBus.get().register(this);
        payWithPaypal();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
