/*
 * Wraps an offers response: Gson fills the status, message and a list of offers, each with an
 * image value and a description. Both the outer class and OffersArrayBean implement Serializable,
 * since Java serialization of an OffersBean also writes every element of the data list; fields are
 * public and also reachable through plain getters and setters.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OffersBean implements Serializable{

    @SerializedName("response_status")
    public String responseStatus;

    @SerializedName("message")
    public String message;

    /**
     * Null, not empty, when the response has no "data" key, as Gson leaves absent fields unset.
     */
    @SerializedName("data")
    private ArrayList<OffersArrayBean> data;

    public ArrayList<OffersArrayBean> getData() {
        return data;
    }

    public void setData(ArrayList<OffersArrayBean> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }
    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OffersBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so it can be built and deserialized without an OffersBean instance.
     */
    public static class OffersArrayBean implements Serializable{
        @SerializedName("image")
        public String image;
        @SerializedName("description")
        public String description;

        public String getDescription() {
            return description;
        }

        public String getImage() {

            return image;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public String toString() {
            return "OffersArrayBean{" +
                    "image='" + image + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
