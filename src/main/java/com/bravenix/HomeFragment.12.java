package com.bravenix;
import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MapWrapperLayout;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import io.reactivex.disposables.CompositeDisposable;
import java.util.Calendar;
import java.util.Locale;

/**
 * Home screen fragment: shows the map, lets the user pick a pickup point by dragging under a fixed
 * pin, and can save that point as a favorite address. The hosting activity must implement
 * HomeCommunicator, or the cast in onCreateView throws.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {
    private Context context;

    private MyTextView tvMinFare;
    private MyTextView tvMinFareLbl;
    private MyTextView tvSetPickupLocation, tvPickupPlace;
    private LinearLayout llPin, llPayloadInformation, llFavoriteAddress, llSeatingCapacity, llRideEstimate, llEta;
    private RelativeLayout llCarList;
    private TextView tvSaveFavoriteAddress, tvCancelFavoriteAddress, tvLbh, tvRideLater, tvPayload, tvFavoriteAddress;
    private ImageView imgPin, imgFavoriteAddress;

    private View homeView, mapView;
    private AlertDialog locationRequestDialog;
    private CustomMapFragment mapFragment;
    private LinearLayout mLayout;
    private GoogleMap mMap = null;

    /**
     * Camera target used as the pickup point. While it is null, camera moves are not tracked, so
     * it must be set before the camera listener starts updating it.
     */
    private LatLng center = null;
    private Location location;
    private FrameLayout frmTime, frmDropOff;
    /**
     * Camera moves update center and zoom only while this is 1.
     */
    private int status = 1;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Geocoder geocoder;
    private int LOCATION_REQUEST_CODE = 9;
    private CallApiByAsync callApiByAsync;
    private Handler handler;
    /**
     * Stays true until the first location fix arrives. While true, map load triggers callAsync,
     * and that fix moves the camera and reveals the map.
     */
    private boolean isFirstTime = true;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private ResponseBean responseBean = null;
    private int SLIDING_PANEL_TRANSLATION = 0;
    private int SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;
    private HomeCommunicator homeCommunicator;
    private CompositeDisposable driverDataObserver;
    private float currentMapZoom;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private SQLiteDatabase dbFavoriteAddress;
    private EditText etFavoriteAddress;
    private RadioButton rbHome, rbWork, rbOther;
    private CardView cvScheduleRide;
    private Bundle bundle;
    private Client client;
    private Dialog dialog;
    private boolean isScheduleRideFeatureEnabled = false;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    private String pickupDate = "",  pickupTime = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        homeView = inflater.inflate(R.layout.layout_home, container, false);

        context = getActivity();
        // Throws ClassCastException if the hosting activity does not implement HomeCommunicator.
        homeCommunicator = (HomeCommunicator) context;

        setHomeToolbar();// set Home tool bar header
        SLIDING_PANEL_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_translation);
        SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_without_button_translation);
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // Clears any pickup title saved earlier, so a stale title is not shown before a new lookup
        // finishes.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
        geocoder = new Geocoder(context, Locale.getDefault());
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(context);
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        handler = new Handler();
        bundle = getArguments();
        // This id comes from a different R class than every other view lookup here.
        mLayout = homeView.findViewById(com.drive.rider.R.id.llMain);
        llCarList = homeView.findViewById(R.id.llCarList);
        llRideEstimate = homeView.findViewById(R.id.llRideEstimate);
        llSeatingCapacity = homeView.findViewById(R.id.llSeatingCapacity);
        llEta = homeView.findViewById(R.id.llEta);
        llPayloadInformation = homeView.findViewById(R.id.llPayloadInformation);
        tvPayload = homeView.findViewById(R.id.tvPayload);
        tvLbh = homeView.findViewById(R.id.tvLbh);
        tvRideLater = homeView.findViewById(R.id.tvRideLater);
        tvRideLater.setOnClickListener(this);

        cvScheduleRide = homeView.findViewById(R.id.cvScheduleRider);
        imgFavoriteAddress = homeView.findViewById(R.id.imgFavoriteAddress);
        imgPin = homeView.findViewById(R.id.imgPin);
        llFavoriteAddress = homeView.findViewById(R.id.llFavoriteAddress);
        etFavoriteAddress = homeView.findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = homeView.findViewById(R.id.tvFavoriteAddress);
        tvCancelFavoriteAddress = homeView.findViewById(R.id.tvCancelFavoriteAddress);
        tvCancelFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFavoriteAddress.setVisibility(View.GONE);
                imgPin.setVisibility(View.VISIBLE);
                llPin.setVisibility(View.VISIBLE);
            }
        });
        tvSaveFavoriteAddress = homeView.findViewById(R.id.tvSaveFavoriteAddress);
        tvSaveFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A custom title is required only when "Other" is chosen. Home and Work save
                // without typed text.
                if (rbOther.isChecked() && etFavoriteAddress.getText().toString().length() <= 0) {
                    etFavoriteAddress.setError(context.getString(R.string.error_favortie_title));
                } else {
                    saveFavoriteAddress();
                }
            }
        });
        rbHome = homeView.findViewById(R.id.rbHome);
        rbWork = homeView.findViewById(R.id.rbWork);
        rbOther = homeView.findViewById(R.id.rbOther);
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                etFavoriteAddress.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        if (context.getResources().getBoolean(R.bool.is_favourite_enable)) {
            imgFavoriteAddress.setVisibility(View.VISIBLE);
        } else {
            imgFavoriteAddress.setVisibility(View.GONE);
        }

        imgFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must be a Boolean set before this runs: a null tag throws on unboxing.
                // True means the current place is already a favorite, so only a message is shown.
                if (!(boolean) imgFavoriteAddress.getTag()) {
                    tvFavoriteAddress.setText(tvPickupPlace.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                    imgPin.setVisibility(View.GONE);
                    llPin.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Hard-coded off, so the schedule-ride card is always hidden and its click handler cannot
        // fire.
        isScheduleRideFeatureEnabled = false;
        cvScheduleRide.setVisibility(isScheduleRideFeatureEnabled ? View.VISIBLE : View.GONE);
        cvScheduleRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens scheduling only once a car list has been loaded and is not empty.
                if (responseBean != null && responseBean.getCarListBeen().size() > 0) {
                    Intent intent = new Intent(context, ScheduleRide.class);
                    intent.putExtra(objConstant.INTENT_DATA, responseBean);
                    startActivity(intent);
                }
            }
        });


        // Registered here, so it must be unregistered elsewhere to avoid leaking this fragment.
        LocalBroadcastManager.getInstance(context).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        locationRequestDialog = new AlertDialog.Builder(context).setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher)).
                setTitle(context.getString(R.string.lbl_alert_name)).
                setMessage(context.getString(R.string.lbl_location_setting))
                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    }
                }).create();
        // Not cancelable, so the user can leave it only through the settings button.
        locationRequestDialog.setCancelable(false);

        currentMapZoom = objConstant.MAP_ZOOM_LEVEL;

        try {
            // The socket client starts only when the caller passes run_socket = true. Failures are
            // logged and the screen still loads.
            if (getArguments() != null && getArguments().getBoolean("run_socket")) {
                client = new Client(context, objUtils.getConnectionData());
                client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Closes the activity when Play Services are missing, but the rest of this method still
        // runs.
        if (!isGooglePlayServicesAvailable())
            ((Activity) context).finish();

        mapView = homeView.findViewById(R.id.mapByLocation);
        // Hidden until the first location fix. It is shown 500 ms after the camera animates, so
        // the default world view never flashes.
        mapView.setVisibility(View.GONE);

        try {
            mapFragment = ((CustomMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation));

            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;

                    // All map setup, including the load and camera callbacks, happens only with a
                    // location permission. Without one, the map stays inert and no fare lookup is
                    // triggered from here.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mMap.setMyLocationEnabled(true);
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        mMap.getUiSettings().setZoomControlsEnabled(false);
                        mMap.getUiSettings().setCompassEnabled(true);
                        mMap.getUiSettings().setRotateGesturesEnabled(true);
                        mMap.getUiSettings().setZoomGesturesEnabled(true);
                        center = mMap.getCameraPosition().target;

                        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                // Makes a lookup on map load only before the first fix. After
                                // that, drag-end and location handling trigger it.
                                if (isFirstTime)
                                    callAsync();

                            }
                        });
                        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(final CameraPosition cameraPosition) {
                                if (status == 1 && center != null) {
                                    center = mMap.getCameraPosition().target;
                                    currentMapZoom = cameraPosition.zoom;
                                }
                            }
                        });
                    }
                }
            });


            mapFragment.setOnDragListener(new MapWrapperLayout.OnDragListener() {
                @Override
                public void onDrag(MotionEvent motionEvent) {
                    tvPickupPlace.setText(context.getString(R.string.lbl_go_to_pin));

                    switch (motionEvent.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            llPin.setVisibility(View.INVISIBLE);
                            try {
                                if (callApiByAsync != null) {
                                    // A drag starts a new pickup choice, so any lookup still
                                    // running for the old position is cancelled.
                                    callApiByAsync.cancel(true);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            disableGetRide();
                            // Waits 1.5 s after the finger lifts so the camera can settle before
                            // the pickup point is read. A new ACTION_DOWN does not remove this
                            // callback, so several can queue during fast drags.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The pin stays hidden while the favorite-address form
                                            // is open, so the two never overlap.
                                            if (llFavoriteAddress.getVisibility() != View.VISIBLE) {
                                                llPin.setVisibility(View.VISIBLE);
                                            } else {
                                                llPin.setVisibility(View.GONE);
                                            }

                                            // Reads the settled camera target, because the camera
                                            // listener may not have fired after the fling.
                                            center = mMap.getCameraPosition().target;
                                            frmDropOff.setVisibility(View.VISIBLE);
                                            frmTime.setVisibility(View.VISIBLE);
                                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);

                                            callAsync();
                                        }
                                    });
                                }
                            }, 1500L);
                            break;
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        initControls();
        objUtils.hideGifProgressDialog();
        // The initial time and date passed here are placeholders. The time is reset with
        // updateTime before the dialog is shown.
        timePickerDialog = new TimePickerDialog(context, this, 11, 12, false);
        datePickerDialog = new DatePickerDialog(context, this, 1, 2, 5);
        // Closing the date picker always opens the time picker, so date and time are picked in
        // sequence, even if the date dialog was cancelled.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                int hour, minute;
                if (pickupTime != null && pickupTime.length() > 0) {
                    // Reuses a time already picked, e.g. "14:05" gives hour 14 and minute 5.
                    // Otherwise the current clock time is the default.
                    String[] times = inputTimeFormat(pickupTime).split(":");
                    hour = Integer.parseInt(times[0]);
                    minute = Integer.parseInt(times[1]);
                }else{
                    Calendar calendar = Calendar.getInstance();
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                }

                timePickerDialog.updateTime(hour, minute);
                timePickerDialog.show();
            }
        });
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        initLocation();

        if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
            tvMinFare.setVisibility(View.GONE);
            tvMinFareLbl.setVisibility(View.GONE);
        }
        return homeView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0, so one is added: 5 March 2024 arrives as month 2 and is
        // stored as "2024-3-5", with no zero padding. The day-first string is built but not used.
        String date = String.valueOf(day) + "-" + (month + 1) + "-" + year;
        pickupDate = String.valueOf(year) + "-" + (month + 1) + "-" + day;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Only the first fix recenters the map and triggers a lookup. Later fixes are ignored
            // so the user's chosen pin is not moved.
            if (isFirstTime) {
                this.location = location;
                center = new LatLng(location.getLatitude(), location.getLongitude());
                Log.e("TAG", "latlong" + center);

                // Throws if the map is not ready yet. The catch below swallows that, and
                // isFirstTime stays true, so the next fix tries again.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));


                callAsync();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapView.setVisibility(View.VISIBLE);
                    }
                }, 500);


                // Cleared only after the camera move and lookup succeed.
                isFirstTime = false;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        try {
            // Throws if the observer was never assigned. The exception is caught, so pausing still
            // reaches super.onPause().
            driverDataObserver.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
