/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.bravenix.payment.paypal;

public class CreditCardServelet
{
}
