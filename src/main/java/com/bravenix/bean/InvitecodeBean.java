/*
 * Maps the referral response: the status and message, the user's referral code, the share text and
 * message text, and a list describing uses of the referral. It implements Serializable, so Java
 * serialization also needs each ReferalDataBean in the list to be serializable. Otherwise writing
 * an instance throws NotSerializableException.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvitecodeBean implements Serializable {

    @SerializedName("response_status")
    private String responseStatus;

    /**
     * This field is public as well as having accessors, so it can be changed without calling
     * setMessage.
     */
    @SerializedName("message")
    public String message;

    @SerializedName("referral_code")
    private String referralCode;

    @SerializedName("message_txt")
    private String messageTxt;

    @SerializedName("message_share")
    private String messageShare;

    /**
     * There is no initializer, so a response without referral_used_data leaves this null rather
     * than an empty list. Callers must check for null before iterating.
     */
    @SerializedName("referral_used_data")
    private List<ReferalDataBean> referralUsedData;


    public String getMessage() {
        return message;
    }

    public String getMessageShare() {
        return messageShare;
    }

    public String getMessageTxt() {
        return messageTxt;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public List<ReferalDataBean> getReferralUsedData() {
        return referralUsedData;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageShare(String messageShare) {
        this.messageShare = messageShare;
    }

    public void setMessageTxt(String messageTxt) {
        this.messageTxt = messageTxt;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setReferralUsedData(List<ReferalDataBean> referralUsedData) {
        this.referralUsedData = referralUsedData;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Prints every field, including the nested list through its elements' own toString.
     */
    @Override
    public String toString() {
        return "InvitecodeBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", referralCode='" + referralCode + '\'' +
                ", messageTxt='" + messageTxt + '\'' +
                ", messageShare='" + messageShare + '\'' +
                ", referralUsedData=" + referralUsedData +
                '}';
    }
}
