/*
 * Holds one trip invoice as decoded by Gson from a JSON response, with each @SerializedName
 * annotation tying a snake_case key to a field. Fare, time, address, payment, promotion, tax,
 * feedback and discount data arrive mostly as flat strings, plus a few numeric primitives and
 * lists of other bean types. Callers read them through the public fields or through the getters
 * and setters, which only read or write the backing field. Instances share no state and need no
 * call order; a key missing from the response leaves its reference field null and its numeric
 * field zero.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inherits whatever ResponseBean declares, and Gson binds superclass fields too, so one fromJson
 * call fills both the inherited response fields and the invoice fields below.
 */
public class InvoiceBean extends ResponseBean{

    /**
     * Money, time and distance values stay as the raw strings from the payload, so any arithmetic
     * needs the caller to parse them first and to handle null or non-numeric text.
     */
    @SerializedName("pickup_time")
    public  String pickupTime;
    @SerializedName("drop_time")
    public  String dropTime;
    @SerializedName("base_fare")
    public  String baseFare;
    @SerializedName("duration")
    public  String duration;
    @SerializedName("sub_total")
    public  String subTotal;
    /**
     * The field name and the JSON key differ here: the key minute_charge, not the field name, is
     * what must match the response.
     */
    @SerializedName("minute_charge")
    public  String minuteChare;
    @SerializedName("miles_charge")
    public  String milesCharge;

    /**
     * Public fields can be read or written directly, while private ones such as this are reachable
     * only through their accessors; Gson fills both kinds the same way by reflection.
     */
    @SerializedName("before_tax")
    private String beforetax;

    @SerializedName("pickup_address")
    public  String pickupAddress;
    @SerializedName("destination_address")
    public  String destinationAddress;
    @SerializedName("payable_amount")
    public  String payableAmount;
    @SerializedName("driver_name")
    public  String driverName;

    @Expose
    @SerializedName("car_number")
    private String carNumber;

    @Expose
    @SerializedName("car_model")
    private String carModel;

    @Expose
    @SerializedName("car_color")
    private String carColor;

    /**
     * Kept as a string flag, so any test of it is a text comparison against whatever value the
     * payload sends.
     */
    @SerializedName("is_wait_driver_receiving_payment")
    public  String isToWaitForDriverToReceivePayment;
    @SerializedName("actual_payment")
    public  String actualPayment;

    /**
     * Filled from distance_km even though the field is named just distance.
     */
    @SerializedName("distance_km")
    public  String distance;
    @SerializedName("hold_charge")
    public  String holdCharege;
    @SerializedName("payment_type")
    public  String paymentType;
    @SerializedName("profilepic")
    public  String profilepic;
    @SerializedName("pickup_date")
    public  String pickupDate;


    /**
     * Private with a getter and setter, unlike the public fare fields around it; toString prints
     * it first.
     */
    @SerializedName("toll_price")
    private  String tollPrice;


    @SerializedName("is_outside")
    public  String outside;
    @SerializedName("promocode_benefit")
    public  String promoCodeBenefit;
    @SerializedName("max_fare")
    public  String maxFare;

