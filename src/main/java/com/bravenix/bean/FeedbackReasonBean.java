/*
 * Holds one feedback reason as an id and a display name read from JSON. Because it implements
 * Serializable, it can be written with Java serialization.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackReasonBean implements Serializable {

    @SerializedName("reason_id")
    private String reasonid;

    @SerializedName("reason_name")
    private String reasonname;

    public String getReasonid() {
        return reasonid;
    }

    public String getReasonname() {
        return reasonname;
    }

    public void setReasonid(String reasonid) {
        this.reasonid = reasonid;
    }

    public void setReasonname(String reasonname) {
        this.reasonname = reasonname;
    }

    /**
     * Prints both fields, which is useful when logging the parsed reasons.
     */
    @Override
    public String toString() {
        return "FeedbackReasonBean{" +
                "reasonid='" + reasonid + '\'' +
                ", reasonname='" + reasonname + '\'' +
                '}';
    }
}
