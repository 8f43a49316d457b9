package com.bravenix;
import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TimeCharge;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener
        , DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {

    private String TAG = "HomeActivity";
    private Context context = null;
    private int extraChargePercent =0;
    private Utils objUtils = null;
    private SessionManager objSessionManager = null;


    private Constant objConstant = null;
    private Call<DriverDetailBean> call = null;


    private FrameLayout  frmDropOff = null, frmTime = null;



    private MyTextView tvSetPickupLocation = null, tvGetRide = null, tvGetFareEstimate = null, tvEta = null;


    private int REQUEST_CHECK_SETTINGS = 99;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Location location = null;

    private double minFare = 0.0;
    private double mileFare = 0.0;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private GoogleMap mMap = null;
    private ResponseBean responseBean = null;
    private DriverDetailBean driverDetailBean = null;


    private void checkForPermissions(){
        // Both fine and coarse location must be granted before the location settings are checked;
        // otherwise permissions are requested.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            checkForLocationEnable();

        } else {
            requestPermissions();
        }
    }


    private void checkForLocationEnable(){
        // The settings dialog is shown only when location is off; when it is already on, nothing
        // further happens here.
        if (!objUtils.isLocationEnable()) {
            displayLocationSettingsRequest(context);
        }
    }


    //Alert Dialog Box for Location Enabling
    LocationRequest locationRequest;
    LocationSettingsRequest.Builder builder;
    private void displayLocationSettingsRequest(final Context context) {

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The settings check asks for high accuracy with updates every 60 seconds, and no faster
        // than every 30 seconds.
        locationRequest.setInterval(60 * 1000);
        locationRequest.setFastestInterval(30 * 1000);

        final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                // A last location is read only if at least one of fine or coarse location is
                // granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                setCurrentLocation();
                            }
                        }
                    });
                }

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures show the system dialog; the result returns under
                // REQUEST_CHECK_SETTINGS (99) to the activity, so context must be an Activity
                // here.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

    }

    // Reads the last known location and hands it to onLocationChanged
    private void initLocation() {
        try {
            LocationRequest request = LocationRequest.create();
            request.setInterval(10000);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setFastestInterval(5000);
            new LocationSettingsRequest.Builder().addLocationRequest(request);

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A null last location is ignored, so onLocationChanged only ever receives a real
                // fix from here.
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            onLocationChanged(location);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(Constant.TAG, "buildGoogleApiClient " + e);
        }
    }

        //-------------- Get All Driver API Call -------------//
    private Restriction restriction = null;
    private void callGetAllDriverAPI(final Double centerLat, final Double centerLong, String currentCountryCode,  final boolean isFromCarCall) {

        // A Double's string form is never empty, so in practice this only fails by throwing when a
        // coordinate is null.
        if (centerLat.toString().length() > 0 && centerLong.toString().length() > 0) {

            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            hashMap.put(objConstant.KEY_PICK_LAT, centerLat.toString());
            hashMap.put(objConstant.KEY_PICK_LON, centerLong.toString());

            // The server is asked for car types only when none are cached yet or the user changed
            // car type; otherwise the response omits them.
            if (responseBean == null || isFromCarCall)
                hashMap.put(objConstant.KEY_IS_REQUIRED_CAR_TYPE, "1");

            hashMap.put(objConstant.KEY_COUNTRY_CODE, currentCountryCode);

            // Drop-off coordinates are sent only once the session holds a drop-off, so the server
            // can price to a destination when one exists.
            if (objUtils.isDropOffAvailable(objSessionManager))
            {
                hashMap.put(objConstant.KEY_DESTINATION_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT));
                hashMap.put(objConstant.KEY_DESTINATION_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
            }

            // The business flag is sent only when the business model is on and the active profile
            // is "2".
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                hashMap.put(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, "1");
            }

            LogUtil.e(TAG + "REQUEST PARAM callGetAllDriverAPI" + hashMap.toString());
            call = ApiHandler.getApiService(context).getAllDriverAPI(hashMap);
            call.enqueue(new Callback<DriverDetailBean>() {
                @Override
                public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                    if (response.code() == 200) {
                        if (response.body().getResponseStatus().equals("1")) {
                            if (response != null && response.body() != null) {
                                HomeFragment.this.restriction = response.body().getRestriction();

                                // The car-type list is only replaced on the first response or when
                                // the call came from a car-type change, so ordinary refreshes keep
                                // the user's current selection and list.
                                if (responseBean == null || isFromCarCall) {
                                    responseBean = response.body().getResponseBean();
                                    setCarTypes(responseBean, isFromCarCall);
                                }

                                driverDetailBean = response.body();
                                extraChargePercent = response.body().getExtraChargePercent();
                                // This runs after the block above, so it relies on responseBean
                                // having been set by an earlier or current response.
                                responseBean.setExtraChargePercent(extraChargePercent);

                                  objSessionManager.setStringDetail(objConstant.KEY_PAYTM_MINIMUM_AMOUNT, response.body().getPaytmminimumamount());
                                  objSessionManager.setStringDetail(objConstant.KEY_DRIVER_USER_ID,response.body().getNearDriverUserid());


                                Log.e("extraChargePercent", "" + extraChargePercent);

                                // A special car type (rental, outstation, ride share, shuttle)
                                // switches to its own view and returns before setDriverData, so no
                                // driver data is drawn for those types.
                                if (carListArray.size() > 1) {

                                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                                        setRentalView();
                                        return;
                                    } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                                        setOutstationView();
                                        return;
                                    } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                        setRideShareView();
                                        return;
                                    }
                                    else if (carListArray.get(carPosition).getIsShuttle() != null && carListArray.get(carPosition).getIsShuttle().equals("1")) {
                                        setShuttleView();
                                        return;
                                    }

                                    setDriverData(response.body(), centerLat, centerLong, false, carPosition);
                                } else {

                                    // With one car type, carPosition is not reset here, so the
                                    // rental and ride-share checks read carPosition while
                                    // outstation reads index 0; the fare data is always built from
                                    // index 0.
                                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {
                                        setRentalView();
                                        return;
                                    } else if (carListArray.get(0).getIsOutStation() != null && carListArray.get(0).getIsOutStation().equals("1")) {
                                        setOutstationView();
                                        return;
                                    } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                        setRideShareView();
                                        return;
                                    }
                                    else if (carListArray.get(carPosition).getIsShuttle() != null && carListArray.get(carPosition).getIsShuttle().equals("1")) {
                                        setShuttleView();
                                        return;
                                    }
                                    setDriverData(response.body(), centerLat, centerLong, false, 0);
                                }
                            }
                        } else if (response.body().getResponseStatus().equals("2")) {
                            tvSetPickupLocation.setText(response.body().getMessage());

                            stopAnim();

                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);

                            tvEta.setText("---");
                            tvGetFareEstimate.setVisibility(View.GONE);

                            tvGetRide.setVisibility(View.GONE);

                            if (mMap != null) {
                                mMap.clear();
                            }

                        }
                    }
                    else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), context,objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<DriverDetailBean> call, Throwable t) {

                    LogUtil.e(TAG + "<<callGetAllDriverAPI>>" + t.getCause());

                    // The same request is retried with the same arguments whenever checkCause
                    // accepts the failure; there is no retry limit.
                    if (objUtils.checkCause(t))
                        callGetAllDriverAPI(centerLat, centerLong, currentCountryCode, isFromCarCall);
                }
            });

        }
    }


    private void callGetPaymentType(boolean isShowProgress) {

        if (isShowProgress) {
            try {
                objUtils.showGifProgressDialog(context, null, context.getString(R.string.lbl_loadingdata));
            } catch (Exception e) {

            }
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        hashMap.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));

        LogUtil.e(TAG + "REQUEST PARAM callGetPaymentType" + hashMap.toString());

        Call<ResponseBean> call = ApiHandler.getApiService(context).getPaymentType(hashMap);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // Retries pass false so the progress dialog is not shown again on each retry.
                if (objUtils.checkCause(t))
                    callGetPaymentType(false);
            }

            @Override
            public void onResponse(Call<ResponseBean> call, @NonNull Response<ResponseBean> response) {


                try {
                    objUtils.hideGifProgressDialog();
                } catch (Exception e) {

                }

                if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;

                    LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType" + response.body().toString());

                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().getPaymentTypeBeanList().size() > 0) {
                            for (int i = 0; i < response.body().getPaymentTypeBeanList().size(); i++) {

                                // Only the payment type saved in the session is applied to the
                                // view; type "1" shows its server label with no icon, every other
                                // match goes through setPaymentType.
                                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals(response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId()) &&
                                        objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null) {
                                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                                        setPaymentTypeText(response.body().getPaymentTypeBeanList().get(i).getLabel());
                                        setPaymentTypeDrawable(null, null, null, null);
                                    } else {
                                        setPaymentType();
                                    }
                                }
                            }
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {

                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), context,objSessionManager);

                    } else {
                        // showOk is skipped while the host activity is finishing, since a dialog
                        // cannot be attached then.
                        if (!((Activity) context).isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }

                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context,objSessionManager);
                }
            }
        });
    }


    // Restriction check is skipped for outstation car types
    private String checkRestriction() {
        if (carListArray != null && (carListArray.get(carPosition).getIsOutStation() == null
                || !carListArray.get(carPosition).getIsOutStation().equals("1"))) {
            return objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
        }
        return null;
    }


    private List<Double> getEstimatedFare(double distance, double time, double discount) {
        List<Double> calculatedFare = new ArrayList<>();

        List<KmCharge> list_kmCharge =  carListArray.get(carPosition).getCharges().getKmCharge();
        List<TimeCharge> list_timeCharge =  carListArray.get(carPosition).getCharges().getTimeCharge();

        double dcharge = 0.0;
        double tCharge = 0.0;

        // Slab tables win when present; otherwise flat rates apply, e.g. 12 minutes at minFare 2.0
        // gives 24.0, and 5 distance units at mileFare 10.0 give 50.0.
        if (list_timeCharge != null && list_timeCharge.size() > 0) {
            dcharge = calculateTimePrice(list_timeCharge, time);
        } else {
            dcharge = time * minFare;
        }

        if (list_kmCharge != null && list_kmCharge.size() > 0) {
            // The discount is only applied through the distance slab table; the flat per-distance
            // fallback ignores it.
            tCharge = calculateKmPrice(distance, list_kmCharge, discount);
        } else {
            tCharge = distance * mileFare;
        }


        calculatedFare.add(dcharge);
        calculatedFare.add(tCharge);

        return calculatedFare;
    }



    private void enableGetRide() {
        tvGetRide.setEnabled(true);
        tvGetRide.setClickable(true);
        tvGetRide.setAlpha(1);
    }

    private void disableGetRide() {
        tvGetRide.setEnabled(false);
        tvGetRide.setClickable(false);
        // Alpha 0.4 is the greyed-out look for a disabled ride button; enableGetRide restores 1.
        tvGetRide.setAlpha((float) 0.4);
    }


    private String getHour() {
        String hhmm = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            hhmm = format.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hhmm;
    }


    private Calendar getMaxDate() {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 30);

        return calendar;
    }

    private boolean compareTime(String inputDate) {

        // This parser uses the default locale, so the AM/PM marker must match that locale's text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, context.getResources().getInteger(R.integer.schedule_ride_time_threshold));
        Date date = calendar.getTime();

        boolean valid = false;

        try {
            Date inputDt = dateFormat.parse(inputDate);
            if (inputDt.compareTo(date) > 0) {
                valid = true;
            } else {
                valid = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }

    private String convertDateToGmt(String dateinstr) {

        String dateInString = "";

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        inputFormat.setTimeZone(calendar.getTimeZone());

        try {

            Date date = inputFormat.parse(dateinstr);
            String output = inputFormat.format(date);
            Log.w(TAG, "convertDateToGmt: " + output);

            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            s.setTimeZone(TimeZone.getTimeZone("UTC"));
            String format = s.format(date);
            Log.w(TAG, "convertDateToGmt: " + format);
            dateInString = format;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInString;
    }

    private String inputTimeFormat(String time) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
        String output = "";
        try {
            Date date = displayFormat.parse(time);
            output = parseFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return output;
    }


}
