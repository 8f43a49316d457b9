package com.bravenix.requesttrip;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.location.LocationListener;
import com.bravenix.R;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a booking request from session values, screen fields and the trip-type
 * flags held on this activity.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {
    private EditText edtBid;
    private EditText edtReceiverName;
    private boolean showPayloadDetails;
    private String goodsTypeCategoryId;
    private String goodsType;
    private List<PlaceHistoryBean> destinationList;
    private boolean isMultipleDestination;
    private List<TripParameterBean> updatedParameterList;
    private boolean isRental;
    private String rentalPackageId;
    private boolean isBidEnable;
    private MyEditText edtExpenseCode;
    private String eastimatedfare;
    private String maxestimateFare;
    private boolean isOutStation;
    private String outStationCarTypeId;
    private String outStationServiceId;
    private String outStationRate;
    private boolean isRideShare;
    private String rideShareServiceId;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;

    /**
     * Returns the request as a JSON string; a JSONException stops filling midway but still returns
     * whatever keys were put so far, never null.
     */
    private String getDriverRequestData(String cvv, boolean isPendingAmountClearanceAccepted, boolean isBusinssCardSelected) {
        JSONObject object = new JSONObject();
        try {
            if (isPendingAmountClearanceAccepted) {
                object.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
            }
            object.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            object.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
            // Payment types 1, 3 to 10 are passed through as they are; any other stored value,
            // including an empty one, is sent as "2".
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "1");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "3");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "10");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "4");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "9");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "5");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "6");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "7");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "8");

            } else {
                object.put(objConstant.KEY_PAYMENT_TYPE, "2");
            }

            object.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
            object.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
            object.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
            object.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
            object.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
            object.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
            object.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
            object.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
            object.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
            object.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
            object.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
            // Integer session values are turned into strings here, while the area keys below go
            // out as JSON numbers.
            object.put(objConstant.KEY_PREFERRED, String.valueOf(objSessionManager.getIntDetail(objConstant.KEY_PREFERRED)));
            object.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));
            object.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
            object.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));
            object.put("VERSION", "1.0");
            object.put(objConstant.KEY_TYPE, "bookingrequest");
            object.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));
            // Goods fields are added only when payload details are shown, so edtReceiverName must
            // be set whenever showPayloadDetails is true.
            if (showPayloadDetails) {
                object.put(objConstant.KEY_GOODS_TYPE, goodsType);
                object.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
                object.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
            }

            // The range is split on "-" after all spaces are removed, so "$10 - $15" gives "$15"
            // and then "15" once the currency string is stripped.
            if (objUtils.isDropOffAvailable(objSessionManager)) {
                // A value with no "-", or a null estimate, throws inside this inner try, so the
                // fare key is left out and the rest of the request is still built.
                try {
                    // the estimate is a "min - max" range; the upper value is sent without the currency
                    object.put(objConstant.KEY_ESTIMATE_FARE,
                            eastimatedfare
                                    .replaceAll(" ", "").split("-")[1].replaceAll(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "")
                    );
                    // Log.e throws on a null message, so this line needs maxestimateFare to be
                    // set; inside the inner try a throw here only skips logging.
                    Log.e("fare_estimate", maxestimateFare);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Outside the inner try, a null maxestimateFare throws here and the outer catch does
            // not catch it, so the whole method fails.
            Log.e("fare_estimate", maxestimateFare);

            // Card fields are added only for payment type "2" and one of the listed gateways; any
            // other gateway name sends no card details.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {

                    object.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                    object.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    // Only these two gateways get the CVV from the caller; it is removed again
                    // from the logged copy below.
                    object.put(objConstant.KEY_CVV, cvv);
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
                    object.put(objConstant.KEY_CVV, cvv);
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                }
            }

            // The destination list is sent as a JSON array serialised to a string, not as a nested
            // array; a failure drops only this key.
            if (isMultipleDestination) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    // Each stop becomes {lat, lon, address}, with the coordinates written as
                    // strings.
                    for (int i = 0; i < destinationList.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                        jsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                        jsonObject.put("address", destinationList.get(i).getAddressLine1());
                        jsonArray.put(jsonObject);
                    }

                    object.put(objConstant.KEY_MULTIPLE_DESTINATION, jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only enabled parameters, "1", are added, each under its own key, so a parameter key
            // that matches a fixed key above overwrites it.
            if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
                for (int index = 0; index < updatedParameterList.size(); index++) {
                    // getIsEnabled() is called on each item, so a null there stops the request
                    // with an exception.
                    if (updatedParameterList.get(index).getIsEnabled().equals("1")) {
                        object.put(updatedParameterList.get(index).getParameterKey(), updatedParameterList.get(index).getIsEnabled());
                    }
                }
            }

            if (isRental) {
                object.put(objConstant.KEY_IS_TRIP_TYPE, "1");
                object.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
            }
            // Out-station replaces the car id set from the session earlier, so this block must run
            // after that put.
            if (isOutStation) {
                object.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
                object.put(objConstant.KEY_RATE, outStationRate);
                object.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
            }

            // Ride share runs after out-station and takes over the service type if both flags are
            // set.
            if (isRideShare) {
                object.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
            }

            // Business fields are added only when the business model is "1" and the user profile
            // is "2".
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")) {
                if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                    // With no business card chosen, the typed expense code is sent, trimmed;
                    // otherwise only the card flag is sent.
                    if (!isBusinssCardSelected) {
                        object.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
                    } else {
                        object.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
                    }
                    object.put(objConstant.KEY_BUSINESS_TRIP, "1");
                    object.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
                }
            }

            // The bid text is sent as typed, without trimming or checking.
            if (isBidEnable) {
                object.put(objConstant.KEY_IS_BID, "1");
                object.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
            }
            // the CVV is kept out of the log
            JSONObject loggedObject = new JSONObject(object.toString());
            // A copy is parsed from the string so that removing the CVV leaves the returned object
            // untouched.
            loggedObject.remove(objConstant.KEY_CVV);
            LogUtil.e("Request param" + loggedObject.toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return object.toString();
    }

}
