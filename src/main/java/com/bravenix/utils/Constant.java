/*
 * Holds the app's shared string keys, status and payment codes, broadcast and message names,
 * request codes and a few numeric settings as public fields. Static fields are read through the
 * class name. Instance fields need a Constant object, and getInstance fetches the one the running
 * SpaxiApp holds. Apart from the device details read from android.os.Build when the class is first
 * initialized, every value is a literal. Most fields are not final, so any code can reassign them,
 * and other code then reads the new value.
 */
package com.bravenix.utils;

/**
 * There is no explicit constructor, so Java supplies a public no-argument one. Each object built
 * with it gets its own copy of every non-static field, set to the literals below. A change made on
 * one object is not seen through another.
 */
public class Constant {

    /** The application's shared instance, for callers that have no SpaxiApp at hand. */
    public static Constant getInstance() {
        // Asks the application object on every call and returns whatever Constant it holds.
        // Instance fields read this way show any reassignment made earlier on that same object.
        return com.bravenix.SpaxiApp.getApp().getConstant();
    }

    /**
     * Static and not final, so readers look the value up at run time instead of having it copied
     * in at compile time. A reassignment anywhere is seen by every later reader in the same
     * process.
     */
    public static String TAG = "log_tag";

    /**
     * Holds the same text as KEY_CASH, SCHEDULE_NORMAL, REQUEST_SCHEDULE and TYPE_HIRE_TAXI. A
     * bare "1" therefore does not show by itself which of these sets it belongs to.
     */
    public static String USER_TYPE = "1";
    /**
     * These three values are copied once, when the class is initialized, from fields the platform
     * fills per device. MANUFACTURER and MODEL are vendor-supplied free text and can contain
     * spaces or mixed case.
     */
    public static String PHONE_MANUFACTURER = android.os.Build.MANUFACTURER;
    public static String PHONE_MODEL = android.os.Build.MODEL;
    /**
     * SDK_INT is the platform API level as an int, so it suits numeric comparisons.
     * DEVICE_OS_VERSION below is only a key name, not this value.
     */
    public static int OS_VERSION = android.os.Build.VERSION.SDK_INT;

    /**
     * Broadcast names are plain strings. A sender and a receiver only meet when both use exactly
     * the same text.
     */
    public static String BROADCAST_CONNECTIVITY = "broadcast_connectivity";
    public static String BROADCAST_LIVE_TRACKING = "broadcast_live_tracking";
    public static String BROADCAST_UPCOMING = "broadcast_upcoming";
    /**
     * Trip status codes are held as text, so they are matched with String.equals, not ==. A code
     * held as a number must first become text: 1004 matches STATUS_TRIP_STARTED only as "1004".
     * They are not final, so they cannot be switch case labels.
     */
    public static String STATUS_REQUEST_ACCEPTED = "1002";
    public static String STATUS_DRIVER_ARRIVED = "1003";
    public static String STATUS_TRIP_STARTED = "1004";
    public static String STATUS_TRIP_ENDED = "1005";
    public static String STATUS_TRIP_REJECTED = "1007";
    public static String STATUS_DRIVER_CANCELLED_THE_TRIP = "1008";
    public static String STATUS_REQUEST_TIME_OUT = "1009";
    public static String STATUS_USER_CANCELLED_THE_TRIP = "1010";
    /**
     * Unlike its static neighbours, this is an instance field. It is read through a Constant
     * object, such as the one getInstance returns, and not through the class name.
     */
    public String KEY_BILL_NO = "key_bill_no";

    /**
     * These DEVICE_ fields are key names, not device data. DEVICE_MANUFACTURER holds the text
     * "device_manufacturer", while PHONE_MANUFACTURER above holds the actual maker.
     */
    public static String DEVICE_MANUFACTURER = "device_manufacturer";
    public static String DEVICE_MODEL = "device_model";
    public static String DEVICE_OS_VERSION = "device_os_version";
    /**
     * The name mentions total storage, but the key text is "device_size".
     */
    public static String DEVICE_TOTAL_STORAGE = "device_size";
    /**
     * Same text as KEY_COUNTRY_CODE. In one map or bundle both address a single entry, so a write
     * under either replaces the other.
     */
    public static String DEVICE_COUNTRY_CODE = "country_code";
    public static String TRAVELLING_MODE = "DRIVING";

    /**
     * These payment codes are static final compile-time constants. Java copies them into each
     * class that uses them, so they can serve as switch case labels. A changed value reaches other
     * classes only when those classes are recompiled too.
     */
    public static final String KEY_CASH = "1";
    public static final String KEY_CARD = "2";
    public static final String KEY_WALLET = "3";
    public static final String KEY_PAYTM = "4";
    public static final String KEY_MCASH = "5";
    public static final String KEY_GTPAY = "6";
    public static final String KEY_SSL_COMMERZ = "7";
    public static final String KEY_PAYPAL_ID = "8";
    public static final String KEY_PAYPAL_HERE = "9";
    /**
     * Compared as text, "10" sorts before "2". Any ordering of these codes by size needs a numeric
     * parse first.
     */
    public static final String KEY_CRADIT = "10";

