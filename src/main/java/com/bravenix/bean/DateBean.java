/*
 * Holds one date entry built in code rather than from JSON: display date and time, a comparison
 * date, today's date, and selection and GMT flags. It is passed between Android components as a
 * Parcelable, with the Parcel constructor reading the six fields in the order writeToParcel writes
 * them.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DateBean implements Parcelable {

	private String date;
	private String time;
	private String compareDate;
	private boolean isSelected;
	private boolean isToSetGmt;
	private String todayDate;

	public DateBean() {

	}

	/**
	 * The order is three strings, two flag bytes, then todayDate. Moving todayDate on only one
	 * side would make it read a flag byte as a string.
	 */
	protected DateBean(Parcel in) {
		date = in.readString();
		time = in.readString();
		compareDate = in.readString();
		isSelected = in.readByte() != 0;
		isToSetGmt = in.readByte() != 0;
		todayDate = in.readString();
	}

	/**
	 * Android finds this field by name to rebuild a DateBean, so its name and modifiers must stay
	 * as they are.
	 */
	public static final Creator<DateBean> CREATOR = new Creator<DateBean>() {
		@Override
		public DateBean createFromParcel(Parcel in) {
			return new DateBean(in);
		}

		@Override
		public DateBean[] newArray(int size) {
			return new DateBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCompareDate() {
		return compareDate;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getTodayDate() {
		return todayDate;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isToSetGmt() {
		return isToSetGmt;
	}

	public void setCompareDate(String compareDate) {
		this.compareDate = compareDate;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToSetGmt(boolean toSetGmt) {
		isToSetGmt = toSetGmt;
	}

	public void setTodayDate(String todayDate) {
		this.todayDate = todayDate;
	}

	@Override
	public String toString() {
		return "DateBean{" +
				"date='" + date + '\'' +
				", time='" + time + '\'' +
				", compareDate='" + compareDate + '\'' +
				", isSelected=" + isSelected +
				", isToSetGmt=" + isToSetGmt +
				", todayDate='" + todayDate + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(date);
		parcel.writeString(time);
		parcel.writeString(compareDate);
		// Each flag is written as 1 or 0, and the constructor turns any non-zero byte back into
		// true.
		parcel.writeByte((byte) (isSelected ? 1 : 0));
		parcel.writeByte((byte) (isToSetGmt ? 1 : 0));
		parcel.writeString(todayDate);
	}
}
