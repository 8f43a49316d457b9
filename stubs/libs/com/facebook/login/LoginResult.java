/*
 * Stand-in for the Facebook SDK LoginResult, which can't be had here.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The outcome of a successful sign-in. None can succeed here, so none is ever made by the
 * stand-in LoginManager.
 */
public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