    /**
     * Gateway names are lowercase literals, and String.equals is case-sensitive. A name arriving
     * as "PayPal" does not match KEY_PAYPAL unless it is lowercased first.
     */
    public static final String KEY_PAYPAL = "paypal";
    public static final String KEY_STRIPE = "stripe";
    public static final String KEY_BRAIN_TREE = "braintree";
    public static final String KEY_MOIP = "moip";
    public static final String KEY_PAYSTACK = "paystack";
    public static final String KEY_PAYUBIZ = "payubiz";
    public static final String KEY_BYE_BANK = "byebnk";
    public static final String KEY_PEACH = "peach";
    public static final String KEY_ZAIN_CASH = "zaincash";


    public static String KEY_ENCRYPTION = "encryption_key";
    public static String KEY_IS_TO_SHOW_REFERRAL_CREDIT = "key_is_to_show_referral_credit";

    public final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * An instance int, so each Constant object has its own zoom value. A change made through
     * getInstance affects only the object the application holds.
     */
    public int MAP_ZOOM_LEVEL = 16;
    /**
     * Same text as KEY_RESULTS, so the two names address one key.
     */
    public String KEY_RESULT = "results";
    public String KEY_RIDE_SHARE_LAT_LNG = "ride_share_lat_lng";
    /**
     * Same text as KEY_ADMINISTRATIVE_AREA_LEVEL_1 further down.
     */
    public String KEY_ADMIN_AREA_1 = "administrative_area_level_1";
    public String KEY_GEOMETRY = "geometry";
    public String KEY_LOCATION = "location";
    /**
     * Same text as KEY_BILLING_CITY. KEY_CITY is a different key, "trip_city".
     */
    public String KEY_RIDER_CITY = "city";
    /**
     * Holds the bare text "key", the same as the field KEY further down, and not a name ending in
     * "organization".
     */
    public String KEY_ORGANIZATION = "key";
    public String KEY_SCREEN_TYPE = "screen_type";
    public String KEY_LOGIN = "Login";


    public String KEY_ANDROID = "Android";
    public String KEY_CURRENCY = "currency";
    public String KEY_IS_CREDIT_ON = "key_is_credit_on";
    public String KEY_IS_TO_DISPLAY_CREDIT = "is_to_display_credit";
    public String KEY_IS_TO_SHOW_CANCEL_REASON = "is_to_show_cancel_reason";
    public String KEY_IS_TO_SHOW_ON_TRIP_VIEW = "is_to_show_on_trip_view";

    public String KEY_CREDIT = "key_credit";
    /**
     * This key and KEY_USER_ID_ differ only by an underscore ("userid" against "user_id"). They
     * are distinct keys, so a value stored under one cannot be read back under the other.
     */
    public String KEY_USER_ID = "userid";
    public String KEY_USER_ID_ = "user_id";
    public String KEY_IS_FROM_RIDER = "is_from_rider";
    public String KEY_NEGOTIATION_FARE = "negotiation_fare";
    public String KEY_USER_ORGANIZATION_KEY = "user_organization_key";
    public String KEY_CHARITY_ID = "charity_id";
    /**
     * Same text as KEY_USER_TYPE, so in one map or bundle these two share a single entry.
     */
    public String KEY_USER_TYPE_CHARITY = "user_type";
    /**
     * Same text as KEY_REQUEST_TYPE, so a request_type entry written under either name is the same
     * entry.
     */
    public String KEY_PAYTM_REQUEST_TYPE = "request_type";
    public String KEY_CREDIT_ON_OFF = "credit_on_off";
    public String KEY_SERVICE_TYPE = "service_type";
    public String IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED = "is_pending_amount_clearance_accepted";
    public String KEY_GTPAY_CUST_ID = "gtpay_cust_id";
    public String KEY_GTPAY_CUST_NAME = "gtpay_cust_name";
    public String KEY_GTPAY_TRANX_AMT = "gtpay_tranx_amt";
    public String KEY_GTPAY_ECHO_DATA = "gtpay_echo_data";

    public String KEY_WALLET_TOKEN = "wallet_token";
    public String KEY_WALLET_EXPIRY = "wallet_expiry";
    public String KEY_WALLET_IS_RESET = "is_reset";

    /**
     * A static field among instance fields. It is read through the class, while its neighbours
     * need an object.
     */
    public static String KEY_TIME_FORMAT = "time_format";

