package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.location.LocationListener;
import com.bravenix.HomeActivity;
import com.bravenix.NegotiationActivity;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Negotiation;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {
    private EditText edtBid;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private String goodsType;
    private boolean showPayloadDetails;
    private List<PlaceHistoryBean> destinationList;
    private boolean isMultipleDestination;
    private List<TripParameterBean> updatedParameterList;
    private String goodsTypeCategoryId;
    private MyEditText edtExpenseCode;
    private EditText edtReceiverName;
    private int ACTIVITY_NEGOTIATION;
    private boolean isRideShare;
    private String rideShareServiceId;
    private boolean isBidEnable;
    private boolean isToCallRideShareBookingApi;
    private String driverId;
    private boolean isOutStation;
    private String outStationServiceId;
    private String outStationRate;
    private String outStationCarTypeId;
    private boolean isRental;
    private String rentalPackageId;
    private String maxestimateFare;
    private int REQUEST_CODE_ALTERNATE_ROUTE;
    private Restriction restriction;
    private String eastimatedfare;


    /**
     * Builds the trip-request parameters from the session and this screen's state, then either
     * hands them to NegotiationActivity (isNegotiation) or posts them straight to the booking API.
     * The order of puts matters because later puts overwrite earlier keys in the same map.
     */
    private void callRequestAPI(boolean showProgressDialog, final String cvv, final boolean isCashClearance, final boolean isBusinessCardSelected, boolean isNegotiation) {
        final HashMap<String, String> input = new HashMap<>();
        if (isCashClearance)
            input.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
        input.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        input.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // Payment types 1, 3 to 10 are passed through as stored; every other value, including an
        // empty one, is sent as "2". The second "10" branch further down can never be reached
        // because the first one already matches.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "1");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "3");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "10");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "4");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "5");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "6");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "7");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "8");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "9");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "10");
        }else
            input.put(objConstant.KEY_PAYMENT_TYPE, "2");

        input.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
        input.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        input.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        input.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        input.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
        input.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
        input.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
        input.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        input.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
        input.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
        input.put(objConstant.KEY_PREFERRED, String.valueOf(objSessionManager.getIntDetail(objConstant.KEY_PREFERRED)));
        input.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));

        // The estimate is only sent when a drop-off exists, but it is logged in both cases. Log.e
        // throws on a null message, so maxestimateFare must be set before this runs even without a
        // drop-off.
        if (objUtils.isDropOffAvailable(objSessionManager)) {
            input.put(objConstant.KEY_ESTIMATE_FARE, maxestimateFare);
            Log.e("fare_estimate", maxestimateFare);
        }
        Log.e("fare_estimate", maxestimateFare);
        input.put(objConstant.KEY_TYPE, "bookingrequest");
        input.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));

        // Goods details are read from fields that are only meaningful when the payload section is
        // shown, so the receiver name field must exist whenever showPayloadDetails is true.
        if (showPayloadDetails) {
            input.put(objConstant.KEY_GOODS_TYPE, goodsType);
            input.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            input.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }
        // Card details go out only for stored payment type "2", which matches how the else branch
        // above defaults unknown types to "2" in the request. Only a stored value of "2" reaches
        // this block, not the defaulted ones.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            // card details are only sent for a known payment gateway
            boolean isKnownGateway = true;
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                input.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                input.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

            }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                // Only the moip and byebnk gateways receive the CVV argument; the other gateways
                // send the stored card id alone.
                input.put(objConstant.KEY_CVV, cvv);
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

            }
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
                input.put(objConstant.KEY_CVV, cvv);
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            }
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            }
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            }
            else {
                isKnownGateway = false;
            }

            if (isKnownGateway) {
                input.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                input.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            }
        }

        // Each stop becomes an object with "lat", "lon" and "address", with the coordinates sent
        // as strings. For example, two stops give [{"lat":"1.0","lon":"2.0","address":"A"},{...}].
        // If building the array fails, the whole key is skipped and no partial list is sent.
        if (isMultipleDestination) {

            JSONArray finalJson = null;
            try {
                finalJson = new JSONArray();
                for (int i = 0; i < destinationList.size(); i++) {

                    JSONObject object = new JSONObject();
                    object.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    object.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    object.put("address", destinationList.get(i).getAddressLine1());
                    finalJson.put(object);
                }

                input.put(objConstant.KEY_MULTIPLE_DESTINATION, finalJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only enabled preferences are sent, each under its own parameter key with the value "1".
        // Disabled ones are left out, not sent as "0". getIsEnabled() must not be null.
        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int i = 0; i < updatedParameterList.size(); i++) {
                if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                    input.put(updatedParameterList.get(i).getParameterKey(), updatedParameterList.get(i).getIsEnabled());
                }
            }
        }

        if (isRental) {
            input.put(objConstant.KEY_IS_TRIP_TYPE, "1");
            input.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
        }

        // The outstation car type overwrites the KEY_CAR_ID put earlier from the session. If both
        // outstation and ride share are set, the ride share service id wins because it is written
        // last.
        if (isOutStation) {
            input.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
            input.put(objConstant.KEY_RATE, outStationRate);
            input.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
        }
        if (isRideShare) {
            input.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
        }
        // Only business-model sessions with user profile "2" are marked as business trips. A
        // selected business card replaces the expense code, so the two are never sent together.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                if (!isBusinessCardSelected)
                    input.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
                else
                    input.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
                input.put(objConstant.KEY_BUSINESS_TRIP, "1");
                input.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
            }
        }

        if (isBidEnable) {
            input.put(objConstant.KEY_IS_BID, "1");
            input.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
        }

        // Area values are sent as a separate integer map beside the string parameters, on both the
        // negotiation and the API paths.
        HashMap<String, Integer> areaInputHashMap = new HashMap<>();
        areaInputHashMap.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
        areaInputHashMap.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));

        LogUtil.e("ConfirmationActivityRequest Param callReqestDriver" + input.toString() + areaInputHashMap.toString());

        if (isNegotiation) {
            Intent negotiation = new Intent(ConfirmationActivity.this, NegotiationActivity.class);
            negotiation.putExtra("map", input);
            negotiation.putExtra("intmap", areaInputHashMap);
            Negotiation objNegotiation = new Negotiation();
            // For a range estimate such as "10-15", the part after the first "-" is used. The
            // currency text is then removed, so "$10-$15" with currency "$" gives "15". replaceAll
            // reads the currency as a regex, so symbols like "$" behave as pattern characters
            // rather than literal text.
            String strFare = eastimatedfare.contains("-") ? eastimatedfare.split("-")[1] : eastimatedfare;
            objNegotiation.setFare(strFare.replaceAll(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "").trim());
            negotiation.putExtra(objConstant.INTENT_DATA, objNegotiation);
            // The built map travels to the negotiation screen instead of being posted here, and
            // the result comes back through ACTIVITY_NEGOTIATION.
            startActivityForResult(negotiation, ACTIVITY_NEGOTIATION);

        } else {
            Call<ConfirmRequestBean> objConfirmRequestBeanCall;
            // A ride-share booking with a chosen driver replaces the preferred driver id put
            // earlier with driverId, and it uses a different endpoint.
            if (isToCallRideShareBookingApi) {
                input.put(objConstant.KEY_DRIVER_USER_ID, driverId);
                objConfirmRequestBeanCall = ApiHandler.getApiService(this).
                        bookRideSharePreferredDriver(input, areaInputHashMap);
            } else {
                objConfirmRequestBeanCall = ApiHandler.getApiService(this).confirmRequestAPI(input, areaInputHashMap);
            }
            objConfirmRequestBeanCall.enqueue(new Callback<ConfirmRequestBean>() {
                @Override
                public void onResponse(Call<ConfirmRequestBean> call, Response<ConfirmRequestBean> response) {

                    if (response.code() == 200) {
                        if (response != null) {
                            if (response.body() != null) {
                                LogUtil.e("ConfirmationActivityRESPONSE PARAM callReqestDriver" + response.body().toString());
                                if (response.body().getResponseStatus().equals("1")) {
                                    // An "alternateroute" push with routes opens the route picker
                                    // and passes on the current location from this activity's own
                                    // extras. If the route list is empty, nothing happens and any
                                    // progress dialog stays shown.
                                    if (response.body().getPushtype() != null && response.body().getPushtype().equals("alternateroute")) {
                                        if (response.body().getRoutes() != null && !response.body().getRoutes().isEmpty()) {
                                            Intent intent = new Intent(ConfirmationActivity.this, AlternateRoute.class);
                                            intent.putExtra(objConstant.INTENT_DATA, response.body().getRoutes());
                                            intent.putExtra(objConstant.INTENT_CURRENT_LOCATION
                                                    , (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
                                            startActivityForResult(intent, REQUEST_CODE_ALTERNATE_ROUTE);
                                        }
                                    } else {
                                        Intent objIntent;
                                        if (isToCallRideShareBookingApi) {
                                            objIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                            objIntent.putExtra(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                            objIntent.putExtra(objConstant.KEY_REQUESTID, response.body().getRequestId());
                                            objIntent.putExtra(objConstant.KEY_DRIVERUSERID, response.body().getDriverUserId());
                                            objIntent.putExtra(objConstant.KEY_ACCEPT_REQUEST, response.body().message);

                                            // A ride-share booking is already matched to a driver,
                                            // so the back stack is cleared and Home opens straight
                                            // onto the trip view.
                                            objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        } else {
                                            // A normal request waits for a driver on
                                            // RequestingActivity. Note that the request id is read
                                            // with getRequestID here, but with getRequestId in the
                                            // ride-share branch.
                                            objIntent = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                                            objIntent.putExtra(objConstant.KEY_REQUEST_ID, response.body().getRequestID());
                                            objIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                        }
                                        startActivity(objIntent);
                                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                    }
                                } else if (response.body().getResponseStatus().equals("30") || response.body().getResponseStatus().equals("31")) {
                                    processPaymentDue(response.body());
                                } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                    objUtils.hideGifProgressDialog();
                                    inanimateConfirmRide();
                                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
                                } else if (response.body().getResponseStatus().equals("9")) {

                                    objUtils.hideGifProgressDialog();
                                    inanimateConfirmRide();
                                    objUtils.showOk(response.body().getMessage());

                                } else if (response.body().getResponseStatus().equals("8")) {
                                    processInsufficientBalance(response.body().getMessage());
                                } else {
                                    // The dialog is skipped if the activity is finishing, since
                                    // showing a window for a finishing activity can fail.
                                    if (!isFinishing()) {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                        new AlertDialog.Builder(ConfirmationActivity.this).setMessage(response.body().getMessage()).setCancelable(false).setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // On dismiss, outstation trips return to the
                                                // previous screen. Other trips clear the chosen car
                                                // and go back to Home.
                                                if(isOutStation){
                                                    finish();
                                                }
                                                else{
                                                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                                    Intent objIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(objIntent);
                                                    ConfirmationActivity.this.finish();
                                                    ConfirmationActivity.this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                }


                                            }
                                        }).create().show();

                                    }
                                }
                            }
                        }

                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                    }
                }


                @Override
                public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                    LogUtil.e("ConfirmationActivity<<callReqestDriver>>" + t.getCause());

                    // Only failures that checkCause accepts are retried, and the retry goes
                    // through callReqestDriver without a progress dialog. Negotiation and
                    // business-card flags are not passed along to that retry.
                    if (objUtils.checkCause(t))
                        callReqestDriver(false, cvv, isCashClearance);


                }
            });
        }
    }


}
