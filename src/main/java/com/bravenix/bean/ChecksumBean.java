/*
 * Carries the reply to a checksum request as three Gson-mapped strings: status, checksum and
 * message.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChecksumBean implements Serializable{

	/**
	 * The fields are public, so callers can read them directly as well as through the getters.
	 */
	@SerializedName(value = "response_status")
	public String responseStatus;
	@SerializedName(value = "paytmChecksum")
	public String paytmChecksum;
	@SerializedName(value = "message")
	public String message;

	public String getMessage() {
		return message;
	}

	public String getPaytmChecksum() {
		return paytmChecksum;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPaytmChecksum(String paytmChecksum) {
		this.paytmChecksum = paytmChecksum;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	@Override
	public String toString() {
		// Only the status and message go into the text, and paytmChecksum is left out.
		return "ChecksumBean{" +
				"responseStatus='" + responseStatus + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}
