/*
 * Holds the bare status and message of a response, read by Gson from "response_status" and
 * "message"; the fields are public as well as behind getters and setters, and the class is
 * Serializable so Java serialization can write it whole.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymenmoneyBean implements Serializable {

    @SerializedName("response_status")
    public String responseStatus;

    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        return "PaymenmoneyBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
