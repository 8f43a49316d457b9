/*
 * Stand-in for AWS Mobile Client (aws-android-sdk-mobile-client) UserStateDetails, which can't be
 * had here.
 */
package com.amazonaws.mobile.client;

public final class UserStateDetails {
    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }

    @Override
    public String toString() {
        return "UserStateDetails{userState=" + userState + "}";
    }
}
