/*
 * Stand-in for the Facebook SDK LoginBehavior, which can't be had here.
 */
package com.facebook.login;

/**
 * Where sign-in would happen: the Facebook app if installed, else the web dialog; or only the
 * web dialog.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY
}
