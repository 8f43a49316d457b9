/*
 * Stand-in for AWS Mobile Client (aws-android-sdk-mobile-client) UserState, which can't be had
 * here.
 */
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_OUT
}