    public String KEY_RIDER_ID = "rider_id";
    public String KEY_REASON = "reason";
    public String KEY_APPLIED_PROMO_CODE = "applied_promocode";
    public String KEY_SHOW_PROMOCODE_ON_CONFIRMATION = "show_promocode_on_confirmation";
    public String KEY_RESTRICTION = "key_restriction";
    public String KEY_CAR_TYPE_DATA = "key_car_type_data";
    /**
     * Holds "card_type", which is unrelated to the text of KEY_CAR_TYPE_DATA above. The two are
     * separate keys.
     */
    public String KEY_CAR_TYPE_DATA1 = "card_type";
    public String KEY_ORDER_ID = "order_id";
    public String KEY_MERCHANT_ID = "merchant_id";
    public String KEY_SSO_TOKEN = "sso_token";
    public String KEY_CUSTOMER_ID = "customer_id";
    public String KEY_CHANEL_ID = "chanel_id";
    public String KEY_INDUSTRY_TYPE_ID = "industry_type_id";
    public String KEY_WEBSITE = "website";
    public String KEY_TRIP_REQUEST_ID = "trip_request_id";
    public String KEY_TRANSACION_ID = "transaction_id";
    public String KEY_TRANSACTION_AMOUNT = "transaction_amount";
    public String KEY_TRANSACTION_CURRENCY = "transaction_currency";
    public String KEY_AMOUNT = "amount";
    public String KEY_PAYTM_AMOUNT = "paytm_amount";
    /**
     * Shares the text "email" with KEY_EMAIL. The same goes for KEY_PAYTM_STATE with KEY_STATE and
     * KEY_RESPONSE_MESSAGE with KEY_MESSAGE.
     */
    public String KEY_PAYTM_EMAIL = "email";
    public String KEY_PAYTM_MOBILE = "mobile_no";
    public String KEY_PAYTM_STATE = "state";
    public String KEY_CALLBACK_URL = "callback_url";
    public String KEY_SIGNUP_BEAN = "key_signup_bean";
    public String KEY_PAYTM_ACCESS_TOKEN = "paytm_acccess_token";
    public String KEY_PAYTM_EXPIRES = "paytm_expires";
    public String KEY_BUSINESS_PROFILE = "key_business_profile";
    public String KEY_PAYMENT_TYPE_COUNT = "payment_type_count";
    public String KEY_IS_EDIT = "is_edit";
    public String KEY_RESPONSE_MESSAGE = "message";
    public String KEY_TOTAL_CREDIT = "total_credits";
    public String KEY_PAYMENTTYPE = "paymenttype";
    public String KEY_NO_CARD = "key_no_card";
    public String KEY_PAYMENT_TYPE_NAME = "payment_type_name";
    public String KEY_PROMO_CODE = "promo_code";
    public String KEY_SHOW_PAYMENT_OPTION = "show_payment_option";
    public String KEY_IS_SINGLE_PAYMENT_CARD_MODE = "is_single_payment_card_mode";
    public String KEY_ALLOW_FEEDBACKS = "allow_feedbacks";
    public String KEY_FEEDBACK_FIELD_REQUIRED = "feedback_field_required";
    public String KEY_CARD_NUMBER = "card_number";
    public String KEY_REFERENCE_NUMBER = "reference_number";
    public String KEY_NUMBER = "number";
    /**
     * The "expiry" keys and the "expiration" keys are different strings. A month stored under
     * expiry_month is not found under expiration_month.
     */
    public String KEY_EXPIRY_MONTH = "expiry_month";
    public String KEY_EXPIRATION_MONTH = "expiration_month";
    public String KEY_EXPIRATION_YEAR = "expiration_year";
    public String KEY_CPF_NUMBER = "cpf";
    public String KEY_SECURITY_CODE = "security_code";
    public String KEY_EXPIRY_YEAR = "expiry_year";
    public String KEY_TAX_DOCUMENT = "tax_document";
    public String KEY_CARD_HOLDER = "holder_name";
    /**
     * Holds the same text as KEY_CVV4, while KEY_CVV is the separate key "card_cvv".
     */
    public String KEY_CVV2 = "cvv2";
    public String KEY_CVV3 = "cvv";
    public String KEY_GOODS_TYPE_ID = "goods_type_id";
    public String KEY_GOODS_TYPE = "goods_type_text";
    public String KEY_GOODS_RECEIVER_NAME = "goods_receiver_name";
    public String KEY_MULTIPLE_DESTINATION = "multiple_destination";
    public String KEY_GENDER = "gender";
    public String KEY_IS_TAX_ENABLE = "is_tax_enable";
    public String KEY_IS_WALLET_TOKEN_EXPIRED = "is_wallet_token_expired";
    public String KEY_BUSINESS_FIELDS_REASON = "business_field_reason";
    public String KEY_IS_BUSINESS_MODEL = "business_model";
    public String KEY_BUSINESS_PROFILE_ACTIVATED = "business_profile_acivated";
    public String KEY_IS_BUSINESS_CARD_ENABLE = "business_card_enable";
    public String KEY_RIDE_POOLING_DESTINATION = "ride_pooling_destination";
    public String KEY_RIDE_POOLING_STATUS = "ride_pooling_status";
    public String KEY_STATUS = "status";
    public String KEY_BUSINESS_OPTION_CHECKED = "key_business_option_checked";
    public String KEY_EMPLOYEE_ID = "employee_id";
    public String KEY_IS_BID = "is_bid";
    public String KEY_BID_RATE = "is_bid_rate";
    public String KEY_IS_CARRY_A_BOX = "is_carry_box";
    public String KEY_CONTACTS_SOS_FEATURE = "contacts_sos_feature";
    public String KEY_REFERED_DETAILLS_LIST = "refered_detaills_list";
    public String KEY_USER_PROFILE = "user_profile";
    public String KEY_EMAIL = "email";
    public String KEY_PASSWORD = "password";
    public String KEY_DEVICE_ID = "device_id";
    public String KEY_DEVICE_TYPE = "device_type";
    public String KEY_USER_TYPE = "user_type";
    /**
     * Same text as KEY_FARE_ESTIMATE. KEY_EASTIMATE_FARE, spelled "eastimatefare", is a different
     * key.
     */
    public String KEY_ESTIMATE_FARE = "estimate_fare";
    public String KEY_CALCULATED_FARE = "calculated_fare";
    public String KEY_LAT = "lat";
    public String KEY_LNG = "lng";
    public String KEY_SUBVERSION = "sub_version";
    public String KEY_LATESTVERSION = "latest_version";
    public String KEY_LOCATION_BASED_PUSH = "location_based_push";
    public String KEY_REASSIGN_REQUEST = "reassign_request";
    public String KEY_TYPE_NOTIFICATION = "notification";
    public String KEY_AREA_NOTIFY = "area_notify";
    public String KEY_RIDE_POOLING = "ride_pooling";
    public String KEY_RESPONSE_STATUS = "response_status";
    public String KEY_GTPAY_HASH = "gtpay_hash";
    public String KEY_COUNT_OF_NEGOTIATION = "count_of_negotiation";
    public String KEY_FB_ID = "fb_id";
    public String KEY_FB_FIRSTNAME = "fb_firstname";
    public String KEY_FB_LASTTNAME = "fb_lastname";
    public String KEY_FB_FBANAME = "fb_fbaname";
    public String KEY_FB_FBEMAIL = "fb_fbemail";
    public String KEY_IS_FB = "is_fb";
    public String KEY_SOCIAL_LOGIN = "social_login";
    public String KEY_SOCIAL_LOGIN_TYPE = "social_login_type";
    /**
     * "long" and KEY_LNG's "lng" are separate keys. A longitude written under one is not read
     * under the other.
     */
    public String KEY_LONG = "long";
    public String KEY_TOKEN = "token";
    public String KEY_PHONE_CODE = "phone_code";
    public String KEY_PICKUP_LOCATION = "pickup_location";
    public String KEY_PICKUP_LOCATION_ADDRESS = "pickup_location_address";
    public String KEY_PICKUP_LOCATION_TITLE = "pickup_location_title";
    public String KEY_DROPOFF_LOCATION_TITLE = "dropoff_location_title";
    public String KEY_PICKUP_LAT = "pickup_lat";
    public String KEY_PICKUP_LNG = "pickup_lng";
    public String KEY_DROP_OFF_LOCATION = "drop_off_location";
    public String KEY_DROP_OFF_LOCATION_ADDRESS = "drop_off_location_address";
    public String KEY_DROP_OFF_LAT = "drop_off_lat";
    public String KEY_DROP_OFF_LNG = "drop_off_lng";
    /**
     * KEY_DEST_LAT and KEY_DEST_LON carry the same text as KEY_DESTINATION_LAT and
     * KEY_DESTINATION_LON below, so each pair names one key.
     */
    public String KEY_DEST_LAT = "dest_lat";
    public String KEY_DEST_LON = "dest_lon";
    public String KEY_PICKUP_PLACE_ID = "pickup_place_id";
    public String KEY_DROP_OFF_PLACE_ID = "dropoff_place_id";
    public String KEY_CARD_ID = "card_id";
    public String KEY_CARD_TOKEN = "card_token";
    public String KEY_SELECTED_CARD_ITEM_POSITION = "selectedCardItemPosition";
    public String KEY_CUST_ID = "cust_id";
    public String KEY_BRAND = "brand";
    public String KEY_LAST_4 = "last4";
    public String KEY_IS_NEGOTIATION_FEATURE_ENABLED = "is_negotiation_feature_enabled";
    public String KEY_IS_NEGOTIATION_REQUEST = "is_negotiation_request";
    public String KEY_IS_TO_ALLOW_NEGOTIATION = "is_to_allow_negotiation";
    public String KEY_PUSH_TYPE = "pushtype";
    public String KEY_IS_TYPE = "is_type";
    public String KEY_NEGOTIATION_REQUEST = "negotiation";
    public String KEY_IS_UNREAD_NOTIFICATION = "is_unread_notification";
    /**
     * Three request id keys differ only in spelling: "request_id" here, "request_Id" and
     * "requestid" below. Key lookups are exact and case-sensitive, so each is its own entry.
     */
    public String KEY_REQUEST_ID = "request_id";
    public String KEY_REQUEST_TYPE = "request_type";
    public String KEY_SCHEDULE_NOTIFICATION = "schedule_notification";
    public String KEY_ALTERNATE_ROUTE = "alternateroute";
    public String KEY_CLEAR_INVOICE = "clear_invoice";
    /**
     * These two values are mixed case ("iRideId", "iDriverID"). They match only text with exactly
     * that case, and they differ from KEY_DRIVER_Id's "driver_id".
     */
    public String KEY_RIDE_ID = "iRideId";
    public String KEY_DRIVER_ID = "iDriverID";
    public String KEY_ASSOCIATE_CODE = "associate_code";
    public String KEY_REQUEST_Id = "request_Id";
    public String KEY_DRIVER_Id = "driver_id";
    public String KEY_REQUESTID = "requestid";
    public String KEY_PREFERRED_SCHEDULE_REQUEST = "preferred_scheduled_request";
    public String KEY_PREFERRED_SCHEDULE_STATUS = "preferred_schedule_status";
    public String KEY_REFERRING_COMPENSATION = "referring_compensation";
    public String KEY_IS_APPLIED_MIN_FARE = "is_applied_min_fare";
    /**
     * Several values from here on hold capitals and spaces, such as "Driver Arrived" and "user
     * account block". With String.equals they match only text with identical case and spacing.
     */
    public String KEY_REMINDER = "Reminder";
    public String KEY_DRIVERUSERID = "driveruserid";
    public String KEY_IS_DRIVER_PREFERRED = "is_driver_preferred";
    public String KEY_DRIVER_USER_ID = "driver_userid";
    public String KEY_USER_ACCOUNT_ACTIVE = "user account active";
    public String KEY_USER_ACCOUNT_DELETE = "user account delete";
    public String KEY_USER_ACCOUNT_BLOCK = "user account block";
    public String KEY_ARRIVED_PROCESS = "Arrived Process";
    public String KEY_SENTREQUEST = "sentrequest";
    public String KEY_ARRIVING = "arriving";
    public String KEY_CAR_UPGRADE = "car_upgrade";
    public String KEY_TRIP_START = "tripstart";
    public String KEY_SILENTPUSH = "silentpush";
    public String KEY_SILENT = "silent";
    public String KEY_GO_TO_REVIEW = "Give to Review";
    public String KEY_ACCEPT_REQUEST = "Accept Request";
    public String KEY_RIDEPOOLING = "ridepooling";
    public String KEY_TAXI_NOT_AVAILABLE_PROCESS = "Taxi not available Process";
    public String KEY_USER_CREDIT_UPDATED = "user_credits_updated";
    public String KEY_USER_CREDIT = "user_credit";
    public String KEY_TRIP_STARTED = "Trip Started";
    public String KEY_DRIVER_CAR_UPGRADE = "driver_car_upgrade";
    /**
     * Same text as KEY_DRIVER_CANCEL_TRIP, so either name can be used and both compare equal.
     */
    public String KEY_DRIVER_CANCEL_TRIP_ = "Driver Cancel Trip";
    public String KEY_CHANGE_DESTINATION = "Change Destination";
    /**
     * Same text as KEY_DESTNATION_ADDRESS. Likewise KEY_CONTACTS equals KEY_CONTACT, and KEY_CVV3
     * equals KEY_CVV4.
     */
    public String KEY_DESTINATION_ADDRESS = "destination_address";
    public String KEY_DESTINATION_LAT = "dest_lat";
    public String KEY_DESTINATION_LON = "dest_lon";
    public String KEY_LANGUAGE = "language";
    public String KEY_REFERRALCODE = "referralcode";
    public String KEY_DRIVER_ARRIVED = "Driver Arrived";
    public String KEY_SECURE_TOKEN = "securetoken";
    public String KEY_MERCHANT_KEY = "merchant_key";
    public String KEY_HEART_BEAT = "heartbeat";
    public String KEY_NEED_USER_DATA = "need_user_data";
    public String KEY_CALL_CUSTOMER_CARE = "call_customer_care";
    public String KEY_IS_REQUIRED_CAR_TYPE = "is_required_cartype";
    public String KEY_CVV = "card_cvv";
    public String KEY_CVV4 = "cvv";
    public String KEY_CONTACTS = "contacts";
    public String KEY_HISTORY_DATA = "historyData";
    public String KEY_RATTING = "ratting";
    public String KEY_PREFERRED = "is_preferred";
    public String KEY_STRIPE_KEY = "stripe_key";
    public String KEY_ADD_CARD = "addCard";
    public String KEY_STRIPE_TOKEN = "stripe_token";
    public String KEY_STRIPE_CUST_ID = "stripe_cust_id";
    public String KEY_STRIPE_CARD_ID = "stripe_card_id";
    public String KEY_PICK_LAT = "pick_lat";
    public String KEY_PICK_LON = "pick_lon";
    public String KEY_COMMENT = "comment";
    public String KEY_CURRENT_PASSWORD = "currentpassword";
    public String KEY_NEW_PASSWORD = "newpassword";
    public String KEY_NAME = "name";
    public String KEY_PROFILE_PIC = "profilepic";
    public String KEY_MOBILE = "mobile";
    public String KEY_CHANGE_NUMBER = "change_number";
    public String KEY_SIGNUP_DATA = "signupData";
    public String KEY_VERIFICATION_CODE = "verificationcode";
    public String KEY_STREET_ADDRESS = "street_address";
    public String KEY_BILLING_CITY = "city";
    public String KEY_STATE = "state";
    public String KEY_DROPOFF = "dropoff";
    public String KEY_PICK_UP = "pickup";
    public String KEY_EASTIMATE_FARE = "eastimatefare";
    public String KEY_ETA = "eta";
    public String KEY_FORMATTED_ADDRESS = "formatted_address";
    public String KEY_PLACE_ID = "place_id";
    public String KEY_CAR_ID = "car_id";
    public String KEY_COUNTRY_CODE = "country_code";
    public String KEY_RESULTS = "results";
    public String KEY_TYPES = "types";
    public String KEY_ADDRESS_COMPONENTS = "address_components";
    public String KEY_COUNTRY = "country";
    public String KEY_POSTAL_CODE = "postal_code";
    public String KEY_LONG_NAME = "long_name";
    public String KEY_PICKUP_CITY = "key_pickup_city";
    public String KEY_PICKUP_STATE = "key_pickup_state";
    public String KEY_PICKUP_COUNTRY = "key_pickup_country";
    public String KEY_PICKUP_POSTAL_CODE = "key_pickup_postal_code";
    public String KEY_DROP_OFF_CITY = "key_drop_off_city";
    public String KEY_IS_STRIPE_3D_SECURE = "key_is_stripe_3d_secure";
    public String KEY_DROP_OFF_STATE = "key_drop_off_state";
    public String KEY_DROP_OFF_COUNTRY = "key_drop_off_country";
    public String KEY_DROP_OFF_POSTAL_CODE = "key_drop_off_postal_code";
    public String KEY_ADMINISTRATIVE_AREA_LEVEL_2 = "administrative_area_level_2";
    public String KEY_ADMINISTRATIVE_AREA_LEVEL_1 = "administrative_area_level_1";
    public String KEY_LOCALITY = "locality";
    public String KEY_SHORT_NAME = "short_name";
    /**
     * "countryid" and KEY_COUNTRY_ID_'s "country_id" are separate keys.
     */
    public String KEY_COUNTRY_ID = "countryid";
    public String KEY_CITY = "trip_city";
    public String KEY_ROUTES = "routes";
    public String KEY_LEGS = "legs";
    public String KEY_DURATION = "duration";
    public String KEY_DISTANCE = "distance";
    public String KEY_TEXT = "text";
    public String KEY_VALUE = "value";
    public String KEY_HOUR = "hour";
    public String KEY_MIN = "min";
    public String KEY_PREFERABLE = "key_preferable";
    public String KEY_CONTACT_US = "contact_us";
    public String KEY_COUNTRY_ID_ = "country_id";
    public String KEY_PAYMENT_TYPE = "payment_type";
    public String KEY_PICKUP_ADDRESS = "pickup_address";
    public String KEY_DESTNATION_ADDRESS = "destination_address";
    public String KEY_REQEST_ACCEPT = "request_Accept";
    public String KEY_START_TRIP = "start_trip";
    public String KEY_TYPE = "type";
    public String KEY_MESSAGE = "message";
    public String KEY_OTHER_LOGIN = "Other Login";
    public String KEY_DRIVER_CANCEL_TRIP = "Driver Cancel Trip";
    public String KEY_DEFAULT_CARD = "defaultcard";
    public String KEY_INVALID_CARD = "invalid_card";
    public String KEY_BUSINESS_ERROR_MESSAGE = "business_error_message";
    /**
     * These fare keys use capitalized words ("BaseFare", "MinimumFare"), unlike most keys here.
     * KEY_MINIMUM_FARE ("key_minimum_fare") and KEY_MIN_FARE ("MinimumFare") are two different
     * keys.
     */
    public String KEY_CAR_ID_ = "CarId";
    public String KEY_BASE_FARE = "BaseFare";
    public String KEY_MINUTE_FARE = "MinuteFare";
    public String KEY_MILE_FARE = "MileFare";
    public String KEY_MINIMUM_FARE = "key_minimum_fare";
    public String KEY_SCREEN_SHOT = "key_screen_shot";
    public String KEY_MIN_FARE = "MinimumFare";
    public String KEY_PERCENT = "percent";
    public String KEY_ERROR_MESSAGE = "error_message";
    /**
     * Camel-case keys ("areaSpecific", "areaPricePercent") and underscore keys ("area_specific",
     * "area_price_percent") with similar meanings are distinct strings.
     */
    public String KEY_AREA_SPECIFIC = "areaSpecific";
    public String KEY_AREA_PRICE_PERCENT = "areaPricePercent";
    public String KEY_AREA_SPECI = "area_specific";
    public String KEY_AREA_PRICE = "area_price_percent";
    public String KEY_CARD_BRAND = "card_brand";
    public String KEY_LAST_DIGIT = "last_digit";
    public String KEY_WITH_DESTINATION = "with_destination";
    public String KEY_WITHOUT_DESTINATION = "without_destination";
    public String KEY_PREFFARED_DRIVER_ID = "prefarredID";
    public String KEY_ADMIN_CANCEL_TRIP = "admincancelrequest";
    public String KEY_DISTANCE_MESUREMENT = "dist";
    public String KEY_PIC_ID = "pick_placeid";
    public String KEY_DEST_ID = "dest_placeid";
    public String production = "production";
    public String latitude = "latitude";
    public String longitude = "longitude";
    public String KEY_CONTACT = "contacts";
    public String KEY_EMERGENCY_CONTACT_CHANGE = "key_emergency_contact_change";
    public String KEY_TITLE = "title";
    public String KEY_TIP_DEFAULT = "tipDefaultIndex";
    public String KEY_PAYMET_GATEWAY = "gateway";
    public String KEY_IS_TIP_AVAILABLE = "is_tip";
    public String KEY_TIP_PRICE = "tip_price";
    public String KEY_FEEDBACK_REASON_ID = "feedback_reason_id";
    public String KEY_REASON_TEXT = "reason_text";
    public String KEY_CHANGE_DESTINATION_CONFIRMATION = "change_destination";
    public String KEY_LOGOUT = "logout";
    public String KEY_PICKUP_DATE = "pickup_date";
    public String KEY_PICKUP_DATE_GMT = "pickup_date_gmt";
    public String KEY_FARE_ESTIMATE = "estimate_fare";
    public String KEY_SCHEDULE_REQUEST_ID = "schedule_request_id";
    public String KEY_IS_TRIP_TYPE = "is_trip_type";
    public String KEY_IS_SERVICE_TYPE = "is_service_type";
    public String KEY_TRIP_WAY = "trip_way";
    public String KEY_RULE_PRICE_ID = "rule_price_id";
    public String KEY_TRIP_DAY_PACKAGE = "trip_day_package";
    public String KEY_TRIP_START_DATE_GMT = "trip_start_date_gmt";
    public String KEY_TRIP_END_DATE_GMT = "trip_end_date_gmt";
    public String KEY_BUSINESS_TRIP = "is_business_trip";
    public String KEY_EXPENSE_CODE = "expense_code";
    public String KEY_BUSINESS_CARD_SELECTED = "business_card_selected";
    public String KEY_RATE = "rate";
    public String KEY_PACKAGE_ID = "package_id";
    public String KEY_IS_PREFERRED_SCHEDULE_ENABLE = "is_prefer_schedule_enable";
    public String KEY_PAYTM_MINIMUM_AMOUNT = "paytm_minimun_amount";
    /**
     * Final, so unlike most instance fields here it cannot be reassigned after construction.
     */
    public final int MAP_DRAG_DELAY = 1500;

