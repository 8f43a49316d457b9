/*
 * Stand-in for the Braintree Android SDK (com.braintreepayments.api), which can't be had here.
 */
package com.braintreepayments.api.exceptions;

/** Thrown when the authorization string is not a tokenization key or client token. */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
