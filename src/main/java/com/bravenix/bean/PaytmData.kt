package com.bravenix.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Request and reply body of the Paytm wallet calls (OTP sign-in, OTP check, balance check), in
 * Paytm's field names. Each call fills only the fields it needs; with Gson's default settings
 * the null ones are left out of a request. The balance reply carries its details under
 * "response".
 */
data class PaytmData(
    @SerializedName("mid")
    var mid: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("clientId")
    var clientId: String? = null,
    @SerializedName("scope")
    var scope: String? = null,
    @SerializedName("responseType")
    var responseType: String? = null,
    @SerializedName("state")
    var state: String? = null,
    @SerializedName("otp")
    var code: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("expires")
    var expires: String? = null,
    @SerializedName("response")
    var paytmResponse: PaytmResponse? = null
) : Parcelable {

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mid)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(clientId)
        parcel.writeString(scope)
        parcel.writeString(responseType)
        parcel.writeString(state)
        parcel.writeString(code)
        parcel.writeString(status)
        parcel.writeString(message)
        parcel.writeString(accessToken)
        parcel.writeString(expires)
        parcel.writeParcelable(paytmResponse, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static field it needs to rebuild parcelled instances.
     */
    companion object CREATOR : Parcelable.Creator<PaytmData> {
        override fun createFromParcel(parcel: Parcel): PaytmData {
            return PaytmData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable<PaytmResponse>(PaytmResponse::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PaytmData?> {
            return arrayOfNulls(size)
        }
    }
}