    //    Constant to be passed in intent between activities
    public String INTENT_ACTIVITY = "intent_activity";
    /**
     * Intent extra names must match exactly between the activity that puts a value and the one
     * that reads it. A read under any other name gets the getter's default, or null for object
     * extras.
     */
    public String INTENT_IS_MULTIPLE_ADDRESS = "intent_is_multiple_address";
    public String INTENT_DATA = "intent_data";
    public String INTENT_FLAG = "intent_flag";
    public String INTENT_RESPONSE_BEAN = "intent_response_bean";
    public String INTENT_ADDRESS = "intent_address";
    public String INTENT_PLACE_ID = "intent_place_id";
    public String INTENT_CITY = "intent_city";
    public String INTENT_COUNTRY_CODE = "intent_country_code";
    public String INTENT_EXTRAS = "intent_extras";
    public String INTENT_PREFERRED_SCHEDULE_DATA = "intent_preferred_schedule_data";
    public String INTENT_UPDATE_PREFERRED_SCHEDULE = "intent_update_preferred_schedule";
    public String INTENT_PREFERRED_THRESHOLD_TIME = "intent_preferred_threshold_time";
    public String INTENT_TAX_DATA = "intent_tax_data";
    public String INTENT_DURATION = "intent_duration";
    public String INTENT_DURATION_TEXT = "intent_duration_text";
    public String INTENT_GMT_DATE = "intent_gmt_date";
    public String INTENT_TIME_SLOT = "intent_time_slot";
    public String INTENT_PICKUP_MAX_DAYS = "intent_pickup_max_days";
    public String INTENT_PICKUP_DATA = "intent_pickup_data";
    public String INTENT_DROPOFF_DATA = "intent_dropoff_data";
    public String INTENT_DROP_OFF_MAX_DAYS = "intent_drop_off_max_days";
    public String INTENT_IS_TO_SET_GMT = "intent_is_to_set_gmt";
    public String INTENT_MINUTE_CHARGE = "intent_minute_charge";
    public String INTENT_MILE_CHARGE = "intent_mile_charge";
    public String INTENT_PAYLOAD = "intent_payload";
    public String INTENT_LBH = "intent_lbh";
    public String INTENT_GOOD_TYPE = "intent_good_type";
    public String INTENT_CATEGORY_ID = "intent_category_id";
    public String INTENT_CATEGORY = "intent_category";
    public String INTENT_INCENTIVE = "intent_incentive";
    public String INTENT_EXTRA_CHARGE_PERCENT = "intent_extra_charge_percent";
    public String INTENT_EXTRA_CHARGE = "intent_extra_charge";
    public String INTENT_IS_RENTAL = "intent_is_rental";
    public String INTENT_IS_OUTSTATION = "intent_is_outstation";
    public String INTENT_IS_RIDESHARE = "intent_is_rideshare";
    public String INTENT_IS_SHUTTLE = "intent_is_shuttle";
    public String INTENT_OUTSTATION_SERVICE_ID = "intent_outstation_service_id";
    public String INTENT_CAR_TYPE_ID = "intent_car_type_id";
    public String INTENT_RATE = "intent_rate";
    public String INTENT_REQUEST_ID = "intent_request_id";
    public String INTENT_IS_BID_ENABLE = "intent_is_bid_enable";
    public String INTENT_CURRENT_LOCATION = "intent_current_location";
    public String INTENT_IS_NEGOTIATION_ENABLE = "intent_is_negotiation_enable";

