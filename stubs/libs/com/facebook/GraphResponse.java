/*
 * Stand-in for the Facebook SDK GraphResponse, which can't be had here.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * The answer to a GraphRequest: a JSON object, or an error when none could be had.
 */
public final class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }


    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? 200 : "error") + ", graphObject: " + jsonObject
                + ", error: " + (error == null ? "null" : error.getMessage()) + "}";
    }
}
