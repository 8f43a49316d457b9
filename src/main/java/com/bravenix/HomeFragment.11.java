package com.bravenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Restriction;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {
    private String TAG = "HomeActivity";
    private Context context;
    private Location location;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private double percent = 0.0;
    private int extraChargePercent = 0, carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private String addressTitle, addressLine, lat, lng;
    private LatLng center = null;
    private LinearLayout llApproxFare, llPayloadInformation;
    private TextView tvLbh, tvPayload;
    private MyTextView tvMinFareLbl, tvEta, tvApproxFare, tvMinFare, tvGetRide, tvDestinationAddress, tvSetPickupLocation, tvGetFareEstimate;
    private TextView tvRideLater;
    private FrameLayout frmDropOff;
    private String pickupDate = "", pickupTime = "";
    private DatePickerDialog datePickerDialog;
    private ArrayList<PlaceHistoryBean> destinationList;
    private Dialog dialog;
    private boolean isBidEnable = false;
    private Restriction restriction;

    @SuppressLint({"NonConstantResourceId", "MissingPermission"})
    @Override
    public void onClick(View v) {
        String message = null;
        switch (v.getId()) {
            case R.id.tvOk:
                dialog.dismiss();
                break;
            case R.id.imgCurrentLocation:
                // Either fine or coarse permission is enough. The MissingPermission suppression on
                // the method depends on this check coming before getLastLocation().
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The callback can arrive after the location client is gone or with no
                            // fix yet. Both cases are skipped, leaving center unchanged.
                            if (getGoogleApiClientInstance() != null && location != null) {
                                center = new LatLng(location.getLatitude(), location.getLongitude());
                                setCurrentLocation();
                            }
                        }
                    });
                }

                break;
            case R.id.llPickupLocation:
                Intent pickupIntent = new Intent(context, SearchPickupActivity.class);
                // The key is passed as its own value, so the search screen only needs to test
                // whether the extra is present.
                pickupIntent.putExtra(objConstant.KEY_PICK_UP, objConstant.KEY_PICK_UP);
                // The pickup search returns under request code 2.
                startActivityForResult(pickupIntent, 2);
                ((Activity) context).overridePendingTransition(R.animator.push_up_in,
                        R.animator.push_down_out);
                break;
            case R.id.tvDestinationAddress:
            case R.id.tvGetFareEstimate:
                // Both views share one path. The current pickup is saved to the session before the
                // drop-off search opens, so that screen reads it from there. The request code 10
                // tells this result apart from the pickup search (2) and the confirmation screen
                // (90).
                if (addressTitle != null && addressLine != null && lat != null && lng != null) {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION,
                            addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS,
                            addressLine.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT,
                            lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG,
                            lng.trim());
                    Intent intent = new Intent(context, SearchDropOffActivity.class);
                    intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                    intent.putExtra("homeActivity", "Home");
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.tvSetPickupLocation:
                // Unlike the destination case, there is no null guard here. A null address field
                // throws inside the try, so the keys written before it stay saved and the later
                // ones keep their old values.
                try {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION,
                            addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS,
                            addressLine.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT,
                            lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG,
                            lng.trim());
                    LogUtil.d(TAG + "Pickup:-" + objConstant.KEY_PICKUP_LOCATION +
                            " : " + addressTitle + objConstant.KEY_PICKUP_LOCATION_ADDRESS + " : " + addressLine + objConstant.KEY_PICKUP_LAT +
                            " : " + lat + objConstant.KEY_PICKUP_LNG + " : " + lng);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.frmDropOff:
                if (carListArray != null) {
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION,
                            addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS,
                            addressLine.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT,
                            lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG,
                            lng.trim());
                    // The drop-off keys are nulled so the confirmation screen opens in its
                    // "without destination" mode. No earlier destination is carried into this
                    // request.
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_CITY, null);

                    // Whether the minimum-fare label and value show depends on a resource flag.
                    // The approximate fare is always hidden on this path, since no destination
                    // exists to estimate from.
                    if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                        tvMinFareLbl.setVisibility(View.GONE);
                        tvMinFare.setVisibility(View.GONE);
                    } else {
                        tvMinFareLbl.setVisibility(View.VISIBLE);
                        tvMinFare.setVisibility(View.VISIBLE);
                    }
                    tvApproxFare.setVisibility(View.GONE);
                    llApproxFare.setVisibility(View.GONE);
                    // This branch checks only carListArray, so addressTitle, addressLine, lat and
                    // lng must already be set. A null throws in trim() above, and a non-numeric
                    // lat or lng throws NumberFormatException here.
                    center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    // The country id is blanked before getAddress(center) and checkRestriction()
                    // run. Any country-based restriction therefore starts from an empty id, not
                    // one left over from an earlier pickup.
                    objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, "");
                    getAddress(center);
                    // The restriction check comes after the pickup and drop-off keys are written,
                    // so a blocked request still leaves the session updated. It returns before the
                    // car id is saved or any screen opens.
                    message = checkRestriction();
                    if (message != null) {
                        objUtils.showOk(message);
                        return;
                    }
                    // The selected car id is saved only after the restriction check passes.
                    // carPosition must be a valid index into carListArray.
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID,
                            carListArray.get(carPosition).getCarTypeId());
                    final Intent intent = new Intent(context, ConfirmationActivity.class);
                    // The restriction and the full car-type bean travel with the intent, along
                    // with the individual fare fields copied from the same bean.
                    intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                    intent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
                    intent.putExtra(objConstant.KEY_WITHOUT_DESTINATION, "");
                    intent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
                    intent.putExtra(objConstant.KEY_MINUTE_FARE, carListArray.get(carPosition).getMinuteFare());
                    intent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
                    intent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                    // A missing or empty minimum fare is sent as "" rather than null, so the
                    // receiver can read KEY_MIN_FARE without a null check.
                    if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                        intent.putExtra(objConstant.KEY_MIN_FARE, carListArray.get(carPosition).getMinimumFare());
                    } else {
                        intent.putExtra(objConstant.KEY_MIN_FARE, "");
                    }
                    intent.putExtra(objConstant.KEY_DISTANCE_MESUREMENT, carListArray.get(carPosition).getDistanceMeasurement());
                    // This ETA is upper-cased, while the one sent from tvGetRide is only trimmed.
                    // The two paths pass different text for the same field.
                    intent.putExtra(objConstant.KEY_ETA, tvEta.getText().toString().trim().toUpperCase());
                    intent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
                    intent.putExtra(objConstant.INTENT_PAYLOAD, carListArray.get(carPosition).getPayload());
                    intent.putExtra(objConstant.INTENT_LBH, carListArray.get(carPosition).getLbh());
                    intent.putExtra(objConstant.INTENT_INCENTIVE, carListArray.get(carPosition).getIncentive());
                    intent.putExtra(objConstant.INTENT_EXTRA_CHARGE_PERCENT, extraChargePercent);
                    intent.putExtra(objConstant.INTENT_EXTRA_CHARGE, carListArray.get(carPosition).getCharges());
                    intent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
                    intent.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE, carListArray.get(carPosition).getIsNegotiation());

                    // The ConfirmationActivity is launched only from this callback, and only when
                    // a last known location exists. With a null location the tap does nothing and
                    // shows no message. The intent is built before the callback fires, so every
                    // extra must already be on it here.
                    getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                                startActivityForResult(intent, 90);
                                ((Activity) context).overridePendingTransition(R.animator.push_up_in,
                                        R.animator.push_down_out);
                            }
                        }
                    });
                }
                break;
            case R.id.tvGetRide:
                if (carListArray != null) {
                    message = checkRestriction();
                    if (message != null) {
                        objUtils.showOk(message);
                        return;
                    }
                    // The ride-type flags are string compared against "1" and checked in this
                    // order: rental, outstation, rideshare, shuttle. The first match wins, so a
                    // car type with several flags set follows only the earliest one.
                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
                        // Date and time are cleared so the package dialog never reuses a schedule
                        // chosen in an earlier rental attempt.
                        pickupDate = "";
                        pickupTime = "";
                        showPackageDialog(false);
                    } else if (carListArray.get(carPosition).getIsOutStation() != null && carListArray.get(carPosition).getIsOutStation().equals("1")) {
                        performOutstationAction();
                    } else if (carListArray.get(carPosition).getIsRideShare() != null && carListArray.get(carPosition).getIsRideShare().equals("1")) {
                        performRideshareAction();
                    } else if (carListArray.get(carPosition).getIsShuttle() != null && carListArray.get(carPosition).getIsShuttle().equals("1")) {
                        performShuttleAction();
                    } else {
                        // Only a plain ride reaches the confirmation screen from this branch. It
                        // needs the whole pickup address, and without it the tap is ignored
                        // silently.
                        if (addressTitle != null && addressLine != null && lat != null && lng != null && carListArray != null) {
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION,
                                    addressTitle.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS,
                                    addressLine.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT,
                                    lat.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG,
                                    lng.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_CAR_ID,
                                    carListArray.get(carPosition).getCarTypeId());
                            final Intent intent = new Intent(context, ConfirmationActivity.class);
                            intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                            intent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
                            intent.putExtra(objConstant.KEY_WITH_DESTINATION, "");
                            intent.putExtra(objConstant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
                            intent.putExtra(objConstant.KEY_CAR_ID_, carListArray.get(carPosition).getCarTypeId());
                            intent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
                            intent.putExtra(objConstant.KEY_MINUTE_FARE, carListArray.get(carPosition).getMinuteFare());
                            intent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
                            intent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                            intent.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE, carListArray.get(carPosition).getIsNegotiation());
                            if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                                intent.putExtra(objConstant.KEY_MIN_FARE, carListArray.get(carPosition).getMinimumFare());
                            } else {
                                intent.putExtra(objConstant.KEY_MIN_FARE, "");
                            }
                            intent.putExtra(objConstant.KEY_ETA, tvEta.getText().toString().trim());
                            intent.putExtra(objConstant.INTENT_PAYLOAD, carListArray.get(carPosition).getPayload());
                            intent.putExtra(objConstant.INTENT_LBH, carListArray.get(carPosition).getLbh());
                            intent.putExtra(objConstant.INTENT_INCENTIVE, carListArray.get(carPosition).getIncentive());
                            intent.putExtra(objConstant.INTENT_EXTRA_CHARGE_PERCENT, extraChargePercent);
                            intent.putExtra(objConstant.INTENT_EXTRA_CHARGE, carListArray.get(carPosition).getCharges());

                            // The destination list is attached only when it is non-empty. The
                            // receiving screen must therefore treat a missing INTENT_DATA extra as
                            // "no stops".
                            if (destinationList != null && destinationList.size() > 0) {
                                intent.putParcelableArrayListExtra(objConstant.INTENT_DATA, destinationList);
                            }
                            LogUtil.d("percent 1" + percent);

                            intent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
                            intent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
                            getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                                        startActivityForResult(intent, 90);
                                        ((Activity) context).overridePendingTransition(R.animator.push_up_in,
                                                R.animator.push_down_out);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.tvMinFare:
                if (carListArray != null) {
                    // The dialog is not built while the activity is finishing, because showing a
                    // window on a finishing activity can fail.
                    if (!((Activity) context).isFinishing()) {
                        dialog = new Dialog(context, R.style.DialogSlideAnim);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_fare_detail);
                        final MyTextView tvBaseFare = dialog.findViewById(R.id.tvBaseFare);
                        final MyTextView tvMinute = dialog.findViewById(R.id.tvMinute);
                        final MyTextView tvMile = dialog.findViewById(R.id.tvMile);
                        final MyTextView tvMinimumfare = dialog.findViewById(R.id.tvMinimumfare);
                        final LinearLayout llPayload = dialog.findViewById(R.id.llPayloadInformation);
                        final LinearLayout llfare = dialog.findViewById(R.id.lladdfare);
                        final LinearLayout llMilefare = dialog.findViewById(R.id.llmilefare);
                        final TextView tvDialogPayload = dialog.findViewById(R.id.tvPayload);
                        final TextView tvDialogLbh = dialog.findViewById(R.id.tvLbh);
                        // Add-fare and mile-fare rows are shown or hidden as a pair by a single
                        // resource flag.
                        if (context.getResources().getBoolean((R.bool.is_fare_disable))) {
                            llfare.setVisibility(View.GONE);
                            llMilefare.setVisibility(View.GONE);

                        } else {
                            llfare.setVisibility(View.VISIBLE);
                            llMilefare.setVisibility(View.VISIBLE);
                        }
                        if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                            tvMinimumfare.setVisibility(View.VISIBLE);
                            tvMinimumfare.setText(String.format("%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                    carListArray.get(carPosition).getMinimumFare(), context.getString(R.string.lbl_minimum_fare).toUpperCase()));
                        } else {
                            tvMinimumfare.setVisibility(View.GONE);
                        }
                        // The payload section shows only when both payload and LBH are present and
                        // the payload is non-empty. An empty LBH still shows the section.
                        if (carListArray.get(carPosition).getPayload() != null && carListArray.get(carPosition).getLbh() != null && carListArray.get(carPosition).getPayload().length() > 0) {
                            llPayload.setVisibility(View.VISIBLE);
                            tvDialogPayload.setText(carListArray.get(carPosition).getPayload());
                            tvDialogLbh.setText(carListArray.get(carPosition).getLbh());
                        } else {
                            llPayload.setVisibility(View.GONE);
                        }
                        // Base fare is parsed and printed with two decimals, using the default
                        // locale. Unlike the minute and mile lines, its decimal separator follows
                        // the device setting. A base fare that is null or not numeric throws here.
                        String baseFare = String.format("%s %.2f %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                Double.parseDouble(carListArray.get(carPosition).getBaseFare()), context.getString(R.string.lbl_base_fare).toUpperCase());
                        Log.d(TAG, "onClick: " + baseFare);
                        tvBaseFare.setText(baseFare);
                        Log.d(TAG, "onClick: After Text Set " + tvBaseFare.getText().toString());
                        tvMinute.setText(String.format(Locale.ENGLISH, "%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                carListArray.get(carPosition).getMinuteFare(), context.getString(R.string.lbl_per_min)));
                        tvMile.setText(String.format(Locale.ENGLISH, "%s %s / %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                carListArray.get(carPosition).getMileFare(), carListArray.get(carPosition).getDistanceMeasurement()));
                        MyTextView tvOk = dialog.findViewById(R.id.tvOk);
                        // The OK button is routed back into this onClick, where the tvOk case
                        // dismisses the dialog field. That field must still refer to this dialog
                        // when OK is tapped.
                        tvOk.setOnClickListener(this);
                        // With this flag set, the dialog is built but kept hidden, so the fare
                        // detail never appears to the user.
                        if (context.getResources().getBoolean((R.bool.is_hide_fare_detaill))) {
                            dialog.hide();
                        } else {
                            dialog.show();
                        }
                    }
                }
                break;
            case R.id.tvRideLater:
                // Scheduling is blocked by the same restriction check as an immediate ride, before
                // any picker opens.
                message = checkRestriction();
                if (message != null) {
                    objUtils.showOk(message);
                    return;
                }
                final Calendar calendar = Calendar.getInstance();
                // The picker is reset to today each time. The earliest selectable date is the
                // current moment and the latest comes from getMaxDate(). Failures setting these
                // bounds are only printed, so the picker still opens, possibly without limits.
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                try {
                    datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The previous date is cleared so a cancelled picker cannot leave a stale date for
                // the next step.
                pickupDate = "";
                datePickerDialog.show();
                break;
        }
    }

}
