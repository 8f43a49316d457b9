/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here.
 */
package com.braintreepayments.api.models;

/**
 * The merchant configuration the gateway would send. The gateway can't be reached here, so none
 * is ever fetched.
 */
public class Configuration {
    private Configuration() {
    }
}
