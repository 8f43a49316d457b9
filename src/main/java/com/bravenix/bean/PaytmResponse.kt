/*
 * Holds nine response fields that Gson fills from the JSON keys in the annotations, and lets the
 * object pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, seven nullable strings then
 * two doubles, because a parcel stores values by position, not by name.
 */
package com.bravenix.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaytmResponse(
    @SerializedName("amount")
    var amount: String? = null,
    @SerializedName("currencyCode")
    var currencyCode: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("ssoId")
    var ssoId: String? = null,
    @SerializedName("walletType")
    var walletType: String? = null,
    @SerializedName("ownerGuid")
    var ownerGuid: String? = null,
    @SerializedName("paytmWalletBalance")
    var paytmWalletBalance: Double = 0.toDouble(),
    @SerializedName("totalBalance")
    var totalBalance: Double = 0.toDouble()
) : Parcelable {

    /**
     * Writes in constructor order; a null string is written as null and readString returns null,
     * so the nullable properties round-trip unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(currencyCode)
        parcel.writeString(status)
        parcel.writeString(message)
        parcel.writeString(ssoId)
        parcel.writeString(walletType)
        parcel.writeString(ownerGuid)
        // Doubles go last to match the two final readDouble calls; reordering either side shifts
        // every later value.
        parcel.writeDouble(paytmWalletBalance)
        parcel.writeDouble(totalBalance)

    }

    /**
     * Zero, because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaytmResponse> {
        override fun createFromParcel(parcel: Parcel): PaytmResponse {
            // Arguments map positionally onto the constructor, so this order must mirror
            // writeToParcel exactly.
            return PaytmResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<PaytmResponse?> {
            return arrayOfNulls(size)
        }
    }
}
