package com.bravenix.requesttrip;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.OnTaskFailure;
import com.bravenix.asynchandler.onTaskComplete;
import com.bravenix.bean.Charges;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.PathBean;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {
    // Layout Objects
    private MyTextView tvConfirmAndGetRide;
    private TextView tvFareTotal;
    private MyTextView tvPickupLocation;
    private MyTextView tvMinutes;
    private LinearLayout llTripParameters;
    // Util
    private Utils objUtils;
    // Objects
    private Constant objConstant;
    private SessionManager objSessionManager;
    // Other
    private String eastimatedfare, pickupLocation, mesurement;
    private double BaseFare, MinuteFare, MileFare, fetchedMinuteFare, fetchedMileFare, fetchedBaseFare, percent, incentive;
    private Boolean Flag;
    // Trip Charges
    private Charges charges;
    private int extraChargePercent;
    private boolean showPayloadDetails;
    private List<TripParameterBean> tripParameterList;

    private ExtraChargeBean extraChargeBean;

    private void fillTripParameters() {
        for (int i = 0; i < tripParameterList.size(); i++) {
            LinearLayout myLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            myLayout.setLayoutParams(lp);
            myLayout.setBackgroundColor(getResources().getColor(R.color.black));
            myLayout.setGravity(Gravity.CENTER_VERTICAL);
            myLayout.setOrientation(LinearLayout.HORIZONTAL);
            myLayout.setPadding(objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20));
            TextView textView = getTextView();
            textView.setText(tripParameterList.get(i).getParameterLabel());
            myLayout.addView(textView);

            SwitchCompat switchCompat = getSwitchCompat();
            if (tripParameterList.get(i).getIsEnabled().equals("1")) {
                switchCompat.setChecked(true);
            } else {
                switchCompat.setChecked(false);
            }
            myLayout.addView(switchCompat);

            llTripParameters.addView(myLayout);
        }
    }



    /**
     * GET PATH FROM GOOGLE MAP
     */
    private void findRoute(final String originAddress, final String destinationAddress, final double startLat, final double startLng, final double endLat, final double endLng, final boolean isFinal, boolean isFirst, String deliveryWayTags) {

        // Builds the route from the origin and destination strings, and the way points go in
        // through deliveryWayTags. The start and end coordinates, isFirst and originAddress are
        // not read in the request body.
        Call<PathBean> call = ApiHandler.getApiService(this).findRouteWithWayPoints(originAddress, destinationAddress, deliveryWayTags, getString(R.string.lbl_google_api_key), Constant.TRAVELLING_MODE);
        call.enqueue(new Callback<PathBean>() {
            @Override
            public void onResponse(Call<PathBean> call, Response<PathBean> response) {

                try {

                    LogUtil.e(response.body().toString());
                    List<LatLng> path = new ArrayList<>();
                    // Only the first route is used. If the body is null or the routes list is
                    // empty, an exception is thrown, and the catch below only logs it, so nothing
                    // is drawn.
                    List<PathBean.Legs> legs = response.body().getRoutes().get(0).getLegs();
                    //Traversing through all the legs and steps of the first route
                    for (int i = 0; i < legs.size(); i++) {
                        for (int j = 0; j < legs.get(i).getSteps().size(); j++) {
                            // Each step's encoded polyline is decoded and appended in order, so
                            // the path keeps the sequence of legs and steps from origin to
                            // destination.
                            path.addAll(decodePoly(legs.get(i).getSteps().get(j).getPolyline().getPoints()));
                        }
                    }

                    // Intermediate calls only fetch the route. Only the call marked final draws
                    // the line on the map.
                    if (isFinal) {
                        drawPolyLine(path);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PathBean> call, Throwable t) {

                // A network failure is only logged. No retry is made and no path is drawn.
                LogUtil.e("ConfirmationActivity" + t.getCause());
            }
        });
    }


    /**
     * Helper method to perform the
     * determination of the address from
     * the given latitude and longitude.
     */
    private void getAddress(final boolean isFirst, final LatLng thisLatLng, final boolean isEstimate, final boolean isWaitForRideOkDisplay, final boolean isSwitchLater) {

        // Only the first attempt shows the uncancellable dialog. Retries from onFailure pass
        // false, so a second dialog is not stacked on the first.
        if (isFirst)
            objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.msg_finding_driver));

        // With a null position no request is made, and a dialog shown above stays until something
        // else hides it.
        if (thisLatLng != null) {

            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + thisLatLng.latitude + "," + thisLatLng.longitude + "&sensor=true&key=" + getString(R.string.lbl_google_api_key) + "&language=en";

            new CallApiByAsyncWithFailure(url, null, null, new onTaskComplete() {
                @Override
                public void onComplete(String response) {

                    LogUtil.d("ConfirmationActivity<<getAddress>>" + response);

                    try {

                        // Only the first geocoding result is read. Its formatted address becomes
                        // the pickup text, and its place id is saved in the session.
                        if (response != null) {
                            // getting required address from responce start
                            JSONObject jsonObjectForMainObj = new JSONObject(response);
                            JSONArray jsonArrayForResult = jsonObjectForMainObj.getJSONArray(objConstant.KEY_RESULTS);

                            if (jsonArrayForResult.length() > 0) {

                                JSONObject jsonObjectForAddressObj = jsonArrayForResult.getJSONObject(0);

                                String fullAddress = jsonObjectForAddressObj.getString(objConstant.KEY_FORMATTED_ADDRESS);
                                pickupLocation = fullAddress;
                                tvPickupLocation.setText(fullAddress);
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, jsonObjectForAddressObj.getString(objConstant.KEY_PLACE_ID));

                                JSONArray jsonArrayForAddressArray = jsonObjectForAddressObj.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);

                                for (int i = 0; i < jsonArrayForAddressArray.length(); i++) {

                                    JSONObject jsonObjectForInnerAddress = jsonArrayForAddressArray.getJSONObject(i);
                                    JSONArray jsonArrayForTypesArray = jsonObjectForInnerAddress.getJSONArray(objConstant.KEY_TYPES);

                                    for (int j = 0; j < jsonArrayForTypesArray.length(); j++) {

                                        // The administrative_area_level_2 long name is stored as
                                        // the city. If several components carry that type, the
                                        // last one wins.
                                        if (jsonArrayForTypesArray.getString(j).equals(objConstant.KEY_ADMINISTRATIVE_AREA_LEVEL_2)) {

                                            String city = jsonObjectForInnerAddress.getString(objConstant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_CITY, city);
                                        }

                                        // The country's short name is stored under both the
                                        // country id key and the country key.
                                        if (jsonArrayForTypesArray.getString(j).equals(objConstant.KEY_COUNTRY)) {

                                            String country_id = jsonObjectForInnerAddress.getString(objConstant.KEY_SHORT_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, country_id);

                                            String country = jsonObjectForInnerAddress.getString(objConstant.KEY_SHORT_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, country);

                                            LogUtil.e("pickup" + thisLatLng.latitude + "drop off" + thisLatLng.longitude);

                                            // The ride request and the fare lookup below start
                                            // only when the country component is found. An address
                                            // without a country type never triggers a request.
                                            if(isEstimate && isWaitForRideOkDisplay){

                                                // When payload details are shown, the goods type has
                                                // to be valid before the ride is requested.
                                                // Otherwise the dialog is hidden and the confirm
                                                // button goes back to idle.
                                                if(showPayloadDetails)  {

                                                    if(!isGoodTypeValid()) {

                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                    else {

                                                        animateConfirmRide();
                                                        // The confirm button is disabled before the request
                                                        // is sent, so a second tap cannot send a duplicate
                                                        // request.
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        navigateRequest(true, isSwitchLater);
                                                    }
                                                }
                                                else {

                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(true, isSwitchLater);
                                                }
                                            }
                                            else if(isEstimate && !isWaitForRideOkDisplay){

                                                if(showPayloadDetails) {

                                                    if(!isGoodTypeValid()) {

                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                    else {

                                                        animateConfirmRide();
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        navigateRequest(false, isSwitchLater);
                                                    }
                                                }
                                                else {

                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(false, isSwitchLater);
                                                }
                                            }

                                            // Time and distance are fetched only when a drop-off
                                            // exists and the network is up. Flag is false only
                                            // when the bundle carried the with-destination key. If
                                            // Flag was never set, unboxing it throws, and the
                                            // catch below swallows the error.
                                            if (objUtils.isDropOffAvailable(objSessionManager) && !Flag && objUtils.isNetworkAvailable()) {
                                                // Extra charges are loaded once. After that, each
                                                // lookup goes straight to the time and distance
                                                // call.
                                                if (extraChargeBean != null) {
                                                    callGetTimeDistance(String.valueOf(thisLatLng.latitude), String.valueOf(thisLatLng.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
                                                } else {
                                                    getExtraCharges();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }, new OnTaskFailure() {
                @Override
                public void onFailure(String message) {
                    // A failure retries with the same arguments and no limit or delay. While the
                    // failure persists, the retries keep going.
                    getAddress(false, thisLatLng, isEstimate, isWaitForRideOkDisplay, isSwitchLater);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Reads the fare inputs passed by the previous screen. The with-destination and
     * without-destination keys are checked separately, so if both are present the second block
     * overwrites percent, incentive, the fares and Flag.
     */
    private void getBundleData() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.containsKey(objConstant.KEY_WITH_DESTINATION)) {

                // Flag false means a destination is known. getAddress uses this to decide whether
                // to fetch time and distance.
                Flag = false;

                String strBaseFare = bundle.getString(objConstant.KEY_BASE_FARE);
                // A missing or malformed base fare is logged, and BaseFare and fetchedBaseFare
                // keep their previous values, which start at 0.0.
                try {
                    BaseFare = Double.parseDouble(strBaseFare);
                    // Each fare is kept twice, as the working value and as the fetched copy. This
                    // keeps the value read from the bundle available even if the working value is
                    // changed.
                    fetchedBaseFare = Double.parseDouble(strBaseFare);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String strMinuteFare = bundle.getString(objConstant.KEY_MINUTE_FARE);
                // An empty or absent minute fare is skipped. A non-numeric one is not caught here
                // and throws NumberFormatException out of this method.
                if (strMinuteFare != null && strMinuteFare.length() != 0) {
                    MinuteFare = Double.parseDouble(strMinuteFare);
                    fetchedMinuteFare = Double.parseDouble(strMinuteFare);
                }

                String strMileFare = bundle.getString(objConstant.KEY_MILE_FARE);
                if (strMileFare != null && strMileFare.length() != 0) {
                    MileFare = Double.parseDouble(strMileFare);
                    fetchedMileFare = Double.parseDouble(strMileFare);
                }

                String strPercent = bundle.getString(objConstant.KEY_PERCENT);
                if (strPercent != null && strPercent.length() != 0) {
                    percent = Double.parseDouble(strPercent);
                }

                eastimatedfare = bundle.getString(objConstant.KEY_EASTIMATE_FARE);
                // The estimate is shown only when the is_show_fare_avg resource is true and the
                // string is not empty. In every other case the view is hidden, not left blank.
                if (getResources().getBoolean(R.bool.is_show_fare_avg) && eastimatedfare != null && eastimatedfare.length() > 0) {
                    tvFareTotal.setVisibility(View.VISIBLE);
                    tvFareTotal.setText(eastimatedfare);
                } else {
                    tvFareTotal.setVisibility(View.GONE);
                }
                String strETA = bundle.getString(objConstant.KEY_ETA);
                tvMinutes.setText(strETA);

                String strIncentive = bundle.getString(objConstant.INTENT_INCENTIVE);
                if (strIncentive != null && strIncentive.length() != 0) {
                    incentive = Double.parseDouble(strIncentive);
                }

                try {
                    // getInt returns 0 when the key is absent, so the extra charge percent falls
                    // back to 0 rather than failing.
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Charges can be null if the extra is absent, so code reading charges needs to
                    // allow for that.
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);
            }


            if (bundle.containsKey(objConstant.KEY_WITHOUT_DESTINATION)) {

                // Flag true means no destination, so getAddress skips the time and distance
                // lookup.
                Flag = true;

                String strPercent = bundle.getString(objConstant.KEY_PERCENT);
                if (strPercent != null && strPercent.length() != 0) {
                    percent = Double.parseDouble(strPercent);
                }

                try {

                    String strIncentive = bundle.getString(objConstant.INTENT_INCENTIVE);
                    if (strIncentive != null && strIncentive.length() != 0) {
                        incentive = Double.parseDouble(bundle.getString(objConstant.INTENT_INCENTIVE));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Unlike the with-destination block, here a bad base fare also skips the
                    // minute fare, the mile fare and the measurement, because they share this try
                    // block.
                    BaseFare = Double.parseDouble(bundle.getString(objConstant.KEY_BASE_FARE));
                    fetchedBaseFare = Double.parseDouble(bundle.getString(objConstant.KEY_BASE_FARE));

                    String strMinuteFare = bundle.getString(objConstant.KEY_MINUTE_FARE);
                    if (strMinuteFare != null && strMinuteFare.length() != 0) {
                        MinuteFare = Double.parseDouble(strMinuteFare);
                        fetchedMinuteFare = Double.parseDouble(strMinuteFare);
                    }

                    String strMileFare = bundle.getString(objConstant.KEY_MILE_FARE);
                    if (strMileFare != null && strMileFare.length() != 0) {
                        MileFare = Double.parseDouble(strMileFare);
                        fetchedMileFare = Double.parseDouble(strMileFare);
                    }

                    mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String strETA = bundle.getString(objConstant.KEY_ETA);
                // A null ETA leaves the TextView empty.
                tvMinutes.setText(strETA);
            }
        }
    }


}
