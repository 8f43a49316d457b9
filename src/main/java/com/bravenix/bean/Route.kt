/*
 * Carries one entry from a JSON reply: four strings for name, angle, id and car type, a polyline
 * string, and three LatlongBean points, plus an isSelected flag that has no JSON key.
 * writeToParcel and createFromParcel must keep the same field order, with the nested LatlongBean
 * values written by writeParcelable and read back using this class's class loader.
 */
package com.bravenix.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Route(
    @SerializedName("name")
    val driverName: String,
    @SerializedName("angle")
    val angle: String,
    @SerializedName("driver_userid")
    val driverId: String,
    @SerializedName("car_type_id")
    val carType: String,
    @SerializedName("latlong")
    val latLng: LatlongBean,
    @SerializedName("polyline")
    val route: String,
    @SerializedName("pickup_near_latlong")
    val pickupPoint: LatlongBean,
    @SerializedName("destination_near_latlong")
    val destPoint: LatlongBean,
    var isSelected:Boolean=false
) : Parcelable {

    /**
     * Field order here defines the parcel layout that createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverName)
        parcel.writeString(angle)
        parcel.writeString(driverId)
        parcel.writeString(carType)
        // Nested Parcelable: the parcel records its class, so reading needs a class loader that
        // can find LatlongBean.
        parcel.writeParcelable(latLng, flags)
        parcel.writeString(route)
        parcel.writeParcelable(pickupPoint, flags)
        parcel.writeParcelable(destPoint, flags)
        // Boolean stored as an int, 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            // Every read uses !! because the properties are non-null, so a null string or point in
            // the parcel throws NullPointerException here.
            return Route(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable<LatlongBean>(Route::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readParcelable<LatlongBean>(Route::class.java.classLoader)!!,
                parcel.readParcelable<LatlongBean>(Route::class.java.classLoader)!!,
                parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }
}
