/*
 * Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which can't be had here.
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The order parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...) a transaction is started
 * with.
 */
public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
