/*
 * Describes a user's default payment card: organization key, user id, payment type, last digits,
 * card id and brand. Gson fills it from JSON. It is passed between Android components as a
 * Parcelable, with six strings written and read in one fixed order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefaultCardBean implements Parcelable {
	/**
	 * Every value, including the id and digit fields, is kept as a string exactly as the JSON
	 * gives it, with no parsing or checks.
	 */
	@SerializedName(value = "user_organization_key")
	private String userOrganizationKey;
	@SerializedName(value = "userid")
	private String userid;
	@SerializedName(value = "payment_type")
	private String paymentType;
	@SerializedName(value = "last_digit")
	private String lastDigit;
	@SerializedName(value = "card_id")
	private String cardId;
	@SerializedName(value = "card_brand")
	private String cardBrand;

	/**
	 * Gson and callers use this empty constructor, and all fields start null.
	 */
	public DefaultCardBean() {

	}

	/**
	 * The order is organization key, user id, payment type, last digit, card id, brand. It must
	 * match writeToParcel, or values land in the wrong fields with no error, since all six are
	 * strings.
	 */
	protected DefaultCardBean(Parcel in) {
		userOrganizationKey = in.readString();
		userid = in.readString();
		paymentType = in.readString();
		lastDigit = in.readString();
		cardId = in.readString();
		cardBrand = in.readString();
	}

	public static final Creator<DefaultCardBean> CREATOR = new Creator<DefaultCardBean>() {
		@Override
		public DefaultCardBean createFromParcel(Parcel in) {
			return new DefaultCardBean(in);
		}

		@Override
		public DefaultCardBean[] newArray(int size) {
			return new DefaultCardBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public String getCardId() {
		return cardId;
	}

	public String getLastDigit() {
		return lastDigit;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getUserOrganizationKey() {
		return userOrganizationKey;
	}

	public String getUserid() {
		return userid;
	}

	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setLastDigit(String lastDigit) {
		this.lastDigit = lastDigit;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setUserOrganizationKey(String userOrganizationKey) {
		this.userOrganizationKey = userOrganizationKey;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		// The text lists cardBrand first, which differs from the parcel order. That has no effect
		// on parcelling.
		return "DefaultCardBean{" +
				"cardBrand='" + cardBrand + '\'' +
				", userOrganizationKey='" + userOrganizationKey + '\'' +
				", userid='" + userid + '\'' +
				", paymentType='" + paymentType + '\'' +
				", lastDigit='" + lastDigit + '\'' +
				", cardId='" + cardId + '\'' +
				'}';
	}

	/**
	 * Because every field is a string, a mismatch between this order and the constructor would
	 * only swap values silently, not fail.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(userOrganizationKey);
		parcel.writeString(userid);
		parcel.writeString(paymentType);
		parcel.writeString(lastDigit);
		parcel.writeString(cardId);
		parcel.writeString(cardBrand);
	}
}
