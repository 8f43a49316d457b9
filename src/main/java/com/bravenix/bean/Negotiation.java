/*
 * Carries one fare negotiation between Android components as a Parcelable: the base fare, a
 * negotiated fare, currency, an int progress value, the request id and whether the rider made the
 * offer. It is filled through the no-argument constructor and setters, then flattened by
 * writeToParcel and rebuilt through CREATOR, which calls the Parcel constructor.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Negotiation implements Parcelable {
    private String fare;
    private String negotiatedFare;
    private String currency;
    private int progress;
    private String requestId;
    private boolean isRiderNegotiated = false;


    public Negotiation() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with negotiatedFare last;
     * reordering either side without the other shifts every later value into the wrong field.
     */
    protected Negotiation(Parcel in) {
        fare = in.readString();
        currency = in.readString();
        progress = in.readInt();
        requestId = in.readString();
        isRiderNegotiated = in.readByte() != 0;
        negotiatedFare = in.readString();
    }

    public String getCurrency() {
        return currency;
    }

    public String getFare() {
        return fare;
    }

    public String getNegotiatedFare() {
        return negotiatedFare;
    }

    public int getProgress() {
        return progress;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isRiderNegotiated() {
        return isRiderNegotiated;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setNegotiatedFare(String negotiatedFare) {
        this.negotiatedFare = negotiatedFare;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRiderNegotiated(boolean riderNegotiated) {
        isRiderNegotiated = riderNegotiated;
    }

    public static final Creator<Negotiation> CREATOR = new Creator<Negotiation>() {
        @Override
        public Negotiation createFromParcel(Parcel in) {
            return new Negotiation(in);
        }

        @Override
        public Negotiation[] newArray(int size) {
            return new Negotiation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fare);
        parcel.writeString(currency);
        parcel.writeInt(progress);
        parcel.writeString(requestId);
        // The flag travels as byte 1 or 0 and is read back as true for any nonzero byte.
        parcel.writeByte((byte) (isRiderNegotiated ? 1 : 0));
        parcel.writeString(negotiatedFare);
    }
}
