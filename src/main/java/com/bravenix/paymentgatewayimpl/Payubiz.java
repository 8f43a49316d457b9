/*
 * Stores the context and request passed to processPayment and returns without showing any screen,
 * calling any service or posting on the bus; unregisterReceiver removes this instance from RxBus.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;

import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

/**
 * <h1>Payubiz</h1>
 * <p>This class will handle the payubiz integration</p>
 */
public class Payubiz implements PaymentGateway {

    private String TAG = Payubiz.class.getSimpleName();
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant constant = SpaxiApp.getApp().getConstant();
    private ConfirmRequestBean confirmRequestBean;
    private Context context;

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {

        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
