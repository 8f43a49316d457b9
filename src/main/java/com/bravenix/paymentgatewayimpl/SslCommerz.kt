/*
 * Opens an SslCommerz payment web view for a ride request and relays the payment result over
 * RxBus. processPayment must run first, because it sets the lateinit context and request bean and
 * registers this object before the activity starts. When a Boolean is posted under
 * "message_payment", paymentSucceed re-posts it under "message_due_amount_cleared". The
 * subscription stays active until unregisterReceiver is called.
 */
package com.bravenix.paymentgatewayimpl

import android.content.Context
import android.content.Intent

import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.SpaxiApp
import com.bravenix.bean.ConfirmRequestBean
import com.bravenix.communicator.RxBus
import com.bravenix.paymentgateway.PaymentGateway
import com.bravenix.paymentgatewayimpl.webredirection.SslCommerzWebView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

class SslCommerz : PaymentGateway {

    private val TAG = SslCommerz::class.java.simpleName

    private lateinit var context: Context
    private val objSessionManager: SessionManager = SpaxiApp.getApp().sessionManager
    private val constant: Constant = SpaxiApp.getApp().constant

    private lateinit var confirmRequestBean: ConfirmRequestBean
    private lateinit var objUtils: Utils

    /**
     * Reads context and confirmRequestBean, so calling it before processPayment has set them
     * throws UninitializedPropertyAccessException.
     */
    private fun payWithSslCommerz() {
        val intent = Intent(context, SslCommerzWebView::class.java)
        // The extra keys come from Constant, and the web view activity must read the amount and
        // request id under the same keys.
        intent.putExtra(constant.INTENT_DATA, this.confirmRequestBean.amount)
        intent.putExtra(constant.INTENT_EXTRAS, "https://admin.rideapp.example/v1.0/api/requestdatasslc")
        intent.putExtra(constant.INTENT_REQUEST_ID, this.confirmRequestBean.requestId)
        context.startActivity(intent)
    }

    // Boxed type so the bus matches events posted as java.lang.Boolean
    @Subscribe(tags = [Tag("message_payment")])
    fun paymentSucceed(isPaymentSucceed: java.lang.Boolean) {
        // The value is forwarded unchanged, so a false result is re-posted too and listeners must
        // check it.
        RxBus.get().post("message_due_amount_cleared", isPaymentSucceed)
    }


    override fun processPayment(context: Context, confirmRequestBean: ConfirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean
        this.context = context
        this.objUtils = Utils(context)
        // Registering before the activity is launched means the subscriber is already on the bus
        // when the web view posts its result.
        RxBus.get().register(this)
        payWithSslCommerz()
    }

    override fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }
}
