/*
 * Stand-in for Firebase Instance ID (firebase-iid) InstanceIdResult, which can't be had here.
 */
package com.google.firebase.iid;

/**
 * This install's id and the push token made for it.
 */
public final class InstanceIdResult {
    private final String id;
    private final String token;

    InstanceIdResult(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
