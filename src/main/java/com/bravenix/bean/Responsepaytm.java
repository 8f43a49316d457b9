/*
 * Carries a wallet reply as mapped by Gson from JSON: amount and currency code, status and
 * message, account and owner identifiers, the wallet type and a numeric balance. It is Parcelable:
 * writeToParcel and the Parcel constructor move the seven strings and then the balance in one
 * fixed order. The only constructor reads from a Parcel, so CREATOR is the way this class itself
 * builds instances.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Responsepaytm implements Parcelable {
    /**
     * Android finds this field by name when unparceling; it always returns a Responsepaytm rebuilt
     * through the protected constructor.
     */
    public static final Creator<Responsepaytm> CREATOR = new Creator<Responsepaytm>() {
        @Override
        public Responsepaytm createFromParcel(Parcel in) {
            return new Responsepaytm(in);
        }

        @Override
        public Responsepaytm[] newArray(int size) {
            return new Responsepaytm[size];
        }
    };
    @SerializedName("amount")
    private String amount;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("ssoId")
    private String ssoId;
    @SerializedName("walletType")
    private String walletType;
    @SerializedName("ownerGuid")
    private String ownerGuid;
    /**
     * This is the only numeric field. Gson parses it from a JSON number, and it stays 0.0 when the
     * key is missing; every other value, amount included, is kept as the raw string.
     */
    @SerializedName("paytmWalletBalance")
    private double paytmWalletBalance;

    /**
     * Reads seven strings and then one double, matching writeToParcel. Reading the double with
     * readString, or swapping two strings, would misplace every following value.
     */
    protected Responsepaytm(Parcel in) {
        amount = in.readString();
        currencyCode = in.readString();
        status = in.readString();
        message = in.readString();
        ssoId = in.readString();
        walletType = in.readString();
        ownerGuid = in.readString();
        paytmWalletBalance = in.readDouble();
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getMessage() {
        return message;
    }

    public String getOwnerGuid() {
        return ownerGuid;
    }

    public double getPaytmWalletBalance() {
        return paytmWalletBalance;
    }

    public String getSsoId() {
        return ssoId;
    }

    public String getStatus() {
        return status;
    }

    public String getWalletType() {
        return walletType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOwnerGuid(String ownerGuid) {
        this.ownerGuid = ownerGuid;
    }

    public void setPaytmWalletBalance(double paytmWalletBalance) {
        this.paytmWalletBalance = paytmWalletBalance;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }

    /**
     * Prints every field, including the account identifiers and the balance.
     */
    @Override
    public String toString() {
        return "Responsepaytm{" +
                "amount='" + amount + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", ssoId='" + ssoId + '\'' +
                ", walletType='" + walletType + '\'' +
                ", ownerGuid='" + ownerGuid + '\'' +
                ", paytmWalletBalance=" + paytmWalletBalance +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the balance last with writeDouble; this order is the contract with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(amount);
        parcel.writeString(currencyCode);
        parcel.writeString(status);
        parcel.writeString(message);
        parcel.writeString(ssoId);
        parcel.writeString(walletType);
        parcel.writeString(ownerGuid);
        parcel.writeDouble(paytmWalletBalance);
    }
}
