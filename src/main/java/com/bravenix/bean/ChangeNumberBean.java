/*
 * Holds the reply to a change-number request as three strings that Gson fills from the JSON keys
 * "data", "message" and "response_status". The class is Serializable, so an instance can be passed
 * whole.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangeNumberBean implements Serializable {

    /**
     * Gson sets each field from the key named in its annotation, and a key absent from the JSON
     * leaves that field null.
     */
    @SerializedName("data")
    private String 	data;
    @SerializedName("message")
    private String 	message;
    @SerializedName("response_status")
    private String 	responseStatus;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        return "InviteBean{" +
                "referralCode='" + data + '\'' +
                ", messageText='" + responseStatus + '\'' +
                ", messageShare='" + message + '\'' +
                '}';
    }
}
