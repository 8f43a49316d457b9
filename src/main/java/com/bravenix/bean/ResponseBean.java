/*
 * Models the generic reply the server sends back, as mapped by Gson: a status and message, credit
 * and time-format settings, area pricing numbers, lists of payment types and car types, form field
 * values, scheduling ids, card verification values and an extra charge percent. ReviewBean extends
 * it to add its own payload. It is Parcelable: writeToParcel and the Parcel constructor move
 * twenty-three values in one fixed order. That order alone keeps them lined up, since a Parcel
 * holds no field names.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResponseBean implements Parcelable {
    /**
     * Used by Android to rebuild instances from a Parcel; it always creates a plain ResponseBean,
     * never a subclass.
     */
    public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
        @Override
        public ResponseBean createFromParcel(Parcel in) {
            return new ResponseBean(in);
        }

        @Override
        public ResponseBean[] newArray(int size) {
            return new ResponseBean[size];
        }
    };
    /**
     * responseStatus and message are kept as the raw strings from the reply; nothing in this class
     * interprets them.
     */
    @SerializedName("response_status")
    public String responseStatus;
    @SerializedName("message")
    public String message;
    @SerializedName("user_credit")
    public String userCredit;
    @SerializedName("time_format")
    public String timeFormat;
    /**
     * Int fields stay 0 when Gson finds no matching key, so a 0 here cannot be told apart from a
     * missing value.
     */
    @SerializedName("area_specific")
    public int areaSpecific;
    @SerializedName("area_price_percent")
    public int areaPricepercent;
    @SerializedName("code")
    public int code;
    /**
     * Starts as an empty list. Because Gson can use the public no-argument constructor, a reply
     * without a PaymentType key still gives callers an empty list rather than null.
     */
    @SerializedName("PaymentType")
    public List<PaymentTypeBean> paymentTypeBeanList = new ArrayList<PaymentTypeBean>();
    /**
     * The JSON key begins with a digit, so it cannot be a Java field name and is mapped through
     * SerializedName instead.
     */
    @SerializedName("3d_secure_transaction_url")
    private String threeDSecureTransactionUrl;
    @SerializedName("country")
    private String country;
    @SerializedName("distance_measurement")
    private String distanceMeasurement;
    @SerializedName("country_currency")
    private String countryCurrency;
    /**
     * Has the same empty-list default as paymentTypeBeanList and is filled from the carType key.
     */
    @SerializedName("carType")
    private List<CarListBean> carListBeen = new ArrayList<CarListBean>();
    @Expose
    @SerializedName("field_label")
    private String fieldLabel;
    @Expose
    @SerializedName("field_key")
    private String fieldKey;
    @Expose
    @SerializedName("field_value")
    private String fieldValue;
    @Expose
    @SerializedName("employee_id")
    private String employeeId;
    @Expose
    @SerializedName("status")
    private String status;
    @SerializedName("total_credits")
    private String totalCredits;
    @SerializedName("schedule_type")
    private String scheduleType;
    @SerializedName("schedule_on_demand_request_id")
    private String scheduleOnDemandRequestId;

    //For the card which supports 3d security
    @SerializedName("is_stripe_3d_secure")
    private String isStripe3dSecure;

    /**
     * Has no SerializedName, so Gson matches it only to a JSON key spelled extraChargePercent. It
     * is still parcelled, as the last value.
     */
    private int extraChargePercent;


    /**
     * Used by Gson and by subclasses such as ReviewBean. The field initialisers run here, which
     * gives the two lists their empty defaults.
     */
    public ResponseBean() {
    }

    /**
     * Each read must match writeToParcel in position and type: strings with readString, ints with
     * readInt, and lists with createTypedArrayList using each element type's CREATOR. For example,
     * code is read right after carListBeen because it is written right after it.
     */
    protected ResponseBean(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        userCredit = in.readString();
        timeFormat = in.readString();
        areaSpecific = in.readInt();
        areaPricepercent = in.readInt();
        country = in.readString();
        distanceMeasurement = in.readString();
        countryCurrency = in.readString();
        fieldLabel = in.readString();
        fieldKey = in.readString();
        fieldValue = in.readString();
        status = in.readString();
        employeeId = in.readString();
        // Returns null if a null list was written; otherwise it returns a new ArrayList of
        // CarListBean built element by element.
        carListBeen = in.createTypedArrayList(CarListBean.CREATOR);
        code = in.readInt();
        paymentTypeBeanList = in.createTypedArrayList(PaymentTypeBean.CREATOR);
        totalCredits = in.readString();
        scheduleType = in.readString();
        scheduleOnDemandRequestId = in.readString();
        isStripe3dSecure = in.readString();
        threeDSecureTransactionUrl = in.readString();
        extraChargePercent = in.readInt();
    }

    /**
     * Static accessor that returns the same CREATOR object, for callers that prefer a method.
     */
    public static Creator<ResponseBean> getCREATOR() {
        return CREATOR;
    }

    public int getAreaPricepercent() {
        return areaPricepercent;
    }

    public int getAreaSpecific() {
        return areaSpecific;
    }

    /**
     * Returns the held list itself, not a copy, so changes the caller makes show in this bean.
     */
    public List<CarListBean> getCarListBeen() {
        return carListBeen;
    }

    public int getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public int getExtraChargePercent() {
        return extraChargePercent;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public String getIsStripe3dSecure() {
        return isStripe3dSecure;
    }

    public String getMessage() {
        return message;
    }

    public List<PaymentTypeBean> getPaymentTypeBeanList() {
        return paymentTypeBeanList;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getScheduleOnDemandRequestId() {
        return scheduleOnDemandRequestId;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public String getStatus() {
        return status;
    }

    public String getThreeDSecureTransactionUrl() {
        return threeDSecureTransactionUrl;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public String getTotalCredits() {
        return totalCredits;
    }

    public String getUserCredit() {
        return userCredit;
    }

    public void setAreaPricepercent(int areaPricepercent) {
        this.areaPricepercent = areaPricepercent;
    }

    public void setAreaSpecific(int areaSpecific) {
        this.areaSpecific = areaSpecific;
    }

    public void setCarListBeen(List<CarListBean> carListBeen) {
        this.carListBeen = carListBeen;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setExtraChargePercent(int extraChargePercent) {
        this.extraChargePercent = extraChargePercent;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setIsStripe3dSecure(String isStripe3dSecure) {
        this.isStripe3dSecure = isStripe3dSecure;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPaymentTypeBeanList(List<PaymentTypeBean> paymentTypeBeanList) {
        this.paymentTypeBeanList = paymentTypeBeanList;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setScheduleOnDemandRequestId(String scheduleOnDemandRequestId) {
        this.scheduleOnDemandRequestId = scheduleOnDemandRequestId;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThreeDSecureTransactionUrl(String threeDSecureTransactionUrl) {
        this.threeDSecureTransactionUrl = threeDSecureTransactionUrl;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTotalCredits(String totalCredits) {
        this.totalCredits = totalCredits;
    }

    public void setUserCredit(String userCredit) {
        this.userCredit = userCredit;
    }

    /**
     * Lists most fields for logging but leaves out isStripe3dSecure, threeDSecureTransactionUrl
     * and extraChargePercent. Nested lists print through their elements' own toString.
     */
    @Override
    public String toString() {
        return "ResponseBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", userCredit='" + userCredit + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", areaSpecific=" + areaSpecific +
                ", areaPricepercent=" + areaPricepercent +
                ", code=" + code +
                ", paymentTypeBeanList=" + paymentTypeBeanList +
                ", country='" + country + '\'' +
                ", distanceMeasurement='" + distanceMeasurement + '\'' +
                ", countryCurrency='" + countryCurrency + '\'' +
                ", carListBeen=" + carListBeen +
                ", fieldLabel='" + fieldLabel + '\'' +
                ", fieldKey='" + fieldKey + '\'' +
                ", fieldValue='" + fieldValue + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", status='" + status + '\'' +
                ", totalCredits='" + totalCredits + '\'' +
                ", scheduleType='" + scheduleType + '\'' +
                ", scheduleOnDemandRequestId='" + scheduleOnDemandRequestId + '\'' +
                '}';
    }

    /**
     * 0 means none of the parcelled values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, so a new field must be added at the same
     * position in both. The int flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(responseStatus);
        parcel.writeString(message);
        parcel.writeString(userCredit);
        parcel.writeString(timeFormat);
        parcel.writeInt(areaSpecific);
        parcel.writeInt(areaPricepercent);
        parcel.writeString(country);
        parcel.writeString(distanceMeasurement);
        parcel.writeString(countryCurrency);
        parcel.writeString(fieldLabel);
        parcel.writeString(fieldKey);
        parcel.writeString(fieldValue);
        parcel.writeString(status);
        parcel.writeString(employeeId);
        // writeTypedList writes the size and then each CarListBean through its own writeToParcel,
        // or a marker in place of a null list.
        parcel.writeTypedList(carListBeen);
        parcel.writeInt(code);
        parcel.writeTypedList(paymentTypeBeanList);
        parcel.writeString(totalCredits);
        parcel.writeString(scheduleType);
        parcel.writeString(scheduleOnDemandRequestId);
        parcel.writeString(isStripe3dSecure);
        parcel.writeString(threeDSecureTransactionUrl);
        parcel.writeInt(extraChargePercent);
    }
}