    /**
     * These two codes are instance fields, unlike the static STATUS_ codes. They are read through
     * a Constant object.
     */
    public String TRIP_ALREADY_STARTED = "2001";
    public String TRIP_ALREADY_ENDED = "2002";

    /**
     * grant_type set to client_credentials is the OAuth 2.0 parameter pair for requesting a token
     * with the client's own credentials.
     */
    public String KEY_GRANT_TYPE = "grant_type";
    public String CLIENT_CREDENTIALS = "client_credentials";

    /**
     * "Paytm" is a display-style name, unrelated in value to KEY_PAYTM, which holds the payment
     * code "4".
     */
    public String KEY_PAY_TM = "Paytm";
    public String KEY_GT_PAY = "GTPay";
    /**
     * A plain mutable int, read per Constant object like the other instance settings.
     */
    public int OUTSTATION_DELAY_MINUTES = 45;

    // paystack
    public int KEY_PAYSTACK_MINIMUM_CHARGE = 200;

    /**
     * Static ints, so every reader sees one shared value. A reassignment changes it for all later
     * readers in the process.
     */
    public static int POLY_LINE_WIDTH = 8;
    public String KEY_DEFAULT_LANGUAGE = "key_default_language";
    public static int COMPRESS_QUALITY = 40;
    public static int INTERVAL_DRIVER_DATA = 5;
    public static int INTERVAL_BANNER = 10;


