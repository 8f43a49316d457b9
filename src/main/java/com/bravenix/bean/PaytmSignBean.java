package com.bravenix.bean;

/**
 * Request body type of ServiceInterface.getPaytmuserDetaills. Nothing calls it or builds a body,
 * so no fields are declared.
 */
public class PaytmSignBean {
}
