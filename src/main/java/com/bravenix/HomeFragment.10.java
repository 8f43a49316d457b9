package com.bravenix;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {


    private int LOCATION_REQUEST_CODE = 9;
    private int REQUEST_CHECK_SETTINGS = 99;
    private int PERMISSION_SETTINGS = 88;
    private String TAG = "HomeActivity";
    private Bundle bundle;
    private CameraPosition cameraPosition;
    private Context context;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private int status = 1;
    private boolean isScheduleRideFeatureEnabled = false;
    private View homeView;
    private MyTextView tvPickupPlace, tvDestinationAddress, tvSetPickupLocation, tvMinFare, tvduration;
    private MyTextView tvGetRide, tvGetFareEstimate;
    private float pickupLayoutTopMargin;

    private boolean translatePickupLayout = true;

    private MyTextView tvMinFareLbl, tvEta;


    private MyTextView tvApproxFare;
    private MyTextView tvSeatingCapacity;
    private LinearLayout llApproxFare;
    private SlidingUpPanelLayout slidingLayout;
    private LinearLayout llPin;


    private ArrayList<PlaceHistoryBean> destinationList;
    private String coutryCode;
    private View homeFooter;
    private FrameLayout frmDropOff, frmTime;
    private CardView cvScheduleRide;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
    private GoogleMap mMap = null;

    private Boolean isPickupAvailable = false;
    private int carPosition = 0;

    // extra route charge
    private int extraChargePercent = 0;
    private DiscreteSlider rangebar;
    private TextView tvPickupTitle;
    private double baseFare = 0.0, minFare=0.0, mileFare=0.0;

    private Dialog dialog;


    // binds the home screen views and their listeners
    public void initControls() {


        homeFooter = homeView.findViewById(R.id.homeFooter);

        tvPickupPlace = (MyTextView) homeView.findViewById(R.id.tvPickupPlace);
        tvPickupTitle = (MyTextView) homeView.findViewById(com.drive.rider.R.id.tvPickupTitle);
        tvDestinationAddress = (MyTextView) homeView.findViewById(R.id.tvDestinationAddress);
        tvDestinationAddress.setOnClickListener(this);

        tvMinFare = (MyTextView) homeView.findViewById(R.id.tvMinFare);
        tvMinFare.setOnClickListener(this);

        tvduration = (MyTextView) homeView.findViewById(R.id.tvDuration);

        tvSetPickupLocation = (MyTextView) homeView.findViewById(R.id.tvSetPickupLocation);
        tvSetPickupLocation.setOnClickListener(this);

        tvGetRide = (MyTextView) homeView.findViewById(R.id.tvGetRide);
        tvGetRide.setOnClickListener(this);
        tvGetRide.setVisibility(View.GONE);

        tvGetFareEstimate = (MyTextView) homeView.findViewById(R.id.tvGetFareEstimate);
        tvGetFareEstimate.setOnClickListener(this);

        final LinearLayout llPickupLocation = (LinearLayout) homeView.findViewById(R.id.llPickupLocation);
        llPickupLocation.setOnClickListener(this);
        // Stores the pickup bar's starting top margin once. The panel slide listener uses it as
        // the floor, so the bar is never placed above this value.
        pickupLayoutTopMargin = ((FrameLayout.LayoutParams) llPickupLocation.getLayoutParams()).topMargin;

        final ImageView imgCurrentLocation = (ImageView) homeView.findViewById(R.id.imgCurrentLocation);
        imgCurrentLocation.setOnClickListener(this);

        rangebar = (DiscreteSlider) homeView.findViewById(R.id.rangebar1);
        rangebar.setOnDiscreteSliderChangeListener(this);
        frmDropOff = (FrameLayout) homeView.findViewById(R.id.frmDropOff);
        frmDropOff.setOnClickListener(this);
        frmTime = (FrameLayout) homeView.findViewById(R.id.frmTime);

        tvMinFareLbl = (MyTextView) homeView.findViewById(R.id.tvMinFareLbl);

        tvEta = (MyTextView) homeView.findViewById(R.id.tvEta);

        tvApproxFare = (MyTextView) homeView.findViewById(R.id.tvApproxFare);
        // This listener only does anything when car types have loaded. carPosition must index into
        // carListArray, or the get calls below throw.
        tvApproxFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (carListArray != null) {

                    // When fare bifurcation is switched off, the first tap turns the label's
                    // clicks off and no dialog is ever built.
                    if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                        tvApproxFare.setClickable(false);
                    } else {
                        // Building a Dialog on a finishing activity can fail once the window token
                        // is gone. This check skips the dialog in that case.
                        if (!((Activity) context).isFinishing()) {
                            dialog = new Dialog(context, R.style.DialogSlideAnim);
                            dialog.getWindow()
                                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.dialog_fare_detail);

                            MyTextView tvBaseFare = (MyTextView) dialog.findViewById(R.id.tvBaseFare);
                            MyTextView tvMinuteFare = (MyTextView) dialog.findViewById(R.id.tvMinute);
                            MyTextView tvMile = (MyTextView) dialog.findViewById(R.id.tvMile);
                            MyTextView tvMinFare = (MyTextView) dialog.findViewById(R.id.tvMinimumfare);
                            LinearLayout lladdfare = (LinearLayout) dialog.findViewById(R.id.lladdfare);
                            LinearLayout llmilefare = (LinearLayout) dialog.findViewById(R.id.llmilefare);
                            if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                                lladdfare.setVisibility(View.GONE);
                                llmilefare.setVisibility(View.GONE);
                            } else {
                                lladdfare.setVisibility(View.VISIBLE);
                                llmilefare.setVisibility(View.VISIBLE);
                            }
                            // The minimum fare line is shown only when the selected car type has a
                            // non-empty minimum fare. A null or empty value hides the line.
                            if(carListArray.get(carPosition).getMinimumFare()!=null && carListArray.get(carPosition).getMinimumFare().length()>0){
                                tvMinFare.setVisibility(View.VISIBLE);
                                tvMinFare.setText(String.format("%s %s %s",
                                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                        carListArray.get(carPosition).getMinimumFare(), context.getString(R.string.lbl_minimum_fare).toUpperCase()));
                            }else {
                                tvMinFare.setVisibility(View.GONE);
                            }
                                // Base fare is printed with two decimals, for example 3.5 becomes
                                // "3.50". The per-minute and per-distance fares go through %s and
                                // print Java's default double text, so 1.5 prints as "1.5".
                                tvBaseFare.setText(String.format("%s %.2f %s",
                                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                        baseFare, context.getString(R.string.lbl_base_fare).toUpperCase()));
                                tvMinuteFare.setText(String.format("%s %s %s",
                                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                        minFare, context.getString(R.string.lbl_per_min)));
                                tvMile.setText(String.format("%s %s / %s",
                                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                        mileFare, carListArray.get(carPosition).getDistanceMeasurement()));

                            Log.d(TAG, "onClick: "+baseFare+" Min Fare" + minFare+ "Mile Fare "+mileFare);

                            MyTextView tvOk = (MyTextView) dialog
                                    .findViewById(R.id.tvOk);
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            // When the hide flag is set, the dialog is still built, but hide() is
                            // called instead of show(), so nothing is displayed.
                            if (context.getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                                dialog.hide();
                            } else {
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });

        tvSeatingCapacity = (MyTextView) homeView.findViewById(R.id.tvSeatingCapacity);
        llApproxFare = (LinearLayout) homeView.findViewById(R.id.llApproxFare);
        llPin = (LinearLayout) homeView.findViewById(R.id.llPin);

        slidingLayout = (SlidingUpPanelLayout) homeView.findViewById(R.id.slidingLayout);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // While the panel is collapsed, each slide event moves the margin by (1 -
                // slideOffset). For example, an offset of 0.25 subtracts 0.75 px before the floor
                // is applied. When the panel is not collapsed, the whole offset is subtracted.
                // Both branches use 44 dp for the height and keep the side and bottom margins.
                if (translatePickupLayout) {
                    FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) llPickupLocation.getLayoutParams();
                    float latestMarginValue = lParam.topMargin - (1 - slideOffset);
                    // never move above the initial top margin
                    float topMargin = latestMarginValue > pickupLayoutTopMargin ? latestMarginValue : pickupLayoutTopMargin;
                    FrameLayout.LayoutParams newParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44f));
                    newParam.setMargins(lParam.leftMargin, Math.round(topMargin), lParam.rightMargin, lParam.bottomMargin);
                    llPickupLocation.setLayoutParams(newParam);
                } else {
                    FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) llPickupLocation.getLayoutParams();
                    float latestMarginValue = lParam.topMargin + (0 - slideOffset);
                    // never move above the initial top margin
                    float topMargin = latestMarginValue > pickupLayoutTopMargin ? latestMarginValue : pickupLayoutTopMargin;
                    FrameLayout.LayoutParams newParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, objUtils.sizeInDp(44f));
                    newParam.setMargins(lParam.leftMargin, Math.round(topMargin), lParam.rightMargin, lParam.bottomMargin);
                    llPickupLocation.setLayoutParams(newParam);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                // Only COLLAPSED and EXPANDED change translatePickupLayout. Dragging and other
                // states leave the previous slide mode in effect, so the math in onPanelSlide
                // depends on the last settled state.
                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    imgCurrentLocation.setVisibility(View.VISIBLE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.VISIBLE);
                    translatePickupLayout = true;
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    imgCurrentLocation.setVisibility(View.GONE);
                    if (isScheduleRideFeatureEnabled)
                        cvScheduleRide.setVisibility(View.GONE);
                    translatePickupLayout = false;
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
                    imgCurrentLocation.setVisibility(View.GONE);
                    // When the schedule ride feature is off, the method returns here so
                    // cvScheduleRide is never touched. The same guard appears in the other
                    // branches.
                    if (!isScheduleRideFeatureEnabled)
                        return;
                    cvScheduleRide.setVisibility(View.GONE);
                } else {
                    imgCurrentLocation.setVisibility(View.GONE);
                    if (!isScheduleRideFeatureEnabled)
                        return;
                    cvScheduleRide.setVisibility(View.GONE);
                }
            }
        });


        // Payment type is hidden only when the business model is on, the business profile is
        // activated, and the user profile is "2". In every other case it stays visible, and the
        // stored payment type is applied only outside the business model path.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")
                && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {
            // The null check protects the equals call on the stored user profile. The business
            // model and activation values above are compared without such a check.
            if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE) != null
                    && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                setPaymentTypeVisibility(View.GONE);
            } else {
                setPaymentTypeVisibility(View.VISIBLE);
            }
        } else {
            setPaymentTypeVisibility(View.VISIBLE);
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null)
                setPaymentType();
        }


        callGetPaymentType(false);

        bundle = getArguments();

        // Opening the fragment with a request id in its arguments goes straight to the on-trip
        // view. The driver user id must also be present, because both values are trimmed without a
        // null check.
        if (bundle != null && bundle.containsKey(objConstant.KEY_REQUESTID)) {
            String requestId = getArguments().getString(objConstant.KEY_REQUESTID);
            String driverUserId = getArguments().getString(objConstant.KEY_DRIVERUSERID);
            Intent intent = new Intent();
            intent.putExtra(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
            intent.putExtra(objConstant.KEY_REQUESTID, requestId.trim());
            intent.putExtra(objConstant.KEY_DRIVERUSERID, driverUserId.trim());
            showOnTripView(intent);
        }

        // One receiver listens for three actions: silent push, payment type and change destination
        // confirmation. Each registration adds one more filter to the same receiver object.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_SILENTPUSH));
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_PAYMENTTYPE));
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION));

        LogUtil.e(TAG + "<<payment 2>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

    }

    /* on activity result of fragment */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Home requestCode : " + requestCode + "resultCode :" + resultCode);
        // Returning from the location request or the settings screen re-checks whether location is
        // on. Returning from the permission settings screen re-checks permissions.
        if (requestCode == LOCATION_REQUEST_CODE) {
            checkForLocationEnable();
        }
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            checkForLocationEnable();
        }
        if (requestCode == PERMISSION_SETTINGS) {
            checkForPermissions();
        }
        // Request code 90 carries the extra route charge percent and the per-minute and
        // per-distance fares. A missing extra falls back to 0. When data is null, the exception is
        // caught and all three fields keep their old values.
        if (requestCode == 90) {
            try {
                extraChargePercent = data.getIntExtra(objConstant.INTENT_DATA, 0);
                minFare = (double) data.getDoubleExtra(objConstant.INTENT_MINUTE_CHARGE, 0);
                mileFare = (double) data.getDoubleExtra(objConstant.INTENT_MILE_CHARGE, 0);
            /*
            if a dropoff is set, calculate the time and distance
            again after the schedule ride
             */
                if (objUtils.isDropOffAvailable(objSessionManager))
                    if (objUtils.isNetworkAvailable())
                        calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude),
                                objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT),
                                objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Result codes are handled only with non-zero resultCode and non-null extras. Code 10 is a
        // drop-off result and code 2 is a pickup result.
        if (resultCode != 0 && data != null && data.getExtras() != null) {
            //dropoff
            if (resultCode == 10) {
                // A multiple-address result takes the destination list from the extras and goes
                // straight to the ride button. The single-address fields and the fare estimate are
                // skipped.
                if (data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)) {
                    destinationList = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                    tvGetFareEstimate.setVisibility(View.GONE);
                    tvGetRide.setVisibility(View.VISIBLE);
                } else {
                    // The single drop-off address updates only when both pickup and drop-off are
                    // stored in the session. Otherwise the text and buttons stay as they were.
                    if (objUtils.isPickupAvailable(objSessionManager)
                            && objUtils.isDropOffAvailable(objSessionManager)) {
                        if (getResources().getBoolean(R.bool.is_to_show_full_address))
                            tvDestinationAddress.setText(objSessionManager
                                    .getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                        else
                            tvDestinationAddress.setText(objUtils.getShortAddress(
                                    objSessionManager
                                    .getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager,objConstant)));
                        if (objUtils.isNetworkAvailable())
                            calculateEstimatedFare();
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.VISIBLE);

                        // An empty or missing title is saved as "", so an earlier drop-off title
                        // never survives a new selection.
                        if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0)
                            objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,
                                    data.getStringExtra(objConstant.INTENT_DATA));
                        else
                            objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,
                                    "");
                    }
                }
                // Nearby drivers are reloaded around the current center after every drop-off
                // result. A null center throws here, and the exception is caught.
                try {
                    callGetAllDriverAPI(center.latitude, center.longitude,
                            coutryCode, true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            //pickup
            if (resultCode == 2) {
                status = 2;

                // Both pickup coordinates must be present, because they are trimmed and parsed
                // with no null check. A non-numeric value throws NumberFormatException, and
                // nothing in this method catches it.
                String pickupLat = data.getStringExtra(objConstant.KEY_PICKUP_LAT).trim();
                String pickupLng = data.getStringExtra(objConstant.KEY_PICKUP_LNG).trim();
                isPickupAvailable = true;
                center = new LatLng(Double.valueOf(pickupLat),
                        Double.valueOf(pickupLng));

                //move map camera
                cameraPosition = new CameraPosition.Builder()
                        .target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();

                // The camera moves only when the map is ready. cameraPosition is still stored, so
                // it reflects the new pickup either way.
                if (mMap != null)
                    mMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));

                // Without a title, the pickup header falls back to the default label and the
                // stored title is cleared to "".
                if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                    tvPickupTitle.setText(data.getStringExtra(objConstant.INTENT_DATA));
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, data.getStringExtra(objConstant.INTENT_DATA));
                } else {
                    tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
                }

                if (getResources().getBoolean(R.bool.is_to_show_full_address))
                    tvPickupPlace.setText(objSessionManager
                            .getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS));
                else
                    tvPickupPlace.setText(objUtils.getShortAddress(objSessionManager
                            .getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS), objUtils.getPickupAddressObj(objSessionManager,objConstant)));

                // The address is looked up again for the new center after the displayed text has
                // been filled from the session.
                getAddress(center);
            }
        }

    }


}
