/*
 * Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which can't be had here. The
 * gateway's payment page can't be opened, so no money moves: every transaction ends through
 * onTransactionCancel, never as a success.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static final String STAGING_URL = "https://securegw-stage.paytm.in/theia/processTransaction";
    private static final String PRODUCTION_URL = "https://securegw.paytm.in/theia/processTransaction";

    private final String transactionUrl;
    private PaytmOrder order;

    private PaytmPGService(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService(STAGING_URL);
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService(PRODUCTION_URL);
    }

    /** certificate is the gateway's client certificate; callers pass null. */
    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    /**
     * Reports on the main thread that the transaction was not completed: onTransactionCancel with
     * a response bundle holding the order id, STATUS TXN_FAILURE and the reason in RESPMSG.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final String message = "Paytm payment page " + transactionUrl + " cannot be opened here";
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("MID", order.getRequestParamMap().get("MID"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionCancel(message, response);
            }
        });
    }
}
