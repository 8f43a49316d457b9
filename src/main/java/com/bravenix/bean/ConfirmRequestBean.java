/*
 * Models a ride-request response: ids, driver and pickup position, destination, fare and payment
 * details, alternate routes and a negotiated fare. Gson fills it from JSON on top of the fields
 * inherited from ResponseBean. The object is then passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must list the fields in exactly the same
 * order and with the same types. CREATOR is how Android rebuilds the object from that stream.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/*
response bean class for a ride request
 */

public class ConfirmRequestBean extends ResponseBean implements Parcelable {

	/**
	 * Both "requestid" and "request_id" are mapped, to requestID and requestId. Whichever key the
	 * JSON carries fills only its own field, so callers must pick the matching getter.
	 */
	@SerializedName(value = "requestid")
	public String requestID;
	@SerializedName(value = "pushtype")
	public String pushtype;
	@SerializedName(value = "request_id")
	public String requestId;
	@SerializedName(value = "driver_userid")
	public String driverUserId;
	@SerializedName(value = "lat")
	private String lat;
	/**
	 * The JSON key is "long", held here as lng. Like every position value in this class, it is
	 * kept as a string and not parsed.
	 */
	@SerializedName(value = "long")
	private String lng;
	@SerializedName(value = "angle")
	private String angle;
	@SerializedName(value = "destination_address")
	private String destinationAddress;
	@SerializedName(value = "dest_lon")
	private String destLon;
	@SerializedName(value = "dest_lat")
	private String destLat;
	@SerializedName(value = "amount")
	private String amount;
	@Expose
	@SerializedName(value = "rideshare")
	public String rideshare;
	@SerializedName(value = "transaction_url")
	private String paymentTransactionUrl;
	@SerializedName(value = "gtpay_cust_id")
	private String gtpaycustid;
	@SerializedName(value = "gtpay_cust_name")
	private String gtpaycustname;
	@SerializedName(value = "payment_currency")
	private String transactionCurrency;
	@SerializedName(value = "request_type")
	private String requestType;
	/**
	 * It has no annotation, so Gson fills it only from a key spelled exactly
	 * "netRoundPaymentAmount". It is 0 until set.
	 */
	private int netRoundPaymentAmount;
	@SerializedName(value = "payload")
	private Payload payload;

	/**
	 * The route list is Parcelable and is written with writeTypedList. A null list stays null
	 * after the round trip.
	 */
	@SerializedName(value = "alternate_route_detail")
	private ArrayList<Route>routes;
	@SerializedName(value = "negotiation_fare") private String negotiation_fare;

	/**
	 * Gson and callers use this empty constructor, and every field starts null or 0.
	 */
	public ConfirmRequestBean() {

	}

	/**
	 * Each read must match writeToParcel in position and type. For example, netRoundPaymentAmount
	 * is the single int, read between transactionCurrency and requestType. Reading a string there
	 * would misalign every later field.
	 */
	protected ConfirmRequestBean(Parcel in) {
		requestID = in.readString();
		pushtype = in.readString();
		requestId = in.readString();
		driverUserId = in.readString();
		lat = in.readString();
		lng = in.readString();
		angle = in.readString();
		destinationAddress = in.readString();
		destLon = in.readString();
		destLat = in.readString();
		amount = in.readString();
		rideshare = in.readString();
		paymentTransactionUrl = in.readString();
		gtpaycustid = in.readString();
		gtpaycustname = in.readString();
		transactionCurrency = in.readString();
		netRoundPaymentAmount = in.readInt();
		requestType = in.readString();
		// Route.CREATOR rebuilds each element, so Route's own read and write order must also
		// agree.
		routes = in.createTypedArrayList(Route.CREATOR);
		// negotiation_fare comes last on both sides, so any new field must go before or after it
		// in both methods together.
		negotiation_fare=in.readString();
	}

