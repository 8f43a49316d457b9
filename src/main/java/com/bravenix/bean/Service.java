package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One outstation service offered by a car type, read from JSON keys "service_name" and
 * "service_type". The type is what the outstation screen is opened with.
 */
public class Service implements Parcelable {

    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("service_type")
    private String serviceType;

    /**
     * Read order must match writeToParcel: name first, then type.
     */
    protected Service(Parcel in) {
        serviceName = in.readString();
        serviceType = in.readString();
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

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
