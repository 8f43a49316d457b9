/*
 * Declares the app's HTTP API for Retrofit. Each method describes one request, and the
 * implementation that Retrofit generates returns a Call whose response body is converted into the
 * named bean. Most methods post a form-encoded body built from a string map to a path relative to
 * the Retrofit instance's base URL, so each map entry becomes one form field. The rest name
 * absolute URLs for the Google Maps web services and for Paytm, PayPal and PayU, and those URLs
 * replace the base URL for that request. Each returned Call is single-use: execute or enqueue it
 * once, and clone it to send again.
 */
package com.bravenix.apihandler;

import com.bravenix.bean.AccessTokenBean;
import com.bravenix.bean.AddCardBean;
import com.bravenix.bean.AddPeachCardBean;
import com.bravenix.bean.AppStatusBean;
import com.bravenix.bean.BankDetailFieldBean;
import com.bravenix.bean.CancelReasonBean;
import com.bravenix.bean.CardBean;
import com.bravenix.bean.CardDetailBean;
import com.bravenix.bean.ChangeNumberBean;
import com.bravenix.bean.CharityBean;
import com.bravenix.bean.ChecksumBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ContactBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DocumentsBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.GoodTypeBean;
import com.bravenix.bean.HashBean;
import com.bravenix.bean.InvitecodeBean;
import com.bravenix.bean.InvoiceBean;
import com.bravenix.bean.LangaugeSet;
import com.bravenix.bean.MoveCarBean;
import com.bravenix.bean.NotificationBean;
import com.bravenix.bean.OffersBean;
import com.bravenix.bean.PathBean;
import com.bravenix.bean.PaymenmoneyBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.PaytmResponse;
import com.bravenix.bean.PaytmSignBean;
import com.bravenix.bean.PayuCardBean;
import com.bravenix.bean.PayuSaveCardBean;
import com.bravenix.bean.PreferredDriverBean;
import com.bravenix.bean.ProfileResponseBean;
import com.bravenix.bean.PromoCodeBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.ReviewBean;
import com.bravenix.bean.ServiceData;
import com.bravenix.bean.SignupBean;
import com.bravenix.bean.StaticPageBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.bean.UpgradeBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServiceInterface {

    /**
     * Login sends whatever fields the caller puts in the map. Its SignupBean reply type is shared
     * with signup, profile edit, password change and other account calls here, so a change to that
     * bean affects all of them.
     */
    @FormUrlEncoded
    @POST("login")
    Call<SignupBean> loginAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("bookingrequest")
    Call<ConfirmRequestBean> confirmRequestAPI(@FieldMap Map<String, String> map,
                                        @FieldMap Map<String, Integer> coupon);
    /**
     * The reply is parsed into the same ConfirmRequestBean as a direct booking, as are the replies
     * of acceptNegotiationRequest and cancelNegotiationRequest.
     */
    @FormUrlEncoded
    @POST("negotiation_request")
    Call<ConfirmRequestBean> confirmNegotiationRequest(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("acceptrequestrider")
    Call<ConfirmRequestBean> acceptNegotiationRequest(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changedestination")
    Call<SignupBean> changeDestination(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("staticPages")
    Call<StaticPageBean> staticPagesAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getbillingdata")
    Call<SignupBean> submitBillingAddress(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setdefaultpayment")
    Call<SignupBean> setDefaultPaymentAPI(@FieldMap Map<String, String> map);

    /**
     * Two methods post to Sendsms. This one parses the reply as ChangeNumberBean, while sendSmsAPI
     * parses the same path as SignupBean, so use the method whose bean holds the fields the caller
     * reads.
     */
    @FormUrlEncoded
    @POST("Sendsms")
    Call<ChangeNumberBean> sendSmsForChangeNumberAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Gtpaycallbackurl")
    Call<ResponseBean> GtpaycallbackurlAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Sendsms")
    Call<SignupBean> sendSmsAPI(@FieldMap Map<String, String> map);

    /**
     * PAYU_BASE_URL is a compile-time constant. The compiler performs the concatenation, which is
     * legal inside the annotation even though the field is declared further down. The result is an
     * absolute URL, so Retrofit sends this request there instead of to the base URL.
     */
    @FormUrlEncoded
    @POST(PAYU_BASE_URL + "get_user_cards")
    Call<PayuCardBean> getPayuCards(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("history")
    Call<TripHistoryBean> historyAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("invoice")
    Call<InvoiceBean> invoiceAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usersignup")
    Call<SignupBean> signUpAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("editprofile")
    Call<SignupBean> callEditProfileAPI(@FieldMap Map<String, String> map);

    /**
     * Two methods post to viewprofile and differ only in the bean the reply is parsed into:
     * ProfileResponseBean here and SignupBean in viewProfileAPI.
     */
    @FormUrlEncoded
    @POST("viewprofile")
    Call<ProfileResponseBean> callUserViewProfileAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("viewprofile")
    Call<SignupBean> viewProfileAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changepassword")
    Call<SignupBean> changePasswordAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("contactus")
    Call<SignupBean> contactUsAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("checkemail")
    Call<SignupBean> checkEmailAPI(@FieldMap Map<String, String> map);

    /**
     * Card handling is split into separate add, list and delete paths per payment method. Every
     * list call returns CardDetailBean, every delete returns ResponseBean, and adds return
     * AddCardBean.
     */
    @FormUrlEncoded
    @POST("add_card")
    Call<AddCardBean> addCardStripeAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card")
    Call<ResponseBean> deleteStripeCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card_byebnk")
    Call<ResponseBean> deleteByeBnkCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addmoneypaytmchecksum")
    Call<PaymenmoneyBean> Getaddmoneypaytmchecksum(@FieldMap Map<String, String> map, @Header("Content-Type") String content_type);

    @FormUrlEncoded
    @POST("Delete_card_braintree")
    Call<ResponseBean> deleteBrainTreeCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card_moip")
    Call<AddCardBean> addMoipCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card_moip")
    Call<ResponseBean> deleteMoipCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card_paystack")
    Call<ResponseBean> deletePayStackCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card_paystack")
    Call<AddCardBean> addPayStackCardAPI(@FieldMap Map<String, String> map);

    /**
     * This is the one backend add-card call with its own reply type, AddPeachCardBean, instead of
     * AddCardBean.
     */
    @FormUrlEncoded
    @POST("add_card_peach")
    Call<AddPeachCardBean> addCardPeachAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card_peach")
    Call<ResponseBean> deletePeachCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Add_card_braintree")
    Call<AddCardBean> addBrainTreeCard(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list_paypal")
    Call<CardDetailBean> getAllPaypalCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Get_card_list_braintree")
    Call<CardDetailBean> getBrainTreeCardAPI(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("get_card_list_paystack")
    Call<CardDetailBean> getPayStackCardAPI(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("delete_card_paypal")
    Call<ResponseBean> deletePaypalCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list_peach")
    Call<CardDetailBean> getAllPeachCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card_paypal")
    Call<AddCardBean> addCardPaypalAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card_byebnk")
    Call<AddCardBean> addByeBnkCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list_byebnk")
    Call<CardDetailBean> getByebnkCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list_moip")
    Call<CardDetailBean> getMoipCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list")
    Call<CardDetailBean> getAllStripeCardAPI(@FieldMap Map<String, String> map);

    /**
     * The transaction-status lookup shares ChecksumBean with the checksum generation and response
     * calls, so all four parse into one bean.
     */
    @FormUrlEncoded
    @POST("gettxnstatus")
    Call<ChecksumBean> gettxnstatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Getcallmasknumber")
    Call<SignupBean> getMaskingNumAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setpreferreddriver")
    Call<ResponseBean> setDriverPreferred(@FieldMap Map<String, String> map);

    /**
     * Setting, reading and deleting a preferred driver are three separate posts. Only the read
     * returns data in its own bean; the other two return ResponseBean.
     */
    @FormUrlEncoded
    @POST("getpreferreddriver")
    Call<PreferredDriverBean> getPreferredDriver(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deletepreferreddriver")
    Call<ResponseBean> deletePreferredDriver(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("CreditsOnOff")
    Call<LangaugeSet> changeCreditStatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("generatepaytmchecksum")
    Call<ChecksumBean> GetCheckSumDetails(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("generatepaytmchecksumautodebit")
    Call<ChecksumBean> generateCheckSumForPaytmAutoDebit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("paytmresponse")
    Call<ChecksumBean> paytmresponse(@FieldMap Map<String, String> map);


    @GET("https://maps.googleapis.com/maps/api/directions/json")
    Call<PathBean> findRoute(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key, @Query("mode") String mode);

    @GET("https://maps.googleapis.com/maps/api/directions/json")
    Call<PathBean> findRouteWithWayPoints(@Query("origin") String origin, @Query("destination") String destination, @Query("waypoints") String waypoints, @Query("key") String key, @Query("mode") String mode);

    /**
     * The plural origins and destinations parameters are sent as single strings; any joining of
     * several points into one string is left to the caller. A null sensor, units or language omits
     * that parameter.
     */
    @GET("https://maps.googleapis.com/maps/api/distancematrix/json")
    Call<DistanceBean> getEta(@Query("origins") String origins, @Query("destinations") String destinations, @Query("key") String key, @Query("sensor") String sensor, @Query("units") String units, @Query("language") String language);

    @FormUrlEncoded
    @POST("checkverifycode")
    Call<SignupBean> checkVerificationCodeAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getcartype")
    Call<ResponseBean> getCarTypeAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("rateandreview")
    Call<SignupBean> submitReviewAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_tip")
    Call<SignupBean> submitTipAPI(@FieldMap Map<String, String> map);


    /**
     * Token update and logout both return ResponseBean. Like every other backend call here, they
     * identify the user only through the fields the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("updatetoken")
    Call<ResponseBean> updateToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("logout")
    Call<ResponseBean> logoutAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Languageset")
    Call<LangaugeSet> setLangauge(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getnotification")
    Call<NotificationBean> notificationApi(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getcharitydata")
    Call<CharityBean> callGetCharity(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("insertcharitydata")
    Call<CharityBean> callInsertCharityData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<SignupBean> callWithExotel(@Url String url, @HeaderMap Map<String, String> headerMap, @FieldMap Map<String, String> map);

    /**
     * The coupon map behaves as in confirmRequestAPI: its Integer values are sent as strings,
     * appended after the string fields in the same form body.
     */
    @FormUrlEncoded
    @POST("Bookingridesharepreferreddriver")
    Call<ConfirmRequestBean> bookRideSharePreferredDriver(@FieldMap Map<String, String> map, @FieldMap Map<String, Integer> coupon);

    @FormUrlEncoded
    @POST("ImageDocument")
    Call<SignupBean> uploadImage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("checkupgrade")
    Call<UpgradeBean> checkForUpgrade(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("carupgraderequestaction")
    Call<ResponseBean> callUpgradeRequestTransaction(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("rangecheck")
    Call<SignupBean> rangeCheckAPI(@FieldMap Map<String, String> map);

    /**
     * The reply is parsed into AppStatusBean, which carries whatever state the backend returns
     * from getscreenstate.
     */
    @FormUrlEncoded
    @POST("getscreenstate")
    Call<AppStatusBean> checkAppStatusAPI(@FieldMap Map<String, String> map);

    /**
     * Adding a promo code and listing promo codes both parse into PromoCodeBean, so code that
     * reads one reply can read the other.
     */
    @FormUrlEncoded
    @POST("addpromocode")
    Call<PromoCodeBean> addPromoCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getpromocodelist")
    Call<PromoCodeBean> getPromoCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getofferslist")
    Call<OffersBean> CallGetOffers(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getHashes")
    Call<HashBean> getHash(@FieldMap Map<String, String>map);

    @FormUrlEncoded
    @POST("getUserReview")
    Call<ReviewBean> driverReview(@FieldMap Map<String, String>map);

    @FormUrlEncoded
    @POST("Paymentadjustment")
    Call<ResponseBean> adjustPayment(@FieldMap Map<String, String>map);

    @FormUrlEncoded
    @POST("getalldriver")
    Call<DriverDetailBean> getAllDriverAPI(@FieldMap Map<String, String> map);

    /**
     * Interface fields are implicitly public static final. This constant prefixes the user-card
     * lookup path above, while the delete and save calls below write the same prefix out
     * literally, so a change to the prefix has to be made in all three places.
     */
    String PAYU_BASE_URL ="https://info.payu.in/merchant/postservice.php?form=2/";

    /**
     * These are absolute URLs, so they bypass the base URL just as getPayuCards does. Delete
     * parses into the same PayuCardBean as the lookup, while save has its own PayuSaveCardBean.
     */
    @FormUrlEncoded
    @POST( "https://info.payu.in/merchant/postservice.php?form=2/delete_user_card")
    Call<PayuCardBean> deletePayuCard(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST( "https://info.payu.in/merchant/postservice.php?form=2/save_user_card")
    Call<PayuSaveCardBean> savePayuCard(@FieldMap Map<String, String> mMap);
    
    @FormUrlEncoded
    @POST("Getgoodstype")
    Call<GoodTypeBean> getGoodTypes(@FieldMap Map<String, String> mapField);
    
    @FormUrlEncoded
    @POST("getpaymenttype")
    Call<ResponseBean> getPaymentType(@FieldMap Map<String, String> mapField);
    
    /**
     * Creating, updating and deleting a scheduled ride are three separate paths, and each returns
     * a plain ResponseBean.
     */
    @FormUrlEncoded
    @POST("Schedulerequest")
    Call<ResponseBean> scheduleRide(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("reasonrequest")
    Call<ResponseBean> rejectReason(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendsmscontacts")
    Call<ResponseBean> sendsmscontacts(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Updateschedulerequest")
    Call<ResponseBean> updateScheduledRide(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("associateEmployee")
    Call<ResponseBean> GetAssociateEmployeeCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usercancel")
    Call<SignupBean> userCancelRequestAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Deleteschedulerequest")
    Call<ResponseBean> deleteScheduledRide(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("drivertouser")
    Call<MoveCarBean> moveCarAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Getservicedetail")
    Call<ServiceData> getServiceDeatil(@FieldMap Map<String, String> map);

    /**
     * This posts to usercancel, the same path as userCancelRequestAPI, but parses the reply as
     * ConfirmRequestBean, matching the other negotiation calls.
     */
    @FormUrlEncoded
    @POST("usercancel")
    Call<ConfirmRequestBean> cancelNegotiationRequest(@FieldMap Map<String, String> map);


    /**
     * Listing, adding and deleting emergency contacts are three separate posts. Only the list call
     * has its own reply type, ContactBean.
     */
    @FormUrlEncoded
    @POST("getemergencycontact")
    Call<ContactBean> getSosContacts(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addemergencycontact")
    Call<ResponseBean> addSosContact(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deleteemergencycontact")
    Call<ResponseBean> deleteSosContact(@FieldMap Map<String, String> map);

    /**
     * These three calls fetch form-field definitions for documents, bank details and cancel
     * reasons, and each parses into its own bean.
     */
    @FormUrlEncoded
    @POST("getdocumentsfield")
    Call<DocumentsBean> documentsField(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("staticpagesfield")
    Call<BankDetailFieldBean> staticPageField(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<SignupBean> callForgotPasswordAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getcancelreasonfield")
    Call<CancelReasonBean> cancelReasonField(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getExtraCharges")
    Call<ExtraChargeBean> getExtraCharges(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendemergencysms")
    Call<SignupBean> sendEmergencySms(@FieldMap Map<String, String> map);



    @POST("https://trust.paytm.in/service/checkUserBalance")
    Call<PaytmData> checkPaytmUserbalance(@Header("ssotoken") String session_token,
                                          @Header("Content-Type") String content_type,
                                          @Body PaytmData paytmData);

    /**
     * This is a GET, so it has no body. The session token and Content-Type travel only as headers,
     * and the reply is parsed into PaytmResponse.
     */
    @GET("https://accounts.paytm.com/user/details")
    Call<PaytmResponse> checkvalidateToken(@Header("session_token") String session_token,
                                           @Header("Content-Type") String content_type);

    /**
     * The sign-in calls exchange PaytmData or PaytmSignBean bodies. The caller supplies the
     * Authorization and session_token values on each call, and none of them is stored here between
     * calls.
     */
    @POST("https://accounts.paytm.com/signin/otp")
    Call<PaytmData> loginToPaytm(@Body PaytmData paytmData, @Header("Content-Type") String content_type);

    @POST("https://accounts.paytm.com/signin/validate/otp")
    Call<PaytmData> validatePaytmOtp(@Body PaytmData paytmData,
                                     @Header("Authorization") String Authorization,
                                     @Header("Content-Type") String content_type);

    @POST("https://accounts.paytm.com/signin/user/details")
    Call<PaytmResponse> getPaytmuserDetaills(@Body PaytmSignBean paytmData,
                                             @Header("session_token") String session_token,
                                             @Header("Content-Type") String content_type);


    /**
     * The body is form-encoded, with the Authorization header supplied by the caller.
     * AccessTokenBean is also the reply type of getPaypalCardVault below, so both calls parse into
     * one bean.
     */
    @FormUrlEncoded
    @POST("https://api.sandbox.paypal.com/v1/oauth2/token")
    Call<AccessTokenBean> getPaypalAccessToken(@FieldMap Map<String, String> map,
                                               @Header("Authorization") String Authorization,
                                               @Header("Content-Type") String content_type);

    /**
     * The CardBean body is serialized by the converter, as with the Paytm calls, and sent with the
     * caller's Authorization and Content-Type headers.
     */
    @POST("https://api.sandbox.paypal.com/v1/vault/credit-card")
    Call<AccessTokenBean> getPaypalCardVault( @Body CardBean paytmData,
                                              @Header("Authorization") String Authorization,
                                              @Header("Content-Type") String content_type);

    /**
     * The wallet fields are posted as a form. The ResponseBean reply is the same generic type used
     * by most update calls here.
     */
    @FormUrlEncoded
    @POST("setwalletdata")
    Call<ResponseBean> setWalletData(@FieldMap Map<String, String> map);
    //Add Account & Business Details

    @FormUrlEncoded
    @POST("GetReferralDetails")
    Call<ResponseBean> AddBusinessDetaills(@FieldMap Map<String, String> map);

    //get Referral Details
    @FormUrlEncoded
    @POST("GetReferralDetails")
    Call<InvitecodeBean> GetReferralDetails(@FieldMap Map<String, String> map);


}
