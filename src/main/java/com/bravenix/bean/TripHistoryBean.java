/*
 * Decodes a trip-history JSON response with Gson into plain objects and lets them pass between
 * Android components as Parcelables. Gson fills the outer bean's status, message and time-format
 * strings and two lists of TripHistoryArrayBean entries through the @SerializedName keys. Each
 * entry holds one record's values, mostly as strings, plus a few numbers and nested lists whose
 * element types supply their own CREATOR. Parceling runs outer to inner: the outer writeToParcel
 * writes its three strings and then each list with writeTypedList, which calls every entry's
 * writeToParcel, and each CREATOR rebuilds objects through the matching Parcel constructor. Each
 * write order must match its read order field for field, because a Parcel stores values by
 * position with no field names.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level response holder: Gson reads its fields straight from the JSON keys, and the Parcel
 * constructor with writeToParcel carries the same five fields across process or activity
 * boundaries.
 */
public class TripHistoryBean implements Parcelable {

  /**
   * Android looks up a public static field named exactly CREATOR on a Parcelable class, so
   * renaming or removing it breaks unparceling of this bean and of any list that holds it.
   */
  public static final Creator<TripHistoryBean> CREATOR = new Creator<TripHistoryBean>() {
    // Delegates to the Parcel constructor, which must read fields in the same order writeToParcel
    // wrote them.
    @Override
    public TripHistoryBean createFromParcel(Parcel in) {
      return new TripHistoryBean(in);
    }

    // Returns an array sized for the caller with every slot null; for example, newArray(3) yields
    // three nulls that the Parcel code then fills.
    @Override
    public TripHistoryBean[] newArray(int size) {
      return new TripHistoryBean[size];
    }
  };
  @SerializedName("response_status")
  public String responseStatus;
  @SerializedName("message")
  public String message;
  /**
   * Kept as the raw string from the response; nothing in this class parses or checks it.
   */
  @SerializedName("time_format")
  public String timeFormat;
  /**
   * Filled from the JSON key "detail"; stays null if the key is absent, because Gson only assigns
   * keys it finds.
   */
  @SerializedName("detail")
  public ArrayList<TripHistoryArrayBean> triplist;
  /**
   * Filled from the JSON key "schedule" and uses the same entry type as triplist, so both lists
   * parcel through TripHistoryArrayBean.CREATOR.
   */
  @SerializedName("schedule")
  public ArrayList<TripHistoryArrayBean> upcomingTrip;

  /**
   * Reads in exactly the order writeToParcel writes: three strings, then two typed lists; swapping
   * any two reads would load one field's bytes into another or misread a list count.
   */
  protected TripHistoryBean(Parcel in) {
    responseStatus = in.readString();
    message = in.readString();
    timeFormat = in.readString();
    // createTypedArrayList returns null when the stored count is -1, which writeTypedList writes
    // for a null list, so a null triplist stays null after a round trip and an empty one comes
    // back as an empty ArrayList.
    triplist = in.createTypedArrayList(TripHistoryArrayBean.CREATOR);
    upcomingTrip = in.createTypedArrayList(TripHistoryArrayBean.CREATOR);
  }

  /**
   * Plain accessors that store and return references as they are, with no copying, validation or
   * null checks.
   */
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getResponseStatus() {
    return responseStatus;
  }

  public void setResponseStatus(String responseStatus) {
    this.responseStatus = responseStatus;
  }