    /**
     * Eight numbered key names whose text is simply the lowercase field name.
     */
    public String VAR1 = "var1";
    public String VAR2 = "var2";
    public String VAR3 = "var3";
    public String VAR4 = "var4";
    public String VAR5 = "var5";
    public String VAR6 = "var6";
    public String VAR7 = "var7";
    public String VAR8 = "var8";
    /**
     * Same text as KEY_ORGANIZATION, so both address one key.
     */
    public String KEY = "key";
    public String COMMAND = "command";
    public String COMMAND_SAVE_CARD = "save_user_card";
    public String COMMAND_GET_CARD = "get_user_cards";
    public String COMMAND_DELETE_CARD = "delete_user_card";
    public String HASH = "hash";
    /**
     * "count_of_negotiation_request" and KEY_COUNT_OF_NEGOTIATION's "count_of_negotiation" are
     * different keys.
     */
    public String KEY_NEGOTIATION_COUNT = "count_of_negotiation_request";
    public String IS_SLIDER_TYPE = "is_slider_type";

    /**
     * These two type values reuse "2" and "1", the same text as KEY_CARD and KEY_CASH. Only the
     * context a value is read in tells them apart.
     */
    public String TYPE_FLAT_RATE = "2";
    public String TYPE_HIRE_TAXI = "1";
    public String KEY_IS_NEGOTIATION_DEMO_SHOWN = "is_negotiation_demo_shown";

