/*
 * Callback receiving a non-empty response string; implementations may throw JSONException.
 */
package com.bravenix.asynchandler;

import org.json.JSONException;

public interface onTaskComplete {
    void onComplete(String result) throws JSONException;
}