	public static final Creator<ConfirmRequestBean> CREATOR = new Creator<ConfirmRequestBean>() {
		@Override
		public ConfirmRequestBean createFromParcel(Parcel in) {
			return new ConfirmRequestBean(in);
		}

		@Override
		public ConfirmRequestBean[] newArray(int size) {
			return new ConfirmRequestBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAmount() {
		return amount;
	}

	public String getAngle() {
		return angle;
	}

	public String getDestLat() {
		return destLat;
	}

	public String getDestLon() {
		return destLon;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public String getDriverUserId() {
		return driverUserId;
	}

	public String getGtpaycustid() {
		return gtpaycustid;
	}

	public String getGtpaycustname() {
		return gtpaycustname;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
	/**
	 * The getter and setter keep the underscore of the field name.
	 */
	public String getNegotiation_fare() {
		return negotiation_fare;
	}
	public int getNetRoundPaymentAmount() {
		return netRoundPaymentAmount;
	}

	public Payload getPayload() {
		return payload;
	}

	public String getPaymentTransactionUrl() {
		return paymentTransactionUrl;
	}

	public String getPushtype() {
		return pushtype;
	}

	public String getRequestID() {
		return requestID;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getRequestType() {
		return requestType;
	}

	public ArrayList<Route> getRoutes() {
		return routes;
	}

	public String getTransactionCurrency() {
		return transactionCurrency;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public void setDestLat(String destLat) {
		this.destLat = destLat;
	}

	public void setDestLon(String destLon) {
		this.destLon = destLon;
	}

	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public void setDriverUserId(String driverUserId) {
		this.driverUserId = driverUserId;
	}

	public void setGtpaycustid(String gtpaycustid) {
		this.gtpaycustid = gtpaycustid;
	}

	public void setGtpaycustname(String gtpaycustname) {
		this.gtpaycustname = gtpaycustname;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setNegotiation_fare(String negotiation_fare) {
		this.negotiation_fare = negotiation_fare;
	}

	public void setNetRoundPaymentAmount(int netRoundPaymentAmount) {
		this.netRoundPaymentAmount = netRoundPaymentAmount;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}

	public void setPaymentTransactionUrl(String paymentTransactionUrl) {
		this.paymentTransactionUrl = paymentTransactionUrl;
	}

	public void setPushtype(String pushtype) {
		this.pushtype = pushtype;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public void setRoutes(ArrayList<Route> routes) {
		this.routes = routes;
	}

	public void setTransactionCurrency(String transactionCurrency) {
		this.transactionCurrency = transactionCurrency;
	}

	/**
	 * Prints every mapped field except payload, and lists negotiation_fare without quotes.
	 */
	@Override
	public String toString() {
		return "ConfirmRequestBean{" +
				"requestID='" + requestID + '\'' +
				", pushtype='" + pushtype + '\'' +
				", requestId='" + requestId + '\'' +
				", driverUserId='" + driverUserId + '\'' +
				", lat='" + lat + '\'' +
				", lng='" + lng + '\'' +
				", angle='" + angle + '\'' +
				", destinationAddress='" + destinationAddress + '\'' +
				", destLon='" + destLon + '\'' +
				", destLat='" + destLat + '\'' +
				", amount='" + amount + '\'' +
				", rideshare='" + rideshare + '\'' +
				", paymentTransactionUrl='" + paymentTransactionUrl + '\'' +
				", gtpaycustid='" + gtpaycustid + '\'' +
				", gtpaycustname='" + gtpaycustname + '\'' +
				", transactionCurrency='" + transactionCurrency + '\'' +
				", netRoundPaymentAmount=" + netRoundPaymentAmount +
				", negotiation_fare=" + negotiation_fare +
				", requestType='" + requestType + '\'' +
				", routes=" + routes +
				'}';
	}

	/**
	 * The write order here defines the byte layout that the Parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(requestID);
		parcel.writeString(pushtype);
		parcel.writeString(requestId);
		parcel.writeString(driverUserId);
		parcel.writeString(lat);
		parcel.writeString(lng);
		parcel.writeString(angle);
		parcel.writeString(destinationAddress);
		parcel.writeString(destLon);
		parcel.writeString(destLat);
		parcel.writeString(amount);
		parcel.writeString(rideshare);
		parcel.writeString(paymentTransactionUrl);
		parcel.writeString(gtpaycustid);
		parcel.writeString(gtpaycustname);
		parcel.writeString(transactionCurrency);
		parcel.writeInt(netRoundPaymentAmount);
		parcel.writeString(requestType);
		parcel.writeTypedList(routes);
		parcel.writeString(negotiation_fare);
	}
}
