/*
 * Models the app-status response as Gson reads it: trip addresses, coordinates and ids, the
 * request's state code, and fare and negotiation values. It also carries wallet, promo,
 * business-profile, credit and display switches, nested default-card and user data, and two lists.
 * Each accessor only reads or writes its field, so the JSON keys in the annotations are what must
 * match the server. A missing key leaves a String, object or list field null, stateCode 0 and
 * amount 0.0. Serializable lets a whole instance go through Java serialization.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the nested DefaultCardBean, UserDataBean and list elements as well,
 * and throws NotSerializableException if any non-null one is not serializable. If ResponseBean is
 * not Serializable itself, its fields are not written, and its no-arg constructor rebuilds them on
 * read.
 */
public class AppStatusBean extends ResponseBean implements Serializable {

    /**
     * The first ten fields are public as well as having accessors, and the accessors only assign
     * and return, so direct field access and the accessors behave the same.
     */
    @SerializedName("pickup_address")
    public String pickupAddress;

    @SerializedName("destination_address")
    public String destinationAddress;

    /**
     * Coordinates arrive as strings and callers must parse them: Double.parseDouble("12.5") gives
     * 12.5, while a missing key leaves null, which that call rejects with a NullPointerException.
     */
    @SerializedName("pick_lat")
    public String pickLat;

    @SerializedName("pick_lon")
    public String pickLon;

    @SerializedName("dest_lat")
    public String destLat;

    @SerializedName("dest_lon")
    public String destLon;

    /**
     * requestId and dueRequestId come from separate keys and are stored independently; nothing in
     * this class links one to the other.
     */
    @SerializedName("request_id")
    public String requestId;

    @SerializedName("due_request_id")
    public String dueRequestId;

    @SerializedName("driver_userid")
    public String driverUserId;

    /**
     * This is a primitive int, so a response without statecode reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    @SerializedName("statecode")
    public int stateCode;

    /**
     * The Java name differs from the key, and Gson matches estimate_fare. Renaming the field is
     * harmless as long as the annotation string stays as it is.
     */
    @SerializedName("estimate_fare")
    private String estimatedFare;

    /**
     * Unlike estimatedFare and negotiatedFare, this is a double, so an absent amount reads as 0.0
     * rather than null.
     */
    @SerializedName("amount")
    private double amount;

    /**
     * The negotiation values are all strings, including the count, so a count such as "2" must be
     * parsed before it is compared with a number.
     */
    @SerializedName("is_negotiation_request")
    private String isNegotiationRequest;

    /**
     * The field name drops the _request suffix of its key, and the accessors keep the underscore
     * form, as in getCount_of_negotiation.
     */
    @SerializedName("count_of_negotiation_request")
    private String count_of_negotiation;

    @SerializedName("negotiation_request_initiative")
    private String negotiationRequestInitiative;

    @SerializedName("negotiation_fare")
    private String negotiatedFare;

    /**
     * Read from rider_time_duration. The name remainingRequestTime never appears in the JSON, so a
     * search for this value in responses must use the annotation string.
     */
    @SerializedName("rider_time_duration")
    private String remainingRequestTime;

    /**
     * The expiry flag and the token come from two keys and are set independently; both are
     * strings.
     */
    @SerializedName("wallet_token_expired")
    private String isWalletTokenExpired;

    @SerializedName("wallet_token")
    private String walletToken;

    /**
     * is_preferred maps to isDriverPreferred, while isPreferredSchedule further down reads a
     * different key, is_preferred_scheduled.
     */
    @SerializedName("is_preferred")
    private String isDriverPreferred;

    /**
     * The field and its accessors keep this spelling (getIsppliedMinimumFare). A rename must
     * change the field, getter, setter and toString together and leave the key alone.
     */
    @SerializedName("is_applied_minimum_fare")
    private String isppliedMinimumFare;

    @Expose
    @SerializedName("is_tax_enable")
    private String istaxenable;

    @SerializedName("is_show_cancel_reason")
    private String isToShowCancelReason;

    @SerializedName("show_promocode_on_confirmation")
    private String showPromocodeOnConfirmation;

    @SerializedName("applied_promocode")
    private String appliedPromocode;

