/*
 * Holds one service-quote response. Gson fills the annotated fields from JSON keys such as
 * response_status and car_detail, and Parcelable lets the same object be passed between Android
 * components. Scalar values, including the day counts and round-trip distance, stay as Strings
 * exactly as received, so any numeric parsing falls to the caller. The three nested lists are
 * written and read through the element types' own CREATOR objects, so CarDetailBean, OtherServices
 * and TaxData must each be Parcelable. The Parcel constructor and writeToParcel must handle fields
 * in the same order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceData implements Parcelable {
    @SerializedName("response_status")
    private String responseStatus;
    @SerializedName("message")
    private String message;
    @SerializedName("today_date")
    private String todayDate;
    @SerializedName("slab_time_slot")
    private String slabTimeSlot;
    @SerializedName("slab_start_day_count")
    private String slabStartDayCount;
    @SerializedName("slab_end_day_count")
    private String slabEndDayCount;
    @SerializedName("rule_price_id")
    private String rulePriceId;
    @SerializedName("car_detail")
    private List<CarDetailBean> carDetailBean;
    @SerializedName("other_services")
    private List<OtherServices> otherServices;
    @SerializedName("tax_data")
    private List<TaxData> taxDataList;
    @SerializedName("required_round_trip_km")
    private String requiredRoundTripKm;
    @SerializedName("cancel_time")
    private String cancelTime;

    /**
     * Rebuilds an instance by reading values in the exact sequence writeToParcel emitted them. A
     * Parcel carries no field names, so swapping or adding a line on only one side shifts every
     * later read onto the wrong bytes.
     */
    protected ServiceData(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        todayDate = in.readString();
        slabTimeSlot = in.readString();
        slabStartDayCount = in.readString();
        slabEndDayCount = in.readString();
        rulePriceId = in.readString();
        // createTypedArrayList returns null when the writer stored a null list, so these three
        // fields can come back null rather than empty.
        carDetailBean = in.createTypedArrayList(CarDetailBean.CREATOR);
        otherServices = in.createTypedArrayList(OtherServices.CREATOR);
        taxDataList = in.createTypedArrayList(TaxData.CREATOR);
        requiredRoundTripKm = in.readString();
        cancelTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(todayDate);
        dest.writeString(slabTimeSlot);
        dest.writeString(slabStartDayCount);
        dest.writeString(slabEndDayCount);
        dest.writeString(rulePriceId);
        // writeTypedList accepts null and records it as a missing list, which the matching
        // createTypedArrayList call turns back into null, keeping later fields aligned.
        dest.writeTypedList(carDetailBean);
        dest.writeTypedList(otherServices);
        dest.writeTypedList(taxDataList);
        dest.writeString(requiredRoundTripKm);
        dest.writeString(cancelTime);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to recreate instances from a Parcel; newArray just allocates
     * a null-filled array of the requested size.
     */
    public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
        @Override
        public ServiceData createFromParcel(Parcel in) {
            return new ServiceData(in);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };

    public String getCancelTime() {
        return cancelTime;
    }

    /**
     * Getters return the stored list itself, not a copy, so changes made by callers alter this
     * object's state.
     */
    public List<CarDetailBean> getCarDetailBean() {
        return carDetailBean;
    }

    public String getMessage() {
        return message;
    }

    public List<OtherServices> getOtherServices() {
        return otherServices;
    }

    public String getRequiredRoundTripKm() {
        return requiredRoundTripKm;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getRulePriceId() {
        return rulePriceId;
    }

    public String getSlabEndDayCount() {
        return slabEndDayCount;
    }

    public String getSlabStartDayCount() {
        return slabStartDayCount;
    }

    public String getSlabTimeSlot() {
        return slabTimeSlot;
    }

    public List<TaxData> getTaxDataList() {
        return taxDataList;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCarDetailBean(List<CarDetailBean> carDetailBean) {
        this.carDetailBean = carDetailBean;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOtherServices(List<OtherServices> otherServices) {
        this.otherServices = otherServices;
    }

    public void setRequiredRoundTripKm(String requiredRoundTripKm) {
        this.requiredRoundTripKm = requiredRoundTripKm;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setRulePriceId(String rulePriceId) {
        this.rulePriceId = rulePriceId;
    }

    public void setSlabEndDayCount(String slabEndDayCount) {
        this.slabEndDayCount = slabEndDayCount;
    }

    public void setSlabStartDayCount(String slabStartDayCount) {
        this.slabStartDayCount = slabStartDayCount;
    }

    public void setSlabTimeSlot(String slabTimeSlot) {
        this.slabTimeSlot = slabTimeSlot;
    }

    public void setTaxDataList(List<TaxData> taxDataList) {
        this.taxDataList = taxDataList;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }
}
