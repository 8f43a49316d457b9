/*
 * Wraps the profile reply from the server: status, code, message, an unread count and a nested
 * ProfileDataBean under "data". Gson fills all of these, and the object can be passed through Java
 * serialization.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of this object also serializes the nested ProfileDataBean, which implements
 * Serializable itself.
 */
public class ProfileResponseBean implements Serializable {

    @SerializedName("response_status")
    public String responseStatus;
    /**
     * getData and getProfileDataBean both return this same field, and setData and
     * setProfileDataBean both assign it.
     */
    @SerializedName("data")
    private ProfileDataBean profileDataBean;
    /**
     * Boxed, so it is null when the reply has no "unread_cnt".
     */
    @SerializedName("unread_cnt")
    private Integer unreadCnt;
    /**
     * A primitive int, so an absent "code" key leaves it at 0.
     */
    @SerializedName("code")
    public int code;
    public ProfileDataBean getProfileDataBean() {
        return profileDataBean;
    }

    public String getResponseStatus() {
        return responseStatus;
    }
    @SerializedName("message")
    public String message;

    public int getCode() {
        return code;
    }

    public ProfileDataBean getData() {
        return profileDataBean;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ProfileDataBean profileDataBean) {
        this.profileDataBean = profileDataBean;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProfileDataBean(ProfileDataBean profileDataBean) {
        this.profileDataBean = profileDataBean;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public Integer getUnreadCnt() {
        return unreadCnt;
    }

    public void setUnreadCnt(Integer unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    @Override
    public String toString() {
        return "ProfileResponseBean{" +
                "code=" + code +
                ", unreadCnt=" + unreadCnt +
                ", profileDataBean=" + profileDataBean +
                ", responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