    @Expose
    @SerializedName("business_model")
    private String businessModel;

    /**
     * The annotation must match the server's key letter for letter, so changing its spelling would
     * stop this value from being read.
     */
    @Expose
    @SerializedName("business_profile_acivated")
    private String businessProfileAcivated;

    @Expose
    @SerializedName("business_card_enable")
    private String businessCardEnable;

    @Expose
    @SerializedName("contacts_sos_feature")
    private String contactssosfeature;

    /**
     * These display switches are strings, so tests need equals rather than ==. Putting the
     * constant first, as in constant.equals(field), stays false when the key was missing and the
     * field is null.
     */
    @SerializedName("is_slider_type")
    private String isSliderType;

    @SerializedName("banner_url")
    private String bannerUrl;

    @SerializedName("tip_feature_status")
    private String tipFeatureStatus;

    /**
     * Gson maps the defaultcard object onto DefaultCardBean; an absent key gives null, so
     * getDefaultCardBean needs a null check.
     */
    @SerializedName("defaultcard")
    private DefaultCardBean defaultCardBean;

    @SerializedName("user_data")
    private UserDataBean userData;

    /**
     * Gson builds this list from the TripParams array, using the declared element type
     * TripParameterBean. An absent key leaves null rather than an empty list, so loops need a null
     * check.
     */
    @SerializedName("TripParams")
    private List<TripParameterBean> tripParameterList;

    /**
     * The same null-versus-empty rule as tripParameterList applies. Gson matches names
     * case-sensitively, so the capitalised keys TripParams and BusinessFields must keep their
     * exact case.
     */
    @Expose
    @SerializedName("BusinessFields")
    private List<BusinessFields> businessFieldsList;

    @SerializedName("transaction_url")
    private String transactionUrl;

    /**
     * The customer id and name come from two keys and are stored separately.
     */
    @SerializedName("gtpay_cust_id")
    private String gtpaycustid;

    @SerializedName("gtpay_cust_name")
    private String gtpaycustname;

    @Expose
    @SerializedName("ride_pooling_destination")
    private String ridePoolingDestination;

    @SerializedName("is_preferred_scheduled")
    private String isPreferredSchedule;

    /**
     * credit_on_off, credits and is_display_credit are each read on their own as strings; any
     * relation between them is left to callers.
     */
    @SerializedName("credit_on_off")
    private String isCreditOn;

    @SerializedName("credits")
    private String credit;

    @SerializedName("is_display_credit")
    private String isToDisplayCredit;

    /**
     * Here the field name equals its key. It is a different key from is_negotiation_request, which
     * fills isNegotiationRequest.
     */
    @SerializedName("is_negotiation_feature_enabled")
    private String is_negotiation_feature_enabled;

    public double getAmount() {
        return amount;
    }

