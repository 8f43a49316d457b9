package com.bravenix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Service;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {

    private String TAG = "HomeActivity";
    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Context context;


    private CameraPosition cameraPosition;
    private float currentMapZoom;
    private double percent = 0.00;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
    private GoogleMap mMap = null;
    private Boolean isPickupAvailable = false;


    private String lng, lat, addressTitle, addressLine, coutryCode;


    private ResponseBean responseBean = null;
    private String pickupDate = "", pickupTime = "";
    private long distanceInMeter = 0, durationInSeconds = 0;
    private String durationText = "";
    private Restriction restriction;
    private boolean isBidEnable = false;
    private Location location;
    private Call<DriverDetailBean> call;
    private MyTextView tvApproxFare;


    private boolean isGooglePlayServicesAvailable() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS returns false, even when a resolution dialog is shown.
        // Callers must not assume services become usable after the dialog.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Showing a dialog on a finishing Activity would fail, so it is skipped in
                        // that case.
                        if (!((Activity) context).isFinishing())
                            googleAPI.getErrorDialog((Activity) context, result, 0)
                                    .show();
                    }
                });
            }
            return false;
        }
        return true;
    }

    private boolean isValidCharges() {
        // Counts as valid when the selected car type has charges and at least one non-empty list,
        // either per-distance or per-time. Null charges, or both lists null or empty, give false.
        // Throws if carListArray is null or carPosition is out of range.
        if (carListArray.get(carPosition).getCharges() != null && ((carListArray.get(carPosition).getCharges().getKmCharge() != null && carListArray.get(carPosition).getCharges().getKmCharge().size() > 0)
                || (carListArray.get(carPosition).getCharges().getTimeCharge() != null && carListArray.get(carPosition).getCharges().getTimeCharge().size() > 0))) {
            return true;
        } else {
            return false;
        }
    }

    private void makeMapUpdate(LatLng lng) {

        // The camera follows the given point only while no pickup has been chosen. Once
        // isPickupAvailable is true, updates are ignored so the chosen pickup stays in view.
        if (lng != null && !isPickupAvailable) {

            // center is copied into a new LatLng and kept as the reference point for the periodic
            // driver lookup.
            center = new LatLng(lng.latitude, lng.longitude);

            cameraPosition = new CameraPosition.Builder().target(center).zoom(currentMapZoom).build();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // moveCamera jumps without animation and keeps the current zoom level.
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });


        }


    }

    private void performOutstationAction() {
        // With no drop-off stored yet, the current pickup is saved to the session first and the
        // user is sent to choose a drop-off (request code 10). addressTitle, addressLine, lat and
        // lng must be non-null here, because trim() is called on each.
        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
            Intent i = new Intent(context, SearchDropOffActivity.class);
            i.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
            i.putExtra("homeActivity", "Home");
            startActivityForResult(i, 10);
        } else {

            // With more than one service, the user picks one. Otherwise the first service is used,
            // so the list must be non-null and non-empty on this path.
            if (carListArray.get(carPosition).getServiceList() != null && carListArray.get(carPosition).getServiceList().size() > 1)
                showServices(carListArray.get(carPosition));
            else {
                Intent outStationIntent = new Intent(context, OutstationRide.class);
                outStationIntent.putExtra(objConstant.INTENT_DATA, ((Service) carListArray.get(carPosition).getServiceList().get(0)).getServiceType());
                // Distance is passed in meters and duration in seconds, both as longs, along with
                // the readable duration text.
                outStationIntent.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                outStationIntent.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                outStationIntent.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                outStationIntent.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(outStationIntent);
            }

        }
    }


    private void performRideshareAction() {
        // Same drop-off-first flow as the outstation branch. The ride-share screen opens only
        // after a drop-off exists.
        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
            Intent i = new Intent(context, SearchDropOffActivity.class);
            i.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
            i.putExtra("homeActivity", "Home");
            startActivityForResult(i, 10);
        } else {

            final Intent rideShareIntent = new Intent(context, ConfirmationActivity.class);
            rideShareIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
            rideShareIntent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
            rideShareIntent.putExtra(objConstant.INTENT_IS_RIDESHARE, true);
            rideShareIntent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
            // The estimate is taken from the displayed text, so it carries whatever formatting the
            // view shows.
            rideShareIntent.putExtra(objConstant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
            rideShareIntent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
            // percent is sent as a String, for example 0.0 by default.
            rideShareIntent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
            rideShareIntent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
            rideShareIntent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
            rideShareIntent.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE, carListArray.get(carPosition).getIsNegotiation());


            // Returns silently only when both fine and coarse location are denied. Either one is
            // enough to continue.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // The confirmation screen opens only if a last known location exists. A null
                // location means nothing happens and the user gets no feedback.
                getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            rideShareIntent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                            startActivityForResult(rideShareIntent, 90);
                            ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    }

                });
            }
        }
    }

    private void performShuttleAction() {
        // Identical to the ride-share flow, except it also marks the trip as a shuttle. Both flags
        // are set to true.
        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
            Intent i = new Intent(context, SearchDropOffActivity.class);
            i.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
            i.putExtra("homeActivity", "Home");
            startActivityForResult(i, 10);
        } else {

            final Intent rideShareIntent = new Intent(context, ConfirmationActivity.class);
            rideShareIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
            rideShareIntent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
            rideShareIntent.putExtra(objConstant.INTENT_IS_RIDESHARE, true);
            rideShareIntent.putExtra(objConstant.INTENT_IS_SHUTTLE, true);
            rideShareIntent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
            rideShareIntent.putExtra(objConstant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
            rideShareIntent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
            rideShareIntent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
            rideShareIntent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
            rideShareIntent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
            rideShareIntent.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE, carListArray.get(carPosition).getIsNegotiation());


            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            rideShareIntent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                            startActivityForResult(rideShareIntent, 90);
                            ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    }

                });
            }
        }
    }


    private Observable<? extends Long> provideDriverDataObservable() {
        // Emits immediately, then every INTERVAL_DRIVER_DATA seconds. The first driver refresh
        // does not wait one interval.
        return Observable.interval(0, Constant.INTERVAL_DRIVER_DATA, TimeUnit.SECONDS);
    }

    private DisposableObserver<Long> provideDriverDataObserver() {

        return new DisposableObserver<Long>() {

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                // Errors are caught here so one failed call does not terminate the interval
                // stream. A null center, before any map update, is swallowed the same way.
                try {
                    callGetAllDriverAPI(center.latitude, center.longitude, coutryCode, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }


    private void rentCar(final boolean dialog, final String carId, final String packageid) {

        // The dialog flag is false on automatic retries, so the progress dialog is shown only
        // once.
        if (dialog) {
            objUtils.showUnCancellableGifProgressDialog(context, null, context.getString(R.string.lbl_loading));
        }

        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // The payment type value 1 or 9 is passed through as is. Any other stored value, including
        // an empty one, is sent as 2.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "1");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
            map.put(objConstant.KEY_PAYMENT_TYPE, "9");
        } else {
            map.put(objConstant.KEY_PAYMENT_TYPE, "2");
        }
        map.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
        map.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        map.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        map.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        map.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        map.put(objConstant.KEY_CAR_ID, carId);
        map.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));

        // The date and time are joined with a single space. The same string is converted to GMT
        // and upper-cased for the second field. If either part is empty, the result still has the
        // space.
        map.put(objConstant.KEY_PICKUP_DATE, pickupDate + " " + pickupTime);
        map.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(pickupDate + " " + pickupTime).toUpperCase());

        // Card fields are added only for payment type 2. paypal and peach send card_id. stripe
        // sends the customer id and card id under their own keys. Brand and last digits are added
        // only for these three gateways, with the gateway name matched case-insensitively.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            // card details are only sent for the supported gateways
            boolean knownGateway = true;
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                map.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                map.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else {
                knownGateway = false;
            }
            if (knownGateway) {
                map.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                map.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            }
        }
        // This request always marks the trip type as 1.
        map.put(objConstant.KEY_IS_TRIP_TYPE, "1");
        map.put(objConstant.KEY_PACKAGE_ID, packageid);

        LogUtil.e(TAG + map.toString());
        Call<ResponseBean> register = ApiHandler.getApiService(this.context).scheduleRide(map);
        register.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // The dialog is hidden before any status handling, so every response code closes
                // it.
                objUtils.hideGifProgressDialog();

                switch (response.code()) {
                    case 200:
                        // getResponseStatus() is compared as a string. A null status would throw
                        // here.
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + response.body().toString());

                            if (response.body().getResponseStatus().equals("1")) {
                                objUtils.showOk(response.body().getMessage());
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                            } else {
                                // Skips the message when the host Activity is closing. Only this
                                // branch checks for that.
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                                objUtils.showOk(response.body().getMessage());
                            }


                        }
                        break;

                    // HTTP 401 shows the transport message, not a body message. Other non-200
                    // codes are ignored with no feedback.
                    case 401:
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                        break;

                    default:
                        break;
                }
            }


            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // The retry happens without a progress dialog and without a limit. It repeats for
                // as long as checkCause accepts the failure.
                if (objUtils.checkCause(t)) {
                    rentCar(false, carId, packageid);
                }
            }
        });
    }

    private void requestPermissions() {
        // Holding either fine or coarse location is enough to skip the request. When neither is
        // granted, both are requested with request code 0.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

        } else {
            ActivityCompat.requestPermissions((Activity) context, new
                    String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION
            }, 0);
        }
    }

}
