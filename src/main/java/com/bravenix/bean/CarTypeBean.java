/*
 * Holds a car type as the app works with it: fares, capacity, selection state, a numeric icon
 * value and the rental, outstation, ride-share and charge details. It extends ResponseBean and
 * overrides its distance-measurement accessors to use a field of its own, and it is Parcelable so
 * a populated instance can be handed between components. No field carries @SerializedName, so
 * values arrive through setters or, with Gson, only from keys matching the field names. The Parcel
 * constructor and writeToParcel share one fixed value order that differs from declaration order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarTypeBean extends ResponseBean implements Parcelable {

    /**
     * Creates instances from a Parcel through the protected constructor; newArray returns an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<CarTypeBean> CREATOR = new Parcelable.Creator<CarTypeBean>() {
        @Override
        public CarTypeBean createFromParcel(Parcel source) {
            return new CarTypeBean(source);
        }

        @Override
        public CarTypeBean[] newArray(int size) {
            return new CarTypeBean[size];
        }
    };
    private String carTypeId;
    private String name;
    private String description;
    private String baseFare;
    private String minuteFare;
    private String mileFare;
    private String minimumFare;
    private String percent;
    private String payload;
    private String lbh;
    private String seatingCapacity;
    /**
     * isSelected is parceled as one byte, 1 for true and 0 for false, so a selected entry stays
     * selected after a round trip.
     */
    private boolean isSelected;
    private String eta;
    /**
     * carIcon is an int, while carIconId keeps a text value. Both are parceled, the first with
     * writeInt.
     */
    private int carIcon;
    private String carIconId;
    private String incentive;
    /**
     * isBid is an int and so defaults to 0; the other is-prefixed flags are strings and default to
     * null.
     */
    private int isBid;
    private String isRental;
    private String isOutStation;
    private String isRideShare;
    private List<RentalBean> rentalBeanList;
    private List<Service> serviceList;
    private String isToShowInScheduleRide;
    private String isShuttle;
    private String isNegotiation;
    private List<RideShareCharge> rideShareChargeList;
    private Charges charges;
    /**
     * This field backs the overridden getDistanceMeasurement and setDistanceMeasurement, so it is
     * the value that travels in the parcel.
     */
    private String distanceMeasurement;

    /**
     * Lets callers build the bean field by field through the setters.
     */
    public CarTypeBean() {
    }

    /**
     * distanceMeasurement is read eighth, right after minimumFare, and isSelected is read as a
     * byte compared with 0. Lists come in the order rentalBeanList then serviceList, the reverse
     * of CarListBean, so that sequence must not be copied between the two classes. charges comes
     * last.
     */
    protected CarTypeBean(Parcel in) {
        this.carTypeId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.baseFare = in.readString();
        this.minuteFare = in.readString();
        this.mileFare = in.readString();
        this.minimumFare = in.readString();
        this.distanceMeasurement = in.readString();
        this.percent = in.readString();
        this.payload = in.readString();
        this.lbh = in.readString();
        this.seatingCapacity = in.readString();
        this.isSelected = in.readByte() != 0;
        this.eta = in.readString();
        this.carIcon = in.readInt();
        this.carIconId = in.readString();
        this.incentive = in.readString();
        this.isBid = in.readInt();
        this.isRental = in.readString();
        this.isOutStation = in.readString();
        this.isRideShare = in.readString();
        this.rentalBeanList = in.createTypedArrayList(RentalBean.CREATOR);
        this.serviceList = in.createTypedArrayList(Service.CREATOR);
        this.isToShowInScheduleRide = in.readString();
        this.isShuttle = in.readString();
        this.isNegotiation = in.readString();
        this.rideShareChargeList = in.createTypedArrayList(RideShareCharge.CREATOR);
        this.charges = in.readParcelable(Charges.class.getClassLoader());
    }

    /**
     * Overrides the ResponseBean accessor to return this class's own field, so callers holding a
     * ResponseBean reference see this value.
     */
    @Override
    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    /**
     * Stores into this class's field, so the value set here is the one writeToParcel sends.
     */
    @Override
    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    public List<RideShareCharge> getRideShareChargeList() {
        return rideShareChargeList;
    }

    public void setRideShareChargeList(List<RideShareCharge> rideShareChargeList) {
        this.rideShareChargeList = rideShareChargeList;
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

    /**
     * Only setSelected and the Parcel constructor change this flag within this class.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public int getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(int carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarIconId() {
        return carIconId;
    }

    public void setCarIconId(String carIconId) {
        this.carIconId = carIconId;
    }

    public int getIsBid() {
        return isBid;
    }

    public void setIsBid(int isBid) {
        this.isBid = isBid;
    }

    public String getIncentive() {
        return incentive;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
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

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only fields declared in this class are written, with no call into ResponseBean. Anything
     * held only by the superclass is therefore not restored by the Parcel constructor.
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
        dest.writeString(this.distanceMeasurement);
        dest.writeString(this.percent);
        dest.writeString(this.payload);
        dest.writeString(this.lbh);
        dest.writeString(this.seatingCapacity);
        // The flag is encoded as a byte, 1 or 0, and the constructor decodes it with != 0, so any
        // non-zero byte reads back as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.eta);
        dest.writeInt(this.carIcon);
        dest.writeString(this.carIconId);
        dest.writeString(this.incentive);
        dest.writeInt(this.isBid);
        dest.writeString(this.isRental);
        dest.writeString(this.isOutStation);
        dest.writeString(this.isRideShare);
        dest.writeTypedList(this.rentalBeanList);
        dest.writeTypedList(this.serviceList);
        dest.writeString(this.isToShowInScheduleRide);
        dest.writeString(this.isShuttle);
        dest.writeString(this.isNegotiation);
        // rideShareChargeList and charges close the sequence, and a null list comes back as null.
        dest.writeTypedList(this.rideShareChargeList);
        dest.writeParcelable(this.charges, flags);
    }
}