    public String getAppliedPromocode() {
        return appliedPromocode;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBusinessCardEnable() {
        return businessCardEnable;
    }

    /**
     * Returns the list object Gson built, not a copy, so changes made by a caller show up in this
     * bean.
     */
    public List<BusinessFields> getBusinessFieldsList() {
        return businessFieldsList;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public String getBusinessProfileAcivated() {
        return businessProfileAcivated;
    }

    public String getContactssosfeature() {
        return contactssosfeature;
    }

    public String getCount_of_negotiation() {
        return count_of_negotiation;
    }

    public String getCredit() {
        return credit;
    }

    public DefaultCardBean getDefaultCardBean() {
        return defaultCardBean;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public String getDueRequestId() {
        return dueRequestId;
    }

    public String getEstimatedFare() {
        return estimatedFare;
    }

    public String getGtpaycustid() {
        return gtpaycustid;
    }

    public String getGtpaycustname() {
        return gtpaycustname;
    }

    public String getIsCreditOn() {
        return isCreditOn;
    }

    public String getIsDriverPreferred() {
        return isDriverPreferred;
    }

    public String getIsNegotiationRequest() {
        return isNegotiationRequest;
    }

    public String getIsPreferredSchedule() {
        return isPreferredSchedule;
    }

    public String getIsSliderType() {
        return isSliderType;
    }

    public String getIsToDisplayCredit() {
        return isToDisplayCredit;
    }

    public String getIsToShowCancelReason() {
        return isToShowCancelReason;
    }

    public String getIsWalletTokenExpired() {
        return isWalletTokenExpired;
    }

    public String getIs_negotiation_feature_enabled() {
        return is_negotiation_feature_enabled;
    }

    public String getIsppliedMinimumFare() {
        return isppliedMinimumFare;
    }

    public String getIstaxenable() {
        return istaxenable;
    }

    public String getNegotiatedFare() {
        return negotiatedFare;
    }

    public String getNegotiationRequestInitiative() {
        return negotiationRequestInitiative;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getRemainingRequestTime() {
        return remainingRequestTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRidePoolingDestination() {
        return ridePoolingDestination;
    }

    public String getShowPromocodeOnConfirmation() {
        return showPromocodeOnConfirmation;
    }

    /**
     * Returns 0 when the response had no statecode key.
     */
    public int getStateCode() {
        return stateCode;
    }

    public String getTipFeatureStatus() {
        return tipFeatureStatus;
    }

    public String getTransactionUrl() {
        return transactionUrl;
    }

    /**
     * Returns the stored list itself, or null when TripParams was absent.
     */
    public List<TripParameterBean> getTripParameterList() {
        return tripParameterList;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public String getWalletToken() {
        return walletToken;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppliedPromocode(String appliedPromocode) {
        this.appliedPromocode = appliedPromocode;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setBusinessCardEnable(String businessCardEnable) {
        this.businessCardEnable = businessCardEnable;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list are visible through
     * getBusinessFieldsList.
     */
    public void setBusinessFieldsList(List<BusinessFields> businessFieldsList) {
        this.businessFieldsList = businessFieldsList;
    }

    public void setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
    }

    public void setBusinessProfileAcivated(String businessProfileAcivated) {
        this.businessProfileAcivated = businessProfileAcivated;
    }

    public void setContactssosfeature(String contactssosfeature) {
        this.contactssosfeature = contactssosfeature;
    }

    public void setCount_of_negotiation(String count_of_negotiation) {
        this.count_of_negotiation = count_of_negotiation;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDefaultCardBean(DefaultCardBean defaultCardBean) {
        this.defaultCardBean = defaultCardBean;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public void setDueRequestId(String dueRequestId) {
        this.dueRequestId = dueRequestId;
    }

    public void setEstimatedFare(String estimatedFare) {
        this.estimatedFare = estimatedFare;
    }

    public void setGtpaycustid(String gtpaycustid) {
        this.gtpaycustid = gtpaycustid;
    }

    public void setGtpaycustname(String gtpaycustname) {
        this.gtpaycustname = gtpaycustname;
    }

    public void setIsCreditOn(String isCreditOn) {
        this.isCreditOn = isCreditOn;
    }

    public void setIsDriverPreferred(String isDriverPreferred) {
        this.isDriverPreferred = isDriverPreferred;
    }

    public void setIsNegotiationRequest(String isNegotiationRequest) {
        this.isNegotiationRequest = isNegotiationRequest;
    }

    public void setIsPreferredSchedule(String isPreferredSchedule) {
        this.isPreferredSchedule = isPreferredSchedule;
    }

    public void setIsSliderType(String isSliderType) {
        this.isSliderType = isSliderType;
    }

    public void setIsToDisplayCredit(String isToDisplayCredit) {
        this.isToDisplayCredit = isToDisplayCredit;
    }

    public void setIsToShowCancelReason(String isToShowCancelReason) {
        this.isToShowCancelReason = isToShowCancelReason;
    }

    public void setIsWalletTokenExpired(String isWalletTokenExpired) {
        this.isWalletTokenExpired = isWalletTokenExpired;
    }

    public void setIs_negotiation_feature_enabled(String is_negotiation_feature_enabled) {
        this.is_negotiation_feature_enabled = is_negotiation_feature_enabled;
    }

    public void setIsppliedMinimumFare(String isppliedMinimumFare) {
        this.isppliedMinimumFare = isppliedMinimumFare;
    }

    public void setIstaxenable(String istaxenable) {
        this.istaxenable = istaxenable;
    }

    public void setNegotiatedFare(String negotiatedFare) {
        this.negotiatedFare = negotiatedFare;
    }

    public void setNegotiationRequestInitiative(String negotiationRequestInitiative) {
        this.negotiationRequestInitiative = negotiationRequestInitiative;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setRemainingRequestTime(String remainingRequestTime) {
        this.remainingRequestTime = remainingRequestTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRidePoolingDestination(String ridePoolingDestination) {
        this.ridePoolingDestination = ridePoolingDestination;
    }

    public void setShowPromocodeOnConfirmation(String showPromocodeOnConfirmation) {
        this.showPromocodeOnConfirmation = showPromocodeOnConfirmation;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setTipFeatureStatus(String tipFeatureStatus) {
        this.tipFeatureStatus = tipFeatureStatus;
    }

    public void setTransactionUrl(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    /**
     * Keeps the passed list by reference rather than copying it.
     */
    public void setTripParameterList(List<TripParameterBean> tripParameterList) {
        this.tripParameterList = tripParameterList;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public void setWalletToken(String walletToken) {
        this.walletToken = walletToken;
    }

    @Override
    public String toString() {
        // Lists every field declared in this class, in an order of its own, and none of
        // ResponseBean's. Nested beans print through their own toString, lists print as [a, b],
        // and unset values print as null.
        return "AppStatusBean{" +
                "pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", pickLat='" + pickLat + '\'' +
                ", pickLon='" + pickLon + '\'' +
                ", destLat='" + destLat + '\'' +
                ", destLon='" + destLon + '\'' +
                ", requestId='" + requestId + '\'' +
                ", dueRequestId='" + dueRequestId + '\'' +
                ", amount=" + amount +
                ", stateCode=" + stateCode +
                ", isNegotiationRequest='" + isNegotiationRequest + '\'' +
                ", remainingRequestTime='" + remainingRequestTime + '\'' +
                ", negotiationRequestInitiative='" + negotiationRequestInitiative + '\'' +
                ", estimatedFare='" + estimatedFare + '\'' +
                ", negotiatedFare='" + negotiatedFare + '\'' +
                ", isWalletTokenExpired='" + isWalletTokenExpired + '\'' +
                ", walletToken='" + walletToken + '\'' +
                ", driverUserId='" + driverUserId + '\'' +
                ", isDriverPreferred='" + isDriverPreferred + '\'' +
                ", istaxenable='" + istaxenable + '\'' +
                ", isToShowCancelReason='" + isToShowCancelReason + '\'' +
                ", showPromocodeOnConfirmation='" + showPromocodeOnConfirmation + '\'' +
                ", appliedPromocode='" + appliedPromocode + '\'' +
                ", businessModel='" + businessModel + '\'' +
                ", businessProfileAcivated='" + businessProfileAcivated + '\'' +
                ", businessCardEnable='" + businessCardEnable + '\'' +
                ", contactssosfeature='" + contactssosfeature + '\'' +
                ", isSliderType='" + isSliderType + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", tipFeatureStatus='" + tipFeatureStatus + '\'' +
                ", isppliedMinimumFare='" + isppliedMinimumFare + '\'' +
                ", defaultCardBean=" + defaultCardBean +
                ", userData=" + userData +
                ", tripParameterList=" + tripParameterList +
                ", businessFieldsList=" + businessFieldsList +
                ", transactionUrl='" + transactionUrl + '\'' +
                ", gtpaycustid='" + gtpaycustid + '\'' +
                ", gtpaycustname='" + gtpaycustname + '\'' +
                ", ridePoolingDestination='" + ridePoolingDestination + '\'' +
                ", isPreferredSchedule='" + isPreferredSchedule + '\'' +
                ", isCreditOn='" + isCreditOn + '\'' +
                ", credit='" + credit + '\'' +
                ", isToDisplayCredit='" + isToDisplayCredit + '\'' +
                ", is_negotiation_feature_enabled='" + is_negotiation_feature_enabled + '\'' +
                ", count_of_negotiation='" + count_of_negotiation + '\'' +
                '}';
    }
}
