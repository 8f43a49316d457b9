/*
 * Maps one JSON response about drivers and cars onto a Java-serializable object. The response
 * carries a status and message, a list of driver entries, the nearest driver's name, id, position
 * and angle, and the car type data. Gson fills the fields by their annotated keys, and the getters
 * and setters only read or replace them. Some fields are public and can also be set directly,
 * bypassing the setters.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DriverDetailBean implements Serializable {


    /**
     * This field is public as well as having accessors, so code anywhere can change it without
     * going through setResponseStatus.
     */
    @SerializedName("response_status")
    public String responseStatus;

    @SerializedName("message")
    public String message;

    @SerializedName("restrictions")
    private Restriction restriction;

    @SerializedName("paytm_minimum_amount")
    public String paytmminimumamount;

    @Expose
    @SerializedName("car_not_available")
    public String carNotavailable;

    /**
     * A missing extra_charge_percent key leaves this at 0. A fractional JSON value cannot be
     * parsed into an int.
     */
    @SerializedName("extra_charge_percent")
    public int extraChargePercent;

    @SerializedName("near_driver_name")
    private String nearDriverName;

    @SerializedName("angle")
    private String angle;

    @SerializedName("near_driver_userid")
    private String nearDriverUserid;

    /**
     * The capitalised field name means setLatlong can assign it without this. The JSON key
     * near_latlong is what Gson matches on.
     */
    @SerializedName("near_latlong")
    private LatlongBean Latlong;

    @SerializedName("seating_capacity")
    private String seatingCapacity;

    /**
     * The carTypeList key fills a ResponseBean, not a list. The JSON value under that key must
     * therefore be an object.
     */
    @SerializedName("carTypeList")
    private ResponseBean responseBean;


    /**
     * Starts as an empty list, so a response without a detail key still gives callers an empty
     * list. An explicit null in the JSON, or a null passed to the setter, replaces it with null.
     */
    @SerializedName("detail")
    private List<AllDriverBean> allDriverBeen=new ArrayList<AllDriverBean>();

    public List<AllDriverBean> getAllDriverBeen() {
        return allDriverBeen;
    }

    public String getAngle() {
        return angle;
    }

    public String getCarNotavailable() {
        return carNotavailable;
    }

    public int getExtraChargePercent() {
        return extraChargePercent;
    }

    public LatlongBean getLatlong() {
        return Latlong;
    }

    public String getMessage() {
        return message;
    }

    public String getNearDriverName() {
        return nearDriverName;
    }

    public String getNearDriverUserid() {
        return nearDriverUserid;
    }

    public String getPaytmminimumamount() {
        return paytmminimumamount;
    }

    public ResponseBean getResponseBean() {
        return responseBean;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }

    /**
     * Stores the caller's list reference as it is. Later changes to that list show through
     * getAllDriverBeen.
     */
    public void setAllDriverBeen(List<AllDriverBean> allDriverBeen) {
        this.allDriverBeen = allDriverBeen;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setCarNotavailable(String carNotavailable) {
        this.carNotavailable = carNotavailable;
    }

    public void setExtraChargePercent(int extraChargePercent) {
        this.extraChargePercent = extraChargePercent;
    }

    /**
     * The parameter differs from the field only in case, so this plain assignment targets the
     * field Latlong.
     */
    public void setLatlong(LatlongBean latlong) {
        Latlong = latlong;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNearDriverName(String nearDriverName) {
        this.nearDriverName = nearDriverName;
    }

    public void setNearDriverUserid(String nearDriverUserid) {
        this.nearDriverUserid = nearDriverUserid;
    }

    public void setPaytmminimumamount(String paytmminimumamount) {
        this.paytmminimumamount = paytmminimumamount;
    }

    public void setResponseBean(ResponseBean responseBean) {
        this.responseBean = responseBean;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    @Override
    public String toString() {
        return "DriverDetailBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", restriction=" + restriction +
                ", paytmminimumamount='" + paytmminimumamount + '\'' +
                ", carNotavailable='" + carNotavailable + '\'' +
                ", extraChargePercent=" + extraChargePercent +
                ", allDriverBeen=" + allDriverBeen +
                ", nearDriverName='" + nearDriverName + '\'' +
                ", angle='" + angle + '\'' +
                ", nearDriverUserid='" + nearDriverUserid + '\'' +
                ", Latlong=" + Latlong +
                ", seatingCapacity='" + seatingCapacity + '\'' +
                ", responseBean=" + responseBean +
                '}';
    }
}
