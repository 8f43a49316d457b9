/*
 * Extends ResponseBean with the payment details of an organization upgrade: payment type, count of
 * payment types, amount and request id, mapped from JSON by @SerializedName. Unlike the other
 * beans here, it is not Parcelable. toString prints only these four fields and none inherited from
 * ResponseBean.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * It contains the data of upgrading organization
 */

public class UpgradeBean extends ResponseBean {

    @SerializedName("org_payment_type")
    private String organizationPaymentType;
    @SerializedName("payment_type_count")
    private int paymentTypeCount;
    /**
     * If the JSON has no amount, it stays 0.0, just as paymentTypeCount stays 0.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("request_id")
    private String requestId;

    public double getAmount() {
        return amount;
    }

    public String getOrganizationPaymentType() {
        return organizationPaymentType;
    }

    public int getPaymentTypeCount() {
        return paymentTypeCount;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOrganizationPaymentType(String organizationPaymentType) {
        this.organizationPaymentType = organizationPaymentType;
    }

    public void setPaymentTypeCount(int paymentTypeCount) {
        this.paymentTypeCount = paymentTypeCount;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "UpgradeBean{" +
                "organizationPaymentType='" + organizationPaymentType + '\'' +
                ", paymentTypeCount=" + paymentTypeCount +
                ", amount=" + amount +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
