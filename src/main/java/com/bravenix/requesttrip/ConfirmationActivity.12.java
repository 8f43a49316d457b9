package com.bravenix.requesttrip;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.database.DBHelper;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.List;

/**
 * Screen where the user confirms a trip request; the trip kind (rental, outstation, ride share,
 * bid, negotiation, multiple destination) is read from intent extras in onCreate and decides which
 * views are shown and whether the ride is requested at once.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {
    private final static String TAG = "ConfirmationActivity";
    private Context context;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private LinearLayout llProgress, llMain;
    private ImageView imgPin;
    private ImageView imgMultipleDestination;
    private ImageView imgRemoveDropOff;
    private String minimumFare;
    private CarTypeBean carType;
    private Restriction restriction;
    private boolean isNegotiation;

    private LatLng center;

    private ListView lvDestinationAddress;

    private FusedLocationProviderClient mGoogleApiClient;
    private LocationCallback locationCallback;
    private GoogleMap googleMap;

    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;

    private TripParameterDBHelper tripParameterDBHelper;
    private SQLiteDatabase dbTripParameter;
    private List<TripParameterBean> tripParameterList;

    int[] thumbColors;
    int[] trackColors;

    private String payload;
    private String lbh;
    private boolean showPayloadDetails;
    private boolean isMultipleDestination;
    private boolean isRental;
    private boolean isOutStation;
    private boolean isRideShare;
    private String rentalPackageId;
    private String outStationServiceId;
    private String outStationRate;
    private String outStationCarTypeId;
    private String rideShareServiceId;
    private boolean isBidEnable;

    private ConfirmRideAnimation confirmRideAnimation;

    private PaymentGateway paymentGateway;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        context = this;
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // The negotiation extra is a string, and only the exact value "1" turns negotiation on; a
        // missing or any other value leaves it false.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_NEGOTIATION_ENABLE)) {
            String isNegotiable = getIntent().getStringExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE);
            if (isNegotiable != null && isNegotiable.equals("1")) {
                isNegotiation = true;
            }
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(objConstant.KEY_RESTRICTION)) {
                restriction = (Restriction) getIntent().getSerializableExtra(objConstant.KEY_RESTRICTION);
            }
            if (getIntent().getExtras().containsKey(objConstant.KEY_CAR_TYPE_DATA)) {
                carType = getIntent().getExtras().getParcelable(objConstant.KEY_CAR_TYPE_DATA);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(objConstant.KEY_MINIMUM_FARE)) {
                minimumFare = getIntent().getStringExtra(objConstant.KEY_MINIMUM_FARE);
            }
        }

        // containsKey plus a default of false means the flag is set only when the extra is present
        // and true.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_RENTAL) && (getIntent().getBooleanExtra(objConstant.INTENT_IS_RENTAL, false))) {
            isRental = true;
            rentalPackageId = getIntent().getStringExtra(objConstant.KEY_PACKAGE_ID);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_OUTSTATION) && (getIntent().getBooleanExtra(objConstant.INTENT_IS_OUTSTATION, false))) {
            isOutStation = true;
            outStationServiceId = getIntent().getStringExtra(objConstant.INTENT_OUTSTATION_SERVICE_ID);
            outStationRate = getIntent().getStringExtra(objConstant.INTENT_RATE);
            outStationCarTypeId = getIntent().getStringExtra(objConstant.INTENT_CAR_TYPE_ID);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_RIDESHARE) && (getIntent().getBooleanExtra(objConstant.INTENT_IS_RIDESHARE, false))) {
            isRideShare = true;
            // A ride share uses service id "3" unless the shuttle extra is also true, which
            // overrides it to "4"; without the ride-share extra neither id is set.
            rideShareServiceId = "3";
            if (getIntent().getExtras().containsKey(objConstant.INTENT_IS_SHUTTLE) && (getIntent().getBooleanExtra(objConstant.INTENT_IS_SHUTTLE, false))) {
                rideShareServiceId = "4";
            }
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_BID_ENABLE))
            isBidEnable = getIntent().getExtras().getBoolean(objConstant.INTENT_IS_BID_ENABLE);

        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();

        checkForPaymentType();

        llProgress = findViewById(R.id.llProgress);
        llMain = findViewById(com.drive.rider.R.id.llMain);
        // Rental and outstation trips skip the confirmation layout and request the ride straight
        // away further down.
        if (isRental || isOutStation) {
            llMain.setVisibility(View.GONE);
        }
        lvDestinationAddress = findViewById(R.id.lvDestinationAddress);
        imgPin = findViewById(R.id.imgPin);

        thumbColors = new int[]{getResources().getColor(R.color.light_grey), Color.WHITE};
        trackColors = new int[]{Color.WHITE, Color.GREEN};
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        tripParameterList = tripParameterDBHelper.getAllTripParameter(dbTripParameter);

        lvDestinationAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intAddDropper = new Intent(ConfirmationActivity.this, SearchDropOffActivity.class);
                intAddDropper.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intAddDropper.putExtra("confirmationActivity", "Home");
                intAddDropper.putExtra(objConstant.INTENT_DATA, position);
                // Request code 999 marks results from the drop-off search; the tapped row's
                // position is passed so that the edited destination can be matched to its row.
                startActivityForResult(intAddDropper, 999);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

            }
        });

        setToolbar();

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(objConstant.INTENT_PAYLOAD) && getIntent().getStringExtra(objConstant.INTENT_PAYLOAD) != null && getIntent().getStringExtra(objConstant.INTENT_PAYLOAD).length() > 0) {
                payload = getIntent().getStringExtra(objConstant.INTENT_PAYLOAD);
                showPayloadDetails = true;
            }
            if (getIntent().getExtras().containsKey(objConstant.INTENT_LBH)) {
                lbh = getIntent().getStringExtra(objConstant.INTENT_LBH);
            }
        }

        // Any INTENT_DATA extra, whatever its value, switches to multiple-destination mode, which
        // hides the single pickup pin and stops camera moves to the pickup.
        if (getIntent().getExtras().containsKey(objConstant.INTENT_DATA)) {
            isMultipleDestination = true;
            imgRemoveDropOff.setVisibility(View.GONE);
            imgMultipleDestination.setVisibility(View.VISIBLE);
        }

        if (isMultipleDestination)
            imgPin.setVisibility(View.GONE);
        else
            imgPin.setVisibility(View.VISIBLE);

        // The same receiver listens for three actions, so its handler has to tell them apart by
        // the intent action.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("sentrequest"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("business_error_message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS));

        // Controls are set up before the direct ride request below, which may rely on them.
        initControls();

        if (isRental || isOutStation) {
            // The pickup point comes from the session as strings; an empty or non-numeric stored
            // value makes parseDouble throw.
            center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
            performConfirmAndGetRide(true, false);
        }


        registerReceiver();

        //For Location Update
        try {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000L);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(10000L);
            // The settings request is built but never used, so location settings are not checked
            // before updates start.
            new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

            mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
            // Updates are only requested when one of the location permissions is already granted;
            // otherwise locationCallback stays null.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can succeed with a null location when none is cached, so
                        // that case is ignored.
                        if (location != null) {
                            onLocationChanged(location);
                        }
                    }
                });

                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        onLocationChanged(locationResult.getLastLocation());
                    }
                };
                // Looper.myLooper() here is the main looper, so callbacks arrive on the UI thread.
                mGoogleApiClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
            }
        } catch (Exception e) {
            // Any failure while starting updates is only logged, so the screen still opens without
            // live location.
            Log.e(Constant.TAG, "buildGoogleApiClient " + e);
        }
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        // Updates are removed with the same callback object they were registered with; other
        // callbacks are not affected.
        mGoogleApiClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
        objUtils.hideGifProgressDialog();
    }

    @Override
    public void onLocationChanged(Location location) {

        // The incoming location is not used; the camera always recentres on the stored pickup
        // point, not on the device position.
        center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
        if (googleMap != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
            // The camera is moved on the UI thread, since map calls must run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isMultipleDestination)
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });
        }

    }

    @Override
    public void onPause() {
        try {
            if (confirmRideAnimation != null) {
                // The confirm animation is stopped when the screen leaves the foreground so it
                // does not keep running in the background.
                confirmRideAnimation.interrupt();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pickup is re-read on resume because another screen may have changed it while this
        // one was paused.
        center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));

        if (googleMap != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isMultipleDestination)
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });
        }
        // The promo code check only runs when the session value is exactly "1".
        if (objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1"))
            checkForPromoCode();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * RxBus handler run after an outstanding due amount has been paid or has failed.
     */
    @Subscribe(tags = {@Tag("message_due_amount_cleared")})
    public void processDueAmountClearance(Boolean isCleared) {
        // The confirmation flow goes on whether or not the payment cleared; a failure only adds a
        // short toast.
        if (!isCleared) {
            Toast.makeText(context, getString(R.string.msg_payment_failed), Toast.LENGTH_SHORT).show();
        }
        // Rental and outstation trips have no confirmation screen (llMain is hidden in onCreate),
        // so they go straight back to requesting the ride.
        if (!isRental && !isOutStation) {
            setConfirmationView();
        } else {
            performConfirmAndGetRide(true, false);
        }
    }

    /**
     * RxBus handler for an insufficient balance; the only ways out are home or recharging credit.
     */
    @Subscribe(tags = {@Tag("message_insufficient_balance")})
    public void processInsufficientBalance(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.lbl_alert_name))
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(message)
                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                        // Clearing the task drops this activity and anything above home, so Back
                        // cannot return to a confirmation the user could not pay for.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    }
                }).setCancelable(false);
        // The recharge button is only offered when the build's resources enable it.
        if (getResources().getBoolean(R.bool.is_to_show_recharge_credit)) {

            alertDialog.setNegativeButton(getString(R.string.lbl_recharge_credit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String url = "http://www.rideportal.example/recarga";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    // The confirmation view is restored behind the browser, so returning to the
                    // app shows the confirm screen rather than the alert.
                    setConfirmationView();
                }
            });
        }
        alertDialog.create().show();
    }

    /**
     * RxBus handler for a pending due amount that must be settled before the ride can be
     * requested.
     */
    @Subscribe(tags = {@Tag("message_due")})
    public void processPaymentDue(ConfirmRequestBean object) {
        // The 3D Secure flag is reset before any payment starts, so a flag left from an earlier
        // attempt cannot steer this one.
        objSessionManager.setStringDetail(objConstant.KEY_IS_STRIPE_3D_SECURE, null);
        // The currency and amount are appended with no separator between them, for example a
        // currency of "$" and an amount of "12.50" reads "$12.50".
        String message = getString(R.string.msg_pending_due) + " " + objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + object.getAmount();
        // A response status of "31" means the due amount counts as cleared here; the server's own
        // message then replaces the built pending-due text, and OK retries the ride request
        // instead of opening a payment gateway.
        final boolean isMoneyCleared = object.getResponseStatus().equals("31");
        if (isMoneyCleared)
            message = object.getMessage();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.lbl_alert_name))
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(message)
                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isMoneyCleared) {
                            performConfirmAndGetRide(false, true);
                        } else {
                            // The gateway is chosen from the stored payment type each time OK is
                            // pressed, so a payment type changed since the activity started is
                            // picked up.
                            paymentGateway = PaymentGatewayFactory.getInstance().providePaymentGateway(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            paymentGateway.processPayment(ConfirmationActivity.this, object);
                        }
                    }
                }).setCancelable(false);
        alertDialog.create().show();
    }
}