  public String getTimeFormat() {
    return timeFormat;
  }

  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }

  /**
   * Returns the same ArrayList object the bean holds, so adding or removing entries through it
   * changes this bean's contents directly.
   */
  public ArrayList<TripHistoryArrayBean> getTriplist() {
    return triplist;
  }

  public void setTriplist(ArrayList<TripHistoryArrayBean> triplist) {
    this.triplist = triplist;
  }

  public ArrayList<TripHistoryArrayBean> getUpcomingTrip() {
    return upcomingTrip;
  }

  public void setUpcomingTrip(ArrayList<TripHistoryArrayBean> upcomingTrip) {
    this.upcomingTrip = upcomingTrip;
  }

  /**
   * Builds a debug string; the two lists are printed through ArrayList.toString, which in turn
   * calls each entry's toString, so the result can be long for large histories.
   */
  @Override
  public String toString() {
    return "TripHistoryBean{" +
        "responseStatus='" + responseStatus + '\'' +
        ", message='" + message + '\'' +
        ", timeFormat='" + timeFormat + '\'' +
        ", triplist=" + triplist +
        ", upcomingTrip=" + upcomingTrip +
        '}';
  }

  /**
   * Returns 0 because no field holds a file descriptor, the only content Parcelable asks to be
   * flagged here.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Write order here is the contract that the Parcel constructor reads back; a field added to the
   * class must be written and read at the same position in both places.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(responseStatus);
    dest.writeString(message);
    dest.writeString(timeFormat);
    // writeTypedList writes the list size and then each element's own writeToParcel output, or -1
    // alone for a null list; for example, a list of two entries writes 2 followed by both entries
    // in order.
    dest.writeTypedList(triplist);
    dest.writeTypedList(upcomingTrip);
  }

  /**
   * One record inside the detail or schedule lists; like the outer bean it is filled by Gson and
   * parceled field by field, with the same strict pairing of write and read order.
   */
  public static class TripHistoryArrayBean implements Parcelable {

    /**
     * The outer bean's Parcel constructor passes this CREATOR to createTypedArrayList, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<TripHistoryArrayBean> CREATOR =
        new Creator<TripHistoryArrayBean>() {
          // Builds one entry by calling the protected Parcel constructor, the only constructor
          // this class declares.
          @Override
          public TripHistoryArrayBean createFromParcel(Parcel in) {
            return new TripHistoryArrayBean(in);
          }

          // Returns an array of the requested length with all slots null, as the Parcelable
          // contract expects.
          @Override
          public TripHistoryArrayBean[] newArray(int size) {
            return new TripHistoryArrayBean[size];
          }
        };
    @Expose
    @SerializedName("tip_price")
    private String tipPrice;
    @Expose
    @SerializedName("path_image")
    private String pathImage;
    @Expose
    @SerializedName("toll_price")
    private String tollPrice;
    @SerializedName("car_icon")
    private String carIcon;
    @Expose
    @SerializedName("car_color")
    private String carColor;
    @Expose
    @SerializedName("car_model")
    private String carModel;
    /**
     * Flag-like values are kept as strings exactly as sent, so any comparison is done by callers,
     * not by this class.
     */
    @SerializedName("is_promotion")
    private String isPromotion;
    @SerializedName("promotion")
    private String promotion;
    @SerializedName("country_currency")
    private String countryCurrency;
    @SerializedName("driver_name")
    private String driverName;
    @SerializedName("userid")
    private String userId;
    /**
     * The JSON key and the field name differ, so Gson relies entirely on the annotation; changing
     * the key string stops the value from being read.
     */
    @SerializedName("user_appaxi_request_id")
    private String requestId;
    /**
     * The key is spelled "ratting" and Gson matches it exactly, so the key string must stay as is
     * even if the field or accessors are renamed.
     */
    @SerializedName("ratting")
    private String ratting;
    @SerializedName("profilepic")
    private String profilepic;
    @SerializedName("pickup_time")
    private String pickupTime;
    @SerializedName("time")
    private String time;
    @SerializedName("trip_status")
    private String tripStatus;
    /**
     * Coordinates are stored as strings; callers that need numbers have to parse them and handle
     * null or empty values themselves.
     */
    @SerializedName("pick_lat")
    private String picLat;
    @SerializedName("pick_lon")
    private String picLong;
    @SerializedName("dest_lat")
    private String destLat;
    @SerializedName("dest_lon")
    private String destLong;
    @SerializedName("pickup_address")
    private String pickupAddress;
    @SerializedName("destination_address")
    private String destinationAddress;
    @SerializedName("car_name")
    private String car_name;
    @SerializedName("duration")
    private String duration;
    @SerializedName("distance_km")
    private String distanceKm;
    @SerializedName("base_fare")
    private String baseFare;
    @SerializedName("km_price")
    private String kmPrice;
    @SerializedName("mnt_price")
    private String mntPrice;
    @SerializedName("sub_total")
    private String subTotal;
    @SerializedName("hold_charge")
    private String holdCharge;
    @SerializedName("payment_type")
    private String paymentType;
    /**
     * The driver id comes from a differently named key, so searching the JSON for a "driver" key
     * will not find it.
     */
    @SerializedName("rqst_accpt_driver_userid")
    private String driverId;
    @SerializedName("is_preferred")
    private String isDriverPreferred;
    @SerializedName("is_applied_minimum_fare")
    private String isappliedMinimumFare;
    /**
     * Public as well as accessible through its getter and setter, so code can assign it directly
     * without going through setActualPayment.
     */
    @SerializedName("actual_payment")
    public String actualPayment;
    @SerializedName("promocode")
    private String promoCode;
    @SerializedName("promocode_benefit")
    public String promoCodeBenefit;
    @SerializedName("car_number")
    public String car_number;
    @SerializedName("distance_measurement")
    private String distanceMeasurement;
    @SerializedName("car_type")
    private String carType;
    @SerializedName("schedule_request_id")
    private String scheduleRequestId;
    @SerializedName("estimate_fare")
    private String estimatedFare;
    @SerializedName("car_id")
    private String carId;
    @SerializedName("pick_placeid")
    private String pickPlaceId;
    @SerializedName("dest_placeid")
    private String destinationPlaceId;
    @SerializedName("country_id")
    private String countryId;
    @SerializedName("trip_city")
    private String tripCity;
    @SerializedName("pickup_date")
    private String pickupDate;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("goods_type_id")
    private String goodsTypeId;
    @SerializedName("goods_type_text")
    private String goodsTypeText;
    @SerializedName("goods_receiver_name")
    private String goodsReceiverName;
    @SerializedName("is_tax_enable")
    private String istaxenable;
    @SerializedName("before_tax")
    private String beforetax;
    /**
     * Nested lists are declared as List but the Parcel constructor assigns ArrayList instances
     * from createTypedArrayList; a list left null by Gson parcels and unparcels as null.
     */
    @SerializedName("multiple_destination")
    private List<PlaceHistoryBean> destinationList;
    @SerializedName("tax_data")
    private List<TaxDataBean> taxdataList;
    /**
     * Gson matches keys case-sensitively, so this capitalized key must be kept exactly as written.
     */
    @SerializedName("TripParams")
    private List<TripParameterBean> tripParameterList;
    /**
     * A primitive double cannot be null: when the key is missing Gson leaves it at 0.0, so a
     * missing value and a real zero look the same.
     */
    @SerializedName("pending_due_amount")
    private double pendingDueAmount;
    @SerializedName("is_service_type")
    private String isServiceType;
    @SerializedName("other_discount")
    private List<Discount> discountList;
    @SerializedName("additional_fare")
    private List<Fare> additionalFares;
    @SerializedName("trip_way")
    private String tripWay;
    @SerializedName("trip_start_date_gmt")
    private String tripStartDateGmt;
    @SerializedName("trip_end_date_gmt")
    private String tripEndDateGmt;
    /**
     * Primitive int, so a missing key leaves it at 0; it is parceled with writeInt and readInt
     * rather than as a string.
     */
    @SerializedName("notify_time")
    private int notifyTime;
    @SerializedName("is_preferred_scheduled")
    private String isPreferredSchedule;
    /**
     * Also a primitive int defaulting to 0 when absent, parceled with writeInt between
     * isPreferredSchedule and mobile.
     */
    @SerializedName("preferred_threshold_time")
    private int preferredThresholdTime;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("bill_number")
    private String bill_number;
    @SerializedName("charity_amount")
    private String charityAmount;

    /**
     * Reads fields in the exact sequence writeToParcel writes them, mixing readString,
     * createTypedArrayList, readDouble and readInt; because the types differ, a single misplaced
     * read desynchronizes every later field.
     */
    protected TripHistoryArrayBean(Parcel in) {
      tipPrice = in.readString();
      pathImage = in.readString();
      tollPrice = in.readString();
      carIcon = in.readString();
      carColor = in.readString();
      carModel = in.readString();
      isPromotion = in.readString();
      promotion = in.readString();
      countryCurrency = in.readString();
      driverName = in.readString();
      userId = in.readString();
      requestId = in.readString();
      ratting = in.readString();
      profilepic = in.readString();
      pickupTime = in.readString();
      time = in.readString();
      tripStatus = in.readString();
      picLat = in.readString();
      picLong = in.readString();
      destLat = in.readString();
      destLong = in.readString();
      pickupAddress = in.readString();
      destinationAddress = in.readString();
      car_name = in.readString();
      duration = in.readString();
      distanceKm = in.readString();
      baseFare = in.readString();
      kmPrice = in.readString();
      mntPrice = in.readString();
      subTotal = in.readString();
      holdCharge = in.readString();
      paymentType = in.readString();
      driverId = in.readString();
      isDriverPreferred = in.readString();
      isappliedMinimumFare = in.readString();
      actualPayment = in.readString();
      promoCode = in.readString();
      promoCodeBenefit = in.readString();
      car_number = in.readString();
      distanceMeasurement = in.readString();
      carType = in.readString();
      scheduleRequestId = in.readString();
      estimatedFare = in.readString();
      carId = in.readString();
      pickPlaceId = in.readString();
      destinationPlaceId = in.readString();
      countryId = in.readString();
      tripCity = in.readString();
      pickupDate = in.readString();
      goodsName = in.readString();
      goodsTypeId = in.readString();
      goodsTypeText = in.readString();
      goodsReceiverName = in.readString();
      istaxenable = in.readString();
      beforetax = in.readString();
      // Each list read pairs with a writeTypedList at the same position, and each element type
      // must supply its own CREATOR.
      destinationList = in.createTypedArrayList(PlaceHistoryBean.CREATOR);
      taxdataList = in.createTypedArrayList(TaxDataBean.CREATOR);
      tripParameterList = in.createTypedArrayList(TripParameterBean.CREATOR);
      // readDouble must sit right after the three list reads to match writeDouble's place in
      // writeToParcel.
      pendingDueAmount = in.readDouble();
      isServiceType = in.readString();
      discountList = in.createTypedArrayList(Discount.CREATOR);
      additionalFares = in.createTypedArrayList(Fare.CREATOR);
      tripWay = in.readString();
      tripStartDateGmt = in.readString();
      tripEndDateGmt = in.readString();
      // Reads the int written by writeInt, between the two GMT date strings and
      // isPreferredSchedule.
      notifyTime = in.readInt();
      isPreferredSchedule = in.readString();
      preferredThresholdTime = in.readInt();
      mobile = in.readString();
      bill_number = in.readString();
      // The last value read; any new field should be added after it here and after charityAmount
      // in writeToParcel, at the same position.
      charityAmount = in.readString();
    }

    /**
     * Returns 0 since no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Accessors store and return values unchanged, with no parsing, trimming or null handling.
     */
    public String getTipPrice() {
      return tipPrice;
    }

    public void setTipPrice(String tipPrice) {
      this.tipPrice = tipPrice;
    }

    public String getPathImage() {
      return pathImage;
    }

    public void setPathImage(String pathImage) {
      this.pathImage = pathImage;
    }

    public String getTollPrice() {
      return tollPrice;
    }

    public void setTollPrice(String tollPrice) {
      this.tollPrice = tollPrice;
    }

    public String getCarColor() {
      return carColor;
    }

    public void setCarColor(String carColor) {
      this.carColor = carColor;
    }

    public String getCarModel() {
      return carModel;
    }

    public void setCarModel(String carModel) {
      this.carModel = carModel;
    }

    public String getIsPromotion() {
      return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
      this.isPromotion = isPromotion;
    }

    public String getPromotion() {
      return promotion;
    }

    public void setPromotion(String promotion) {
      this.promotion = promotion;
    }

    public String getCountryCurrency() {
      return countryCurrency;
    }

    public void setCountryCurrency(String countryCurrency) {
      this.countryCurrency = countryCurrency;
    }

    public String getCarIcon() {
      return carIcon;
    }

    public void setCarIcon(String carIcon) {
      this.carIcon = carIcon;
    }

    public String getDriverName() {
      return driverName;
    }

    public void setDriverName(String driverName) {
      this.driverName = driverName;
    }

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getRequestId() {
      return requestId;
    }

    public void setRequestId(String requestId) {
      this.requestId = requestId;
    }

    public String getRatting() {
      return ratting;
    }

    public void setRatting(String ratting) {
      this.ratting = ratting;
    }

    public String getProfilepic() {
      return profilepic;
    }

    public void setProfilepic(String profilepic) {
      this.profilepic = profilepic;
    }

    public String getPickupTime() {
      return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
      this.pickupTime = pickupTime;
    }

    public String getTime() {
      return time;
    }

    public void setTime(String time) {
      this.time = time;
    }

    public String getTripStatus() {
      return tripStatus;
    }

    public void setTripStatus(String tripStatus) {
      this.tripStatus = tripStatus;
    }

    public String getPicLat() {
      return picLat;
    }

    public void setPicLat(String picLat) {
      this.picLat = picLat;
    }

    public String getPicLong() {
      return picLong;
    }

    public void setPicLong(String picLong) {
      this.picLong = picLong;
    }

    public String getDestLat() {
      return destLat;
    }

    public void setDestLat(String destLat) {
      this.destLat = destLat;
    }

    public String getDestLong() {
      return destLong;
    }

    public void setDestLong(String destLong) {
      this.destLong = destLong;
    }

    public String getPickupAddress() {
      return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
      this.pickupAddress = pickupAddress;
    }

    public String getDestinationAddress() {
      return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
      this.destinationAddress = destinationAddress;
    }

    public String getCar_name() {
      return car_name;
    }

    public void setCar_name(String car_name) {
      this.car_name = car_name;
    }

    public String getDuration() {
      return duration;
    }

    public void setDuration(String duration) {
      this.duration = duration;
    }

    public String getDistanceKm() {
      return distanceKm;
    }

    public void setDistanceKm(String distanceKm) {
      this.distanceKm = distanceKm;
    }

    public String getBaseFare() {
      return baseFare;
    }

    public void setBaseFare(String baseFare) {
      this.baseFare = baseFare;
    }

    public String getKmPrice() {
      return kmPrice;
    }

    public void setKmPrice(String kmPrice) {
      this.kmPrice = kmPrice;
    }

    public String getMntPrice() {
      return mntPrice;
    }

    public void setMntPrice(String mntPrice) {
      this.mntPrice = mntPrice;
    }

    public String getSubTotal() {
      return subTotal;
    }

    public void setSubTotal(String subTotal) {
      this.subTotal = subTotal;
    }

    public String getHoldCharge() {
      return holdCharge;
    }

    public void setHoldCharge(String holdCharge) {
      this.holdCharge = holdCharge;
    }

    public String getPaymentType() {
      return paymentType;
    }

    public void setPaymentType(String paymentType) {
      this.paymentType = paymentType;
    }

    public String getDriverId() {
      return driverId;
    }

    public void setDriverId(String driverId) {
      this.driverId = driverId;
    }

    public String getIsDriverPreferred() {
      return isDriverPreferred;
    }

    public void setIsDriverPreferred(String isDriverPreferred) {
      this.isDriverPreferred = isDriverPreferred;
    }

    public String getActualPayment() {
      return actualPayment;
    }

    public void setActualPayment(String actualPayment) {
      this.actualPayment = actualPayment;
    }

    public String getPromoCode() {
      return promoCode;
    }

    public void setPromoCode(String promoCode) {
      this.promoCode = promoCode;
    }

    public String getPromoCodeBenefit() {
      return promoCodeBenefit;
    }

    public void setPromoCodeBenefit(String promoCodeBenefit) {
      this.promoCodeBenefit = promoCodeBenefit;
    }

    public String getCar_number() {
      return car_number;
    }

    public void setCar_number(String car_number) {
      this.car_number = car_number;
    }

    public String getDistanceMeasurement() {
      return distanceMeasurement;
    }

    public void setDistanceMeasurement(String distanceMeasurement) {
      this.distanceMeasurement = distanceMeasurement;
    }

    public String getCarType() {
      return carType;
    }

    public void setCarType(String carType) {
      this.carType = carType;
    }

    public String getScheduleRequestId() {
      return scheduleRequestId;
    }

    public void setScheduleRequestId(String scheduleRequestId) {
      this.scheduleRequestId = scheduleRequestId;
    }

    public String getEstimatedFare() {
      return estimatedFare;
    }

    public void setEstimatedFare(String estimatedFare) {
      this.estimatedFare = estimatedFare;
    }

    /**
     * getFare and setFare read and write baseFare, the same field as getBaseFare and setBaseFare,
     * so a call to setFare replaces the value getBaseFare returns.
     */
    public String getFare() {
      return baseFare;
    }

    public void setFare(String baseFare) {
      this.baseFare = baseFare;
    }

    public String getCarId() {
      return carId;
    }

    public void setCarId(String carId) {
      this.carId = carId;
    }

    public String getPickPlaceId() {
      return pickPlaceId;
    }

    public void setPickPlaceId(String pickPlaceId) {
      this.pickPlaceId = pickPlaceId;
    }

    public String getDestinationPlaceId() {
      return destinationPlaceId;
    }

    public void setDestinationPlaceId(String destinationPlaceId) {
      this.destinationPlaceId = destinationPlaceId;
    }

    public String getGoodsName() {
      return goodsName;
    }

    public void setGoodsName(String goodsName) {
      this.goodsName = goodsName;
    }

    public String getGoodsTypeId() {
      return goodsTypeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
      this.goodsTypeId = goodsTypeId;
    }

    public String getGoodsTypeText() {
      return goodsTypeText;
    }

    public void setGoodsTypeText(String goodsTypeText) {
      this.goodsTypeText = goodsTypeText;
    }

    public String getCountryId() {
      return countryId;
    }

    public void setCountryId(String countryId) {
      this.countryId = countryId;
    }

    /**
     * Returns the held list itself, so changes made through it also affect what writeToParcel
     * writes later.
     */
    public List<PlaceHistoryBean> getDestinationList() {
      return destinationList;
    }

    public void setDestinationList(List<PlaceHistoryBean> destinationList) {
      this.destinationList = destinationList;
    }

    public String getTripCity() {
      return tripCity;
    }

    public void setTripCity(String tripCity) {
      this.tripCity = tripCity;
    }

    public String getPickupDate() {
      return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
      this.pickupDate = pickupDate;
    }

    public String getBeforetax() {
      return beforetax;
    }

    public void setBeforetax(String beforetax) {
      this.beforetax = beforetax;
    }

    public String getIstaxenable() {
      return istaxenable;
    }

    public void setIstaxenable(String istaxenable) {
      this.istaxenable = istaxenable;
    }

    public List<TaxDataBean> getTaxdataList() {
      return taxdataList;
    }

    public void setTaxdataList(List<TaxDataBean> taxdataList) {
      this.taxdataList = taxdataList;
    }

    public String getGoodsReceiverName() {
      return goodsReceiverName;
    }

    public void setGoodsReceiverName(String goodsReceiverName) {
      this.goodsReceiverName = goodsReceiverName;
    }

    public List<TripParameterBean> getTripParameterList() {
      return tripParameterList;
    }

    public void setTripParameterList(List<TripParameterBean> tripParameterList) {
      this.tripParameterList = tripParameterList;
    }

    public String getIsappliedMinimumFare() {
      return isappliedMinimumFare;
    }

    public void setIsappliedMinimumFare(String isappliedMinimumFare) {
      this.isappliedMinimumFare = isappliedMinimumFare;
    }

    /**
     * Returns 0.0 when the response had no "pending_due_amount" key, since the field is a
     * primitive.
     */
    public double getPendingDueAmount() {
      return pendingDueAmount;
    }

    public void setPendingDueAmount(double pendingDueAmount) {
      this.pendingDueAmount = pendingDueAmount;
    }

    public String getIsServiceType() {
      return isServiceType;
    }

    public void setIsServiceType(String isServiceType) {
      this.isServiceType = isServiceType;
    }

    public List<Discount> getDiscountList() {
      return discountList;
    }

    public void setDiscountList(List<Discount> discountList) {
      this.discountList = discountList;
    }

    public List<Fare> getAdditionalFares() {
      return additionalFares;
    }

    public void setAdditionalFares(List<Fare> additionalFares) {
      this.additionalFares = additionalFares;
    }

    public String getTripWay() {
      return tripWay;
    }

    public void setTripWay(String tripWay) {
      this.tripWay = tripWay;
    }

    public String getTripStartDateGmt() {
      return tripStartDateGmt;
    }

    public void setTripStartDateGmt(String tripStartDateGmt) {
      this.tripStartDateGmt = tripStartDateGmt;
    }

    public String getTripEndDateGmt() {
      return tripEndDateGmt;
    }

    public void setTripEndDateGmt(String tripEndDateGmt) {
      this.tripEndDateGmt = tripEndDateGmt;
    }

    public int getNotifyTime() {
      return notifyTime;
    }

    public void setNotifyTime(int notifyTime) {
      this.notifyTime = notifyTime;
    }

    public String getIsPreferredSchedule() {
      return isPreferredSchedule;
    }

    public void setIsPreferredSchedule(String isPreferredSchedule) {
      this.isPreferredSchedule = isPreferredSchedule;
    }

    public int getPreferredThresholdTime() {
      return preferredThresholdTime;
    }

    public void setPreferredThresholdTime(int preferredThresholdTime) {
      this.preferredThresholdTime = preferredThresholdTime;
    }

    public String getMobile() {
      return mobile;
    }

    public void setMobile(String mobile) {
      this.mobile = mobile;
    }

    public String getBill_number() {
      return bill_number;
    }

    public void setBill_number(String bill_number) {
      this.bill_number = bill_number;
    }

    public String getCharityAmount() {
      return charityAmount;
    }

    public void setCharityAmount(String charityAmount) {
      this.charityAmount = charityAmount;
    }

    /**
     * Builds a debug string; nested lists print through their own toString, and numeric fields
     * print without quotes.
     */
    @Override
    public String toString() {
      return "TripHistoryArrayBean{" +
          "tipPrice='" + tipPrice + '\'' +
          ", pathImage='" + pathImage + '\'' +
          ", tollPrice='" + tollPrice + '\'' +
          ", carIcon='" + carIcon + '\'' +
          ", carColor='" + carColor + '\'' +
          ", carModel='" + carModel + '\'' +
          ", isPromotion='" + isPromotion + '\'' +
          ", promotion='" + promotion + '\'' +
          ", countryCurrency='" + countryCurrency + '\'' +
          ", driverName='" + driverName + '\'' +
          ", userId='" + userId + '\'' +
          ", requestId='" + requestId + '\'' +
          ", ratting='" + ratting + '\'' +
          ", profilepic='" + profilepic + '\'' +
          ", pickupTime='" + pickupTime + '\'' +
          ", time='" + time + '\'' +
          ", tripStatus='" + tripStatus + '\'' +
          ", picLat='" + picLat + '\'' +
          ", picLong='" + picLong + '\'' +
          ", destLat='" + destLat + '\'' +
          ", destLong='" + destLong + '\'' +
          ", pickupAddress='" + pickupAddress + '\'' +
          ", destinationAddress='" + destinationAddress + '\'' +
          ", car_name='" + car_name + '\'' +
          ", duration='" + duration + '\'' +
          ", distanceKm='" + distanceKm + '\'' +
          ", baseFare='" + baseFare + '\'' +
          ", kmPrice='" + kmPrice + '\'' +
          ", mntPrice='" + mntPrice + '\'' +
          ", subTotal='" + subTotal + '\'' +
          ", holdCharge='" + holdCharge + '\'' +
          ", paymentType='" + paymentType + '\'' +
          ", driverId='" + driverId + '\'' +
          ", isDriverPreferred='" + isDriverPreferred + '\'' +
          ", isappliedMinimumFare='" + isappliedMinimumFare + '\'' +
          ", actualPayment='" + actualPayment + '\'' +
          ", promoCode='" + promoCode + '\'' +
          ", promoCodeBenefit='" + promoCodeBenefit + '\'' +
          ", car_number='" + car_number + '\'' +
          ", distanceMeasurement='" + distanceMeasurement + '\'' +
          ", carType='" + carType + '\'' +
          ", scheduleRequestId='" + scheduleRequestId + '\'' +
          ", estimatedFare='" + estimatedFare + '\'' +
          ", carId='" + carId + '\'' +
          ", pickPlaceId='" + pickPlaceId + '\'' +
          ", destinationPlaceId='" + destinationPlaceId + '\'' +
          ", countryId='" + countryId + '\'' +
          ", tripCity='" + tripCity + '\'' +
          ", pickupDate='" + pickupDate + '\'' +
          ", goodsName='" + goodsName + '\'' +
          ", goodsTypeId='" + goodsTypeId + '\'' +
          ", goodsTypeText='" + goodsTypeText + '\'' +
          ", goodsReceiverName='" + goodsReceiverName + '\'' +
          ", destinationList=" + destinationList +
          ", beforetax='" + beforetax + '\'' +
          ", istaxenable='" + istaxenable + '\'' +
          ", taxdataList=" + taxdataList +
          ", tripParameterList=" + tripParameterList +
          ", pendingDueAmount=" + pendingDueAmount +
          ", isServiceType='" + isServiceType + '\'' +
          ", discountList=" + discountList +
          ", additionalFares=" + additionalFares +
          ", tripWay='" + tripWay + '\'' +
          ", tripStartDateGmt='" + tripStartDateGmt + '\'' +
          ", tripEndDateGmt='" + tripEndDateGmt + '\'' +
          ", notifyTime=" + notifyTime +
          ", isPreferredSchedule='" + isPreferredSchedule + '\'' +
          ", preferredThresholdTime=" + preferredThresholdTime +
          ", bill_number=" + bill_number +
          ", charity_amount='" + charityAmount + '\'' +
          '}';
    }

    /**
     * Write sequence that the Parcel constructor mirrors read for read; reordering lines here
     * without the same change there corrupts every field after the first mismatch.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(tipPrice);
      dest.writeString(pathImage);
      dest.writeString(tollPrice);
      dest.writeString(carIcon);
      dest.writeString(carColor);
      dest.writeString(carModel);
      dest.writeString(isPromotion);
      dest.writeString(promotion);
      dest.writeString(countryCurrency);
      dest.writeString(driverName);
      dest.writeString(userId);
      dest.writeString(requestId);
      dest.writeString(ratting);
      dest.writeString(profilepic);
      dest.writeString(pickupTime);
      dest.writeString(time);
      dest.writeString(tripStatus);
      dest.writeString(picLat);
      dest.writeString(picLong);
      dest.writeString(destLat);
      dest.writeString(destLong);
      dest.writeString(pickupAddress);
      dest.writeString(destinationAddress);
      dest.writeString(car_name);
      dest.writeString(duration);
      dest.writeString(distanceKm);
      dest.writeString(baseFare);
      dest.writeString(kmPrice);
      dest.writeString(mntPrice);
      dest.writeString(subTotal);
      dest.writeString(holdCharge);
      dest.writeString(paymentType);
      dest.writeString(driverId);
      dest.writeString(isDriverPreferred);
      dest.writeString(isappliedMinimumFare);
      dest.writeString(actualPayment);
      dest.writeString(promoCode);
      dest.writeString(promoCodeBenefit);
      dest.writeString(car_number);
      dest.writeString(distanceMeasurement);
      dest.writeString(carType);
      dest.writeString(scheduleRequestId);
      dest.writeString(estimatedFare);
      dest.writeString(carId);
      dest.writeString(pickPlaceId);
      dest.writeString(destinationPlaceId);
      dest.writeString(countryId);
      dest.writeString(tripCity);
      dest.writeString(pickupDate);
      dest.writeString(goodsName);
      dest.writeString(goodsTypeId);
      dest.writeString(goodsTypeText);
      dest.writeString(goodsReceiverName);
      dest.writeString(istaxenable);
      dest.writeString(beforetax);
      // Each writeTypedList writes the list size then each element, or -1 for a null list, so null
      // and empty lists stay distinct after unparceling.
      dest.writeTypedList(destinationList);
      dest.writeTypedList(taxdataList);
      dest.writeTypedList(tripParameterList);
      // Written as a raw double at this position, matching readDouble in the constructor.
      dest.writeDouble(pendingDueAmount);
      dest.writeString(isServiceType);
      dest.writeTypedList(discountList);
      dest.writeTypedList(additionalFares);
      dest.writeString(tripWay);
      dest.writeString(tripStartDateGmt);
      dest.writeString(tripEndDateGmt);
      // Primitive ints are written with writeInt, matching the readInt calls at the same positions
      // in the constructor.
      dest.writeInt(notifyTime);
      dest.writeString(isPreferredSchedule);
      dest.writeInt(preferredThresholdTime);
      // The final three strings close the record; a field added to the class belongs after
      // charityAmount here and in the constructor.
      dest.writeString(mobile);
      dest.writeString(bill_number);
      dest.writeString(charityAmount);
    }
  }
}
