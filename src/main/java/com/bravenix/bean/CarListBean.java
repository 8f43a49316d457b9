/*
 * Describes one vehicle option sent by the server, mapping snake_case JSON keys onto fields
 * through Gson, and lets that object be passed between Android components as a Parcelable. Nested
 * pricing travels as Charges, rental packages as RentalBean entries and outstation offers as
 * Service entries, each parceled through its own CREATOR. The protected Parcel constructor must
 * consume values in exactly the sequence writeToParcel produces them, which is not the declaration
 * order. The public no-argument constructor allows an empty bean to be created directly.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarListBean implements Parcelable {

    /**
     * Rebuilds an instance through the protected constructor; newArray just allocates an array of
     * nulls of the given length.
     */
    public static final Parcelable.Creator<CarListBean> CREATOR = new Parcelable.Creator<CarListBean>() {
        @Override
        public CarListBean createFromParcel(Parcel source) {
            return new CarListBean(source);
        }

        @Override
        public CarListBean[] newArray(int size) {
            return new CarListBean[size];
        }
    };
    /**
     * Like most fields here, lbh keeps the raw server string without any parsing.
     */
    @SerializedName("lbh")
    private String lbh;
    @SerializedName("seating_capacity")
    private String seatingCapacity;
    /**
     * The field name differs from its key: incentive is filled from distance_incentive_base_fare.
     */
    @SerializedName("distance_incentive_base_fare")
    private String incentive;
    /**
     * This is a list of plain strings, so it is parceled with writeStringList and read back with
     * createStringArrayList rather than as a typed list.
     */
    @SerializedName("other_car_type")
    private List<String> otherCarList;
    @SerializedName("payload")
    private String payload;
    /**
     * Unlike the other is-prefixed fields, which are strings, isBid is an int. A missing key
     * therefore leaves it at 0 rather than null.
     */
    @SerializedName("is_bid")
    private int isBid;
    @SerializedName("car_type_id")
    private String carTypeId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("base_fare")
    private String baseFare;
    @SerializedName("minute_fare")
    private String minuteFare;
    @SerializedName("mile_fare")
    private String mileFare;
    @SerializedName("minimum_fare")
    private String minimumFare;
    @SerializedName("fare_percent")
    private String farePercent;
    @SerializedName("car_icon")
    private String carIcon;
    /**
     * Charges is a single nested object. It is parceled with writeParcelable and read back using
     * Charges' class loader so that the class can be resolved.
     */
    @SerializedName("charges")
    private Charges charges;
    @SerializedName("is_rental")
    private String isRental;
    @SerializedName("is_out_station")
    private String isOutStation;
    @SerializedName("is_ride_share")
    private String isRideShare;
    /**
     * The JSON key rental fills rentalBeanList and the key outstation fills serviceList; both are
     * typed lists of Parcelable items.
     */
    @SerializedName("rental")
    private List<RentalBean> rentalBeanList;
    @SerializedName("outstation")
    private List<Service> serviceList;
    @SerializedName("is_to_show_in_schedule_ride")
    private String isToShowInScheduleRide;
    @SerializedName("is_shuttle")
    private String isShuttle;
    @SerializedName("is_negotiation")
    private String isNegotiation;

    /**
     * Every field starts as null, or 0 for isBid, until a setter or Gson fills it.
     */
    public CarListBean() {
    }

    /**
     * The sequence is: fare strings, the other car list, payload, lbh, seating, incentive, isBid,
     * icon, charges, three flags, serviceList then rentalBeanList, and finally the last three
     * flags. A list written as null comes back null here, not empty.
     */
    protected CarListBean(Parcel in) {
        this.carTypeId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.baseFare = in.readString();
        this.minuteFare = in.readString();
        this.mileFare = in.readString();
        this.minimumFare = in.readString();
        this.farePercent = in.readString();
        this.otherCarList = in.createStringArrayList();
        this.payload = in.readString();
        this.lbh = in.readString();
        this.seatingCapacity = in.readString();
        this.incentive = in.readString();
        this.isBid = in.readInt();
        this.carIcon = in.readString();
        this.charges = in.readParcelable(Charges.class.getClassLoader());
        this.isRental = in.readString();
        this.isOutStation = in.readString();
        this.isRideShare = in.readString();
        // serviceList is read before rentalBeanList to mirror writeToParcel. Swapping only one
        // side would hand Service data to the RentalBean creator.
        this.serviceList = in.createTypedArrayList(Service.CREATOR);
        this.rentalBeanList = in.createTypedArrayList(RentalBean.CREATOR);
        this.isToShowInScheduleRide = in.readString();
        this.isShuttle = in.readString();
        this.isNegotiation = in.readString();
    }

    public String getIsToShowInScheduleRide() {
        return isToShowInScheduleRide;
    }

    public void setIsToShowInScheduleRide(String isToShowInScheduleRide) {
        this.isToShowInScheduleRide = isToShowInScheduleRide;
    }

    public String getIsShuttle() {
        return isShuttle;
    }

    public void setIsShuttle(String isShuttle) {
        this.isShuttle = isShuttle;
    }

    public String getIsNegotiation() {
        return isNegotiation;
    }

    public void setIsNegotiation(String isNegotiation) {
        this.isNegotiation = isNegotiation;
    }

    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    public String getIsRideShare() {
        return isRideShare;
    }

    public void setIsRideShare(String isRideShare) {
        this.isRideShare = isRideShare;
    }

    public String getIsOutStation() {
        return isOutStation;
    }

    public void setIsOutStation(String isOutStation) {
        this.isOutStation = isOutStation;
    }

    public String getIsRental() {
        return isRental;
    }

    public void setIsRental(String isRental) {
        this.isRental = isRental;
    }

    public List<RentalBean> getRentalBeanList() {
        return rentalBeanList;
    }

    public void setRentalBeanList(List<RentalBean> rentalBeanList) {
        this.rentalBeanList = rentalBeanList;
    }

    public Charges getCharges() {
        return charges;
    }

    public void setCharges(Charges charges) {
        this.charges = charges;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public int getIsBid() {
        return isBid;
    }

    public void setIsBid(int isBid) {
        this.isBid = isBid;
    }

    public String getLbh() {
        return lbh;
    }

    public void setLbh(String lbh) {
        this.lbh = lbh;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    public String getIncentive() {
        return incentive;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }

    public List<String> getOtherCarList() {
        return otherCarList;
    }

    public void setOtherCarList(List<String> otherCarList) {
        this.otherCarList = otherCarList;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public String getMinuteFare() {
        return minuteFare;
    }

    public void setMinuteFare(String minuteFare) {
        this.minuteFare = minuteFare;
    }

    public String getMileFare() {
        return mileFare;
    }

    public void setMileFare(String mileFare) {
        this.mileFare = mileFare;
    }

    public String getMinimumFare() {
        return minimumFare;
    }

    public void setMinimumFare(String minimumFare) {
        this.minimumFare = minimumFare;
    }

    public String getFarePercent() {
        return farePercent;
    }

    public void setFarePercent(String farePercent) {
        this.farePercent = farePercent;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every declared field is written exactly once. A new field must be added here and in the
     * Parcel constructor at the same position, or all later reads shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carTypeId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.baseFare);
        dest.writeString(this.minuteFare);
        dest.writeString(this.mileFare);
        dest.writeString(this.minimumFare);
        dest.writeString(this.farePercent);
        dest.writeStringList(this.otherCarList);
        dest.writeString(this.payload);
        dest.writeString(this.lbh);
        dest.writeString(this.seatingCapacity);
        dest.writeString(this.incentive);
        dest.writeInt(this.isBid);
        dest.writeString(this.carIcon);
        // flags is passed through so the nested Charges write sees the same write context as this
        // object.
        dest.writeParcelable(this.charges, flags);
        dest.writeString(this.isRental);
        dest.writeString(this.isOutStation);
        dest.writeString(this.isRideShare);
        dest.writeTypedList(this.serviceList);
        dest.writeTypedList(this.rentalBeanList);
        dest.writeString(this.isToShowInScheduleRide);
        dest.writeString(this.isShuttle);
        dest.writeString(this.isNegotiation);
    }
}
