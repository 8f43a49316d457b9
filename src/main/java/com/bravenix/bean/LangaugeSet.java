package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the language and credit switches: a status ("1" success, "3" or "4" session ended)
 * and a message.
 */
public class LangaugeSet {

    @SerializedName("response_status")
    private String response_status;
    @SerializedName("message")
    private String message;

    public String getResponse_status() {
        return response_status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The reply is logged through this.
     */
    @Override
    public String toString() {
        return "LangaugeSet{" +
                "response_status='" + response_status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
