package com.bravenix.tracking;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.bravenix.HomeActivity;
import com.bravenix.MainActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.MoveCarBean;
import com.bravenix.bean.ProfileDataBean;
import com.bravenix.bean.ProfileResponseBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyTextView;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.requesttrip.CancelRequestResonActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Trip view that HomeActivity shows (showOnTripView) once a driver has taken the request. Its
 * arguments carry the request id and driver user id under KEY_REQUESTID and KEY_DRIVERUSERID,
 * plus a stage marker (KEY_ACCEPT_REQUEST or KEY_RIDEPOOLING with the push message,
 * KEY_REQEST_ACCEPT, KEY_ARRIVING or KEY_START_TRIP from the app status check).
 *
 * The map shows pickup, destination and the driver's car. The car moves on each live-tracking
 * broadcast from the socket client and on each drivertouser reply, which is polled every
 * INTERVAL_DRIVER_DATA seconds while the view is resumed; that reply also carries the trip
 * points, the destination address, the start-trip pass code and the trip status code. The driver
 * card comes from viewprofile. Push broadcasts update the status text (arriving, arrived, trip
 * started), the destination (change destination) and end the view (driver cancel). The rider can
 * call the driver (directly, or through the masked number from Getcallmasknumber when the driver
 * uses call masking), change the destination through SearchDropOffActivity and changedestination,
 * cancel before the trip starts, answer a car upgrade offer and raise SOS, which alerts the
 * rider's emergency contacts through sendsmscontacts. A trip that ends opens InvoiceActivity.
 *
 * HomeActivity forwards permission results to this fragment, which is why the call permission is
 * requested on the activity.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, HomeCommunicator {
    private String TAG = "OnTripFragment";

    /**
     * REQUEST_CALL is matched in onRequestPermissionsResult. SearchDropOffActivity answers a
     * caller that passes the "liveTrackingActivity" extra with result code 100.
     */
    private static final int REQUEST_CALL = 99;
    private static final int REQUEST_CHANGE_DESTINATION = 100;
    private static final int RESULT_DESTINATION_CHANGED = 100;

    private View tripView;
    private Context context;
    private HomeCommunicator homeCommunicator;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;

    private GoogleMap mMap = null;
    private SupportMapFragment mapFragment;

    private CircleImageView imgDriver;
    private MyTextView tvTripStatus, tvDriverName, tvCarNumber, tvCarModel, tvCarColor, tvPassCode,
            tvDestinationAddress, tvChangeDestination, tvCall, tvCancelTrip;
    private RatingBar rbDriver;

    private String requestId, driverUserId;
    /**
     * Trip points drawn by drawTripOnMap; each stays null until a reply or push provides it.
     */
    private LatLng pickupLatLng, destinationLatLng, driverLatLng;
    private float driverAngle = 0;
    /**
     * The first car position zooms the camera in; later ones only move it, keeping the zoom the
     * rider chose.
     */
    private boolean isFirstCameraMove = true;
    private boolean isTripStarted = false;
    /**
     * Set by viewprofile; the call button needs it for the driver's number and call masking flag.
     */
    private ProfileDataBean driverProfile;
    /**
     * Number waiting for the call permission result.
     */
    private String phoneNumber;
    private CompositeDisposable moveCarObserver;

    private BroadcastReceiver tripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.BROADCAST_LIVE_TRACKING)) {
                String trackingData = intent.getStringExtra(Constant.INTENT_TRACKING_DATA);
                // The socket sends this marker just before it opens the invoice itself, so the
                // view only stops polling.
                if (objConstant.KEY_GO_TO_REVIEW.equals(trackingData)) {
                    stopMoveCarUpdates();
                } else {
                    moveCarFromTrackingData(trackingData);
                }
            } else if (action.equals(objConstant.KEY_ARRIVING) || action.equals(objConstant.KEY_DRIVER_ARRIVED)) {
                tvTripStatus.setText(intent.getStringExtra(objConstant.KEY_MESSAGE));
            } else if (action.equals(objConstant.KEY_TRIP_START)) {
                tvTripStatus.setText(intent.getStringExtra(objConstant.KEY_MESSAGE));
                showTripStarted();
            } else if (action.equals(objConstant.KEY_DRIVER_CANCEL_TRIP_)) {
                showTripCancelled(intent.getStringExtra(objConstant.KEY_MESSAGE));
            } else if (action.equals(objConstant.KEY_CHANGE_DESTINATION)) {
                changeDestinationFromPush(intent.getStringExtra(objConstant.KEY_CHANGE_DESTINATION));
            } else if (action.equals(objConstant.KEY_DRIVER_CAR_UPGRADE)) {
                showCarUpgradeDialog(intent.getStringExtra(objConstant.KEY_MESSAGE));
            } else if (action.equals(Constant.BROADCAST_CONNECTIVITY)) {
                if (intent.getBooleanExtra(Constant.INTENT_BROADCAST, false)) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tripView = inflater.inflate(R.layout.fragment_on_trip, container, false);
        context = getActivity();
        // Throws ClassCastException if the hosting activity does not implement HomeCommunicator.
        homeCommunicator = (HomeCommunicator) context;
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        setOnTripToolbar();
        setSosButton();

        initControls();

        Bundle bundle = getArguments();
        // Both ids are trimmed without a null check, so the caller must pass them together.
        if (bundle != null && bundle.containsKey(objConstant.KEY_REQUESTID)) {
            requestId = bundle.getString(objConstant.KEY_REQUESTID).trim();
            driverUserId = bundle.getString(objConstant.KEY_DRIVERUSERID).trim();
        }
        if (bundle != null) {
            // The accept and ride pooling pushes carry the server message; the app status markers
            // are empty and only tell the stage.
            if (bundle.containsKey(objConstant.KEY_ACCEPT_REQUEST)) {
                tvTripStatus.setText(bundle.getString(objConstant.KEY_ACCEPT_REQUEST));
            } else if (bundle.containsKey(objConstant.KEY_RIDEPOOLING)) {
                tvTripStatus.setText(bundle.getString(objConstant.KEY_RIDEPOOLING));
            }
            if (bundle.containsKey(objConstant.KEY_START_TRIP)) {
                showTripStarted();
            }
        }
        // The status check stores the destination address before opening this view; the
        // drivertouser reply replaces it later.
        tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                drawTripOnMap();
            }
        });

        IntentFilter intentFilter = new IntentFilter(Constant.BROADCAST_LIVE_TRACKING);
        intentFilter.addAction(objConstant.KEY_ARRIVING);
        intentFilter.addAction(objConstant.KEY_DRIVER_ARRIVED);
        intentFilter.addAction(objConstant.KEY_TRIP_START);
        intentFilter.addAction(objConstant.KEY_DRIVER_CANCEL_TRIP_);
        intentFilter.addAction(objConstant.KEY_CHANGE_DESTINATION);
        intentFilter.addAction(objConstant.KEY_DRIVER_CAR_UPGRADE);
        intentFilter.addAction(Constant.BROADCAST_CONNECTIVITY);
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver, intentFilter);

        if (objUtils.isNetworkAvailable()) {
            callDriverProfileAPI(true);
        } else {
            objUtils.showInternetSnackBar();
        }
        return tripView;
    }

    // binds the trip card views and their listeners
    private void initControls() {
        tvTripStatus = (MyTextView) tripView.findViewById(R.id.tvTripStatus);
        imgDriver = (CircleImageView) tripView.findViewById(R.id.imgDriver);
        tvDriverName = (MyTextView) tripView.findViewById(R.id.tvDriverName);
        rbDriver = (RatingBar) tripView.findViewById(R.id.rbDriver);
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
            rbDriver.setVisibility(View.VISIBLE);
        } else {
            rbDriver.setVisibility(View.GONE);
        }
        tvCarNumber = (MyTextView) tripView.findViewById(R.id.tvCarNumber);
        tvCarModel = (MyTextView) tripView.findViewById(R.id.tvCarModel);
        tvCarColor = (MyTextView) tripView.findViewById(R.id.tvCarColor);
        tvPassCode = (MyTextView) tripView.findViewById(R.id.tvPassCode);
        tvDestinationAddress = (MyTextView) tripView.findViewById(R.id.tvDestinationAddress);
        tvChangeDestination = (MyTextView) tripView.findViewById(R.id.tvChangeDestination);
        tvChangeDestination.setOnClickListener(this);
        // Without the destination feature there is no destination to show or change.
        if (!getResources().getBoolean(R.bool.is_destination_enabled)) {
            tripView.findViewById(R.id.llDestination).setVisibility(View.GONE);
        }
        tvCall = (MyTextView) tripView.findViewById(R.id.tvCall);
        tvCall.setOnClickListener(this);
        tvCancelTrip = (MyTextView) tripView.findViewById(R.id.tvCancelTrip);
        tvCancelTrip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCall:
                // Nothing to call until the driver profile has arrived.
                if (driverProfile != null) {
                    if ("1".equals(driverProfile.getCallMasking())) {
                        if (objUtils.isNetworkAvailable())
                            callGetMaskingNumberAPI();
                        else
                            objUtils.showInternetSnackBar();
                    } else {
                        callDriver(driverProfile.getPhoneCode() + driverProfile.getMobile());
                    }
                }
                break;
            case R.id.tvChangeDestination:
                Intent intent = new Intent(context, SearchDropOffActivity.class);
                // This extra makes the search screen answer with RESULT_DESTINATION_CHANGED.
                intent.putExtra("liveTrackingActivity", true);
                startActivityForResult(intent, REQUEST_CHANGE_DESTINATION);
                ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvCancelTrip:
                if (objUtils.isNetworkAvailable())
                    callCancelTripAPI();
                else
                    objUtils.showInternetSnackBar();
                break;
        }
    }

    /**
     * The search screen has already stored the picked place as the session drop-off, so only the
     * result code is checked here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_DESTINATION && resultCode == RESULT_DESTINATION_CHANGED) {
            if (objUtils.isNetworkAvailable())
                callChangeDestinationAPI();
            else
                objUtils.showInternetSnackBar();
        }
    }

    /**
     * A granted permission places the call; a refused one opens the dialer with the number, which
     * needs no permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                startCall(Intent.ACTION_CALL);
            } else {
                startCall(Intent.ACTION_DIAL);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startMoveCarUpdates();
    }

    @Override
    public void onPause() {
        stopMoveCarUpdates();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(tripReceiver);
        objUtils.hideGifProgressDialog();
        super.onDestroyView();
    }

    //---------------------Map--------------------------

    /**
     * Redraws the map from the stored points: pickup and destination pins and the car turned to
     * its last angle. Does nothing until the map is ready.
     */
    private void drawTripOnMap() {
        if (mMap == null)
            return;
        mMap.clear();
        if (pickupLatLng != null) {
            mMap.addMarker(new MarkerOptions().position(pickupLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
        }
        if (destinationLatLng != null) {
            mMap.addMarker(new MarkerOptions().position(destinationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
        }
        if (driverLatLng != null) {
            mMap.addMarker(new MarkerOptions().position(driverLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_106_v)).rotation(driverAngle));
            if (isFirstCameraMove) {
                isFirstCameraMove = false;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(driverLatLng, objConstant.MAP_ZOOM_LEVEL));
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLng(driverLatLng));
            }
        }
    }

    /**
     * Live tracking data is the socket's raw JSON with the driver's "lat", "long" and "angle";
     * text that does not parse is logged and leaves the car where it was.
     */
    private void moveCarFromTrackingData(String trackingData) {
        try {
            ConfirmRequestBean trackingBean = new GsonBuilder().create().fromJson(trackingData, ConfirmRequestBean.class);
            driverLatLng = new LatLng(Double.parseDouble(trackingBean.getLat()), Double.parseDouble(trackingBean.getLng()));
            if (trackingBean.getAngle() != null && trackingBean.getAngle().length() > 0) {
                driverAngle = Float.parseFloat(trackingBean.getAngle());
            }
            drawTripOnMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------Trip state--------------------------

    /**
     * setOnTripToolbar hides SOS, so the toolbar button is shown here only when the build has it
     * and the emergency contact SOS feature is on for this user.
     */
    private void setSosButton() {
        if (getResources().getBoolean(R.bool.is_sos_button_visible) && "1".equals(objSessionManager.getStringDetail(objConstant.KEY_CONTACTS_SOS_FEATURE))) {
            setSosVisibility(View.VISIBLE);
        } else {
            setSosVisibility(View.GONE);
        }
    }

    /**
     * Once the trip is under way it can no longer be cancelled and the start pass code is no
     * longer needed.
     */
    private void showTripStarted() {
        isTripStarted = true;
        tvCancelTrip.setVisibility(View.GONE);
        tvPassCode.setVisibility(View.GONE);
    }

    /**
     * Shows the message once and, on OK, opens home in a fresh task in place of the trip view.
     */
    private void showTripCancelled(String message) {
        stopMoveCarUpdates();
        if (!((Activity) context).isFinishing()) {
            objUtils.getAlerDialog().setMessage(message).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    redirectToHome();
                }
            }).setCancelable(false).create().show();
        }
    }

    private void redirectToHome() {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    private void openInvoice() {
        stopMoveCarUpdates();
        Intent intent = new Intent(context, InvoiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(objConstant.KEY_REQUESTID, requestId);
        intent.putExtra(objConstant.KEY_DRIVERUSERID, driverUserId);
        startActivity(intent);
        ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    /**
     * The change destination push carries the new "destination_address", "dest_lat" and
     * "dest_lon" in its JSON text.
     */
    private void changeDestinationFromPush(String data) {
        try {
            ConfirmRequestBean destinationBean = new GsonBuilder().create().fromJson(data, ConfirmRequestBean.class);
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, destinationBean.getDestinationAddress());
            tvDestinationAddress.setText(destinationBean.getDestinationAddress());
            destinationLatLng = new LatLng(Double.parseDouble(destinationBean.getDestLat()), Double.parseDouble(destinationBean.getDestLon()));
            drawTripOnMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCarUpgradeDialog(String message) {
        if (!((Activity) context).isFinishing()) {
            objUtils.getAlerDialog().setMessage(message).setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callCarUpgradeActionAPI("1");
                }
            }).setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callCarUpgradeActionAPI("0");
                }
            }).setCancelable(false).create().show();
        }
    }

    //---------------------Calls--------------------------

    /**
     * Calls at once when the call permission is held; otherwise the number waits for the result
     * that HomeActivity forwards here.
     */
    private void callDriver(String number) {
        phoneNumber = number;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startCall(Intent.ACTION_CALL);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        }
    }

    private void startCall(String action) {
        Intent intent = new Intent(action);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    //---------------------Call API from here--------------------------

    private void startMoveCarUpdates() {
        moveCarObserver = new CompositeDisposable();
        moveCarObserver.add(provideMoveCarObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(provideMoveCarObserver()));
    }

    private void stopMoveCarUpdates() {
        if (moveCarObserver != null && !moveCarObserver.isDisposed()) {
            moveCarObserver.dispose();
        }
    }

    private Observable<Long> provideMoveCarObservable() {
        // Emits immediately, then every INTERVAL_DRIVER_DATA seconds.
        return Observable.interval(0, Constant.INTERVAL_DRIVER_DATA, TimeUnit.SECONDS);
    }

    private DisposableObserver<Long> provideMoveCarObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                if (objUtils.isNetworkAvailable()) {
                    callMoveCarAPI();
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

    /**
     * Polls the trip: status "1" updates the points, the destination, the pass code and the SOS
     * feature flag, redraws the map and acts on the trip status code (started, ended, cancelled
     * by the driver). "3" or "4" go to the session alert; other statuses are only logged, since
     * the next poll follows shortly.
     */
    private void callMoveCarAPI() {
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        map.put(objConstant.KEY_DRIVER_USER_ID, driverUserId);
        LogUtil.e(TAG + "REQUEST PARAM callMoveCarAPI" + map.toString());
        ApiHandler.getApiService(context).moveCarAPI(map).enqueue(new Callback<MoveCarBean>() {
            @Override
            public void onResponse(Call<MoveCarBean> call, Response<MoveCarBean> response) {
                // The view may be gone by the time a reply arrives.
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    MoveCarBean moveCarBean = response.body();
                    LogUtil.e(TAG + "RESPONSE PARAM callMoveCarAPI" + moveCarBean.toString());
                    if (moveCarBean.getResponseStatus().equals("1")) {
                        if (moveCarBean.getDriverLatlong() != null) {
                            driverLatLng = new LatLng(moveCarBean.getDriverLatlong().getLat(), moveCarBean.getDriverLatlong().getLon());
                        }
                        if (moveCarBean.getPickupAddressLatlong() != null) {
                            pickupLatLng = new LatLng(moveCarBean.getPickupAddressLatlong().getLat(), moveCarBean.getPickupAddressLatlong().getLon());
                        }
                        if (moveCarBean.getDestinationLatLng() != null) {
                            destinationLatLng = new LatLng(moveCarBean.getDestinationLatLng().getLat(), moveCarBean.getDestinationLatLng().getLon());
                        }
                        if (moveCarBean.getDestinationAddress() != null) {
                            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, moveCarBean.getDestinationAddress());
                            tvDestinationAddress.setText(moveCarBean.getDestinationAddress());
                        }
                        // The pass code is what the rider tells the driver to start the trip, so
                        // it is shown only before the start.
                        if (!isTripStarted && moveCarBean.getStarttrippasscode() != null && moveCarBean.getStarttrippasscode().length() > 0) {
                            tvPassCode.setText(moveCarBean.getStarttrippasscode());
                            tvPassCode.setVisibility(View.VISIBLE);
                        }
                        if (moveCarBean.getContactssosfeature() != null) {
                            objSessionManager.setStringDetail(objConstant.KEY_CONTACTS_SOS_FEATURE, moveCarBean.getContactssosfeature());
                            setSosButton();
                        }
                        drawTripOnMap();

                        if (Constant.STATUS_TRIP_STARTED.equals(moveCarBean.getStatus())) {
                            showTripStarted();
                        } else if (Constant.STATUS_TRIP_ENDED.equals(moveCarBean.getStatus())) {
                            openInvoice();
                        } else if (Constant.STATUS_DRIVER_CANCELLED_THE_TRIP.equals(moveCarBean.getStatus())) {
                            showTripCancelled(moveCarBean.getMessage());
                        }
                    } else if (moveCarBean.getResponseStatus().equals("3") || moveCarBean.getResponseStatus().equals("4")) {
                        stopMoveCarUpdates();
                        objUtils.setAlertMessage(moveCarBean.getMessage(), context, objSessionManager);
                    }
                } else if (response.code() == 401) {
                    stopMoveCarUpdates();
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<MoveCarBean> call, Throwable t) {
                // No retry here: the next poll is the retry.
                LogUtil.e(TAG + "<<callMoveCarAPI>>" + t.getCause());
            }
        });
    }

    /**
     * Loads the driver card: name (unless the build hides driver names), car number, model and
     * colour, rating and photo, and keeps the profile for the call button.
     */
    private void callDriverProfileAPI(final boolean isShowDialog) {
        if (isShowDialog)
            objUtils.showGifProgressDialog(context, null, getString(R.string.lbl_loadingdata));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        map.put(objConstant.KEY_DRIVER_USER_ID, driverUserId);
        LogUtil.e(TAG + "REQUEST PARAM callDriverProfileAPI" + map.toString());
        ApiHandler.getApiService(context).callUserViewProfileAPI(map).enqueue(new Callback<ProfileResponseBean>() {
            @Override
            public void onResponse(Call<ProfileResponseBean> call, Response<ProfileResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callDriverProfileAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1") && response.body().getProfileDataBean() != null) {
                        driverProfile = response.body().getProfileDataBean();
                        if (getResources().getBoolean(R.bool.is_driver_name_visible)) {
                            tvDriverName.setText(driverProfile.getName());
                        } else {
                            tvDriverName.setVisibility(View.GONE);
                        }
                        tvCarNumber.setText(driverProfile.getCarNumber());
                        tvCarModel.setText(driverProfile.getCarModel());
                        tvCarColor.setText(driverProfile.getCarColor());
                        if (driverProfile.getRating() != null) {
                            rbDriver.setRating(driverProfile.getRating());
                        }
                        // The photo URL is the driver bucket path followed by the file name, as
                        // on the invoice.
                        if (driverProfile.getProfilepic() != null && driverProfile.getProfilepic().length() > 0) {
                            String driverImageUrl = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name) + driverProfile.getProfilepic();
                            Picasso.with(context).load(driverImageUrl).placeholder(getResources().getDrawable(R.drawable.driver_img)).into(imgDriver);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callDriverProfileAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    callDriverProfileAPI(false);
                }
            }
        });
    }

    /**
     * Asks the server for the masked number that reaches the driver and calls it.
     */
    private void callGetMaskingNumberAPI() {
        objUtils.showGifProgressDialog(context, null, getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        map.put(objConstant.KEY_DRIVER_USER_ID, driverUserId);
        LogUtil.e(TAG + "REQUEST PARAM callGetMaskingNumberAPI" + map.toString());
        ApiHandler.getApiService(context).getMaskingNumAPI(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callGetMaskingNumberAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        callDriver(response.body().getTwilioMaskNumber());
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callGetMaskingNumberAPI>>" + t.getCause());
            }
        });
    }

    /**
     * Sends the drop-off the search screen stored in the session as the trip's new destination;
     * the view shows it only once the server accepts it.
     */
    private void callChangeDestinationAPI() {
        objUtils.showGifProgressDialog(context, null, getString(R.string.lbl_loading));
        final String destinationAddress = objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
        final String destinationLat = objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT);
        final String destinationLng = objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG);
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        map.put(objConstant.KEY_DRIVER_USER_ID, driverUserId);
        map.put(objConstant.KEY_DESTINATION_ADDRESS, destinationAddress);
        map.put(objConstant.KEY_DESTINATION_LAT, destinationLat);
        map.put(objConstant.KEY_DESTINATION_LON, destinationLng);
        LogUtil.e(TAG + "REQUEST PARAM callChangeDestinationAPI" + map.toString());
        ApiHandler.getApiService(context).changeDestination(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callChangeDestinationAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        tvDestinationAddress.setText(destinationAddress);
                        destinationLatLng = new LatLng(Double.parseDouble(destinationLat), Double.parseDouble(destinationLng));
                        drawTripOnMap();
                        objUtils.showOk(response.body().getMessage());
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callChangeDestinationAPI>>" + t.getCause());
            }
        });
    }

    /**
     * Cancels the request as the requesting screen does: on status "1" the rider picks a reason
     * when the cancel-reason setting is on, otherwise home opens.
     */
    private void callCancelTripAPI() {
        objUtils.showUnCancellableGifProgressDialog(context, "", getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        LogUtil.e(TAG + "REQUEST PARAM callCancelTripAPI" + map.toString());
        ApiHandler.getApiService(context).userCancelRequestAPI(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callCancelTripAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        stopMoveCarUpdates();
                        if ("1".equals(objSessionManager.getStringDetail(objConstant.KEY_IS_TO_SHOW_CANCEL_REASON))) {
                            Intent intent = new Intent(context, CancelRequestResonActivity.class);
                            intent.putExtra(objConstant.KEY_REQUEST_ID, requestId);
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        } else {
                            redirectToHome();
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callCancelTripAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    callCancelTripAPI();
                }
            }
        });
    }

    /**
     * Sends the rider's answer to the driver's car upgrade offer: "1" accepts, "0" declines.
     */
    private void callCarUpgradeActionAPI(final String isAccepted) {
        objUtils.showGifProgressDialog(context, null, getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        map.put(objConstant.KEY_CAR_UPGRADE, isAccepted);
        LogUtil.e(TAG + "REQUEST PARAM callCarUpgradeActionAPI" + map.toString());
        ApiHandler.getApiService(context).callUpgradeRequestTransaction(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callCarUpgradeActionAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callCarUpgradeActionAPI>>" + t.getCause());
            }
        });
    }

    /**
     * Alerts the rider's emergency contacts with the trip and, when a fix is known, the rider's
     * position.
     */
    private void callSendSosAPI() {
        objUtils.showGifProgressDialog(context, null, getString(R.string.lbl_sending));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        map.put(objConstant.KEY_REQUEST_ID, requestId);
        Location location = getCurrentLocation();
        if (location != null) {
            map.put(objConstant.KEY_LAT, String.valueOf(location.getLatitude()));
            map.put(objConstant.KEY_LONG, String.valueOf(location.getLongitude()));
        }
        LogUtil.e(TAG + "REQUEST PARAM callSendSosAPI" + map.toString());
        ApiHandler.getApiService(context).sendsmscontacts(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callSendSosAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callSendSosAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    callSendSosAPI();
                }
            }
        });
    }

    //---------------------HomeCommunicator--------------------------

    /**
     * Opens the menu without the home screen's car data, which this view does not have.
     */
    @Override
    public void performMenuAction() {
        Intent intentMenu = new Intent(context, MainActivity.class);
        startActivity(intentMenu);
        ((Activity) context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
    }

    @Override
    public void performSosAction() {
        if (objUtils.isNetworkAvailable())
            callSendSosAPI();
        else
            objUtils.showInternetSnackBar();
    }

    /**
     * HomeActivity does not forward location updates to the trip view; the SOS request reads the
     * activity's last fix through getCurrentLocation instead.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * The remaining communicator methods forward to the hosting activity.
     */
    @Override
    public Location getCurrentLocation() {
        return homeCommunicator.getCurrentLocation();
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeCommunicator.getGoogleApiClientInstance();
    }

    @Override
    public void setTitleText(String title) {
        homeCommunicator.setTitleText(title);
    }

    @Override
    public void setHomeToolbar() {
        homeCommunicator.setHomeToolbar();
    }

    @Override
    public void setOnTripToolbar() {
        homeCommunicator.setOnTripToolbar();
    }

    @Override
    public void setPaymentTypeText(String paymentText) {
        homeCommunicator.setPaymentTypeText(paymentText);
    }

    @Override
    public void setPaymentTypeDrawable(Drawable leftDrawable, Drawable topDrawable, Drawable rightDrawable, Drawable bottomDrawable) {
        homeCommunicator.setPaymentTypeDrawable(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    @Override
    public void setPaymentTypeVisibility(int visibility) {
        homeCommunicator.setPaymentTypeVisibility(visibility);
    }

    @Override
    public void setSosVisibility(int visibility) {
        homeCommunicator.setSosVisibility(visibility);
    }

    @Override
    public void showOnTripView(Intent intent) {
        homeCommunicator.showOnTripView(intent);
    }

    @Override
    public void setPaymentType() {
        homeCommunicator.setPaymentType();
    }
}
