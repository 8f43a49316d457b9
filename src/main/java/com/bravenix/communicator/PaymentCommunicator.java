package com.bravenix.communicator;

import com.bravenix.bean.PaymentTypeBean;

/**
 * It is having abstract method of PaymentCommunicator interface
 */
public interface PaymentCommunicator {
    /**
     * Receives the payment type chosen from a radio button.
     */
    void performRBClickEvent(PaymentTypeBean paymentTypeBean);
}
