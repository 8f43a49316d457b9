/*
 * Models a notification response as a three-level tree that Gson fills from JSON and that can also
 * move between Android components as a Parcelable: NotificationBean holds the status, a message
 * and a list of NotificationItem, each item holds a label and a list of DataItem, and each
 * DataItem holds one messages string. Each level writes its own fields and then its child list
 * with writeTypedList, and the child's CREATOR rebuilds that list on read, so the whole tree is
 * flattened and restored recursively. None of the three classes declares a public constructor, so
 * outside the package they are created by Gson or rebuilt from a parcel.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationBean implements Parcelable {

    @SerializedName("notification")
    private ArrayList<NotificationItem> notification;

    @SerializedName("response_status")
    private String responseStatus;

    @SerializedName("message")
    private String message;

    /**
     * Restores responseStatus, message and the notification list from the parcel.
     */
    protected NotificationBean(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a
        // missing "notification" key survives the round trip as null rather than as an empty list.
        notification = in.createTypedArrayList(NotificationItem.CREATOR);
    }

    /**
     * Null when the JSON has no "notification" key.
     */
    public ArrayList<NotificationItem> getNotification() {
        return notification;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotification(ArrayList<NotificationItem> notification) {
        this.notification = notification;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a NotificationBean from a Parcel; it
     * forwards to the protected constructor.
     */
    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fields the Parcel constructor reads, in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(responseStatus);
        parcel.writeString(message);
        parcel.writeTypedList(notification);
    }

    @Override
    public String toString() {
        return "NotificationBean{" +
                "notification = '" + notification + '\'' +
                ",response_status = '" + responseStatus + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }

    /**
     * Static nested, so Gson and its CREATOR can create it without an enclosing NotificationBean.
     */
    public static class NotificationItem implements Parcelable {

        @SerializedName("data")
        private ArrayList<DataItem> data;

        @SerializedName("label")
        private String label;

        /**
         * Restores the label and the data list from the parcel.
         */
        protected NotificationItem(Parcel in) {
            // Label first, then the list, mirroring writeToParcel below; the two must keep the
            // same order.
            label = in.readString();
            data = in.createTypedArrayList(DataItem.CREATOR);
        }

        public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
            @Override
            public NotificationItem createFromParcel(Parcel in) {
                return new NotificationItem(in);
            }

            @Override
            public NotificationItem[] newArray(int size) {
                return new NotificationItem[size];
            }
        };

        public ArrayList<DataItem> getData() {
            return data;
        }

        public String getLabel() {
            return label;
        }

        public void setData(ArrayList<DataItem> data) {
            this.data = data;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(label);
            // writeTypedList hands each DataItem to its own writeToParcel, which is why DataItem
            // must also be Parcelable.
            parcel.writeTypedList(data);
        }

        @Override
        public String toString() {
            return "NotificationItem{" +
                    "data = '" + data + '\'' +
                    ",label = '" + label + '\'' +
                    "}";
        }

        /**
         * Innermost level: a single string, written and read on its own with no child list.
         */
        public static class DataItem implements Parcelable {

            @SerializedName("messages")
            private String messages;

            protected DataItem(Parcel in) {
                messages = in.readString();
            }

            public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
                @Override
                public DataItem createFromParcel(Parcel in) {
                    return new DataItem(in);
                }

                @Override
                public DataItem[] newArray(int size) {
                    return new DataItem[size];
                }
            };

            public String getMessages() {
                return messages;
            }

            public void setMessages(String messages) {
                this.messages = messages;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(messages);
            }

            @Override
            public String toString() {
                return "DataItem{" +
                        "messages = '" + messages + '\'' +
                        "}";
            }
        }
    }
}
