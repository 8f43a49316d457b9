/*
 * Holds one large account record. Gson maps JSON keys onto the fields, and Parcelable lets a
 * filled instance be passed through Intents or Bundles. Besides profile values it carries a
 * response status and message, payment and currency settings, call-masking settings, nested card,
 * user and profile objects, and several lists. The Parcel constructor and writeToParcel walk every
 * field in one fixed order with matching read and write calls, and that shared order is the only
 * thing tying the two together. Fields are plain holders with no validation, and many are public,
 * so they can be changed directly without the accessors.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravenix.authentication.DocumentData;

import java.util.ArrayList;
import java.util.List;

public class SignupBean implements Parcelable {
    public String fullName;
    public String phoneNumber;
    public String emailAddress;
    public String password;
    /**
     * As primitives, lat and lng read as 0.0 when absent from the JSON, which cannot be told apart
     * from a real zero coordinate.
     */
    public double lat;
    public double lng;

    @SerializedName("org_payment_type")
    public String orgPaymentType;

    @SerializedName("userid")
    public String ID;

    @SerializedName("display_register_documents")
    private List<DocumentData> documentDataList;

    @SerializedName("is_slider_type")
    private String isSliderType;

    /**
     * Filled from the JSON key ratting, not rating, so the annotation string must match the
     * server's spelling exactly.
     */
    @SerializedName("ratting")
    private String rating;

    @SerializedName("applied_promocode")
    private String appliedPromocode;

    @SerializedName("country_currency")
    public String countryCurrency;

    @SerializedName("user_organization_key")
    public String organizationKey;

    @SerializedName("stripe_publish_key")
    public String stripePublishKey;

    @SerializedName("stripe_cust_id")
    public String stripeCustId;

    /**
     * statecode and mobile are separate from phoneNumber, which has no annotation and so maps only
     * to a key literally named phoneNumber.
     */
    @SerializedName("statecode")
    private String statecode;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("user_type")
    private String userType;

    /**
     * Nested object deserialized from the defaultcard JSON object and parceled with
     * writeParcelable, so DefaultCardBean must be Parcelable.
     */
    @SerializedName("defaultcard")
    private DefaultCardBean defaultCardBean;

    @SerializedName("response_status")
    public String responseStatus;

    @SerializedName("message")
    public String message;

    @SerializedName("twilio_mask_number")
    public String twilioMaskNumber;

    /**
     * The three int fields default to 0 when their keys are missing, and Gson fails the whole
     * parse if the server sends a value here that is not a number.
     */
    @SerializedName("area_specific")
    public int areaSpecific;

    @SerializedName("area_price_percent")
    public int areaPricepercent;

    @SerializedName("code")
    public int code;

    /**
     * Gson uses the public no-arg constructor, so this initializer runs and a response without a
     * detail key leaves an empty list rather than null.
     */
    @SerializedName("detail")
    private List<CarListBean> carListBeen = new ArrayList<>();

    /**
     * Same defaulting as carListBeen; note the JSON key is the capitalised PaymentType.
     */
    @SerializedName("PaymentType")
    public List<PaymentTypeBean> paymentTypeBeanList = new ArrayList<>();

    @SerializedName("tip_feature_status")
    private String tipFeatureStatus;

    @SerializedName("securetoken")
    private String securityToken;

    @SerializedName("driver_id")
    private String driverID;

    @SerializedName("request_id")
    private String requestID;

    @SerializedName("user_data")
    private UserDataBean userData;

    /**
     * Boxed Integer so a missing unread_cnt stays null instead of becoming 0; the parcel code
     * carries that null through a flag byte.
     */
    @SerializedName("unread_cnt")
    private Integer unreadCnt;

    /**
     * Bound to the generic JSON key data, whose contents are always parsed as a ProfileDataBean.
     */
    @SerializedName("data")
    private ProfileDataBean profileDataBean;

    @SerializedName("encryption_key")
    private String encryptionKey;

    @SerializedName("merchant_key")
    private String merchantKey;

    @SerializedName("call_mask_type")
    private String callMaskType;

    @SerializedName("call_mask_sid")
    private String callMaskSid;

    @SerializedName("call_mask_token")
    private String callMaskToken;

    @SerializedName("call_mask_caller_id")
    private String callMaskCallerId;

    @SerializedName("call_mask_url")
    private String callMaskUrl;

    @SerializedName("business_model")
    @Expose
    private String businessModel;


    @SerializedName("business_card_enable")
    @Expose
    private String businessCardEnable;


    @SerializedName("business_profile_acivated")
    @Expose
    private String businessProfileAcivated;

    @SerializedName("employee_id")
    @Expose
    private String employeeId;

    /**
     * Its accessors are spelled getUserRemaningCredit and setUserRemaningCredit, so searching for
     * the field name will not find them.
     */
    @SerializedName("user_remaining_credit")
    private String userRemainingCredit;

    @SerializedName("city")
    private String city;

    @SerializedName("is_negotiation_request")
    private String isNegotiatedRequest;

    /**
     * Lets Gson run the field initializers, so the two lists start non-null, and lets callers
     * build an instance field by field.
     */
    public SignupBean() {
    }

    /**
     * Reads every field back in the exact order writeToParcel wrote them. A Parcel stores no
     * names, so one missing, extra or reordered read misaligns every field after it, and the two
     * methods must be edited together.
     */
    protected SignupBean(Parcel in) {
        fullName = in.readString();
        phoneNumber = in.readString();
        emailAddress = in.readString();
        password = in.readString();
        // readDouble pairs with writeDouble; changing either side to another width would shift all
        // later fields.
        lat = in.readDouble();
        lng = in.readDouble();
        orgPaymentType = in.readString();
        ID = in.readString();
        // createTypedArrayList returns null when a null list was written, so this list and the two
        // typed lists below can be null after unparceling.
        documentDataList = in.createTypedArrayList(DocumentData.CREATOR);
        isSliderType = in.readString();
        rating = in.readString();
        appliedPromocode = in.readString();
        countryCurrency = in.readString();
        organizationKey = in.readString();
        stripePublishKey = in.readString();
        stripeCustId = in.readString();
        statecode = in.readString();
        mobile = in.readString();
        userType = in.readString();
        // readParcelable needs a class loader to locate the stored type's CREATOR; the class name
        // written earlier decides what is built, and a null written earlier reads back as null.
        defaultCardBean = in.readParcelable(DefaultCardBean.class.getClassLoader());
        responseStatus = in.readString();
        message = in.readString();
        twilioMaskNumber = in.readString();
        // These ints are written unconditionally, so they always occupy space in the Parcel and
        // cannot express absence.
        areaSpecific = in.readInt();
        areaPricepercent = in.readInt();
        code = in.readInt();
        // Overwrites the empty-list default from the field declaration, so after unparceling
        // carListBeen is null if it was null when written.
        carListBeen = in.createTypedArrayList(CarListBean.CREATOR);
        paymentTypeBeanList = in.createTypedArrayList(PaymentTypeBean.CREATOR);
        tipFeatureStatus = in.readString();
        securityToken = in.readString();
        driverID = in.readString();
        requestID = in.readString();
        userData = in.readParcelable(UserDataBean.class.getClassLoader());
        // A leading byte marks whether a value follows. For example, unreadCnt 7 is written as
        // byte 1 then int 7 and read back as 7, while null is written as byte 0 alone, so no int
        // is read.
        if (in.readByte() == 0) {
            unreadCnt = null;
        } else {
            unreadCnt = in.readInt();
        }
        profileDataBean = in.readParcelable(ProfileDataBean.class.getClassLoader());
        encryptionKey = in.readString();
        merchantKey = in.readString();
        callMaskType = in.readString();
        callMaskSid = in.readString();
        callMaskToken = in.readString();
        callMaskCallerId = in.readString();
        callMaskUrl = in.readString();
        businessModel = in.readString();
        businessCardEnable = in.readString();
        businessProfileAcivated = in.readString();
        employeeId = in.readString();
        userRemainingCredit = in.readString();
        city = in.readString();
        isNegotiatedRequest = in.readString();
    }

    /**
     * The framework calls this to rebuild SignupBean objects from a Parcel; newArray allocates a
     * typed array of nulls of the given size.
     */
    public static final Creator<SignupBean> CREATOR = new Creator<SignupBean>() {
        @Override
        public SignupBean createFromParcel(Parcel in) {
            return new SignupBean(in);
        }

        @Override
        public SignupBean[] newArray(int size) {
            return new SignupBean[size];
        }
    };

    /**
     * Reports no special contents; the nested beans are not consulted.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; the flags argument i is
     * passed only to the three nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fullName);
        parcel.writeString(phoneNumber);
        parcel.writeString(emailAddress);
        parcel.writeString(password);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeString(orgPaymentType);
        parcel.writeString(ID);
        parcel.writeTypedList(documentDataList);
        parcel.writeString(isSliderType);
        parcel.writeString(rating);
        parcel.writeString(appliedPromocode);
        parcel.writeString(countryCurrency);
        parcel.writeString(organizationKey);
        parcel.writeString(stripePublishKey);
        parcel.writeString(stripeCustId);
        parcel.writeString(statecode);
        parcel.writeString(mobile);
        parcel.writeString(userType);
        // writeParcelable stores the class name before the object's data, or a null marker when
        // defaultCardBean is null, so a missing card survives the round trip.
        parcel.writeParcelable(defaultCardBean, i);
        parcel.writeString(responseStatus);
        parcel.writeString(message);
        parcel.writeString(twilioMaskNumber);
        parcel.writeInt(areaSpecific);
        parcel.writeInt(areaPricepercent);
        parcel.writeInt(code);
        // writeTypedList writes a marker for a null list that the reader turns back into null,
        // keeping the field positions after it aligned.
        parcel.writeTypedList(carListBeen);
        parcel.writeTypedList(paymentTypeBeanList);
        parcel.writeString(tipFeatureStatus);
        parcel.writeString(securityToken);
        parcel.writeString(driverID);
        parcel.writeString(requestID);
        parcel.writeParcelable(userData, i);
        // Passing a null Integer to writeInt would throw on auto-unboxing, so the null case writes
        // only the flag byte.
        if (unreadCnt == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(unreadCnt);
        }
        parcel.writeParcelable(profileDataBean, i);
        parcel.writeString(encryptionKey);
        parcel.writeString(merchantKey);
        parcel.writeString(callMaskType);
        parcel.writeString(callMaskSid);
        parcel.writeString(callMaskToken);
        parcel.writeString(callMaskCallerId);
        parcel.writeString(callMaskUrl);
        parcel.writeString(businessModel);
        parcel.writeString(businessCardEnable);
        parcel.writeString(businessProfileAcivated);
        parcel.writeString(employeeId);
        parcel.writeString(userRemainingCredit);
        parcel.writeString(city);
        parcel.writeString(isNegotiatedRequest);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrgPaymentType() {
        return orgPaymentType;
    }

    public void setOrgPaymentType(String orgPaymentType) {
        this.orgPaymentType = orgPaymentType;
    }

    /**
     * List getters return the stored list itself, not a copy, and list setters keep the caller's
     * reference, so later changes on either side are shared.
     */
    public List<DocumentData> getDocumentDataList() {
        return documentDataList;
    }

    public void setDocumentDataList(List<DocumentData> documentDataList) {
        this.documentDataList = documentDataList;
    }

    public String getIsSliderType() {
        return isSliderType;
    }

    public void setIsSliderType(String isSliderType) {
        this.isSliderType = isSliderType;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getAppliedPromocode() {
        return appliedPromocode;
    }

    public void setAppliedPromocode(String appliedPromocode) {
        this.appliedPromocode = appliedPromocode;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public String getOrganizationKey() {
        return organizationKey;
    }

    public void setOrganizationKey(String organizationKey) {
        this.organizationKey = organizationKey;
    }

    public String getStripePublishKey() {
        return stripePublishKey;
    }

    public void setStripePublishKey(String stripePublishKey) {
        this.stripePublishKey = stripePublishKey;
    }

    public String getStripeCustId() {
        return stripeCustId;
    }

    public void setStripeCustId(String stripeCustId) {
        this.stripeCustId = stripeCustId;
    }

    public String getStatecode() {
        return statecode;
    }

    public void setStatecode(String statecode) {
        this.statecode = statecode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public DefaultCardBean getDefaultCardBean() {
        return defaultCardBean;
    }

    public void setDefaultCardBean(DefaultCardBean defaultCardBean) {
        this.defaultCardBean = defaultCardBean;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTwilioMaskNumber() {
        return twilioMaskNumber;
    }

    public void setTwilioMaskNumber(String twilioMaskNumber) {
        this.twilioMaskNumber = twilioMaskNumber;
    }

    public int getAreaSpecific() {
        return areaSpecific;
    }

    public void setAreaSpecific(int areaSpecific) {
        this.areaSpecific = areaSpecific;
    }

    public int getAreaPricepercent() {
        return areaPricepercent;
    }

    public void setAreaPricepercent(int areaPricepercent) {
        this.areaPricepercent = areaPricepercent;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CarListBean> getCarListBeen() {
        return carListBeen;
    }

    public void setCarListBeen(List<CarListBean> carListBeen) {
        this.carListBeen = carListBeen;
    }

    public List<PaymentTypeBean> getPaymentTypeBeanList() {
        return paymentTypeBeanList;
    }

    public void setPaymentTypeBeanList(List<PaymentTypeBean> paymentTypeBeanList) {
        this.paymentTypeBeanList = paymentTypeBeanList;
    }

    public String getTipFeatureStatus() {
        return tipFeatureStatus;
    }

    public void setTipFeatureStatus(String tipFeatureStatus) {
        this.tipFeatureStatus = tipFeatureStatus;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    /**
     * May return null, so callers unboxing into an int must check first.
     */
    public Integer getUnreadCnt() {
        return unreadCnt;
    }

    public void setUnreadCnt(Integer unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    public ProfileDataBean getProfileDataBean() {
        return profileDataBean;
    }

    public void setProfileDataBean(ProfileDataBean profileDataBean) {
        this.profileDataBean = profileDataBean;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getCallMaskType() {
        return callMaskType;
    }

    public void setCallMaskType(String callMaskType) {
        this.callMaskType = callMaskType;
    }

    public String getCallMaskSid() {
        return callMaskSid;
    }

    public void setCallMaskSid(String callMaskSid) {
        this.callMaskSid = callMaskSid;
    }

    public String getCallMaskToken() {
        return callMaskToken;
    }

    public void setCallMaskToken(String callMaskToken) {
        this.callMaskToken = callMaskToken;
    }

    public String getCallMaskCallerId() {
        return callMaskCallerId;
    }

    public void setCallMaskCallerId(String callMaskCallerId) {
        this.callMaskCallerId = callMaskCallerId;
    }

    public String getCallMaskUrl() {
        return callMaskUrl;
    }

    public void setCallMaskUrl(String callMaskUrl) {
        this.callMaskUrl = callMaskUrl;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public void setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
    }

    public String getBusinessCardEnable() {
        return businessCardEnable;
    }

    public void setBusinessCardEnable(String businessCardEnable) {
        this.businessCardEnable = businessCardEnable;
    }

    public String getBusinessProfileAcivated() {
        return businessProfileAcivated;
    }

    public void setBusinessProfileAcivated(String businessProfileAcivated) {
        this.businessProfileAcivated = businessProfileAcivated;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getUserRemaningCredit() {
        return userRemainingCredit;
    }

    public void setUserRemaningCredit(String userRemaningCredit) {
        this.userRemainingCredit = userRemaningCredit;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsNegotiatedRequest() {
        return isNegotiatedRequest;
    }

    public void setIsNegotiatedRequest(String isNegotiatedRequest) {
        this.isNegotiatedRequest = isNegotiatedRequest;
    }
}
