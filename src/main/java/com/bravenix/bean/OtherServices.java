/*
 * Pairs a service name with a service type, filled by Gson from the "service_name" and
 * "service_type" keys and passed between Android components as a Parcelable. The only constructor
 * reads from a Parcel, and writeToParcel writes the same two strings in the same order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OtherServices implements Parcelable {
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("service_type")
    private String serviceType;

    /**
     * serviceName must be read before serviceType to match writeToParcel; swapping one side would
     * exchange the two values.
     */
    protected OtherServices(Parcel in) {
        serviceName = in.readString();
        serviceType = in.readString();
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public static final Creator<OtherServices> CREATOR = new Creator<OtherServices>() {
        @Override
        public OtherServices createFromParcel(Parcel in) {
            return new OtherServices(in);
        }

        @Override
        public OtherServices[] newArray(int size) {
            return new OtherServices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(serviceName);
        parcel.writeString(serviceType);
    }
}
