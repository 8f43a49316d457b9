/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.bravenix.bean;

public class SosBean {
}
