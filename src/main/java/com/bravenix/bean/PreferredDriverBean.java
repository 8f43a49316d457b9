/*
 * Maps a server reply about preferred drivers: a status and message, a scheduling flag, a
 * threshold time, area pricing strings and a list of driver details. Gson fills it from JSON. It
 * travels between Android components as a Parcelable, written by writeToParcel and rebuilt by the
 * Parcel constructor through CREATOR in one shared field order. The getters and setters store and
 * return values as they are, without conversion.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreferredDriverBean implements Parcelable {

    @SerializedName("response_status")
    private String responseStatus;
    @SerializedName("message")
    private String message;

    /**
     * This flag stays a string, as do the status and the area percent. Nothing here parses them
     * into booleans or numbers.
     */
    @SerializedName("is_preferred_scheduled")
    private String isPreferredSchedule;

    /**
     * This is a primitive int, so a reply without "preferred_threshold_time" leaves it at 0 rather
     * than null.
     */
    @SerializedName("preferred_threshold_time")
    private int preferredThresholdTime;

    /**
     * The list may be null when the key is absent. writeTypedList writes a null list as a length
     * of -1, and createTypedArrayList turns that back into null, so a null list survives the
     * parcel.
     */
    @SerializedName("detail")
    private List<DriverDetail> driverDetailList;

    @SerializedName("area_specific")
    private String areaSpecific;

    @SerializedName("area_price_percent")
    private String areaSpecificPricePercent;

    /**
     * The only declared constructor takes a Parcel. With no no-argument constructor available,
     * Gson allocates instances without running any constructor and then sets the fields directly.
     */
    protected PreferredDriverBean(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        isPreferredSchedule = in.readString();
        preferredThresholdTime = in.readInt();
        // Each DriverDetail is rebuilt with its own CREATOR. This call must sit between the int
        // and the area strings, matching where writeTypedList runs in writeToParcel.
        driverDetailList = in.createTypedArrayList(DriverDetail.CREATOR);
        areaSpecific = in.readString();
        areaSpecificPricePercent = in.readString();
    }

    public static final Creator<PreferredDriverBean> CREATOR = new Creator<PreferredDriverBean>() {
        @Override
        public PreferredDriverBean createFromParcel(Parcel in) {
            return new PreferredDriverBean(in);
        }

        @Override
        public PreferredDriverBean[] newArray(int size) {
            return new PreferredDriverBean[size];
        }
    };

    public String getAreaSpecific() {
        return areaSpecific;
    }

    public String getAreaSpecificPricePercent() {
        return areaSpecificPricePercent;
    }

    public List<DriverDetail> getDriverDetailList() {
        return driverDetailList;
    }

    public String getIsPreferredSchedule() {
        return isPreferredSchedule;
    }

    public String getMessage() {
        return message;
    }

    public int getPreferredThresholdTime() {
        return preferredThresholdTime;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setAreaSpecific(String areaSpecific) {
        this.areaSpecific = areaSpecific;
    }

    public void setAreaSpecificPricePercent(String areaSpecificPricePercent) {
        this.areaSpecificPricePercent = areaSpecificPricePercent;
    }

    public void setDriverDetailList(List<DriverDetail> driverDetailList) {
        this.driverDetailList = driverDetailList;
    }

    public void setIsPreferredSchedule(String isPreferredSchedule) {
        this.isPreferredSchedule = isPreferredSchedule;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPreferredThresholdTime(int preferredThresholdTime) {
        this.preferredThresholdTime = preferredThresholdTime;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        return "PreferredDriverBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", isPreferredSchedule='" + isPreferredSchedule + '\'' +
                ", preferredThresholdTime=" + preferredThresholdTime +
                ", driverDetailList=" + driverDetailList +
                ", areaSpecific='" + areaSpecific + '\'' +
                ", areaSpecificPricePercent='" + areaSpecificPricePercent + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the Parcel constructor; changing one
        // without the other misreads every later field.
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(isPreferredSchedule);
        dest.writeInt(preferredThresholdTime);
        dest.writeTypedList(driverDetailList);
        dest.writeString(areaSpecific);
        dest.writeString(areaSpecificPricePercent);
    }
}
