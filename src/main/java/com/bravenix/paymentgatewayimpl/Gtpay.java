/*
 * Hands the payment to the Gtpaywebview screen, sending the customer id, customer name, amount and
 * request id as extras. Registration on the RxBus happens in processPayment, just before that
 * screen starts. Any "message_payment" Boolean is then relayed as "message_due_amount_cleared".
 * The payload passes through unchanged, so false is forwarded as well as true, until
 * unregisterReceiver is called.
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
import com.bravenix.paymentgatewayimpl.webredirection.Gtpaywebview;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

public class Gtpay implements PaymentGateway {

    private Constant constant;
    private SessionManager objSessionManager;
    private String TAG = Gtpay.class.getSimpleName();
    private ConfirmRequestBean confirmRequestBean;
    private Context context;
    private Utils objUtils;


    public Gtpay() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
    }

    public void payWithGtpay() {

        Intent objWebView = new Intent(context, Gtpaywebview.class);
        objWebView.putExtra(constant.KEY_GTPAY_CUST_ID, confirmRequestBean.getGtpaycustid());
        objWebView.putExtra(constant.KEY_GTPAY_CUST_NAME, confirmRequestBean.getGtpaycustname());
        objWebView.putExtra(constant.KEY_GTPAY_TRANX_AMT, confirmRequestBean.getAmount());
        // The request id is sent as the echo data extra.
        objWebView.putExtra(constant.KEY_GTPAY_ECHO_DATA, confirmRequestBean.getRequestId());
        context.startActivity(objWebView);

    }

    @Subscribe(tags = {@Tag("message_payment")})
    public void paymentSucceed(Boolean message) {
        RxBus.get().post("message_due_amount_cleared", message);
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        // The relay is registered before the web screen starts, so it is already in place when
        // that screen begins.
        RxBus.get().register(this);
        payWithGtpay();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }


}