    /**
     * Static final, so unlike the other broadcast names it is a compile-time constant and can be a
     * switch case label.
     */
    public static final String NETWORK_STATE_CHANGED = "NETWORK_STATE_CHANGED";
    /**
     * Static intent extra names, read through the class rather than an instance, unlike the
     * INTENT_ block above.
     */
    public static String INTENT_IS_FROM_PUSH = "intent_is_from_push";
    public static String INTENT_IS_FROM_DUE_PAYMENT = "intent_is_from_due_payment";
    public static String INTENT_TRACKING_DATA = "intent_tracking_data";

    /**
     * Every MESSAGE_ value is distinct, static and final. A switch over them can have one case per
     * message, and a duplicate value would not compile as a second case label.
     */
    public static final String MESSAGE_DUE = "message_due";
    public static final String MESSAGE_NEGOTIATION = "message_negotiation";
    public static final String MESSAGE_PAYSTACK = "message_paystack";
    public static final String MESSAGE_PAYMENT = "message_payment";
    public static final String MESSAGE_SHOW_HISTORY = "message_show_history";
    public static final String MESSAGE_SCHEDULE_TRIP_UPDATE = "message_schedule_trip_update";
    public static final String MESSAGE_SCHEDULE_TRIP_DELETE = "message_schedule_trip_delete";
    public static final String MESSAGE_ALTERNATE_ROUTE = "message_alternate_route";
    public static final String MESSAGE_SHOW_ERROR = "message_show_error";
    public static final String MESSAGE_OUTSTATION_KILL = "message_outstation_kill";
    public static final String MESSAGE_DUE_AMOUNT_CLEARED = "message_due_amount_cleared";
    public static final String MESSAGE_INSUFFICIENT_BALANCE = "message_insufficient_balance";
    public static final String MESSAGE_PROCESS_DUE_PAYMENT = "message_process_due_payment";
    public static final String MESSAGE_CLEAR_INVOICE = "message_clear_invoice";
    public static final String MESSAGE_DROPOFF_DATA = "message_dropoff_data";
    public static final String MESSAGE_PICKUP_DATA = "message_pickup_data";
    public static final String MESSAGE_ONE_WAY_PICKUP_DATA_FOR_OUTSTATION_RIDE = "message_one_way_pickup_data_for_outstation_ride";
    public static final String MESSAGE_PICKUP_DATA_FOR_OUTSTATION_RIDE = "message_pickup_data_for_outstation_ride";

