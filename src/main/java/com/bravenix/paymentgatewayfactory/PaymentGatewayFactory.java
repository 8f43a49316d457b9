/*
 * Maps a payment type code to a new PaymentGateway object that carries out that kind of payment.
 * Code "2" is resolved a second time by the gateway name stored in the session. For "stripe", a
 * stored 3D-secure flag then picks between two Stripe classes. The factory itself is created
 * lazily as one shared instance, but each providePaymentGateway call builds a fresh gateway. Codes
 * that are not listed, and unknown stored names under "2", produce null, so callers must check the
 * result.
 */
package com.bravenix.paymentgatewayfactory;

import com.bravenix.SpaxiApp;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.paymentgatewayimpl.BrainTree;
import com.bravenix.paymentgatewayimpl.ByeBank;
import com.bravenix.paymentgatewayimpl.Cash;
import com.bravenix.paymentgatewayimpl.Credit;
import com.bravenix.paymentgatewayimpl.Gtpay;
import com.bravenix.paymentgatewayimpl.Mcash;
import com.bravenix.paymentgatewayimpl.Moip;
import com.bravenix.paymentgatewayimpl.PayPalImpl;
import com.bravenix.paymentgatewayimpl.PayStack;
import com.bravenix.paymentgatewayimpl.Paypal;
import com.bravenix.paymentgatewayimpl.Paytm;
import com.bravenix.paymentgatewayimpl.Payubiz;
import com.bravenix.paymentgatewayimpl.Peach;
import com.bravenix.paymentgatewayimpl.SslCommerz;
import com.bravenix.paymentgatewayimpl.Strip3dSecure;
import com.bravenix.paymentgatewayimpl.Stripe;
import com.bravenix.paymentgatewayimpl.ZainCash;

/**
 * To initiate different payment gateways.
 */
public class PaymentGatewayFactory {


    /**
     * Holds the one shared factory; it stays null until the first getInstance call creates it.
     */
    private static PaymentGatewayFactory paymentGatewayFactory;


    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private PaymentGatewayFactory() {
        // Don't let anyone instantiate it.
    }

    /**
     * Singleton method to create single instance of factory class.
     */
    public static PaymentGatewayFactory getInstance() {

        // The first call creates the instance; later calls return that same object.
        if (paymentGatewayFactory == null) {

            paymentGatewayFactory = new PaymentGatewayFactory();
        }

        return paymentGatewayFactory;
    }


    /**
     * Method to provide payement gateway instance based on gateway code.
     */
    public PaymentGateway providePaymentGateway(String paymentGatewayNumericCode) {

        // Stays null when no case below matches, and that null is what the caller receives.
        PaymentGateway paymentGatewayClass = null;

        // Cases match the exact string, so "02" or " 2" match nothing; a null code makes this
        // String switch throw NullPointerException.
        switch (paymentGatewayNumericCode) {

            case "1":
                paymentGatewayClass = new Cash();
                break;

            case "10":
                paymentGatewayClass = new Credit();
                break;

            //  card payment, gateway chosen by the stored gateway name.

            case "2":
                // Reads the gateway name kept in the session, so the result for code "2" depends
                // on what was stored earlier rather than on the argument.
                String paymentTypeGateway = SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_PAYMET_GATEWAY);
                // Names are compared exactly and case-sensitively; a name outside these cases
                // leaves the result null, and a null name throws NullPointerException here.
                switch (paymentTypeGateway) {
                    case "payubiz":
                        paymentGatewayClass = new Payubiz();
                        break;
                    case "paypal":
                        paymentGatewayClass = new PayPalImpl();
                        break;
                    case "moip":
                        paymentGatewayClass = new Moip();
                        break;
                    case "byebnk":
                        paymentGatewayClass = new ByeBank();
                        break;
                    case "paystack":
                        paymentGatewayClass = new PayStack();
                        break;
                    case "stripe":
                        // The 3D-secure flag from the session decides which of the two Stripe
                        // classes is built.
                        String cardStatus = SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_IS_STRIPE_3D_SECURE);
                        // Only the exact value "1" selects Strip3dSecure; any other stored value
                        // falls through to plain Stripe.
                        if (cardStatus.equals("1")) {
                            paymentGatewayClass = new Strip3dSecure();
                        } else {
                            paymentGatewayClass = new Stripe();
                        }
                        break;
                    case "peach":
                        paymentGatewayClass = new Peach();
                        break;
                    case "braintree":
                        paymentGatewayClass = new BrainTree();
                        break;
                }
                break;

            case "3":
                paymentGatewayClass = new ZainCash();
                break;

            case "4":
                paymentGatewayClass = new Paytm();
                break;

            case "5":
                paymentGatewayClass = new Mcash();
                break;

            case "6":
                paymentGatewayClass = new Gtpay();
                break;

            case "7":
                paymentGatewayClass = new SslCommerz();
                break;

            case "8":
                paymentGatewayClass = new Paypal();
                break;

        }

        // Example: code "2" with stored name "stripe" and flag "1" returns a new Strip3dSecure;
        // code "9" returns null.
        return paymentGatewayClass;
    }

}
