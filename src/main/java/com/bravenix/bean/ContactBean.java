/*
 * Represents either a contacts response holding a list of contacts, or one contact with a name,
 * mobile number and two UI flags. Both shapes use this same class. Gson fills it from JSON, and it
 * is parcelled recursively: each contact in the list is written and read through the same methods
 * and CREATOR.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactBean extends ResponseBean implements Parcelable{

	/**
	 * The list holds ContactBean instances, so a response object and its entries share one type.
	 * Entries normally leave this list null.
	 */
	@SerializedName("contacts")
	private List<ContactBean> contactBeanList;
	@SerializedName("name")
	private String name;
	@SerializedName("mobile")
	private String number;
	/**
	 * Neither flag has an annotation, so Gson fills them only by their field names. Both default
	 * to false.
	 */
	private boolean isChecked;
	private boolean isDisabled;

	public ContactBean() {

	}

	protected ContactBean(Parcel in) {
		name = in.readString();
		number = in.readString();
		// Booleans travel as one byte each, written as 1 or 0 and read back as true for any
		// non-zero value.
		isChecked = in.readByte() != 0;
		isDisabled = in.readByte() != 0;
		// Parcelling the list calls this constructor again for every element through CREATOR. A
		// null list written by writeToParcel comes back as null.
		contactBeanList = in.createTypedArrayList(ContactBean.CREATOR);
	}

	public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
		@Override
		public ContactBean createFromParcel(Parcel in) {
			return new ContactBean(in);
		}

		@Override
		public ContactBean[] newArray(int size) {
			return new ContactBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public List<ContactBean> getContactBeanList() {
		return contactBeanList;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isDisabled() {
		return isDisabled;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public void setContactBeanList(List<ContactBean> contactBeanList) {
		this.contactBeanList = contactBeanList;
	}

	public void setDisabled(boolean disabled) {
		isDisabled = disabled;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(name);
		parcel.writeString(number);
		parcel.writeByte((byte) (isChecked ? 1 : 0));
		parcel.writeByte((byte) (isDisabled ? 1 : 0));
		parcel.writeTypedList(contactBeanList);
	}

	@Override
	public String toString() {
		return "ContactBean{" +
				"contactBeanList=" + contactBeanList +
				", name='" + name + '\'' +
				", number='" + number + '\'' +
				", isChecked=" + isChecked +
				", isDisabled=" + isDisabled +
				'}';
	}
}