    /**
     * REQUEST_SCHEDULE holds the same text as SCHEDULE_NORMAL, so the two compare equal.
     */
    public static final String SCHEDULE_NORMAL = "1";
    public static final String SCHEDULE_ON_DEMAND = "2";
    public final static String REQUEST_SCHEDULE = "1";

    public static final String RUN_SOCKET = "run_socket";

    /**
     * Each value is simply its own field name, so a logged or passed string can be traced straight
     * back to its field.
     */
    public final static String UNKNOWN_HOST_EXCEPTION = "UNKNOWN_HOST_EXCEPTION";
    public final static String IO_EXCEPTION = "IO_EXCEPTION";
    public final static String SOCKET_TIME_OUT = "SOCKET_TIME_OUT";

    /**
     * A final int request code. It differs from the RESULT_ codes below, so a result handler can
     * still tell them apart.
     */
    public static final int REQUESTCODECARD = 100;

    /**
     * Static key names for a bundle and its data. Writer and reader must use these same strings.
     */
    public static String BUNDLE_EXTRA = "bundle_extra";
    public static String BUNDLE_DATA = "bundle_data";
    public static String INTENT_BROADCAST = "intent_broadcast";

    /**
     * Three distinct request codes counting down from 9999. If two were given equal values, a
     * result handler could not tell which screen returned. Being non-final, they cannot be switch
     * case labels.
     */
    public static int RESULT_PAYSTACK = 9999;
    public static int RESULT_BRAIN_TREE = 9998;
    public static int RESULT_FARE_ESTIMATE = 9997;


}