    /**
     * These is_ keys arrive as strings rather than booleans, so a check must compare text, and
     * null means the key was absent.
     */
    @SerializedName("is_round")
    private String isAmountRound;
    @SerializedName("is_preferred")
    private String isDriverPreferred;
    /**
     * Gson converts the JSON number to a float, so a value such as 0.1 is held as the nearest
     * float rather than exactly, and an absent key leaves 0.0f.
     */
    @SerializedName("round_difference")
    private float roundDifference;
    /**
     * Bound through Gson's int handling, so a JSON value with a fraction, such as 12.5, fails the
     * whole parse with a syntax exception instead of being truncated; an absent key leaves 0.
     */
    @SerializedName("net_round_payment_amount")
    private int netRoundPaymentAmount;
    /**
     * The key is spelled paymnet_type_label and has to match the payload character for character;
     * any other spelling would leave paymentTypeLabel null.
     */
    @SerializedName("paymnet_type_label")
    private String paymentTypeLabel;
    @SerializedName("payment_transaction_url")
    private String paymentTransactionUrl;
    /**
     * Nested arrays are decoded element by element into the listed bean type, and an absent key
     * yields null rather than an empty list, so callers need a null check before iterating.
     */
    @SerializedName("multiple_destination")
    private List<PlaceHistoryBean> destinationList;
    @SerializedName("pick_placeid")
    private String pickPlaceId;
    @SerializedName("dest_placeid")
    private String destPlaceId;
    @SerializedName("pick_lat")
    private String pickLat;
    @SerializedName("pick_lon")
    private String pickLon;
    @SerializedName("dest_lat")
    private String destLat;
    @SerializedName("dest_lon")
    private String destLon;
    /**
     * tax_data and the is_tax_enable flag further down are stored independently; nothing here ties
     * one to the other, so a list may be present whatever the flag holds.
     */
    @SerializedName("tax_data")
    private List<TaxDataBean> taxdataList;
    @SerializedName("allow_feedbacks")
    private String allowfeedbacks;
    @SerializedName("feedback_reasons")
    private List<FeedbackReasonBean> feedbackreasonsList;
    @SerializedName("payment_status")
    private String paymentStatus;
    @SerializedName("feedback_field_required")
    private String feedbackfieldrequired;
    @SerializedName("is_tax_enable")
    private String istaxenable;
    /**
     * The gtpay_ fields, like transactionCurrency from payment_currency, are plain strings kept as
     * received; this class neither checks nor combines them.
     */
    @SerializedName("gtpay_mert_id")
    private String gtpaymertid;
    @SerializedName("gtpay_tranx_id")
    private String gtpaytranxid;
    @SerializedName("gtpay_tranx_curr")
    private String gtpaytranxcurr;
    @SerializedName("payment_currency")
    private String transactionCurrency;
    @SerializedName("is_promotion")
    private String isPromotion;
    @SerializedName("promocode")
    private String promoCode;

    @SerializedName("promotion")
    private String promotion;
    @SerializedName("tip_feature_status")
    private String tipFeatureStatus;
    @SerializedName("gtpay_cust_id")
    private String gtpaycustid;
    @SerializedName("gtpay_cust_name")
    private String gtpaycustname;
    @SerializedName("gtpay_tranx_memo")
    private String gtpaytranxmemo;
    @SerializedName("gtpay_no_show_gtbank")
    private String gtpaynoshowgtbank;
    @SerializedName("gtpay_echo_data")
    private String gtpayechodata;
    @SerializedName("gtpay_gway_name")
    private String gtpaygwayname;
    @SerializedName("gtpay_hash_key")
    private String gtpayhashkey;
    @SerializedName("gtpay_tranx_noti_url")
    private String gtpaytranxnotiurl;

    @SerializedName("is_applied_minimum_fare")
    private String isappliedMinimumFare;

    /**
     * Held as a double, so Gson accepts whole or fractional numbers here, and an absent key leaves
     * 0.0.
     */
    @SerializedName("pending_due_amount")
    private double pendingDueAmount;

    /**
     * Filled from other_discount, not from a key named after the field.
     */
    @SerializedName("other_discount")
    private List<Discount> discountList;

    /**
     * The field keeps the underscore of its key, and its accessors follow it as getBill_number and
     * setBill_number.
     */
    @SerializedName("bill_number")
    private  String  bill_number;

    /**
     * Amount strings such as user_remaining_credit and charity_amount stay unparsed, so their
     * number format is whatever the server sends.
     */
    @SerializedName("user_remaining_credit")
    private String userRemainingCredit;

    @SerializedName("charity_amount")
    private String charityAmount;

    /**
     * The field name is plural, but its accessors are getAdditionalFare and setAdditionalFare, and
     * both read and write this same list.
     */
    @SerializedName("additional_fare")
    private List<Fare> additionalFares;


    /**
     * Getters return the stored reference or primitive as it is, with no parsing or defaulting, so
     * a null from the payload reaches the caller as null.
     */
    public String getActualPayment() {
        return actualPayment;
    }

    public List<Fare> getAdditionalFare() {
        return additionalFares;
    }

