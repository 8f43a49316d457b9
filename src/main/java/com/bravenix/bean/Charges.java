/*
 * Groups three fare-charge lists (time, distance and ride-share) so they can be read from JSON by
 * Gson and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle the lists in the same fixed order, and CREATOR rebuilds an instance from
 * that stream.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Charges implements Parcelable {


	@SerializedName("timecharge")
	private List<TimeCharge> timeCharge;
	@SerializedName("kmcharge")
	private List<KmCharge> kmCharge;
	@SerializedName("ridesharecharge")
	private List<RideShareCharge> rideShareCharge;



	/**
	 * The lists are read in the order writeToParcel writes them: time, then km, then ride-share.
	 * Changing the order on one side only would hand each list the wrong element type's bytes.
	 */
	protected Charges(Parcel in) {
		timeCharge = in.createTypedArrayList(TimeCharge.CREATOR);
		kmCharge = in.createTypedArrayList(KmCharge.CREATOR);
		rideShareCharge = in.createTypedArrayList(RideShareCharge.CREATOR);
	}

	/**
	 * Android looks up this static field by name to unparcel a Charges, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Creator<Charges> CREATOR = new Creator<Charges>() {
		@Override
		public Charges createFromParcel(Parcel in) {
			return new Charges(in);
		}

		@Override
		public Charges[] newArray(int size) {
			return new Charges[size];
		}
	};

    public static Creator<Charges> getCREATOR() {
        return CREATOR;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	public List<KmCharge> getKmCharge() {
		return kmCharge;
	}

	public List<RideShareCharge> getRideShareCharge() {
		return rideShareCharge;
	}

	public List<TimeCharge> getTimeCharge() {
		return timeCharge;
	}

	public void setKmCharge(List<KmCharge> kmCharge) {
		this.kmCharge = kmCharge;
	}

	public void setRideShareCharge(List<RideShareCharge> rideShareCharge) {
		this.rideShareCharge = rideShareCharge;
	}

	public void setTimeCharge(List<TimeCharge> timeCharge) {
		this.timeCharge = timeCharge;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// A null list is written as a marker and comes back as null from createTypedArrayList, so
		// a missing list survives the round trip.
		parcel.writeTypedList(timeCharge);
		parcel.writeTypedList(kmCharge);
		parcel.writeTypedList(rideShareCharge);
	}
	
	
}
