package com.bravenix.bean;

/**
 * Reply type of the PayPal token and card-vault calls in ServiceInterface. Nothing calls them or
 * reads a reply's fields, so none are declared.
 */
public class AccessTokenBean {
}