    public String getAllowfeedbacks() {
        return allowfeedbacks;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getBeforetax() {
        return beforetax;
    }

    public String getBill_number() {
        return bill_number;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCharityAmount() {
        return charityAmount;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public String getDestPlaceId() {
        return destPlaceId;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Returns the list object this bean holds, so a caller that adds or removes entries changes
     * the invoice's own list.
     */
    public List<PlaceHistoryBean> getDestinationList() {
        return destinationList;
    }

    public List<Discount> getDiscountList() {
        return discountList;
    }

    public String getDistance() {
        return distance;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDropTime() {
        return dropTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getFeedbackfieldrequired() {
        return feedbackfieldrequired;
    }

    public List<FeedbackReasonBean> getFeedbackreasonsList() {
        return feedbackreasonsList;
    }

    public String getGtpaycustid() {
        return gtpaycustid;
    }

    public String getGtpaycustname() {
        return gtpaycustname;
    }

    public String getGtpayechodata() {
        return gtpayechodata;
    }

    public String getGtpaygwayname() {
        return gtpaygwayname;
    }

    public String getGtpayhashkey() {
        return gtpayhashkey;
    }

    public String getGtpaymertid() {
        return gtpaymertid;
    }

    public String getGtpaynoshowgtbank() {
        return gtpaynoshowgtbank;
    }

    public String getGtpaytranxcurr() {
        return gtpaytranxcurr;
    }

    public String getGtpaytranxid() {
        return gtpaytranxid;
    }

    public String getGtpaytranxmemo() {
        return gtpaytranxmemo;
    }

    public String getGtpaytranxnotiurl() {
        return gtpaytranxnotiurl;
    }

    public String getHoldCharege() {
        return holdCharege;
    }

    public String getIsAmountRound() {
        return isAmountRound;
    }

    public String getIsDriverPreferred() {
        return isDriverPreferred;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public String getIsToWaitForDriverToReceivePayment() {
        return isToWaitForDriverToReceivePayment;
    }

    public String getIsappliedMinimumFare() {
        return isappliedMinimumFare;
    }

    public String getIstaxenable() {
        return istaxenable;
    }

    public String getMaxFare() {
        return maxFare;
    }

    public String getMilesCharge() {
        return milesCharge;
    }

    public String getMinuteChare() {
        return minuteChare;
    }

    /**
     * Zero here can be either a real zero from the payload or a missing key; this class cannot
     * tell the two apart.
     */
    public int getNetRoundPaymentAmount() {
        return netRoundPaymentAmount;
    }

    public String getOutside() {
        return outside;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getPaymentTransactionUrl() {
        return paymentTransactionUrl;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentTypeLabel() {
        return paymentTypeLabel;
    }

    /**
     * Same as the other numeric getters: 0.0 comes back both for an explicit zero and for an
     * absent pending_due_amount.
     */
    public double getPendingDueAmount() {
        return pendingDueAmount;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public String getPickPlaceId() {
        return pickPlaceId;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoCodeBenefit() {
        return promoCodeBenefit;
    }

    public String getPromotion() {
        return promotion;
    }

    public float getRoundDifference() {
        return roundDifference;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public List<TaxDataBean> getTaxdataList() {
        return taxdataList;
    }

    public String getTipFeatureStatus() {
        return tipFeatureStatus;
    }

    public String getTollPrice() {
        return tollPrice;
    }

    public String getTransactionCurrency() {
        return transactionCurrency;
    }

    public String getUserRemainingCredit() {
        return userRemainingCredit;
    }

    /**
     * Setters only replace the field: they neither validate nor notify, and a list passed in is
     * stored as that same object.
     */
    public void setActualPayment(String actualPayment) {
        this.actualPayment = actualPayment;
    }

    public void setAdditionalFare(List<Fare> additionalFare) {
        this.additionalFares = additionalFare;
    }

    public void setAllowfeedbacks(String allowfeedbacks) {
        this.allowfeedbacks = allowfeedbacks;
    }

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public void setBeforetax(String beforetax) {
        this.beforetax = beforetax;
    }

    public void setBill_number(String bill_number) {
        this.bill_number = bill_number;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCharityAmount(String charityAmount) {
        this.charityAmount = charityAmount;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public void setDestPlaceId(String destPlaceId) {
        this.destPlaceId = destPlaceId;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDestinationList(List<PlaceHistoryBean> destinationList) {
        this.destinationList = destinationList;
    }

    public void setDiscountList(List<Discount> discountList) {
        this.discountList = discountList;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFeedbackfieldrequired(String feedbackfieldrequired) {
        this.feedbackfieldrequired = feedbackfieldrequired;
    }

    public void setFeedbackreasonsList(List<FeedbackReasonBean> feedbackreasonsList) {
        this.feedbackreasonsList = feedbackreasonsList;
    }

    public void setGtpaycustid(String gtpaycustid) {
        this.gtpaycustid = gtpaycustid;
    }

    public void setGtpaycustname(String gtpaycustname) {
        this.gtpaycustname = gtpaycustname;
    }

    public void setGtpayechodata(String gtpayechodata) {
        this.gtpayechodata = gtpayechodata;
    }

    public void setGtpaygwayname(String gtpaygwayname) {
        this.gtpaygwayname = gtpaygwayname;
    }

    public void setGtpayhashkey(String gtpayhashkey) {
        this.gtpayhashkey = gtpayhashkey;
    }

    public void setGtpaymertid(String gtpaymertid) {
        this.gtpaymertid = gtpaymertid;
    }

    public void setGtpaynoshowgtbank(String gtpaynoshowgtbank) {
        this.gtpaynoshowgtbank = gtpaynoshowgtbank;
    }

    public void setGtpaytranxcurr(String gtpaytranxcurr) {
        this.gtpaytranxcurr = gtpaytranxcurr;
    }

    public void setGtpaytranxid(String gtpaytranxid) {
        this.gtpaytranxid = gtpaytranxid;
    }

    public void setGtpaytranxmemo(String gtpaytranxmemo) {
        this.gtpaytranxmemo = gtpaytranxmemo;
    }

    public void setGtpaytranxnotiurl(String gtpaytranxnotiurl) {
        this.gtpaytranxnotiurl = gtpaytranxnotiurl;
    }

    public void setHoldCharege(String holdCharege) {
        this.holdCharege = holdCharege;
    }

    public void setIsAmountRound(String isAmountRound) {
        this.isAmountRound = isAmountRound;
    }

    public void setIsDriverPreferred(String isDriverPreferred) {
        this.isDriverPreferred = isDriverPreferred;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public void setIsToWaitForDriverToReceivePayment(String isToWaitForDriverToReceivePayment) {
        this.isToWaitForDriverToReceivePayment = isToWaitForDriverToReceivePayment;
    }

    public void setIsappliedMinimumFare(String isappliedMinimumFare) {
        this.isappliedMinimumFare = isappliedMinimumFare;
    }

    public void setIstaxenable(String istaxenable) {
        this.istaxenable = istaxenable;
    }

    public void setMaxFare(String maxFare) {
        this.maxFare = maxFare;
    }

    public void setMilesCharge(String milesCharge) {
        this.milesCharge = milesCharge;
    }

    public void setMinuteChare(String minuteChare) {
        this.minuteChare = minuteChare;
    }

    public void setNetRoundPaymentAmount(int netRoundPaymentAmount) {
        this.netRoundPaymentAmount = netRoundPaymentAmount;
    }

    public void setOutside(String outside) {
        this.outside = outside;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPaymentTransactionUrl(String paymentTransactionUrl) {
        this.paymentTransactionUrl = paymentTransactionUrl;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentTypeLabel(String paymentTypeLabel) {
        this.paymentTypeLabel = paymentTypeLabel;
    }

    public void setPendingDueAmount(double pendingDueAmount) {
        this.pendingDueAmount = pendingDueAmount;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    public void setPickPlaceId(String pickPlaceId) {
        this.pickPlaceId = pickPlaceId;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeBenefit(String promoCodeBenefit) {
        this.promoCodeBenefit = promoCodeBenefit;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setRoundDifference(float roundDifference) {
        this.roundDifference = roundDifference;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public void setTaxdataList(List<TaxDataBean> taxdataList) {
        this.taxdataList = taxdataList;
    }

    public void setTipFeatureStatus(String tipFeatureStatus) {
        this.tipFeatureStatus = tipFeatureStatus;
    }

    public void setTollPrice(String tollPrice) {
        this.tollPrice = tollPrice;
    }

    public void setTransactionCurrency(String transactionCurrency) {
        this.transactionCurrency = transactionCurrency;
    }

    /**
     * Writes the same paymentType field as setPaymentType, so the two setters are interchangeable
     * and the later call wins.
     */
    public void setTvPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setUserRemainingCredit(String userRemainingCredit) {
        this.userRemainingCredit = userRemainingCredit;
    }

    /**
     * Builds a one-line dump of most fields in a fixed order. It shows null as null, prints lists
     * through their elements' own toString and leaves numeric fields unquoted.
     * isToWaitForDriverToReceivePayment is not included, charityAmount is labelled charity_amount,
     * and bill_number is printed without quotes.
     */
    @Override
    public String toString() {
        return "InvoiceBean{" +
                "tollPrice='" + tollPrice + '\'' +
                ", carColor='" + carColor + '\'' +
                ", carModel='" + carModel + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", actualPayment='" + actualPayment + '\'' +
                ", pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", pickupTime='" + pickupTime + '\'' +
                ", dropTime='" + dropTime + '\'' +
                ", baseFare='" + baseFare + '\'' +
                ", istaxenable='" + istaxenable + '\'' +
                ", milesCharge='" + milesCharge + '\'' +
                ", minuteChare='" + minuteChare + '\'' +
                ", holdCharege='" + holdCharege + '\'' +
                ", subTotal='" + subTotal + '\'' +
                ", maxFare='" + maxFare + '\'' +
                ", payableAmount='" + payableAmount + '\'' +
                ", pickupDate='" + pickupDate + '\'' +
                ", driverName='" + driverName + '\'' +
                ", outside='" + outside + '\'' +
                ", profilepic='" + profilepic + '\'' +
                ", duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", isDriverPreferred='" + isDriverPreferred + '\'' +
                ", isPromotion='" + isPromotion + '\'' +
                ", promotion='" + promotion + '\'' +
                ", promoCode='" + promoCode + '\'' +
                ", promoCodeBenefit='" + promoCodeBenefit + '\'' +
                ", tipFeatureStatus='" + tipFeatureStatus + '\'' +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", isAmountRound='" + isAmountRound + '\'' +
                ", roundDifference=" + roundDifference +
                ", netRoundPaymentAmount=" + netRoundPaymentAmount +
                ", paymentTypeLabel='" + paymentTypeLabel + '\'' +
                ", paymentTransactionUrl='" + paymentTransactionUrl + '\'' +
                ", destinationList=" + destinationList +
                ", pickPlaceId='" + pickPlaceId + '\'' +
                ", destPlaceId='" + destPlaceId + '\'' +
                ", pickLat='" + pickLat + '\'' +
                ", pickLon='" + pickLon + '\'' +
                ", destLat='" + destLat + '\'' +
                ", destLon='" + destLon + '\'' +
                ", beforetax='" + beforetax + '\'' +
                ", taxdataList=" + taxdataList +
                ", allowfeedbacks='" + allowfeedbacks + '\'' +
                ", feedbackfieldrequired='" + feedbackfieldrequired + '\'' +
                ", feedbackreasonsList=" + feedbackreasonsList +
                ", gtpaymertid='" + gtpaymertid + '\'' +
                ", gtpaytranxid='" + gtpaytranxid + '\'' +
                ", gtpaytranxcurr='" + gtpaytranxcurr + '\'' +
                ", transactionCurrency='" + transactionCurrency + '\'' +
                ", gtpaycustid='" + gtpaycustid + '\'' +
                ", gtpaycustname='" + gtpaycustname + '\'' +
                ", gtpaytranxmemo='" + gtpaytranxmemo + '\'' +
                ", gtpaynoshowgtbank='" + gtpaynoshowgtbank + '\'' +
                ", gtpayechodata='" + gtpayechodata + '\'' +
                ", gtpaygwayname='" + gtpaygwayname + '\'' +
                ", gtpayhashkey='" + gtpayhashkey + '\'' +
                ", gtpaytranxnotiurl='" + gtpaytranxnotiurl + '\'' +
                ", isappliedMinimumFare='" + isappliedMinimumFare + '\'' +
                ", pendingDueAmount=" + pendingDueAmount +
                ", discountList=" + discountList +
                ", bill_number=" + bill_number +
                ", userRemainingCredit='" + userRemainingCredit + '\'' +
                ", charity_amount='" + charityAmount + '\'' +
                '}';
    }
}
