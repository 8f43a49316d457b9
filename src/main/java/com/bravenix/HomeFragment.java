/*
 * Runs the rider's home map. It reads the device position and geocodes the point under the fixed
 * pin into a pickup address. It then polls the server for nearby drivers and car types and builds
 * a car-type slider whose selected index decides fares, markers and which booking flow opens. Data
 * flows from a location reading or a map drag through getAddress into callGetAllDriverAPI, whose
 * response feeds setCarTypes and setDriverData, while fares come from calculateTimeAndDistance
 * using the selected car's rates. The fields center, carListArray and carPosition, and the
 * baseFare, minFare, mileFare and percent group, are shared by most methods and overwritten as
 * responses arrive. The session store carries pickup, drop-off, car id and country between this
 * screen and the search, confirmation and scheduling activities. Polling runs from onResume to
 * onPause, and the receivers and the favorites database are released in onDestroyView.
 */
package com.bravenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.bean.CarListBean;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.RentalBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Service;
import com.bravenix.bean.TimeCharge;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MapWrapperLayout;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen fragment: shows the map, lets the user pick a pickup point by dragging under a fixed
 * pin, and can save that point as a favorite address. The hosting activity must implement
 * HomeCommunicator, or the cast in onCreateView throws.
 *
 * Home screen of the rider app: picks a car type from the slider, shows fares, routes to the
 * drop-off search, and handles location permission, schedule time and menu launch.
 *
 * Home map screen: draws nearby drivers per service type (outstation, rental, ride share,
 * shuttle), shows fare estimates and opens the rental package picker.
 *
 * This screen shows the current location on map and the pickup address
 */
public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes,HomeCommunicator {
    /**
     * Map container view. It is hidden in onCreateView and made visible half a second after
     * onLocationChanged handles its first reading, so the map stays hidden until a position is
     * known.
     */
    private View mapView;
    private static final int REQUEST_STORAGE = 0;
    private String TAG = "HomeActivity";

    /**
     * Assigned only inside the onMapReady callback, so it is null until the map is ready. Several
     * drawing paths check it first, but setOutStationDriverData, setRentalDriverData,
     * setRideShareDriverData and makeMapUpdate call it directly and so need the map to be ready
     * before they run.
     */
    private GoogleMap mMap = null;
    /**
     * Fused location client created from the hosting activity just before initLocation runs.
     * initLocation reads the last known position through it; the click handlers instead get their
     * client through getGoogleApiClientInstance, which asks the communicator.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Becomes true once the user picks a pickup on the search screen (result code 2). From then on
     * makeMapUpdate no longer moves the camera to geocoded points, so the chosen pickup stays
     * framed.
     */
    private Boolean isPickupAvailable = false;
    private DiscreteSlider rangebar;
    /**
     * Car types in slider order. setCarTypes replaces the list and addTickMarkTextLabels appends
     * one entry per tick, so index i is slider tick i and label child i. It is null until the
     * first car-type response, which is why many handlers test it before use.
     */
    private ArrayList<CarTypeBean> carListArray = null;
    /**
     * While this is 1 the camera listener copies the camera target into center. onActivityResult
     * sets it to 2 when a pickup comes back from the search screen, so later camera moves no
     * longer overwrite that pickup.
     */
    private int status = 1;
    private MyTextView tvPickupPlace, tvMinFare, tvSeatingCapacity, tvEta, tvRatinginfo, tvDestinationAddress,
            tvSetPickupLocation, tvGetRide, tvGetFareEstimate, tvduration, tvMinFareLbl, tvApproxFare;
    private TextView tvPayload, tvLbh, tvPickupTitle, tvSaveFavoriteAddress, tvCancelFavoriteAddress, tvFavoriteAddress ,tvRideLater, tvRentalEta;
    private RadioButton rbHome, rbWork, rbOther;
    private FrameLayout frmTime, frmDropOff;
    private CardView cvScheduleRide;
    private EditText etFavoriteAddress;
    private LinearLayout llSeatingCapacity, llPayloadInformation, llFavoriteAddress, llPin;
    private ImageView imgPin, imgFavoriteAddress;
    private LinearLayout llRideEstimate, llEta, llApproxFare, mLayout;
    private RelativeLayout llCarList;
    private SlidingUpPanelLayout slidingLayout;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    /**
     * Coordinate under the pin, used as the pickup for address lookups, driver polling and ETAs.
     * It is written by the first location reading, the camera listener, drag release, the
     * current-location button, the pickup search result, the no-destination booking path and
     * makeMapUpdate.
     */
    private LatLng center = null;
    private CameraPosition cameraPosition;
    private SQLiteDatabase dbFavoriteAddress;
    /**
     * Index of the selected slider tick in carListArray. setCarTypes clamps it to the new list
     * size, so a stored 4 becomes 2 when only three car types come back.
     */
    private int carPosition = 0;
    /**
     * Multi-stop destinations returned by the drop-off screen. They are passed to
     * ConfirmationActivity only when the list is non-empty.
     */
    private ArrayList<PlaceHistoryBean> destinationList;
    private CustomMapFragment mapFragment;
    private Location mlastlocation;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private FavoriteAddressBean favoriteAddressBean;
    /**
     * True while the sliding panel is collapsed and false once it is expanded. onPanelSlide
     * chooses its margin formula from it.
     */
    private boolean translatePickupLayout = true;

    /**
     * Top margin the pickup bar has in the inflated layout. initControls reads it once, before any
     * panel movement, and onPanelSlide uses it as the lower bound for each margin it computes.
     */
    private float pickupLayoutTopMargin;
    /**
     * Favorites loaded from the database in onResume. saveFavoriteAddress keeps this list in step
     * with the table by editing it in memory as well, and getAddress compares every new pickup
     * against it.
     */
    private List<FavoriteAddressBean> favoriteAddressList;
    private int driverRecallCounter = 0;
    private int carRecallCounter = 0;
    /**
     * getAddress sets addressTitle and addressLine to the same geocoded text, together with lat
     * and lng. The click handlers that store a pickup read all four, so they need at least one
     * successful lookup.
     */
    private String placeid, addressLine, addressTitle;
    private CallApiByAsync callApiByAsync;
    /**
     * Most recent driver request. Each callGetAllDriverAPI call replaces it, so only the latest
     * call is held here.
     */
    private Call<DriverDetailBean> call;

    //Socket variables
    private Client client;
    /**
     * Created on the main thread in onCreateView, so its delayed runnables for drag release and
     * for the current-location settle run on the UI thread.
     */
    private Handler handler;
    /**
     * Holds the repeating driver-poll subscription. onResume builds a fresh one and onPause
     * disposes it, so polling runs only while the fragment is resumed.
     */
    private CompositeDisposable driverDataObserver;

    //Custom dialog
    private Dialog dialog;

    //datepicker & timepicker dialog
    private Dialog rentalDialog;
    /**
     * Shared scheduling dialogs. Dismissing the date dialog opens the time dialog, and onTimeSet
     * continues into the rental package list.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Fragment arguments, read again in initControls. calculateEstimatedFare does its work only
     * when this is null.
     */
    private Bundle bundle;
    /**
     * First position handled by onLocationChanged. callAsync falls back to it when center is null
     * or outside valid latitude and longitude.
     */
    private Location location;

    //Bottom view
    private View homeView, confirmationView, homeFooter;

    /**
     * The hosting activity seen through its communicator interface. This fragment forwards its own
     * HomeCommunicator methods to it.
     */
    private HomeCommunicator homeCommunicator;

    //Variables
    private String lat, lng, country, coutryCode;
    /**
     * Latest zoom reported by the camera listener. makeMapUpdate reuses it so that re-centering
     * keeps the user's zoom, and setCurrentLocation resets it to the constant level.
     */
    private float currentMapZoom;
    /**
     * The hosting activity. It is cast to Activity throughout for finishing checks, UI-thread
     * posts, permission requests and transition animations.
     */
    private Context context;
    private AlertDialog locationRequestDialog;
    LocationSettingsRequest.Builder builder;
    private String carId;
    /**
     * Rates of the selected car type, parsed from its strings. calculateTimeAndDistance reloads
     * them before each estimate and raises minFare and mileFare by extraChargePercent;
     * calculateTimePrice may then raise baseFare, mileFare and minFare again by time-slot
     * percentages. incentive keeps its last non-empty value.
     */
    private double baseFare = 0.00, minFare = 0.00, mileFare = 0.00, percent = 0.00, incentive = 0.00;
    // extra route charge
    private int extraChargePercent = 0;
    /**
     * Request codes checked in onActivityResult: 9 (system location settings) and 99 (settings
     * resolution) recheck location services, and 88 (app settings) rechecks permissions.
     */
    private int LOCATION_REQUEST_CODE = 9, REQUEST_CHECK_SETTINGS = 99, PERMISSION_SETTINGS = 88;
    private LocationEventListner locationEventListner;
    /**
     * Booking restriction taken from the last driver response. checkRestriction tests it, and it
     * is passed on to the confirmation and menu screens.
     */
    private Restriction restriction;
    /**
     * True until onLocationChanged handles its first position. While true, loading the map tiles
     * also starts an address lookup.
     */
    private boolean isFirstTime = true;
    /**
     * Last value from the connectivity broadcast. onResume shows or hides the offline snackbar
     * from it.
     */
    private boolean isConnected = true;
    /**
     * Geocoder in the device locale. getAddress calls it synchronously on the calling thread.
     */
    private Geocoder geocoder;
    /**
     * Car-type payload from the driver API. It is replaced only when the request asked for car
     * types, and it is passed to the menu, schedule and outstation screens.
     */
    private ResponseBean responseBean = null;
    /**
     * Latest full driver response. The rental, outstation and ride-share marker drawers,
     * onPositionChanged and the rental dialogs read the driver list and the response's own
     * coordinate from it.
     */
    private DriverDetailBean driverDetailBean = null;
    /**
     * Panel-height offsets read from integer resources. One is added to the slider height when the
     * fare-estimate button shows and the other when it does not.
     */
    private int SLIDING_PANEL_TRANSLATION = 0, SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;

    //Schedule ride and rental variables
    private boolean isScheduleRideFeatureEnabled = false;
    /**
     * rentalCarTypeId is the car picked in the rental car list, which
     * updateBookingConfirmationDialog looks up again in another package. pickupDate and pickupTime
     * are empty for an immediate rental and filled by the pickers for a scheduled one.
     */
    private String rentalCarTypeId = "", pickupDate = "", pickupTime = "";

    //Direction api parameter
    private long distanceInMeter = 0, durationInSeconds = 0;
    /**
     * Text, meters and seconds from whichever ETA response arrived last, whether it was a fare,
     * driver-ETA or rental request. The outstation launches pass these values on.
     */
    private String durationText = "";

    //Alert Dialog Box for Location Enabling
    LocationRequest locationRequest;

    //ride share
    private boolean isBidEnable = false;

    /**
     * Layout inflated by onCreateView. A variant of the home screen returns its own layout, which
     * must hold the same view ids as layout_home.
     */
    protected int getLayoutId() {
        return R.layout.layout_home;
    }

    /**
     * Inflates and binds the screen, builds the dialogs, connects the map callbacks and starts the
     * first location read. The order matters: the favorite and drag listeners set here touch views
     * such as tvPickupPlace and llPin that initControls binds later in this method, and
     * initLocation needs the fused client created just before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        homeView = inflater.inflate(getLayoutId(), container, false);

        context = getActivity();
        homeCommunicator = (HomeCommunicator) context;

        setHomeToolbar();// set Home tool bar header
        // Both offsets are plain integers read from resources; addTickMarkTextLabels and
        // setCarTypes add them to the slider height when sizing the collapsed panel.
        SLIDING_PANEL_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_translation);
        SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_without_button_translation);
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // Clears any pickup title left from an earlier visit. A title comes back only when
        // getAddress finds a nearby favorite or the pickup search returns one.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
        geocoder = new Geocoder(context, Locale.getDefault());
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(context);
        // Writable handle kept open for the whole view lifetime and closed in onDestroyView. Every
        // favorite read, insert and update in this class reuses it.
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        handler = new Handler();
        bundle = getArguments();
        mLayout = homeView.findViewById(com.drive.rider.R.id.llMain);
        llCarList = homeView.findViewById(R.id.llCarList);
        llRideEstimate = homeView.findViewById(R.id.llRideEstimate);
        llSeatingCapacity = homeView.findViewById(R.id.llSeatingCapacity);
        llEta = homeView.findViewById(R.id.llEta);
        llPayloadInformation = homeView.findViewById(R.id.llPayloadInformation);
        tvPayload = homeView.findViewById(R.id.tvPayload);
        tvLbh = homeView.findViewById(R.id.tvLbh);
        tvRideLater = homeView.findViewById(R.id.tvRideLater);
        // Ride Later clicks are handled by the tvRideLater case of onClick.
        tvRideLater.setOnClickListener(this);

        cvScheduleRide = homeView.findViewById(R.id.cvScheduleRider);
        imgFavoriteAddress = homeView.findViewById(R.id.imgFavoriteAddress);
        imgPin = homeView.findViewById(R.id.imgPin);
        llFavoriteAddress = homeView.findViewById(R.id.llFavoriteAddress);
        etFavoriteAddress = homeView.findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = homeView.findViewById(R.id.tvFavoriteAddress);
        tvCancelFavoriteAddress = homeView.findViewById(R.id.tvCancelFavoriteAddress);
        // Closing the favorite form saves nothing and brings the pin back.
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
                // A custom title is required only for the Other choice; saveFavoriteAddress uses
                // fixed labels for Home and Work.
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
                // The title field shows only while Other is checked.
                etFavoriteAddress.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        // A resource flag decides whether the favorite star appears at all.
        if (context.getResources().getBoolean(R.bool.is_favourite_enable)) {
            imgFavoriteAddress.setVisibility(View.VISIBLE);
        } else {
            imgFavoriteAddress.setVisibility(View.GONE);
        }

        imgFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is a Boolean set by onResume, getAddress and saveFavoriteAddress, and
                // this click relies on one of them having set it. False opens the save form
                // prefilled with the current pickup text and hides the pin; true means this spot
                // is already a favorite and only shows a message.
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

        // The schedule card is switched off here, and the panel listener reads the same flag, so
        // with it false the card does not reappear when the panel collapses.
        isScheduleRideFeatureEnabled = false;
        cvScheduleRide.setVisibility(isScheduleRideFeatureEnabled ? View.VISIBLE : View.GONE);
        cvScheduleRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scheduling opens only after car types have loaded, and it receives the whole
                // car-type payload.
                if (responseBean != null && responseBean.getCarListBeen().size() > 0) {
                    Intent intent = new Intent(context, ScheduleRide.class);
                    intent.putExtra(objConstant.INTENT_DATA, responseBean);
                    startActivity(intent);
                }
            }
        });


        // Listens for the app's connectivity broadcasts while the view exists; onDestroyView
        // unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        // Built once and made non-cancelable. Its button opens the system location settings with
        // LOCATION_REQUEST_CODE, so returning from there rechecks location in onActivityResult.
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
        locationRequestDialog.setCancelable(false);

        // The camera starts at the constant zoom; the camera listener then tracks the user's zoom
        // in currentMapZoom.
        currentMapZoom = objConstant.MAP_ZOOM_LEVEL;

        try {
            // The socket client starts only when the caller passed run_socket as true, and it runs
            // on the shared thread-pool executor. Any exception while starting it is printed and
            // the screen setup carries on.
            if (getArguments() != null && getArguments().getBoolean("run_socket")) {
                client = new Client(context, objUtils.getConnectionData());
                client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without usable Play services the activity is asked to finish, but this method still runs
        // to the end and returns the view.
        if (!isGooglePlayServicesAvailable())
            ((Activity) context).finish();

        mapView = homeView.findViewById(R.id.mapByLocation);
        // The map stays hidden until onLocationChanged moves the camera to the device position.
        mapView.setVisibility(View.GONE);

        try {
            // The map lives in a child fragment declared in the layout, so it is looked up through
            // the child fragment manager.
            mapFragment = ((CustomMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation));

            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;

                    // All map setup below, including the load and camera listeners, happens only
                    // if at least one location permission is granted at the moment the map becomes
                    // ready.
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
                        // Seeds center with the default camera target so the camera listener's
                        // null check passes from the start.
                        center = mMap.getCameraPosition().target;

                        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                // If the first location has not arrived by the time the tiles
                                // load, an address lookup starts from whatever center holds.
                                if (isFirstTime)
                                    callAsync();

                            }
                        });
                        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(final CameraPosition cameraPosition) {
                                // Only while status is 1 does camera motion update center and
                                // zoom; after a searched pickup sets status to 2, panning no
                                // longer changes the pickup.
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
                    // Any touch replaces the address with a prompt, because the pin no longer
                    // points at the address shown.
                    tvPickupPlace.setText(context.getString(R.string.lbl_go_to_pin));

                    switch (motionEvent.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // Pressing hides the pin bubble and cancels the task held in
                            // callApiByAsync, if one is set; an exception from the cancel is only
                            // printed.
                            llPin.setVisibility(View.INVISIBLE);
                            try {
                                if (callApiByAsync != null) {
                                    callApiByAsync.cancel(true);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releasing blocks booking until getAddress resolves the new point and
                            // calls enableGetRide.
                            disableGetRide();
                            // The reload waits 1.5 seconds so the camera has settled. Each release
                            // posts its own runnable, and a later touch does not remove one posted
                            // earlier.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The pin bubble comes back only when the favorite
                                            // form is closed, so it stays hidden beneath an open
                                            // form.
                                            if (llFavoriteAddress.getVisibility() != View.VISIBLE) {
                                                llPin.setVisibility(View.VISIBLE);
                                            } else {
                                                llPin.setVisibility(View.GONE);
                                            }

                                            // Takes the settled camera target as the new pickup
                                            // and shows the drop-off and time controls before
                                            // geocoding it.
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
        // The times and dates given here are placeholders. The time dialog is updated before each
        // show in the dismiss listener below, and the date dialog is updated in the Ride Later
        // click before it shows.
        timePickerDialog = new TimePickerDialog(context, this, 11, 12, false);
        datePickerDialog = new DatePickerDialog(context, this, 1, 2, 5);
        // Whether the date was set or the dialog was cancelled, dismissing it opens the time
        // picker next.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                int hour, minute;
                // Presets the picker to the previous pickup time: 07:30 PM becomes 19:30:00
                // through inputTimeFormat, giving hour 19 and minute 30. With no previous time it
                // starts at the current time.
                if (pickupTime != null && pickupTime.length() > 0) {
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
        // Reads the last known position now; onResume reads it again each time the fragment
        // resumes.
        initLocation();

        // With fare bifurcation turned off, the minimum-fare label and value stay hidden from the
        // start.
        if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
            tvMinFare.setVisibility(View.GONE);
            tvMinFareLbl.setVisibility(View.GONE);
        }
        return homeView;
    }

    /**
     * Stores the date as year-month-day with unpadded numbers, so a picker month of 2 (zero-based)
     * is written as 3. compareTime and rentCar later parse this with a yyyy-MM-dd pattern, which
     * reads the single digits.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String date = String.valueOf(day) + "-" + (month + 1) + "-" + year;
        pickupDate = String.valueOf(year) + "-" + (month + 1) + "-" + day;
    }

    /**
     * Handles only the first position. It becomes center, the camera animates there at zoom 15,
     * the address lookup starts and the map appears half a second later. isFirstTime then makes
     * later calls do nothing, so they cannot pull the camera away from the user's pin.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (isFirstTime) {
                this.location = location;
                center = new LatLng(location.getLatitude(), location.getLongitude());
                Log.e("TAG", "latlong" + center);

                // If the map is not ready yet, this line throws and the exception is caught.
                // isFirstTime is set only after it, so the next position delivered retries the
                // whole block.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));


                callAsync();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapView.setVisibility(View.VISIBLE);
                    }
                }, 500);


                isFirstTime = false;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters both broadcast receivers, the connectivity one from onCreateView and mReceiver
     * from initControls, and closes the favorites database handle.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        dbFavoriteAddress.close();
        super.onDestroyView();
    }

    /**
     * Stops driver polling while the fragment is not in the foreground. If onResume never built
     * the observer, the resulting exception is caught and printed.
     */
    @Override
    public void onPause() {
        try {
            driverDataObserver.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Slider callback for a newly selected car type. With one car type it only snaps the thumb
     * back to 0. Otherwise it recolors the labels, sets the thumb icon, records the index, clears
     * the map, loads the car's rates, markers and estimate, and then switches the bottom controls
     * to the flow of the car's service type.
     */
    @Override
    public void onPositionChanged(int carPosition)
    {
        // Bid mode is cleared here; setRideShareView or setShuttleView set it again when the new
        // car is a bidding one.
        isBidEnable = false;

        if(carListArray.size()==1)
        {
            rangebar.setPosition(0);
        }
        else
        {
            // The label row holds one TextView per tick, added by addTickMarkTextLabels, so child
            // i is the label for car i.
            int childCount = llCarList.getChildCount();

            Log.e("childCount", childCount+"");
            for (int i = 0; i < childCount; i++)
            {
                TextView textView = (TextView) llCarList.getChildAt(i);

                if (i == carPosition)
                {
                    textView.setTextColor(this.context.getResources().getColor(R.color.tint_color));
                }
                else
                    {
                        textView.setTextColor(this.context.getResources().getColor(R.color.grey_400));
                    }
            }

            // Setting car image according to number of car types.
            if (childCount == 1)
            {
                // A single label gets the name-based thumb, while several labels get the
                // per-position slider icons; setCarIcon picks between them.
                setCarIcon(carPosition, false);
            }
            else
                {
                    setCarIcon(carPosition, true);
                }

            this.carPosition = carPosition;
            // The index is also saved in the session store under the key "index".
            objSessionManager.setIntDetail("index", this.carPosition);

            if(mMap != null)
            {
                // Old markers are removed; setDriverData redraws only drivers whose car type
                // matches the newly stored car id.
                mMap.clear();
            }

            if(carListArray!=null && center !=null && carListArray.size()>0)
            {
                if (childCount == 1)
                {
                    double latitude = center.latitude;
                    Double longitude = center.longitude;
                    // With one label the first car's base fare is shown with two decimals, so a
                    // base fare of " 12.5 " appears as the currency followed by 12.50.
                    tvMinFare.setText(String.format("%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Double.parseDouble(carListArray.get(0).getBaseFare().trim())));

                    carId = carListArray.get(0).getCarTypeId().trim();
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID , carId);

                    if(driverDetailBean != null && center!=null)
                    {
                        // Redraws drivers and ETA through the default-car branch, which reads
                        // payload and flags from index 0.
                        setDriverData(driverDetailBean, center.latitude, center.longitude, true, carPosition);
                    }

                    try
                    {
                        // These rates feed the fare-detail dialog opened from the approximate
                        // fare. calculateTimeAndDistance reloads them from the car strings before
                        // computing any estimate.
                        baseFare = Double.parseDouble((carListArray.get(0).getBaseFare().trim()));
                        minFare = Double.parseDouble(carListArray.get(0).getMinuteFare().trim());
                        mileFare = Double.parseDouble(carListArray.get(0).getMileFare().trim());
                        percent = Double.parseDouble(carListArray.get(0).getPercent().trim());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // An estimate needs both a pickup and a drop-off in the session store plus a
                    // network connection.
                    if(objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager))
                    {
                        if (objUtils.isNetworkAvailable())
                        {
                            calculateEstimatedFare();
                        }
                    }
                }
                else
                    {
                        double latitude = center.latitude;
                        Double longitude = center.longitude;

                        // In the multi-car case the base fare string is shown as stored, without
                        // two-decimal formatting.
                        tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), carListArray.get(carPosition).getBaseFare().trim()));

                        carId = carListArray.get(carPosition).getCarTypeId().trim();
                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID , carId);

                        if(driverDetailBean != null && center!=null)
                        {
                            setDriverData(driverDetailBean, center.latitude, center.longitude, false, carPosition);
                        }

                        try
                        {
                            baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare().trim());
                            minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare().trim());
                            mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare().trim());
                            percent = Double.parseDouble(carListArray.get(carPosition).getPercent().trim());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if(objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager))
                        {
                            if (objUtils.isNetworkAvailable())
                            {
                                calculateEstimatedFare();
                            }
                        }
                    }
            }

            // Service flags are the string "1". Rental only changes the controls. Outstation, ride
            // share and shuttle with no drop-off yet store the pickup and open the drop-off search
            // with request code 10, whose result returns through onActivityResult.
            if (childCount == 1)
            {
                if (carListArray.get(0).getIsRental()!=null && carListArray.get(0).getIsRental().equals("1"))
                {
                    setRentalView();
                }
                else if (carListArray.get(0).getIsOutStation()!=null && carListArray.get(0).getIsOutStation().equals("1"))
                {
                    setOutstationView();

                    // With a drop-off already stored, the outstation view is enough and the method
                    // ends here.
                    if(objUtils.isDropOffAvailable(objSessionManager))
                    {
                        return;
                    }
                    else
                        {
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                            Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                            intent.putExtra("homeActivity","Home");
                            startActivityForResult(intent, 10);
                        }
                }
                else if (carListArray.get(0).getIsRideShare()!=null && carListArray.get(0).getIsRideShare().equals("1"))
                {
                    setRideShareView();

                    if(objUtils.isDropOffAvailable(objSessionManager))
                    {
                        return;
                    }
                    else
                    {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity","Home");
                        startActivityForResult(intent, 10);
                    }
                }
                else if (carListArray.get(carPosition).getIsShuttle()!=null && carListArray.get(carPosition).getIsShuttle().equals("1"))
                {
                    setShuttleView();

                    if(objUtils.isDropOffAvailable(objSessionManager))
                    {
                        return;
                    }
                    else
                        {
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                            Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                            intent.putExtra("homeActivity","Home");
                            startActivityForResult(intent, 10);
                        }
                }
                else
                    {
                        // A plain car type books immediately: Ride Later hides, the button shows
                        // the normal label and the panel can be dragged again.
                        tvRideLater.setVisibility(View.GONE);
                        tvGetRide.setText(this.context.getString(R.string.lbl_get_ride));
                        slidingLayout.setTouchEnabled(true);
                    }
            }
            else
                {
                    // Same service-type dispatch as above, but every flag is read from the
                    // selected index instead of index 0.
                    if (carListArray.get(carPosition).getIsRental()!=null && carListArray.get(carPosition).getIsRental().equals("1"))
                    {
                        setRentalView();
                    }
                    else if (carListArray.get(carPosition).getIsOutStation()!=null && carListArray.get(carPosition).getIsOutStation().equals("1"))
                    {
                        setOutstationView();

                        if(objUtils.isDropOffAvailable(objSessionManager))
                        {
                            return;
                        }
                        else
                            {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                                Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                                intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                                intent.putExtra("homeActivity","Home");
                                startActivityForResult(intent, 10);
                            }
                    }
                    else if (carListArray.get(carPosition).getIsRideShare()!=null && carListArray.get(carPosition).getIsRideShare().equals("1"))
                    {
                        setRideShareView();

                        if(objUtils.isDropOffAvailable(objSessionManager))
                        {
                            return;
                        }
                        else
                            {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                                Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                                intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                                intent.putExtra("homeActivity","Home");
                                startActivityForResult(intent, 10);
                            }
                    }
                    else if (carListArray.get(carPosition).getIsShuttle()!=null && carListArray.get(carPosition).getIsShuttle().equals("1"))
                    {
                        setShuttleView();

                        if(objUtils.isDropOffAvailable(objSessionManager))
                        {
                            return;
                        }
                        else
                            {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                                Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                                intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                                intent.putExtra("homeActivity","Home");
                                startActivityForResult(intent, 10);
                            }
                    }
                    else
                        {
                            tvRideLater.setVisibility(View.GONE);
                            tvGetRide.setText(this.context.getString(R.string.lbl_get_ride));
                            slidingLayout.setTouchEnabled(true);
                            // Plain car types in the multi-car case also show the ride estimate
                            // row; the approximate fare line appears only when a drop-off exists.
                            llRideEstimate.setVisibility(View.VISIBLE);

                            if(objUtils.isDropOffAvailable(objSessionManager))
                            {
                                llApproxFare.setVisibility(View.VISIBLE);
                            }
                            else
                                {
                                    llApproxFare.setVisibility(View.GONE);
                                }
                        }
                }
        }
    }

    /**
     * Handles request code 0, which requestPermissions and the snackbar retry below both use;
     * other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(requestCode == 0)
        {
            // When granted, the flow goes straight to checking that location services are switched
            // on.
            if (PermissionUtil.verifyPermissions(grantResults))
            {
                checkForLocationEnable(); // location permission is granted

            }
            else
                {
                    // Permission is missing and must be requested.
                    // Check if the permissions have been denied previously and the user has flagged the 'never ask again' check box.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        // After a denial, a false rationale for both permissions means the system
                        // will no longer show the prompt. Only the app settings screen can grant
                        // them then, so a non-cancelable dialog opens it with PERMISSION_SETTINGS,
                        // and returning from it rechecks permissions in onActivityResult.
                        new AlertDialog.Builder(context).setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                                .setTitle(context.getString(R.string.lbl_app_name))
                                .setMessage(context.getString(R.string.lbl_grant_permissions) + context.getString(R.string.lbl_app_name))
                                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", HomeFragment.this.context.getPackageName(), null));
                                        startActivityForResult(myAppSettings, PERMISSION_SETTINGS);
                                    }
                                }).setCancelable(false).create().show();
                    }
                    else
                        {
                            // Otherwise an indefinite snackbar offers to ask again with the same
                            // code 0.
                            Snackbar.make(mLayout, this.context.getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    //Request the missing permission
                                    ActivityCompat.requestPermissions((Activity) HomeFragment.this.context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                                }
                            }).show();
                        }
                }
        }
        else
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    /**
     * Re-reads the location and restarts driver polling. It then refreshes the favorite star for
     * center, checks that location services are on, shows the connectivity state and restores the
     * last fare-estimate text.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume()
    {
        super.onResume();
                initLocation();

                try
                {
                    if(driverDataObserver!=null && driverDataObserver.isDisposed())
                    {
                        driverDataObserver.dispose();
                    }
                    driverDataObserver = new CompositeDisposable();
                    // Polls the driver API on each tick of provideDriverDataObservable, starting
                    // at once, with each tick delivered on the main thread by observeOn.
                    driverDataObserver.add(provideDriverDataObservable()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(provideDriverDataObserver()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Get all favorite addresses from database
                favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);

                // The star shows favorite when any stored favorite lies within 20 meters of
                // center. A non-matching entry sets it to unfavorite, but a later match overwrites
                // that and stops the loop, so the final state depends only on whether some entry
                // matched.
                if (favoriteAddressList != null && favoriteAddressList.size() > 0)
                {
                    for (int j=0; j<favoriteAddressList.size();j++)
                    {
                        LatLng centerLatLng = center;
                        // calculateDistance with unit "K" returns kilometers; times 1000 gives
                        // meters, so 0.015 km becomes 15 m and counts as a match. A null center
                        // skips the test for that entry.
                        if(centerLatLng != null && objUtils.calculateDistance(centerLatLng.latitude, centerLatLng.longitude,
                                Double.parseDouble(favoriteAddressList.get(j).getLatitude()),
                                Double.parseDouble(favoriteAddressList.get(j).getLongitude()), "K") * 1000 < 20)
                        {
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(j).getTitle());
                            imgFavoriteAddress.setImageDrawable(this.context.getResources().getDrawable(R.drawable.favorite));
                            imgFavoriteAddress.setTag(true);
                            break;
                        }
                        else
                            {
                                imgFavoriteAddress.setImageDrawable(this.context.getResources().getDrawable(R.drawable.unfavorite));
                                imgFavoriteAddress.setTag(false);
                            }
                    }
                }
                else
                    {
                        imgFavoriteAddress.setImageDrawable(this.context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                    }

                // If location services are off, the settings check in
                // displayLocationSettingsRequest starts.
                checkForLocationEnable(); // check for permission to get the current location of the device
                if (isConnected)
                {
                    objUtils.hideInternetSnackBar();
                }
                else
                    {
                        objUtils.showInternetSnackBar();
                    }

                try
                {
                    // Shows again the estimate text that setFareEstimate stored. A ride-share car
                    // type returns before setting it, and that return is the last step of the
                    // method, so nothing after it is skipped.
                    if (objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE).length() > 0)
                    {
                        if (carListArray != null && carListArray.size() > 0)
                        {
                            if (carListArray.get(carPosition).getIsRideShare().equals("1"))
                            {
                                return;
                            }
                            else
                                {
                                    tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                                }
                        }
                        else
                            {
                                tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                            }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
    }

    /**
     * Turns the chosen time into 12-hour English text and accepts it only if the pickup date plus
     * that time lies beyond the scheduling threshold. On success it stores pickupTime and reopens
     * the package list; otherwise a toast shows the threshold.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Minutes are not padded, so seven past nine in the evening arrives as 21:7; the HH:mm
        // parser still reads it and the display format gives 09:07 PM.
        String time24 = String.valueOf(hourOfDay) + ":" + minute;
        String time = "";
        try
        {
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            Date date = parseFormat.parse(time24);
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            time = displayFormat.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // pickupDate comes from onDateSet. If the date dialog was cancelled it is empty, the
        // combined text fails to parse, compareTime returns false and the error toast shows.
        if (compareTime(pickupDate + " " + time))
        {
            time24 = String.valueOf(hourOfDay) + ":" + minute;
            try
            {
                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Date date = parseFormat.parse(time24);
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                pickupTime = displayFormat.format(date);
                showPackageDialog(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
            {
                // The message includes the threshold in minutes read from the same integer
                // resource that compareTime uses.
                String msg = String.format(this.context.getString(R.string.lbl_time_error), String.valueOf(this.context.getResources().getInteger(R.integer.schedule_ride_time_threshold)));
                Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Opens the menu activity with the car-type payload and restriction, but only after car types
     * have loaded. With the transparency flag the map is snapshotted first so the menu can show
     * this screen behind it.
     */
    @Override
    public void performMenuAction()
    {
        if (responseBean != null)
        {
            final Intent intentMenu = new Intent(this.context, MainActivity.class);
            intentMenu.putExtra(objConstant.INTENT_DATA, responseBean);
            intentMenu.putExtra(objConstant.KEY_RESTRICTION, restriction);

            if(getResources().getBoolean(R.bool.is_to_show_transparency_in_menu_background))
            {
                if(mMap != null)
                {
                    GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback()
                    {

                        @Override
                        public void onSnapshotReady(Bitmap snapshot)
                        {
                            // takeScreenshot is given the main layout and the map bitmap; its
                            // result is sent as full-quality PNG bytes in the intent extra.
                            Bitmap bmp = objUtils.takeScreenshot(homeView.findViewById(com.drive.rider.R.id.llMain), snapshot);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            intentMenu.putExtra(objConstant.KEY_SCREEN_SHOT , byteArray);
                            HomeFragment.this.context.startActivity(intentMenu);
                            ((Activity)HomeFragment.this.context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
                        }
                    };
                    // The snapshot arrives asynchronously, and the menu opens only in that
                    // callback. With the transparency flag on and no map ready, nothing opens.
                    mMap.snapshot(callback);
                }
            }
            else
            {
                this.context.startActivity(intentMenu);
                ((Activity)this.context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
            }
        }
    }

    /**
     * The home screen has no SOS action; the communicator call is accepted and ignored.
     */
    @Override
    public void performSosAction()
    {

    }

    // binds the home screen views and their listeners
    public void initControls() {


        // Bound for other parts of the screen; none of the handlers below read it.
        homeFooter = homeView.findViewById(R.id.homeFooter);

        tvPickupPlace = (MyTextView) homeView.findViewById(R.id.tvPickupPlace);
        tvPickupTitle = (MyTextView) homeView.findViewById(com.drive.rider.R.id.tvPickupTitle);
        tvDestinationAddress = (MyTextView) homeView.findViewById(R.id.tvDestinationAddress);
        // The destination text, min fare, set-pickup, get-ride and fare-estimate views all use
        // this fragment as listener and are dispatched by id in onClick.
        tvDestinationAddress.setOnClickListener(this);

        tvMinFare = (MyTextView) homeView.findViewById(R.id.tvMinFare);
        tvMinFare.setOnClickListener(this);

        tvduration = (MyTextView) homeView.findViewById(R.id.tvDuration);

        tvSetPickupLocation = (MyTextView) homeView.findViewById(R.id.tvSetPickupLocation);
        tvSetPickupLocation.setOnClickListener(this);

        tvGetRide = (MyTextView) homeView.findViewById(R.id.tvGetRide);
        tvGetRide.setOnClickListener(this);
        // Get Ride stays hidden until a drop-off, or a service type that books without one, makes
        // it visible.
        tvGetRide.setVisibility(View.GONE);

        tvGetFareEstimate = (MyTextView) homeView.findViewById(R.id.tvGetFareEstimate);
        tvGetFareEstimate.setOnClickListener(this);

        final LinearLayout llPickupLocation = (LinearLayout) homeView.findViewById(R.id.llPickupLocation);
        llPickupLocation.setOnClickListener(this);
        // Read before any panel movement, so onPanelSlide always has the layout's margin as its
        // floor.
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
        tvApproxFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The breakdown uses the current baseFare, minFare and mileFare fields, which
                // after an estimate include extraChargePercent and any time-slot raise. The
                // tvMinFare dialog instead shows the car's stored strings.
                if (carListArray != null) {

                    if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                        // With bifurcation off, the first tap makes the view unclickable and no
                        // dialog opens.
                        tvApproxFare.setClickable(false);
                    } else {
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
                            // A resource flag hides the additional and distance fare rows
                            // together.
                            if (context.getResources().getBoolean(R.bool.is_fare_disable)) {
                                lladdfare.setVisibility(View.GONE);
                                llmilefare.setVisibility(View.GONE);
                            } else {
                                lladdfare.setVisibility(View.VISIBLE);
                                llmilefare.setVisibility(View.VISIBLE);
                            }
                            // The minimum-fare row appears only when the car type provides a
                            // non-empty value.
                            if(carListArray.get(carPosition).getMinimumFare()!=null && carListArray.get(carPosition).getMinimumFare().length()>0){
                                tvMinFare.setVisibility(View.VISIBLE);
                                tvMinFare.setText(String.format("%s %s %s",
                                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),
                                        carListArray.get(carPosition).getMinimumFare(), context.getString(R.string.lbl_minimum_fare).toUpperCase()));
                            }else {
                                tvMinFare.setVisibility(View.GONE);
                            }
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

                            // With the hide flag the dialog is built but hidden rather than shown,
                            // so nothing appears on screen.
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

        // The sliding panel moves the pickup bar and toggles the current-location button and
        // schedule card.
        slidingLayout = (SlidingUpPanelLayout) homeView.findViewById(R.id.slidingLayout);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Each callback moves the bar from its current margin, not from a fixed start. On
                // the collapsed side a margin of 100 and an offset of 0.25 give 99.25, which
                // rounds to 99; on the expanded side the offset itself is subtracted. The bar
                // height stays 44dp either way.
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

                // Collapsed shows the current-location button and lets the bar translate again;
                // expanded hides the button and switches onPanelSlide to its second formula.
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
                    // While dragging, and in any other state, the location button hides; the
                    // schedule card changes only when the feature is enabled.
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


        // Business customers whose profile value is "2" get no payment selector. Everyone else
        // sees it, and non-business users also get the stored payment type applied at once.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")
                && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {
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


        // Fetches payment types without a progress dialog, so the stored type's label and icons
        // are refreshed quietly.
        callGetPaymentType(false);

        bundle = getArguments();

        // When the arguments carry a request id, the screen hands off to the on-trip view through
        // the activity, using that id and the driver user id.
        if (bundle != null && bundle.containsKey(objConstant.KEY_REQUESTID)) {
            String requestId = getArguments().getString(objConstant.KEY_REQUESTID);
            String driverUserId = getArguments().getString(objConstant.KEY_DRIVERUSERID);
            Intent intent = new Intent();
            intent.putExtra(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
            intent.putExtra(objConstant.KEY_REQUESTID, requestId.trim());
            intent.putExtra(objConstant.KEY_DRIVERUSERID, driverUserId.trim());
            showOnTripView(intent);
        }

        // One receiver serves three actions: silent push, payment type change and destination
        // change from the confirmation screen. onDestroyView unregisters it.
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
        // Request codes 9 and 99 recheck location services, 88 rechecks permissions and 90 means
        // the confirmation screen returned adjusted charges. Separately, and whatever the request
        // code, result code 10 carries a drop-off and result code 2 a searched pickup.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("Home requestCode : " + requestCode + "resultCode :" + resultCode);
        if (requestCode == LOCATION_REQUEST_CODE) {
            checkForLocationEnable();
        }
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            checkForLocationEnable();
        }
        if (requestCode == PERMISSION_SETTINGS) {
            checkForPermissions();
        }
        if (requestCode == 90) {
            try {
                // data is null when the confirmation screen closes without a result; the exception
                // is then caught and the old percent and fares stay. A returned charge that is
                // absent reads as 0.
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

        // A zero result code (cancelled) or an intent without extras skips both result branches.
        if (resultCode != 0 && data != null && data.getExtras() != null) {
            //dropoff
            if (resultCode == 10) {
                // Several stops switch straight to the Get Ride button; the list is handed to the
                // confirmation screen later.
                if (data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)) {
                    destinationList = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                    tvGetFareEstimate.setVisibility(View.GONE);
                    tvGetRide.setVisibility(View.VISIBLE);
                } else {
                    // A single drop-off updates the destination text and estimate, but only when
                    // both ends are stored in the session store.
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

                        // The drop-off screen may return a title, for example a favorite's name;
                        // without one the stored title is cleared.
                        if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0)
                            objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,
                                    data.getStringExtra(objConstant.INTENT_DATA));
                        else
                            objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,
                                    "");
                    }
                }
                try {
                    // Car types are requested again with true so the slider and markers match the
                    // new trip. A null center throws and is caught.
                    callGetAllDriverAPI(center.latitude, center.longitude,
                            coutryCode, true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            //pickup
            if (resultCode == 2) {
                // Status 2 stops the camera listener from moving center away from the searched
                // pickup.
                status = 2;

                String pickupLat = data.getStringExtra(objConstant.KEY_PICKUP_LAT).trim();
                String pickupLng = data.getStringExtra(objConstant.KEY_PICKUP_LNG).trim();
                // From now on makeMapUpdate leaves the camera alone.
                isPickupAvailable = true;
                center = new LatLng(Double.valueOf(pickupLat),
                        Double.valueOf(pickupLng));

                //move map camera
                cameraPosition = new CameraPosition.Builder()
                        .target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();

                // The camera jumps without animation, and only when the map is ready.
                if (mMap != null)
                    mMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));

                // A returned title names the pickup; otherwise the generic pickup label shows and
                // the stored title is cleared.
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

                // The chosen point is geocoded again, which refreshes the pickup fields in the
                // session store and the driver list.
                getAddress(center);
            }
        }

    }

    /**
     * Routes clicks by view id for the listeners set in onCreateView and initControls, including
     * the OK button of the min-fare dialog.
     */
    @SuppressLint({"NonConstantResourceId", "MissingPermission"})
    @Override
    public void onClick(View v) {
        String message = null;
        switch (v.getId()) {
            // OK of the fare dialog built in the tvMinFare case; dialog is the shared field that
            // holds it.
            case R.id.tvOk:
                dialog.dismiss();
                break;
            case R.id.imgCurrentLocation:
                // Recenters on the device only when the fused client returns a last location and
                // either location permission is held.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (getGoogleApiClientInstance() != null && location != null) {
                                // setCurrentLocation animates to this point and reloads the
                                // address after the camera settles.
                                center = new LatLng(location.getLatitude(), location.getLongitude());
                                setCurrentLocation();
                            }
                        }
                    });
                }

                break;
            case R.id.llPickupLocation:
                // The pickup search's answer arrives as result code 2 in onActivityResult, where
                // the result-code branch handles it.
                Intent pickupIntent = new Intent(context, SearchPickupActivity.class);
                pickupIntent.putExtra(objConstant.KEY_PICK_UP, objConstant.KEY_PICK_UP);
                startActivityForResult(pickupIntent, 2);
                ((Activity) context).overridePendingTransition(R.animator.push_up_in,
                        R.animator.push_down_out);
                break;
            case R.id.tvDestinationAddress:
            case R.id.tvGetFareEstimate:
                // Does nothing until getAddress has resolved a pickup. The pickup is saved first
                // so the drop-off screen can read it from the session store.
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
                // Only stores the pickup. If no address has been resolved yet, the trim throws
                // inside the try and is printed.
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
            // Books without a destination: it saves the pickup, clears every drop-off key,
            // re-geocodes the pin, checks restrictions and opens the confirmation screen with the
            // selected car's rates once a last location is known.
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
                    // Drop-off keys are cleared so the confirmation screen and later estimates
                    // treat this trip as having no destination.
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, null);
                    objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_CITY, null);

                    if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                        tvMinFareLbl.setVisibility(View.GONE);
                        tvMinFare.setVisibility(View.GONE);
                    } else {
                        tvMinFareLbl.setVisibility(View.VISIBLE);
                        tvMinFare.setVisibility(View.VISIBLE);
                    }
                    tvApproxFare.setVisibility(View.GONE);
                    llApproxFare.setVisibility(View.GONE);
                    // center is rebuilt from the text coordinates that getAddress stored.
                    center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    // Clearing the country id makes getAddress see a changed country, empty
                    // against a code such as FR, so its driver call also asks for car types again.
                    objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, "");
                    getAddress(center);
                    // A non-null message means the restriction blocks booking; it is shown and
                    // nothing opens.
                    message = checkRestriction();
                    if (message != null) {
                        objUtils.showOk(message);
                        return;
                    }
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID,
                            carListArray.get(carPosition).getCarTypeId());
                    final Intent intent = new Intent(context, ConfirmationActivity.class);
                    intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                    intent.putExtra(objConstant.KEY_CAR_TYPE_DATA, carListArray.get(carPosition));
                    intent.putExtra(objConstant.KEY_WITHOUT_DESTINATION, "");
                    intent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
                    intent.putExtra(objConstant.KEY_MINUTE_FARE, carListArray.get(carPosition).getMinuteFare());
                    intent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
                    intent.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                    if (carListArray.get(carPosition).getMinimumFare() != null && carListArray.get(carPosition).getMinimumFare().length() > 0) {
                        intent.putExtra(objConstant.KEY_MIN_FARE, carListArray.get(carPosition).getMinimumFare());
                    } else {
                        intent.putExtra(objConstant.KEY_MIN_FARE, "");
                    }
                    intent.putExtra(objConstant.KEY_DISTANCE_MESUREMENT, carListArray.get(carPosition).getDistanceMeasurement());
                    // The ETA label is passed uppercased on this path but unchanged on the path
                    // with a destination.
                    intent.putExtra(objConstant.KEY_ETA, tvEta.getText().toString().trim().toUpperCase());
                    intent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
                    intent.putExtra(objConstant.INTENT_PAYLOAD, carListArray.get(carPosition).getPayload());
                    intent.putExtra(objConstant.INTENT_LBH, carListArray.get(carPosition).getLbh());
                    intent.putExtra(objConstant.INTENT_INCENTIVE, carListArray.get(carPosition).getIncentive());
                    intent.putExtra(objConstant.INTENT_EXTRA_CHARGE_PERCENT, extraChargePercent);
                    intent.putExtra(objConstant.INTENT_EXTRA_CHARGE, carListArray.get(carPosition).getCharges());
                    intent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
                    intent.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE, carListArray.get(carPosition).getIsNegotiation());

                    // The screen opens only when a last location exists; with none, the tap has no
                    // visible effect.
                    getGoogleApiClientInstance().getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                                // Request code 90 brings the adjusted charges back through
                                // onActivityResult.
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
                    // Rental clears any scheduled date and time so the package chain books
                    // immediately; Ride Later fills them again for a scheduled booking.
                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1")) {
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
                        // Plain car types need a resolved pickup. The estimate text, destinations
                        // and rates travel to the confirmation screen, which opens once the last
                        // location is known.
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

                            // Multi-stop trips pass the full destination list; single-stop trips
                            // rely on the drop-off stored in the session store.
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
            // Builds the fare detail from the car's stored strings rather than the possibly raised
            // fare fields.
            case R.id.tvMinFare:
                if (carListArray != null) {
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
                        // The payload row shows only when payload and size text are both present
                        // and the payload is non-empty.
                        if (carListArray.get(carPosition).getPayload() != null && carListArray.get(carPosition).getLbh() != null && carListArray.get(carPosition).getPayload().length() > 0) {
                            llPayload.setVisibility(View.VISIBLE);
                            tvDialogPayload.setText(carListArray.get(carPosition).getPayload());
                            tvDialogLbh.setText(carListArray.get(carPosition).getLbh());
                        } else {
                            llPayload.setVisibility(View.GONE);
                        }
                        // The base fare is reformatted to two decimals, so "7.5" shows as the
                        // currency, 7.50 and the uppercased base-fare label.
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
                        // OK comes back to this onClick as the tvOk case, which dismisses the
                        // shared dialog field.
                        tvOk.setOnClickListener(this);
                        if (context.getResources().getBoolean((R.bool.is_hide_fare_detaill))) {
                            dialog.hide();
                        } else {
                            dialog.show();
                        }
                    }
                }
                break;
            // Scheduling path: after the restriction check, the date, time and package dialogs run
            // one after another.
            case R.id.tvRideLater:
                message = checkRestriction();
                if (message != null) {
                    objUtils.showOk(message);
                    return;
                }
                final Calendar calendar = Calendar.getInstance();
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                try {
                    // Dates run from today up to 30 days ahead. The lower bound is the current
                    // instant, so a past time on today's date is caught by compareTime rather than
                    // by this picker.
                    datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared so that a cancelled date pick leaves no old date behind for onTimeSet.
                pickupDate = "";
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Creates one label per slider tick and one CarTypeBean per car in the response, appending
     * both in tick order. It also restores the stored car when the second argument is false and
     * its id matches, and returns whether it did. It needs the tick count to equal the list
     * length, which setCarTypes sets before calling it.
     */
    private boolean addTickMarkTextLabels(ResponseBean responseBeans, boolean isInitialLoad) {
        boolean isCarFound = false;
        List<CarListBean> carListBeans = responseBeans.getCarListBeen();
        int tickMarkCount = rangebar.getTickMarkCount();
        float mTickMarkRadius = rangebar.getTickMarkRadius();
        int labelWidth;
        // Label spacing divides the free width by the gaps between ticks. With width 1080px, 26dp
        // at 78px, a 12px radius and four ticks, the result is (1080 - 156 - 24) / 3 = 300px; one
        // tick divides by 1.
        if (tickMarkCount == 1)
            labelWidth = (llCarList.getMeasuredWidth() - (DisplayUtility.dp2px(context, 26) +
                    DisplayUtility.dp2px(context, 26)) - ((int) (mTickMarkRadius + mTickMarkRadius))) / tickMarkCount;
        else
            labelWidth = (llCarList.getMeasuredWidth() - (DisplayUtility.dp2px(context, 26) +
                    DisplayUtility.dp2px(context, 26)) - ((int) (mTickMarkRadius + mTickMarkRadius))) / (tickMarkCount - 1);
        // The 40dp label width is used to center each label on its tick by subtracting half of it.
        int textViewWidth = DisplayUtility.dp2px(context, 40);
        for (int i = 0; i < tickMarkCount; i++) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            CarTypeBean carTypeBean = new CarTypeBean();
            carTypeBean.setCarTypeId(carListBeans.get(i).getCarTypeId());
            carTypeBean.setName(carListBeans.get(i).getName());
            carTypeBean.setBaseFare(carListBeans.get(i).getBaseFare());
            carTypeBean.setMinuteFare(carListBeans.get(i).getMinuteFare());
            carTypeBean.setMileFare(carListBeans.get(i).getMileFare());
            carTypeBean.setMinimumFare(carListBeans.get(i).getMinimumFare());
            carTypeBean.setDistanceMeasurement(responseBeans.getDistanceMeasurement());
            carTypeBean.setPercent(carListBeans.get(i).getFarePercent());
            carTypeBean.setPayload(carListBeans.get(i).getPayload());
            carTypeBean.setLbh(carListBeans.get(i).getLbh());
            carTypeBean.setSeatingCapacity(carListBeans.get(i).getSeatingCapacity());
            carTypeBean.setCharges(carListBeans.get(i).getCharges());
            carTypeBean.setIncentive(carListBeans.get(i).getIncentive());
            carTypeBean.setIsBid(carListBeans.get(i).getIsBid());
            carTypeBean.setIsRental(carListBeans.get(i).getIsRental());
            carTypeBean.setIsOutStation(carListBeans.get(i).getIsOutStation());
            carTypeBean.setIsRideShare(carListBeans.get(i).getIsRideShare());
            carTypeBean.setRentalBeanList(carListBeans.get(i).getRentalBeanList());
            carTypeBean.setIsShuttle(carListBeans.get(i).getIsShuttle());
            carTypeBean.setServiceList(carListBeans.get(i).getServiceList());
            carTypeBean.setCarIconId(carListBeans.get(i).getCarIcon());
            carTypeBean.setIsNegotiation(carListBeans.get(i).getIsNegotiation());

            // The decoded currency is stored in the session store on every pass; each pass writes
            // the same value.
            String currency = objUtils.decode(responseBeans.getCountryCurrency());
            objSessionManager.setStringDetail(objConstant.KEY_CURRENCY, currency);

            // Labels are single line and end in an ellipsis when the car name is too long for the
            // space.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMarqueeRepeatLimit(-1);
            textView.setHorizontalScrollBarEnabled(true);
            textView.setHorizontallyScrolling(true);
            textView.setSingleLine(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText(carListBeans.get(i).getName());
            textView.setGravity(Gravity.CENTER);
            // Labels start colored for the slider's current position, so the selected car is
            // tinted and the rest are grey.
            textView.setTextColor((rangebar.getPosition() == i) ? context.getResources().getColor(R.color.tint_color) : context.getResources().getColor(R.color.grey_400));
            textView.setOnClickListener(null);

            // In left-to-right layouts the left margin is radius + 26dp + i * labelWidth - 20dp.
            // With the numbers above, label 2 gets 12 + 78 + 600 - 60 = 630px. RTL swaps the 26dp
            // and 18dp offsets between the two sides.
            if (SpaxiApp.getApp().getConfiguration().getLayoutDirection() == LayoutDirection.RTL)
                layoutParams.setMargins(
                        ((int) mTickMarkRadius) + DisplayUtility.dp2px(context, 18) +
                                (i * labelWidth) - (textViewWidth / 2),
                        0,
                        ((int) mTickMarkRadius) + DisplayUtility.dp2px(context, 26) +
                                (i * labelWidth) - (textViewWidth / 2),
                        0);
            else
                layoutParams.setMargins(
                        ((int) mTickMarkRadius) + DisplayUtility.dp2px(context, 26) +
                                (i * labelWidth) - (textViewWidth / 2),
                        0,
                        ((int) mTickMarkRadius) + DisplayUtility.dp2px(context, 18) +
                                (i * labelWidth) - (textViewWidth / 2),
                        0);

            textView.setLayoutParams(layoutParams);

            llCarList.addView(textView);
            carListArray.add(carTypeBean);

            //Set default selected car
            String carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);
            // A selection is restored only when a car id is already stored and the caller passed
            // false. The matching car then becomes carPosition, the thumb moves there, the panel
            // is resized and the special service views apply.
            if (carId != null && carId.length() > 0) {
                if (!isInitialLoad && carId.equals(carListBeans.get(i).getCarTypeId())) {
                    carPosition = i;
                    isCarFound = true;
                    rangebar.setPosition(carPosition);
                    // The panel is tall enough for the slider plus whichever offset matches the
                    // fare-estimate button's visibility.
                    slidingLayout.setPanelHeight(tvGetFareEstimate.getVisibility() == View.VISIBLE ? rangebar.getHeight() + SLIDING_PANEL_TRANSLATION :
                            rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);

                    if (carListBeans.size() > 1)
                        setCarIcon(i, true);
                    else
                        setCarIcon(i, false);

                    textView.setTextColor(context.getResources().getColor(R.color.tint_color));

                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1"))
                        setRentalView();

                    if (carListArray.get(carPosition).getIsShuttle() != null && carListArray.get(carPosition).getIsShuttle().equals("1"))
                        setShuttleView();

                    // A bidding car also switches to the ride-share view, and it estimates the
                    // fare when both ends and a network are present.
                    if (carListArray.get(carPosition).getIsBid() == 1) {
                        setRideShareView();
                        if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable())
                            calculateEstimatedFare();
                    }
                }
            }
        }
        return isCarFound;
    }

    /**
     * Handles app-local broadcasts registered in initControls, refreshing the map, payment type or
     * destination.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only once a country is known; clearing the markers and re-geocoding center
            // refreshes the drivers through getAddress.
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_SILENTPUSH)) {
                if (coutryCode != null) {
                    if (mMap != null)
                        mMap.clear();
                    if (objUtils.isNetworkAvailable() && center != null)
                        getAddress(center);
                }
            }
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_PAYMENTTYPE))
                setPaymentType();
            // A destination changed on the confirmation screen updates the text and estimate here,
            // with Get Ride replacing Fare Estimate.
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION)) {
                if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                    tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                    if (objUtils.isNetworkAvailable())
                        calculateEstimatedFare();
                    tvGetFareEstimate.setVisibility(View.GONE);
                    tvGetRide.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Registered for the app's connectivity action in onCreateView.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                // The extra defaults to false, so a broadcast without it counts as offline.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                    callAsync();
                } else
                    objUtils.showInternetSnackBar();
            }
        }
    };

    /**
     * Switches the fare area to the approximate fare and requests a pickup-to-drop-off estimate
     * from the coordinates in the session store rather than from center. It runs only when the
     * fragment has no arguments.
     */
    private void calculateEstimatedFare() {
        if (bundle == null) {
            tvMinFareLbl.setVisibility(View.GONE);
            tvMinFare.setVisibility(View.GONE);
            tvApproxFare.setVisibility(View.VISIBLE);
            llApproxFare.setVisibility(View.VISIBLE);
            if (objUtils.isNetworkAvailable())
                calculateTimeAndDistance(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT),
                        objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG),
                        objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT),
                        objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
        }
    }

    /**
     * Prices a distance against kilometer bands. It charges each whole unit up to the rounded-up
     * distance and subtracts the unused part of the last unit. Units within freeDistance cost
     * nothing, and each band of charge type "2" containing a unit raises that unit's rate by its
     * percentage of mileFare. A distance of 0 runs no loop and returns 0.
     */
    private double calculateKmPrice(double distance, List<KmCharge> kmChargeBeanList,
                                    double freeDistance) {
        double totalKnownPrice = 0.00;
        // A distance of 3.4 covers units 1 to 4 and leaves a fraction of 0.6 to subtract at the
        // end.
        int distanceCovered = (int) Math.ceil(distance);
        double fraction = ((double) distanceCovered) - distance;
        double defaultPricePerMile = mileFare;
        double fractionCost = 0.0;
        // By default the fraction is priced at the plain rate; a band containing the whole
        // distance replaces this below.
        if (distance > freeDistance) {
            fractionCost = fraction * mileFare;
        }
        // defaultPricePerMile is reset to mileFare at the start of every unit, so one unit's band
        // raises never carry into the next.
        for (int i = 1; i <= distanceCovered; i++) {
            double carKmPrice = 0.00;
            defaultPricePerMile = mileFare;
            if (i <= Math.ceil(freeDistance)) {
                // Only the part of the last free unit that exceeds the free distance is charged
                double freeKmCost = freeDistance - ((double) (i));
                if (freeKmCost >= 0) {
                    freeKmCost = 0f;
                }
                // With free distance 1.5 and rate 2, unit 1 costs 0 and unit 2 costs 0.5 * 2 =
                // 1.0.
                defaultPricePerMile = freeKmCost * (-1) * mileFare;
                carKmPrice = carKmPrice + defaultPricePerMile;
            } else {
                for (KmCharge kmChargeBean : kmChargeBeanList) {
                    // Only bands of charge type "2" change the rate. Overlapping bands each add
                    // their percentage, so two 10 percent bands add 20 percent.
                    if (kmChargeBean.getChargeType().equals("2")) {
                        if ((distance >= kmChargeBean.getMinimumKm()
                                && (distance <= kmChargeBean.getMaximumKm()))) {
                            // When the whole trip distance lies in a band, the subtracted fraction
                            // is priced at the base rate plus that band's percentage, taken before
                            // this unit's own raise.
                            fractionCost = fraction * (defaultPricePerMile + ((Double.parseDouble(kmChargeBean.getCarPricePerMile()) * mileFare) / 100));
                        }
                        if ((i >= kmChargeBean.getMinimumKm()
                                && (i <= kmChargeBean.getMaximumKm()))) {
                            defaultPricePerMile =
                                    defaultPricePerMile
                                            + ((Double.parseDouble(kmChargeBean.getCarPricePerMile())
                                            * mileFare) / 100);

                        }
                    }
                }
                carKmPrice = carKmPrice + defaultPricePerMile;
            }

            totalKnownPrice += carKmPrice;
        }
        // With distance 3.4, free 1, rate 2 and one band from 2 to 5 at 50 percent, units 2 to 4
        // cost 3 each for 9, the fraction costs 0.6 * 3 = 1.8, and the result is 7.2, which is 2.4
        // paid units at 3.
        totalKnownPrice = totalKnownPrice - fractionCost;
        return totalKnownPrice;
    }

    /**
     * Asks the ETA service for distance and duration between two "lat,lng" points in metric units
     * and the session language, with "br" sent as "pt-br". typeRide 1 computes and shows the fare
     * estimate and typeRide 2 shows a driver ETA; with isRentalRide it only writes the ETA into
     * the rental dialog.
     */
    private void calculateTimeAndDistance(final String lat, final String lng, String dropLat, String dropLng, final int typeRide, final boolean isRentalRide) {


        String origin = lat + "," + lng;
        String destination = dropLat + "," + dropLng;

        String apiKey = context.getString(R.string.lbl_google_api_key);

        ApiHandler.getApiService(context).getEta(origin,
                destination, apiKey, "false", "metric", objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)).enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, retrofit2.Response<DistanceBean> response) {
                // A null body does nothing; a body without rows falls to the "1" placeholders
                // further down.
                if (response.body() != null) {
                    try {
                        List<DistanceBean.Rows> rows = response.body().getRows();
                        if (rows != null && rows.size() > 0) {
                            List<DistanceBean.Elements> elements = rows.get(0).getElements();
                            if (elements != null && elements.size() > 0) {
                                // These three values feed the outstation screens and are
                                // overwritten by every response, whatever typeRide is.
                                String duration = elements.get(0).getDuration().getText();
                                durationText = elements.get(0).getDuration().getText();
                                durationInSeconds = elements.get(0).getDuration().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DURATION + " : " + duration);
                                String distance = elements.get(0).getDistance().getText();
                                distanceInMeter = elements.get(0).getDistance().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DISTANCE + " : " + distance);
                                // The duration is split on spaces for the ETA text, so "12 mins"
                                // gives "12" and "mins".
                                String[] parts = duration.split(" ");
                                distance.split(" ");
                                // Any parsed response stops the spinner before the fare or ETA is
                                // drawn.
                                stopAnim();


                                double timeDiff = 0;
                                try {
                                    // Minutes as a fraction, so 750 seconds becomes 12.5 minutes.
                                    timeDiff = (elements.get(0).getDuration().getValue() / 60.0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Double distanceCarStart = 0.0;

                                try {

                                    // Converts to the car's unit: meters divided by 1609.34 for
                                    // "mile", otherwise by 1000, so 8046.7 m is 5.0 miles and 5000
                                    // m is 5.0 kilometers.
                                    if (carListArray.get(carPosition).getDistanceMeasurement() != null && carListArray.get(carPosition).getDistanceMeasurement().equalsIgnoreCase("mile")) {

                                        distanceCarStart = elements.get(0).getDistance().getValue() / 1609.34;
                                    } else {

                                        distanceCarStart = (elements.get(0).getDistance().getValue() / 1000.0);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (isRentalRide) {

                                    // Rental shows only the first duration word plus the
                                    // minutes-away label, so "12 mins" becomes "12" followed by
                                    // that label.
                                    duration = parts[0] + " " + context.getString(R.string.msg_min_away);



                                    tvRentalEta.setText(duration);
                                } else {

                                    switch (typeRide) {

                                        // Fare estimate: reload the rates, apply the extra charge,
                                        // price time and distance, then show a range.
                                        case 1:
                                            if (carListArray != null) {

                                                // Rates are reloaded from the selected car's strings
                                                // on every response, so raises made by an earlier
                                                // estimate or by calculateTimePrice do not compound
                                                // across calls.
                                                try {
                                                    baseFare = Double.parseDouble(carListArray.get(carPosition) .getBaseFare());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    // With extraChargePercent 10, a minute fare of 2
                                                    // becomes 2.2; mileFare is raised the same way
                                                    // below.
                                                    minFare = minFare + (minFare * extraChargePercent / 100); // must recalculate minute charge with ratio
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                try {
                                                    mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    mileFare = mileFare + (mileFare * extraChargePercent / 100);  // must recalculate mile charge with ratio
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    String incentive_amount=carListArray.get(carPosition).getIncentive();
                                                    // An empty incentive string keeps the previous
                                                    // value, which is passed on as the free distance for
                                                    // the kilometer bands.
                                                    if(incentive_amount!=null && incentive_amount.length() != 0) {
                                                        incentive = Double.parseDouble(incentive_amount);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                double total = 0.0;
                                                // The full time-and-distance estimate runs unless
                                                // the estimate-only flag is set or bid mode is on.
                                                if (!context.getResources().getBoolean(R.bool.is_estimate_enable) && !isBidEnable) {
                                                    List<Double> estimatedFareList = null;

                                                    // Charge tables are used only when the car has a
                                                    // non-empty kilometer or time table; otherwise each
                                                    // part is simply rate times quantity.
                                                    if(isValidCharges()) {
                                                         estimatedFareList = getEstimatedFare(distanceCarStart, timeDiff, incentive);

                                                    }
                                                    Double mTimePrice;
                                                    Double mMilePrice;
                                                    // Table results are raised by extraChargePercent
                                                    // once more. Without tables, 12.5 minutes at 2.2 and
                                                    // 5 km at 1.1 give 27.5 and 5.5.
                                                    if (estimatedFareList != null && estimatedFareList.size() > 1) {

                                                        Double mTimePriceTmp = estimatedFareList.get(0);
                                                        mTimePrice = mTimePriceTmp + (mTimePriceTmp * extraChargePercent / 100); // must recalculate expected amount with ratio
                                                        Double mMilePriceTmp = estimatedFareList.get(1);
                                                        mMilePrice = mMilePriceTmp + (mMilePriceTmp * extraChargePercent / 100); // must recalculate expected amount with ratio
                                                    } else {

                                                        mTimePrice = timeDiff * minFare;
                                                        mMilePrice = distanceCarStart * mileFare;

                                                    }


                                                    // Continuing the example, a base of 3 gives 3 + 27.5
                                                    // + 5.5 = 36.0.
                                                    total =  baseFare + mTimePrice + mMilePrice;

                                                    // Raw distance and duration text is saved for later
                                                    // screens.
                                                    objSessionManager.setStringDetail(objConstant.KEY_DISTANCE, distance.trim());
                                                    objSessionManager.setStringDetail(objConstant.KEY_DURATION, duration.trim());

                                                    // percent widens the range upward: 36.0 at 20
                                                    // percent gives 43.2, shown as 36.00 to 43.20 when
                                                    // no rounding flag applies.
                                                    Double percentTotal =total * percent / 100;
                                                    LogUtil.d("percent 2"+percent);
                                                    Double totalWithPercent = total+percentTotal;

                                                    tvMinFareLbl.setVisibility(View.GONE);
                                                    tvMinFare.setVisibility(View.GONE);
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                    llApproxFare.setVisibility(View.VISIBLE);
                                                    // The destination shows in short form unless the
                                                    // full-address flag is set.
                                                    if (!(getResources().getBoolean(R.bool.is_to_show_full_address))) {
                                                        tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                                    } else {
                                                        tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                                    }

                                                    setFareEstimate(totalWithPercent,total);
                                                } else {
                                                    // Estimate-only or bid mode ignores time and prices
                                                    // base plus distance only.
                                                    List<Double> estimatedFareList = null;
                                                    if(isValidCharges()) {
                                                        estimatedFareList= getEstimatedFare(distanceCarStart, timeDiff, incentive);
                                                    }

                                                    Double mMilePrice;
                                                    // A built table list always has two entries, so
                                                    // index 1 is the distance part.
                                                    if (estimatedFareList != null && estimatedFareList.size() > 0) {

                                                        mMilePrice = estimatedFareList.get(1);

                                                    } else {

                                                        mMilePrice = distanceCarStart * mileFare;

                                                    }

                                                    Double estimatedFare = Double.valueOf((baseFare + mMilePrice));




                                                    // Rounded to whole units, so 3 + 5.5 = 8.5 rounds to
                                                    // 9.
                                                    double roundValue = Math.round(estimatedFare);


                                                    double pricePercent;
                                                    // The upper bound adds the car's percent in bid mode
                                                    // and a fixed 30 percent otherwise: 9 * 30 / 100 =
                                                    // 2.7, and 9 + 2.7 rounds to 12, so the range is 9
                                                    // to 12.
                                                    if(isBidEnable)
                                                        pricePercent=roundValue * percent / 100;
                                                    else
                                                        pricePercent=roundValue * 30 / 100;

                                                    Double roundValueOne = (double) Math.round(roundValue + pricePercent);




                                                    tvMinFareLbl.setVisibility(View.GONE);
                                                    tvMinFare.setVisibility(View.GONE);
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                    llApproxFare.setVisibility(View.VISIBLE);
                                                    if (!(getResources().getBoolean(R.bool.is_to_show_full_address))) {
                                                        tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                                    } else {
                                                        tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                                    }

                                                    setFareEstimate(roundValueOne,roundValue);
                                                }


                                            }
                                            break;
                                        case 2:
                                            // When the text contains the hour key, the first and
                                            // third words are joined with a dot. Otherwise "12
                                            // mins" shows as "12" above "mins" and as "12 MINS" in
                                            // the ETA label.
                                            if (duration.contains(objConstant.KEY_HOUR)) {

                                                tvduration.setText(String.format("%s.%s%s%s", parts[0], parts[2], System.getProperty("line.separator"), objConstant.KEY_HOUR));
                                                tvEta.setText(String.format("%s.%s%s", parts[0], parts[2], objConstant.KEY_HOUR).toUpperCase());
                                            } else {
                                                tvduration.setText(String.format("%s%s%s", parts[0], System.getProperty("line.separator"), parts[1]));
                                                tvEta.setText(String.format("%s %s", parts[0], parts[1]).toUpperCase());
                                            }
                                            break;
                                    }
                                }
                            }
                        } else {
                            // A response with no rows leaves both ETA labels at the placeholder
                            // "1".
                            tvduration.setText("1");
                            tvEta.setText("1");
                            stopAnim();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
                // On a network failure only the spinner stops; the previous labels stay.
                stopAnim();
            }
        });
    }

     /**
      * Prices trip time against hour-of-day slots. Each ride minute adds the matching slots'
      * percentages plus the plain minute fare. The first match also raises the shared baseFare,
      * mileFare and minFare fields, which calculateKmPrice and the caller's total then use.
      */
     private double calculateTimePrice(List<TimeCharge> timeChargeList, double timeDiff) {
        // The slot is the current local hour, so 22 from "22:15"; the trip's start hour decides
        // every minute of it.
        int slot = Integer.parseInt(getHour().split(":")[0]);
        boolean isExtraApplied = false;
        double totalTimePrice = 0;
        double priceTotal = minFare;

        Log.d(TAG, "calculateTimePrice: "+getHour());
        // For 1.4 minutes, ceil gives 2 and this leftover is 0.6.
        double roundedValue = Math.ceil(timeDiff) - timeDiff;
        for (int i = 0; i < Math.ceil(timeDiff); i++) {
            double timePrice = 0;

            for (TimeCharge timeCharge : timeChargeList) {
                // A slot whose start hour is after its end hour wraps past midnight, so start 20
                // and end 6 match hours 20 to 23 and 0 to 6; otherwise both ends are inclusive.
                if (timeCharge.getStarttime() > timeCharge.getEndtime()) {
                    if (slot >= timeCharge.getStarttime() || slot <= timeCharge.getEndtime()) {
                        // allow only in this condition

                        if (!isExtraApplied) {
                            isExtraApplied = true;
                            // The raise happens once per call, on the first matching slot of the
                            // first minute, and uses that slot's percentages for all three fields.
                            baseFare += Double.parseDouble(timeCharge.getCarBaseFare()) * baseFare / 100;
                            mileFare += Double.parseDouble(timeCharge.getCarPricePerMile()) * mileFare / 100;
                            minFare += Double.parseDouble(timeCharge.getCarPricePerMinute()) * minFare / 100;
                        }
                        // This adds the slot's extra per minute, using minFare from before any
                        // surcharge. The plain minute fare is added once per minute after the slot
                        // loop. For each of the ceil(timeDiff) minutes, every matching slot adds
                        // its percentage of that fare.
                        timePrice += (Double.parseDouble(timeCharge.getCarPricePerMinute()) * priceTotal / 100);
                    }
                } else {
                    // A slot that does not wrap matches only hours between its start and end, both
                    // inclusive.
                    if (slot >= timeCharge.getStarttime() && slot <= timeCharge.getEndtime()) {
                        // allow only in this condition
                        if (!isExtraApplied) {
                            isExtraApplied = true;
                            baseFare += Double.parseDouble(timeCharge.getCarBaseFare()) * baseFare / 100;
                            mileFare += Double.parseDouble(timeCharge.getCarPricePerMile()) * mileFare / 100;
                            minFare += Double.parseDouble(timeCharge.getCarPricePerMinute()) * minFare / 100;
                        }
                        timePrice += (Double.parseDouble(timeCharge.getCarPricePerMinute()) * priceTotal / 100);
                    }

                }
            }

            if (isExtraApplied) {
                timePrice += priceTotal;
            }
            totalTimePrice += timePrice;
        }

        // for small value e.g 1.4, rounded value rest is 0.6
        // as per above it will calculate 2 min price (0.6 minute => +0.6)
        // it must be 1.4 means (+0.4 in it)
         if(totalTimePrice > 0) {
             // With a minute fare of 1, 1.4 minutes and one matching 50 percent slot, minFare
             // becomes 1.5. The two minutes cost 0.5 + 1 each, giving 3.0; subtracting 0.6 * 1.5 =
             // 0.9 leaves 2.1, which is 1.4 * 1.5.
             totalTimePrice -= roundedValue * minFare;
         }
        else{
             // When no slot matched, the time is charged at the plain fare, so 12.5 minutes at 2
             // cost 25.
             totalTimePrice =priceTotal*timeDiff;
         }


        return totalTimePrice;
    }

    /**
     * Starts the loading spinner and geocodes center when its coordinates are valid, otherwise the
     * first position received; with neither, no lookup happens.
     */
    private void callAsync() {
        startAnim();

        if (center != null && objUtils.isValidLatitude(center.latitude) && objUtils.isValidLongitude(center.longitude)) {
            getAddress(new LatLng(center.latitude, center.longitude));
        } else if (location != null) {

            getAddress(new LatLng(location.getLatitude(), location.getLongitude()));
        }

    }

    /**
     * Counts as granted only when both fine and coarse permissions are held; otherwise both are
     * requested with code 0.
     */
    private void checkForPermissions(){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            checkForLocationEnable();

        } else {
            requestPermissions();
        }
    }

    /**
     * Acts only when location services are switched off.
     */
    private void checkForLocationEnable(){
        if (!objUtils.isLocationEnable()) {
            displayLocationSettingsRequest(context);
        }
    }

    private void displayLocationSettingsRequest(final Context context) {

        // High accuracy with a 60 s interval and 30 s fastest interval; the request only serves to
        // ask the settings client whether current settings can satisfy it.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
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

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                // The fetched location is used only as a signal;
                                // setCurrentLocation recenters on the current center.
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
                // A resolvable failure shows the system dialog for turning location on, answered
                // with REQUEST_CHECK_SETTINGS; other failures are ignored.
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
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            // Hands the last known position to onLocationChanged, which acts only
                            // on the first one it receives.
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
    private void callGetAllDriverAPI(final Double centerLat, final Double centerLong, String currentCountryCode,  final boolean isFromCarCall) {

        if (centerLat.toString().length() > 0 && centerLong.toString().length() > 0) {

            // The request carries the organization, pickup coordinates, country code and, if set,
            // the drop-off. Its response updates the restriction, car types, drivers and extra
            // charge.
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            hashMap.put(objConstant.KEY_PICK_LAT, centerLat.toString());
            hashMap.put(objConstant.KEY_PICK_LON, centerLong.toString());

            // Car types are asked for on the first call, when no payload exists yet, or when the
            // caller wants a refresh: polling, a new drop-off, a silent push or a country change
            // seen by getAddress.
            if (responseBean == null || isFromCarCall)
                hashMap.put(objConstant.KEY_IS_REQUIRED_CAR_TYPE, "1");

            hashMap.put(objConstant.KEY_COUNTRY_CODE, currentCountryCode);

            if (objUtils.isDropOffAvailable(objSessionManager))
            {
                hashMap.put(objConstant.KEY_DESTINATION_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT));
                hashMap.put(objConstant.KEY_DESTINATION_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
            }

            // Business customers whose profile value is "2" are flagged so the server can apply
            // business pricing.
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                hashMap.put(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, "1");
            }

            LogUtil.e(TAG + "REQUEST PARAM callGetAllDriverAPI" + hashMap.toString());
            // The call is kept in the field so the latest request is always reachable.
            call = ApiHandler.getApiService(context).getAllDriverAPI(hashMap);
            call.enqueue(new Callback<DriverDetailBean>() {
                @Override
                public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                    if (response.code() == 200) {
                        if (response.body().getResponseStatus().equals("1")) {
                            if (response != null && response.body() != null) {
                                // The restriction is replaced on every successful response, even
                                // when car types were not requested.
                                HomeFragment.this.restriction = response.body().getRestriction();

                                // The car list and slider are rebuilt only when car types were
                                // requested; the second argument also stops setCarTypes from
                                // restoring the old selection.
                                if (responseBean == null || isFromCarCall) {
                                    responseBean = response.body().getResponseBean();
                                    setCarTypes(responseBean, isFromCarCall);
                                }

                                driverDetailBean = response.body();
                                // The extra route charge is stored on the payload too, so screens
                                // opened with responseBean see the same percent.
                                extraChargePercent = response.body().getExtraChargePercent();
                                responseBean.setExtraChargePercent(extraChargePercent);

                                  // The minimum payment amount and nearest driver id are saved for
                                  // later screens.
                                  objSessionManager.setStringDetail(objConstant.KEY_PAYTM_MINIMUM_AMOUNT, response.body().getPaytmminimumamount());
                                  objSessionManager.setStringDetail(objConstant.KEY_DRIVER_USER_ID,response.body().getNearDriverUserid());


                                Log.e("extraChargePercent", "" + extraChargePercent);

                                // Special service types draw their own markers and stop here. Only
                                // plain types reach setDriverData, with the selected index or, for
                                // a single car type, index 0.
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
                            // For status "2" the server's message replaces the set-pickup text,
                            // and the booking controls and markers are removed.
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
                        // A 401 shows the HTTP message through the app's alert helper.
                        objUtils.setAlertMessage(response.message(), context,objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<DriverDetailBean> call, Throwable t) {

                    LogUtil.e(TAG + "<<callGetAllDriverAPI>>" + t.getCause());

                    // Retries immediately with the same arguments whenever checkCause returns
                    // true; this method keeps no retry count.
                    if (objUtils.checkCause(t))
                        callGetAllDriverAPI(centerLat, centerLong, currentCountryCode, isFromCarCall);
                }
            });

        }
    }

    /**
     * Fetches the payment types in the session language and refreshes how the stored type is
     * shown. Passing true shows a progress dialog, which the response hides.
     */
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
                    // A 200 response without a body ends here.
                    if (response == null || response.body() == null)
                        return;

                    LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType" + response.body().toString());

                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().getPaymentTypeBeanList().size() > 0) {
                            for (int i = 0; i < response.body().getPaymentTypeBeanList().size(); i++) {

                                // Only the entry whose id equals the stored payment type is
                                // applied.
                                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals(response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId()) &&
                                        objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null) {
                                    // Type "1" uses the server's label and no icons; any other
                                    // matching type is drawn by the activity through
                                    // setPaymentType.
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

                        // Statuses "3" and "4" clear the login flag before the alert shows.
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), context,objSessionManager);

                    } else {
                        // Other statuses show the server message, unless the activity is
                        // finishing.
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
            // Returns null when booking may go ahead; callers show any non-null message and stop.
            return objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
        }
        return null;
    }

    /**
     * Returns a list of the time charge followed by the distance charge. Time is priced first
     * because calculateTimePrice may raise mileFare, which calculateKmPrice and the flat distance
     * fallback then use. The third argument becomes calculateKmPrice's free distance.
     */
    private List<Double> getEstimatedFare(double distance, double time, double discount) {
        List<Double> calculatedFare = new ArrayList<>();

        List<KmCharge> list_kmCharge =  carListArray.get(carPosition).getCharges().getKmCharge();
        List<TimeCharge> list_timeCharge =  carListArray.get(carPosition).getCharges().getTimeCharge();

        double dcharge = 0.0;
        double tCharge = 0.0;

        if (list_timeCharge != null && list_timeCharge.size() > 0) {
            // Time slots, when present, replace the flat minute price and may raise the fare
            // fields as a side effect.
            dcharge = calculateTimePrice(list_timeCharge, time);
        } else {
            dcharge = time * minFare;
        }

        if (list_kmCharge != null && list_kmCharge.size() > 0) {
            // Kilometer bands, when present, replace the flat distance price.
            tCharge = calculateKmPrice(distance, list_kmCharge, discount);
        } else {
            tCharge = distance * mileFare;
        }


        // Order is fixed: index 0 is time and index 1 is distance, as calculateTimeAndDistance
        // expects.
        calculatedFare.add(dcharge);
        calculatedFare.add(tCharge);

        return calculatedFare;
    }

    /**
     * Restores the booking button after an address lookup finishes or fails.
     */
    private void enableGetRide() {
        tvGetRide.setEnabled(true);
        tvGetRide.setClickable(true);
        tvGetRide.setAlpha(1);
    }

    /**
     * Dims the button to 40 percent and blocks taps while an address lookup is pending.
     */
    private void disableGetRide() {
        tvGetRide.setEnabled(false);
        tvGetRide.setClickable(false);
        tvGetRide.setAlpha((float) 0.4);
    }

    /**
     * Current local time as 24-hour "HH:mm"; calculateTimePrice uses the hour part as its slot.
     */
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

    /**
     * Thirty days from now, used as the last selectable day in the scheduling date picker.
     */
    private Calendar getMaxDate() {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 30);

        return calendar;
    }

    /**
     * True only when the given local date and time is strictly later than now plus the threshold
     * minutes. With a threshold of 30 at 10:00, 10:30 fails and 10:31 passes; parse errors give
     * false.
     */
    private boolean compareTime(String inputDate) {

        // This parser uses English, so the AM/PM marker must be the English text from onTimeSet.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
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

    /**
     * Reads the text in the device zone and writes the same instant in UTC with the same pattern,
     * so 07:30 PM at UTC+05:30 becomes 02:00 PM. Parse failure returns empty text.
     */
    private String convertDateToGmt(String dateinstr) {

        String dateInString = "";

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        inputFormat.setTimeZone(calendar.getTimeZone());

        try {

            Date date = inputFormat.parse(dateinstr);
            String output = inputFormat.format(date);
            Log.w(TAG, "convertDateToGmt: " + output);

            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            s.setTimeZone(TimeZone.getTimeZone("UTC"));
            String format = s.format(date);
            Log.w(TAG, "convertDateToGmt: " + format);
            dateInString = format;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInString;
    }

    /**
     * Converts 12-hour English text to 24-hour text with seconds, so "07:30 PM" becomes
     * "19:30:00"; parse failure returns empty text.
     */
    private String inputTimeFormat(String time) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String output = "";
        try {
            Date date = displayFormat.parse(time);
            output = parseFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Returns true only on success. A resolvable error also shows the Play services dialog on the
     * UI thread, unless the activity is finishing.
     */
    private boolean isGooglePlayServicesAvailable() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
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

    /**
     * True when the selected car has a charges object with a non-empty kilometer or time table,
     * which lets getEstimatedFare apply them.
     */
    private boolean isValidCharges() {
        if (carListArray.get(carPosition).getCharges() != null && ((carListArray.get(carPosition).getCharges().getKmCharge() != null && carListArray.get(carPosition).getCharges().getKmCharge().size() > 0)
                || (carListArray.get(carPosition).getCharges().getTimeCharge() != null && carListArray.get(carPosition).getCharges().getTimeCharge().size() > 0))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the camera to a geocoded point, keeping the user's zoom, only while no pickup has been
     * chosen from search.
     */
    private void makeMapUpdate(LatLng lng) {

        if (lng != null && !isPickupAvailable) {

            center = new LatLng(lng.latitude, lng.longitude);

            cameraPosition = new CameraPosition.Builder().target(center).zoom(currentMapZoom).build();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });


        }


    }

    /**
     * Outstation needs a drop-off first: without one it stores the pickup and opens the drop-off
     * search; with one it picks a service and opens the outstation screen.
     */
    private void performOutstationAction() {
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

            // Several services open a picker; a single service goes straight to the outstation
            // screen with the distance and duration from the last ETA response.
            if (carListArray.get(carPosition).getServiceList() != null && carListArray.get(carPosition).getServiceList().size() > 1)
                showServices(carListArray.get(carPosition));
            else {
                Intent outStationIntent = new Intent(context, OutstationRide.class);
                outStationIntent.putExtra(objConstant.INTENT_DATA, ((Service) carListArray.get(carPosition).getServiceList().get(0)).getServiceType());
                outStationIntent.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                outStationIntent.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                outStationIntent.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                outStationIntent.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(outStationIntent);
            }

        }
    }

    /**
     * Ride share also needs a drop-off first; with one, it opens the confirmation screen flagged
     * as ride share with the estimate and rates.
     */
    private void performRideshareAction() {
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
            rideShareIntent.putExtra(objConstant.KEY_EASTIMATE_FARE, tvApproxFare.getText().toString().trim());
            rideShareIntent.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
            rideShareIntent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
            rideShareIntent.putExtra(objConstant.KEY_BASE_FARE, carListArray.get(carPosition).getBaseFare());
            rideShareIntent.putExtra(objConstant.KEY_MILE_FARE, carListArray.get(carPosition).getMileFare());
            rideShareIntent.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE, carListArray.get(carPosition).getIsNegotiation());


            // With neither location permission the method returns quietly; otherwise the screen
            // opens once a last location is known.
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

    /**
     * Same as ride share, with the extra shuttle flag set on the confirmation intent.
     */
    private void performShuttleAction() {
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

    /**
     * Emits 0 at once and then one value every INTERVAL_DRIVER_DATA seconds until disposed.
     */
    private Observable<? extends Long> provideDriverDataObservable() {
        return Observable.interval(0, Constant.INTERVAL_DRIVER_DATA, TimeUnit.SECONDS);
    }

    /**
     * Each tick asks the driver API for drivers and car types at center; a null center throws
     * inside the handler and is printed, so polling continues.
     */
    private DisposableObserver<Long> provideDriverDataObserver() {

        return new DisposableObserver<Long>() {

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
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

    /**
     * Sends a scheduled rental booking with the stored pickup, the chosen car and package, and the
     * local and UTC pickup times. With the first argument true, an uncancellable progress dialog
     * shows until the response or failure arrives.
     */
    private void rentCar(final boolean dialog, final String carId, final String packageid) {

        if (dialog) {
            objUtils.showUnCancellableGifProgressDialog(context, null, context.getString(R.string.lbl_loading));
        }

        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // Payment types "1" and "9" are sent as they are; any other stored value is sent as "2".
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

        // The pickup is sent twice: as local text from the pickers and as its UTC form in upper
        // case.
        map.put(objConstant.KEY_PICKUP_DATE, pickupDate + " " + pickupTime);
        map.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(pickupDate + " " + pickupTime).toUpperCase());

        // Card payments add the stored card fields: the first two gateway names send one card id,
        // the third sends customer and card ids, and only those three add brand and last digits.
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
        // Trip type "1" is always sent for this request.
        map.put(objConstant.KEY_IS_TRIP_TYPE, "1");
        map.put(objConstant.KEY_PACKAGE_ID, packageid);

        LogUtil.e(TAG + map.toString());
        Call<ResponseBean> register = ApiHandler.getApiService(this.context).scheduleRide(map);
        register.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();

                switch (response.code()) {
                    case 200:
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + response.body().toString());

                            // Status "1" shows the server's confirmation; "3" and "4" clear the
                            // login flag and alert; other statuses show the message unless the
                            // activity is finishing.
                            if (response.body().getResponseStatus().equals("1")) {
                                objUtils.showOk(response.body().getMessage());
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                            } else {
                                if (((Activity) context).isFinishing()) {
                                    return;
                                }
                                objUtils.showOk(response.body().getMessage());
                            }


                        }
                        break;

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
                // A failure hides the progress dialog and is not sent again automatically; the
                // user can book again.
                objUtils.hideGifProgressDialog();
            }
        });
    }

    /**
     * Asks for both location permissions with code 0 only when neither is held; the answer comes
     * back to onRequestPermissionsResult.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

        } else {
            ActivityCompat.requestPermissions((Activity) context, new
                    String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION
            }, 0);
        }
    }

    /**
     * Saves the current pickup under the checked title, updating an existing favorite that has the
     * same title or inserting a new one. It then marks the pin as favorite and closes the form.
     */
    private void saveFavoriteAddress() {
        boolean isUpdateSuccessful = false;
        favoriteAddressBean = new FavoriteAddressBean();
        favoriteAddressBean.setPlaceId(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        favoriteAddressBean.setDescription(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        favoriteAddressBean.setLatitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT));
        favoriteAddressBean.setLongitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG));
        favoriteAddressBean.setCountryCode(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));
        favoriteAddressBean.setState(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_STATE));
        favoriteAddressBean.setCountryName(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_COUNTRY));
        favoriteAddressBean.setPostalCode(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE));

        // Home and Work use fixed labels; Other uses the typed text.
        if (rbHome.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_home));
        } else if (rbWork.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_work));
        } else if (rbOther.isChecked()) {
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());
        }

        int itemNumber = -1;
        // Titles match case-insensitively, so "home" updates the stored "Home" and keeps the
        // stored spelling.
        for (int i = 0; i < favoriteAddressList.size(); i++) {
            if (favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                itemNumber = i;
                isUpdateSuccessful = true;
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                break;
            }
        }

        // The in-memory list is changed at the same index as the table, so onResume and getAddress
        // see the change without reloading.
        if (isUpdateSuccessful) {
            updateFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.set(itemNumber, favoriteAddressBean);
        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressBean.getTitle());
        tvPickupTitle.setText(favoriteAddressBean.getTitle());

        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
        imgFavoriteAddress.setTag(true);

        llFavoriteAddress.setVisibility(View.GONE);
        imgPin.setVisibility(View.VISIBLE);
        llPin.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the car list and slider from a new payload. It clamps the selected index, shows its
     * base fare and, when no stored selection was restored, chooses the car id, highlights it and
     * either estimates the fare or loads the car's rates. An empty payload hides the booking
     * controls.
     */
    private void setCarTypes(ResponseBean responseBean, boolean isReset) {
        LogUtil.e(TAG + "RESPONSE PARAM callGetCarListAPI" + responseBean.toString());
        // The list is replaced before addTickMarkTextLabels fills it, so old entries never mix
        // with new ones.
        carListArray = new ArrayList<>();
        boolean isRedrawNeeded = false;
        if (responseBean.getCarListBeen().size() > 0) {
            rangebar.setTickMarkCount(responseBean.getCarListBeen().size());
        }
        if (responseBean.getCarListBeen().size() > 0) {
            // Old labels are removed before new ones are added; a first draw with no labels marks
            // the panel height as needing to be set.
            if (llCarList.getChildCount() > 0) {
                llCarList.removeAllViews();
            } else {
                isRedrawNeeded = true;
            }
            // Area pricing values from the payload are stored for later screens.
            objSessionManager.setIntDetail(objConstant.KEY_AREA_SPECIFIC, responseBean.areaSpecific);
            objSessionManager.setIntDetail(objConstant.KEY_AREA_PRICE_PERCENT, responseBean.areaPricepercent);

            boolean isTickMarkLabelsAdded = addTickMarkTextLabels(responseBean, isReset);

            // Keeps the index in range, so 4 becomes 2 when only three car types arrive.
            if (carPosition > responseBean.getCarListBeen().size() - 1) {
                carPosition = responseBean.getCarListBeen().size() - 1;
            }

            if (carListArray.get(carPosition).getBaseFare() != null && !carListArray.get(carPosition).getBaseFare().isEmpty()) {
                tvMinFare.setText(String.format("%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), Double.parseDouble(carListArray.get(carPosition).getBaseFare())));
            }

            rangebar.setVisibility(View.VISIBLE);
            try {
                // This block runs only when addTickMarkTextLabels did not restore a stored
                // selection, because a restored selection has already set the panel, icon and
                // colors.
                if (carListArray != null && !isTickMarkLabelsAdded) {
                    if (tvGetFareEstimate.getVisibility() == View.VISIBLE) {
                        if (isRedrawNeeded)
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_TRANSLATION);
                    } else {
                        if (isRedrawNeeded)
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                    }

                    // A new car id is chosen from the clamped index when none is stored or the
                    // caller asked for a reset; otherwise the stored id is kept.
                    if (objSessionManager.getStringDetail(objConstant.KEY_CAR_ID) == null || objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).length() <= 0 || isReset) {
                        carId = carListArray.get(carPosition).getCarTypeId();
                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId.trim());
                        setCarIcon(carPosition, carListArray.size() > 1);

                        for (int j = 0; j < llCarList.getChildCount(); j++) {
                            ((TextView) llCarList.getChildAt(j)).setTextColor(
                                    j ==
                                            carPosition ?
                                            context.getResources().getColor(R.color.tint_color) :
                                            context.getResources().getColor(R.color.grey_400)
                            );
                        }
                    } else {
                        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim();
                    }

                    // With both ends known the estimate is requested, except for ride-share cars,
                    // which price on the confirmation screen.
                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                    tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                } else {
                                    tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                }
                            }
                        });
                        if (objUtils.isNetworkAvailable()) {
                            // getIsRideShare is called without a null check here, so the car type
                            // must carry that flag.
                            if (!carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                calculateEstimatedFare();
                            }
                            carRecallCounter = 0;
                        }
                    } else {

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvMinFare.setText(String.format("%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), Double.parseDouble(carListArray.get(carPosition).getBaseFare())));
                                Log.e("fare", carListArray.get(carPosition).getBaseFare());
                            }
                        });
                        // Without a drop-off only the rates are loaded, so the fare dialogs have
                        // values.
                        baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                        minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                        mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                        percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No car types: drop-off and time controls hide and the pickup text shows an
            // unavailable message that cannot be tapped.
            frmDropOff.setVisibility(View.GONE);
            frmTime.setVisibility(View.GONE);
            tvEta.setText("---");
            tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
            tvSetPickupLocation.setClickable(false);
        }
    }

    /**
     * Picks the slider thumb for a car. A server icon id wins; otherwise several cars use fixed
     * icons by position 0 to 4, with the third icon as default, and a single car uses its name.
     */
    private void setCarIcon(int position, boolean isForSlider) {
        if (carListArray.get(position).getCarIconId() != null && carListArray.get(position).getCarIconId().length() > 0) {
            setDynamicCarIcon(carListArray.get(position).getCarIconId(), isForSlider);
        } else {
            if (isForSlider) {
                switch (position) {
                    case 0:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                        break;
                    case 1:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                        break;
                    case 2:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                        break;
                    case 3:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_4));
                        break;
                    case 4:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_5));
                        break;
                    default:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                        break;
                }
            } else {
                // A lone car at position 0 uses the first icon for a name containing "Classic",
                // the second for "Gold" and the third otherwise; any other position gets a plain
                // dot.
                if (position == 0) {
                    if (carListArray.get(position).getName().contains("Classic")) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                    } else if (carListArray.get(position).getName().contains("Gold")) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                    }
                } else {
                    rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                }
            }
        }
    }

    /**
     * Animates to center at the constant zoom and, after 1.5 seconds, takes the camera target as
     * center and reloads the address. This check needs both permissions; otherwise it goes through
     * checkForPermissions.
     */
    private void setCurrentLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, objConstant.MAP_ZOOM_LEVEL));
                // The zoom is reset so that makeMapUpdate later keeps this level.
                currentMapZoom = objConstant.MAP_ZOOM_LEVEL;
                // Once the camera has settled, take its target as the new center and reload
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        center = mMap.getCameraPosition().target;
                        callAsync();
                    }
                }, 1500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkForPermissions();
        }
    }

    /**
     * Inserts a favorite through the shared handle and returns the helper's result.
     */
    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }

    /**
     * Draws nearby drivers for the stored car id and sets the booking controls from a driver
     * response. The first flag reads the car's details from index 0 instead of pos. Status "1"
     * with matching drivers shows the markers, requests the driver ETA and the fare, and returns
     * early; every other outcome hides the booking controls with an unavailable message.
     */
    private void setDriverData(DriverDetailBean responseDetailBean, Double latitude, Double longitude, boolean isDefaultCar, Integer pos) {

        LogUtil.e(TAG + "RESPONSE PARAM callGetAllDriverAPI" + responseDetailBean.toString());

        // Markers are filtered by the car id in the session store, not by pos.
        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);

        if (isDefaultCar) {
            try {
                // A car with payload text shows payload and size instead of seating capacity.
                if(carListArray.get(0).getPayload()!=null && carListArray.get(0).getPayload().length()>0){
                    llSeatingCapacity.setVisibility(View.GONE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.VISIBLE);
                    tvPayload.setText(carListArray.get(0).getPayload());
                    tvLbh.setText(carListArray.get(0).getLbh());
                }else{
                    llSeatingCapacity.setVisibility(View.VISIBLE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.GONE);
                    tvSeatingCapacity.setText(carListArray.get(pos).getSeatingCapacity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every call starts from an empty map.
            if (mMap != null) {
                mMap.clear();
            }

            // Rental on the default car shows no markers here; setRentalDriverData draws those.
            if (responseDetailBean.getResponseStatus().equals("1")) {
                if (carListArray.get(0).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {

                } else if (carListArray.get(0).getIsRideShare().equals("1")) {
                    tvGetRide.setVisibility(View.VISIBLE);

                } else {

                    // A non-empty driver list resets the recall counter.
                    if (responseDetailBean.getAllDriverBeen() != null && responseDetailBean.getAllDriverBeen().size() > 0) {

                        driverRecallCounter = 0;

                        // Without the response's own coordinate no ETA target exists, so booking
                        // controls hide.
                        if (responseDetailBean.getLatlong() == null) {
                            stopAnim();

                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        } else {

                            boolean isDriverAvail = false;
                            for (int i = 0; i < responseDetailBean.getAllDriverBeen().size(); i++) {
                                // Only drivers of the selected car type get a marker.
                                if (responseDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(carId)) {

                                    LatLng latLng = new LatLng(responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                                    float angle = 0;

                                    try {
                                        // One angle from the response rotates every marker; an
                                        // unparsable angle leaves 0.
                                        if (responseDetailBean.getAngle() != null && responseDetailBean.getAngle().length() > 0) {
                                            angle = Float.parseFloat(responseDetailBean.getAngle());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // With the auto-queen flag a car type named "Auto" gets its
                                    // own icon; everything else uses the grey car.
                                    if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {

                                        if (carListArray.get(0).getName().equalsIgnoreCase("Auto")) {
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_106_v)).rotation(angle));
                                        } else {
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                        }
                                    } else {
                                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                    }


                                    isDriverAvail = true;
                                }
                            }
                            // Booking controls show before the check below decides whether they
                            // stay.
                            frmDropOff.setVisibility(View.VISIBLE);
                            frmTime.setVisibility(View.VISIBLE);
                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);
                            tvSetPickupLocation.setClickable(true);

                            // The driver ETA is requested only when at least one matching marker
                            // was drawn.
                            if (objUtils.isNetworkAvailable() && isDriverAvail) {
                                calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(responseDetailBean.getLatlong().getLat()), String.valueOf(responseDetailBean.getLatlong().getLon()), 2, false);
                            }

                            // The fare is recalculated when a drop-off exists.
                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                if (objUtils.isNetworkAvailable()) {
                                    calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
                                }
                            }

                            // With a drop-off Get Ride shows, otherwise Fare Estimate shows.
                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                tvGetRide.setVisibility(View.VISIBLE);
                                tvGetFareEstimate.setVisibility(View.GONE);
                            } else {
                                tvGetRide.setVisibility(View.GONE);
                                tvGetFareEstimate.setVisibility(View.VISIBLE);
                            }

                            // Returning here keeps those buttons; the lines after this block hide
                            // both when no driver matched or no coordinate came back.
                            if (isDriverAvail) {
                                return;
                            } else {
                                stopAnim();

                                frmDropOff.setVisibility(View.GONE);
                                frmTime.setVisibility(View.GONE);
                                tvEta.setText("---");
                                // With the auto-queen flag, positions 1 and 2 always use the
                                // built-in label, other positions prefer the server message, and
                                // all get white text.
                                if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                                    if (pos == 1) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    } else if (pos == 2) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }else{
                                        tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }

                                }else {
                                    tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                }
                            }

                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                    } else {
                        // An empty driver list hides the booking controls, shows the unavailable
                        // message and clears the map if it is ready.
                        stopAnim();

                        frmDropOff.setVisibility(View.GONE);
                        frmTime.setVisibility(View.GONE);
                        tvEta.setText("---");
                        if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                            if (pos == 1) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else if (pos == 2) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }else{
                                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }

                        }else {
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);

                        if (mMap == null) {
                            return;
                        }
                        mMap.clear();
                    }
                }

            } else if (responseDetailBean.getResponseStatus().equals("3") || responseDetailBean.getResponseStatus().equals("4")) {

                // Statuses "3" and "4" clear the login flag and alert unless the activity is
                // finishing.
                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                if (!((Activity) context).isFinishing()) {
                    objUtils.setAlertMessage(responseDetailBean.getMessage(), context, objSessionManager);
                }
            } else {
                // Any other status hides the booking controls and shows the server's message or
                // the built-in label.
                tvEta.setText("---");
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }
        } else {
            // The non-default branch reads details from pos.
            try {
                if(carListArray.get(pos).getPayload()!=null && carListArray.get(pos).getPayload().length()>0){
                    llSeatingCapacity.setVisibility(View.GONE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.VISIBLE);
                    tvPayload.setText(carListArray.get(pos).getPayload());
                    tvLbh.setText(carListArray.get(pos).getLbh());
             }else{
                    llSeatingCapacity.setVisibility(View.VISIBLE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.GONE);
                    // Ride-share cars show dashes instead of a seating capacity.
                    if (carListArray.get(pos).getIsRideShare()!=null && carListArray.get(pos).getIsRideShare().equals("1")) {
                        tvSeatingCapacity.setText("---");
                    }else{
                        tvSeatingCapacity.setText(carListArray.get(pos).getSeatingCapacity());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMap != null) {
                mMap.clear();
            }

            if (responseDetailBean.getResponseStatus().equals("1")) {
                // Rental cars draw nothing in this branch.
                if (carListArray.get(pos).getIsRental() != null && carListArray.get(pos).getIsRental().equals("1")) {

                } else {

                    if (responseDetailBean.getAllDriverBeen() != null && responseDetailBean.getAllDriverBeen().size() > 0) {

                        driverRecallCounter = 0;

                        if (responseDetailBean.getLatlong() == null) {
                            stopAnim();

                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        } else {

                            boolean isDriverAvail = false;
                            for (int i = 0; i < responseDetailBean.getAllDriverBeen().size(); i++) {
                                // Same filtering as above: only drivers of the stored car id get
                                // markers.
                                if (responseDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(carId)) {

                                    LatLng latLng = new LatLng(responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                                    float angle = 0;

                                    try {
                                        if (responseDetailBean.getAngle() != null && responseDetailBean.getAngle().length() > 0) {
                                            angle = Float.parseFloat(responseDetailBean.getAngle());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {

                                        if (carListArray.get(pos).getName().equalsIgnoreCase("Auto")) {
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_106_v)).rotation(angle));
                                        } else {
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                        }
                                    } else {
                                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                    }


                                    isDriverAvail = true;
                                }
                            }
                            frmDropOff.setVisibility(View.VISIBLE);
                            frmTime.setVisibility(View.VISIBLE);
                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);
                            tvSetPickupLocation.setClickable(true);

                            // The driver ETA is requested only when a matching driver exists; the
                            // fare follows when a drop-off exists.
                            if (objUtils.isNetworkAvailable() && isDriverAvail) {
                                calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(responseDetailBean.getLatlong().getLat()), String.valueOf(responseDetailBean.getLatlong().getLon()), 2, false);
                            }

                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                if (objUtils.isNetworkAvailable()) {
                                    calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
                                }
                            }

                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                tvGetRide.setVisibility(View.VISIBLE);
                                tvGetFareEstimate.setVisibility(View.GONE);
                            } else {
                                tvGetRide.setVisibility(View.GONE);
                                tvGetFareEstimate.setVisibility(View.VISIBLE);
                            }

                            // Returning keeps the buttons shown above; otherwise the unavailable
                            // state follows.
                            if (isDriverAvail) {
                                return;
                            } else {
                                stopAnim();

                                frmDropOff.setVisibility(View.GONE);
                                frmTime.setVisibility(View.GONE);
                                tvEta.setText("---");
                                if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                                    if (pos == 1) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    } else if (pos == 2) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }else{
                                        tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }

                                }else {
                                    tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                }
                            }

                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                    } else {
                        stopAnim();

                        frmDropOff.setVisibility(View.GONE);
                        frmTime.setVisibility(View.GONE);
                        tvEta.setText("---");
                        if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                            if (pos == 1) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else if (pos == 2) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }else{
                                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }

                        }else {
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);

                        if (mMap == null) {
                            return;
                        }
                        mMap.clear();
                    }
                }

            } else if (responseDetailBean.getResponseStatus().equals("3") || responseDetailBean.getResponseStatus().equals("4")) {

                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                if (!((Activity) context).isFinishing()) {
                    objUtils.setAlertMessage(responseDetailBean.getMessage(), context, objSessionManager);
                }
            } else {
                tvEta.setText("---");
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                // For other statuses in this branch, the server's unavailable text is used without
                // a fallback.
                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable());
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }
        }
    }

    /**
     * The thumb drawable comes from the utility helper by icon id.
     */
    private void setDynamicCarIcon(String name, boolean isMapTheme) {
        Drawable drawable = null;
        drawable = objUtils.getDynamicCarIcon(name);
        rangebar.setThumb(drawable);
    }

    /*
     * set user fare estimate data
     * */
    private void setFareEstimate(double totalAmount, double minimumFare) {
        // The car's minimum fare decides whether only the minimum is shown; an unparsable or
        // absent value counts as 0.
        double minimum_fare = 0.0;
        try {
            minimum_fare = Double.parseDouble(carListArray.get(carPosition).getMinimumFare());
        } catch (Exception e) {
            minimum_fare = 0.0;
        }

        // Four layouts: rounded or two-decimal, each with or without the minimum-fare check. For
        // example, with rounding the range 36.0 to 43.2 shows as 36 and 43.
        if (context.getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                // When the top of the range is below the minimum fare, only the minimum is shown,
                // rounded.
                if (totalAmount < minimum_fare) {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s - %s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minimumFare),
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(totalAmount)));
                }
            } else {
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s - %s %s",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minimumFare), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(totalAmount)));
            }
        } else {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                if (totalAmount < minimum_fare) {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f - %s %.2f",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare, objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), totalAmount));
                }
            } else {
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f - %s %.2f",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare, objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), totalAmount));
            }
        }

        if (carListArray != null) {
            // A bidding car replaces the range with the bid label and the lower value.
            if (carListArray.get(carPosition).getIsBid() == 1) {
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s\n%s",
                        context.getString(R.string.lbl_bid_fare),
                        String.format(Locale.ENGLISH, "%s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare)));
            }
        }

        // With the exact-fare flag only the lower value shows with two decimals; this step runs
        // last, so it overrides the others.
        if (getResources().getBoolean(R.bool.is_to_show_exact_fare)) {
            tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f",
                    objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare));
        }
        // The final text is stored so onResume can show it again.
        objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, tvApproxFare.getText().toString());
    }

    /*
     * draw outstation driver gray marker on map
     * */
    private void setOutStationDriverData() {
        // Draws every driver in the last response, whatever its car type, with one rotation, and
        // sets the availability text.
        mMap.clear();
        LatLng driverlatLng;
        boolean isCarAvailable = false;
        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null &&
                driverDetailBean.getAllDriverBeen().size() > 0) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                driverlatLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(),
                        driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                isCarAvailable = true;
                float rotation = 0;
                try {
                    String angle = driverDetailBean.getAngle();
                    if (angle != null && angle.length() > 0)
                        rotation = Float.parseFloat(angle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.addMarker((new MarkerOptions())
                        .position((driverlatLng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(rotation));
            }
        }
        // The availability text depends only on whether any driver exists.
        if (isCarAvailable)
            tvSetPickupLocation.setText(context.getString(R.string.msg_car_available));
        else {
            if (driverDetailBean != null && driverDetailBean.getCarNotavailable() != null) {
                tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable());
            } else {
                tvSetPickupLocation.setText(context.getString(R.string.lbl_car_not_availale));
            }
        }
    }

    /*
     * set out station view
     * */
    private void setOutstationView() {
        // Without a drop-off the fare row prompts for a destination. Booking goes through Get
        // Ride, and the rental marker drawer shows the drivers.
        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            llApproxFare.setVisibility(View.VISIBLE);
            tvDestinationAddress.setText(context.getString(R.string.msg_set_destination));
        }
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        frmTime.setVisibility(View.GONE);
        llRideEstimate.setVisibility(View.GONE);
        setRentalDriverData();
    }

    /*
     * draw rental driver nearby gray marker on map
     * */
    private void setRentalDriverData() {
        // Draws every driver in the last response as a grey car rotated by the response angle,
        // then shows available or unavailable text. It needs the map to be ready.
        mMap.clear();
        LatLng driverlatLng;
        boolean isCarAvailable = false;
        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null &&
                driverDetailBean.getAllDriverBeen().size() > 0) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                driverlatLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(),
                        driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                isCarAvailable = true;
                float rotation = 0;
                try {
                    String angle = driverDetailBean.getAngle();
                    if (angle != null && angle.length() > 0)
                        rotation = Float.parseFloat(angle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.addMarker((new MarkerOptions())
                        .position((driverlatLng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                        .rotation(rotation));
            }
        }
        // An empty list falls back to the server's message or the built-in label.
        if (isCarAvailable)
            tvSetPickupLocation.setText(context.getString(R.string.msg_car_available));
        else {
            if (driverDetailBean != null && driverDetailBean.getCarNotavailable() != null)
                tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable());
            else
                tvSetPickupLocation.setText(context.getString(R.string.lbl_car_not_availale));
        }
    }

    /*
     * set rental view
     * */
    private void setRentalView() {
        // Rental books through Get Ride or Ride Later, and the panel is locked so the package flow
        // is used.
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.VISIBLE);
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRentalDriverData();
    }

    /*
     * set ride share driver nearby gray marker on map
     * */
    private void setRideShareDriverData() {
        // Draws every driver in the last response, then resets the pickup text and, with a
        // drop-off, requests the fare estimate from center. It needs the map to be ready and
        // center set.
        mMap.clear();
        LatLng driverlatLng;
        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null &&
                driverDetailBean.getAllDriverBeen().size() > 0) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                driverlatLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(),
                        driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                float rotation = 0;
                try {
                    String angle = driverDetailBean.getAngle();
                    if (angle != null && angle.length() > 0)
                        rotation = Float.parseFloat(angle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.addMarker((new MarkerOptions())
                        .position((driverlatLng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                        .rotation(rotation));
            }
        }
        tvSetPickupLocation.setText(context.getString(R.string.lbl_set_pickup_location));
        if (objUtils.isDropOffAvailable(objSessionManager)) {
            if (objUtils.isNetworkAvailable()) {
                calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude),
                        objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
            }
        }
    }

    /*
     * set rideshare view
     * */
    private void setRideShareView() {
        // Ride share books through Get Ride with the panel locked, unless the car allows bidding.
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRideShareDriverData();
        // A bidding car shows Fare Estimate, unlocks the panel and turns bid mode on, which
        // changes the estimate formula.
        if (carListArray != null && carListArray.size() > 0) {
            if (carListArray.get(carPosition).getIsBid() == 1) {
                tvGetFareEstimate.setVisibility(View.VISIBLE);
                slidingLayout.setTouchEnabled(true);
                isBidEnable = true;
            } else {
                isBidEnable = false;
            }
        }
    }

    /*
     * set shuttle view
     * */
    private void setShuttleView() {
        // Shuttle mirrors the ride-share view, including the same marker drawer and bid handling.
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRideShareDriverData();
        if (carListArray != null && carListArray.size() > 0) {
            if (carListArray.get(carPosition).getIsBid() == 1) {
                tvGetFareEstimate.setVisibility(View.VISIBLE);
                slidingLayout.setTouchEnabled(true);
                isBidEnable = true;
            } else {
                isBidEnable = false;
            }
        }
    }

    /*
     * show popup of package data
     * */
    private void showPackageDialog(boolean isFromConfirmationScreen) {
        // Lists the selected car's rental packages. Picking one builds a label such as "4 hour 40
        // km" and opens the car list for that package. When called from the confirmation dialog,
        // that dialog is dismissed first.
        if (!((Activity) context).isFinishing()) {
            View view = getLayoutInflater().inflate(R.layout.dialog_rental, null);
            ListView lvPackage = (ListView) view.findViewById(R.id.lvPackage);
            lvPackage.setAdapter(new PackageAdapter());
            LinearLayout llRentalMain = (LinearLayout) view.findViewById(R.id.llRentalMain);
            LinearLayout llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
            // The package row at the top is hidden because this dialog itself is the package
            // choice.
            llPackage.setVisibility(View.GONE);

            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.show();

            llRentalMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // The label joins hours, the hour word, distance and the car's distance unit.
                    String strPackage = carListArray.get(carPosition).getRentalBeanList().get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " +
                            carListArray.get(carPosition).getRentalBeanList().get(position).getDistance() + " " +
                            carListArray.get(carPosition).getDistanceMeasurement();
                    if (isFromConfirmationScreen) {
                        if (rentalDialog != null && rentalDialog.isShowing())
                            rentalDialog.dismiss();
                    }
                    showRentalDialog(strPackage, carListArray.get(carPosition).getRentalBeanList().get(position).getRentalcarlist(), position,
                            carListArray.get(carPosition).getRentalBeanList().get(position).getPackageId());
                }
            });
        }
    }

    // This method use for show confirmation dialog box for rental
    private void showRentalBookingConfirmationDialog(final RentalBean.Rentalcarlist rentalList, int rentalPosition, final String packageName, final String packageId, final int position)
    {

        // Shows fares and includes for one rental car and package, and books it on confirm.
        // Confirm is disabled when no nearby driver has this car type for an immediate ride, and
        // enabled whenever a scheduled date and time are set.
        if (!((Activity) context).isFinishing())
        {
            final List<RentalBean> rentals = carListArray.get(carPosition).getRentalBeanList();
            confirmationView = getLayoutInflater().inflate(R.layout.dialog_rental_booking, null);
            TextView tvCarType = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvCarType);
            tvCarType.setText(rentalList.getCarName());
            tvRentalEta = (TextView) confirmationView.findViewById(R.id.tvEta);

            boolean isCarTypeAvailable = false;
            // The nearby-driver check uses the last driver response.
            DriverDetailBean driverDetailBean = this.driverDetailBean;
            if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null)
            {
                for (int j = 0; j < this.driverDetailBean.getAllDriverBeen().size(); j++)
                {
                    if (driverDetailBean.getAllDriverBeen().get(j).getCarTypeId().equals(rentalList.getCarTypeId()))
                    {
                        isCarTypeAvailable = true;
                        break;
                    }
                }
            }
            TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);
            ImageView ivClose = (ImageView) confirmationView.findViewById(R.id.ivClose);
            TextView tvConfirm = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvConfirmAndGetRide);
            // For an immediate ride with a matching driver, the ETA from the pickup to the
            // response's coordinate is written into this dialog.
            if (isCarTypeAvailable && ((pickupDate == null || pickupDate.length() <= 0) || (pickupTime == null || pickupTime.length() <= 0)))
            {
                calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(driverDetailBean.getLatlong().getLat()), String.valueOf(driverDetailBean.getLatlong().getLon()), 2, true);
            }
            else
            {
                tvConfirm.setClickable(false);
                tvConfirm.setFocusable(false);
                tvConfirm.setEnabled(false);
                tvConfirm.setAlpha((float) 0.7);
            }
            // A scheduled ride shows its date and time in place of the ETA and always enables
            // confirm.
            if (pickupDate != null && pickupDate.length() > 0 && pickupTime != null && pickupTime.length() > 0)
            {
                String pickup = pickupDate + " " + pickupTime;
                tvRentalEta.setText(pickup.toUpperCase());
                tvConfirm.setClickable(true);
                tvConfirm.setFocusable(true);
                tvConfirm.setEnabled(true);
                tvConfirm.setAlpha((float) 1.0);
            }
            final LinearLayout llPackage = (LinearLayout) confirmationView.findViewById(R.id.llPackage);
            TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
            // Charge texts are the currency followed directly by the stored amounts, with no
            // space.
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + rentalList.getAdditionalHourCharge());
            TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + rentalList.getAdditionalDistanceCharge());
            TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + rentalList.getBaseFare());
            TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
            // The includes lines come from the package at rentalPosition, not from the car row.
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour));

            // The rental dialog is kept in the field so the package dialog can close it and the
            // confirm handler can dismiss it.
            rentalDialog = new Dialog(context, R.style.DialogSlideAnim);
            rentalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rentalDialog.setContentView(confirmationView);
            rentalDialog.show();

            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    rentalDialog.dismiss();
                }
            });

            // Call when user click on llPackage
            llPackage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Reopens the package list in replacing mode, so the chosen package replaces
                    // this dialog.
                    showPackageDialog(true);
                }
            });

            // Call when user click on Book
            tvConfirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The pickup and rental car id are saved first, because both booking paths
                    // read them from the session store.
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, rentalList.getCarTypeId());
                    // Scheduled rides are booked directly through rentCar; immediate ones go to
                    // the confirmation screen.
                    if (pickupDate != null && pickupDate.length() > 0 && pickupTime != null && pickupTime.length() > 0)
                    {
                        rentCar(true, rentalList.getCarTypeId(), packageId);

                    }
                    else
                    {
                        final Intent intentConfirmation = new Intent(context, ConfirmationActivity.class);
                        intentConfirmation.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        intentConfirmation.putExtra(objConstant.KEY_CAR_TYPE_DATA, (Parcelable) carListArray.get(carPosition));
                        intentConfirmation.putExtra(objConstant.INTENT_IS_RENTAL, true);
                        intentConfirmation.putExtra(objConstant.KEY_PACKAGE_ID, packageId);
                        intentConfirmation.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                        intentConfirmation.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
                        intentConfirmation.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE,carListArray.get(carPosition).getIsNegotiation());
                        // With neither location permission the method returns and the dialog stays
                        // open; otherwise the screen opens once a last location is known.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            FusedLocationProviderClient locationClient = getGoogleApiClientInstance();
                            locationClient.getLastLocation()
                                    .addOnSuccessListener(new OnSuccessListener<Location>()
                                    {
                                        @Override
                                        public void onSuccess(Location location)
                                        {
                                            if (location != null)
                                            {
                                                intentConfirmation.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                                                startActivity(intentConfirmation);
                                            }
                                        }
                                    });
                        }
                        else
                        {
                            return;
                        }

                    }
                    // Dismissed right after the location request starts, before the screen opens.
                    rentalDialog.dismiss();
                }
            });
        }
    }

    // This method use for show dialog box for rental
    private void showRentalDialog(final String packageName, final List<RentalBean.Rentalcarlist> rentalList, final int packagePosition, final String packageId)
    {
        // Lists the cars of one package with their base fares. Tapping a car remembers its type
        // and opens the booking confirmation; the package row returns to the package list.
        if (!((Activity) context).isFinishing())
        {
            View view = getLayoutInflater().inflate(R.layout.dialog_rental, null);
            TextView tvPackage = (TextView) view.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);
            ListView lvPackage = (ListView) view.findViewById(R.id.lvPackage);
            RentalAdapter rentalAdapter = new RentalAdapter(rentalList);
            lvPackage.setAdapter(rentalAdapter);
            LinearLayout llRental = (LinearLayout) view.findViewById(R.id.llRentalMain);
            LinearLayout llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.show();

            llRental.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

            llPackage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    showPackageDialog(false);
                }
            });

            lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                {
                    // The chosen car type is kept so updateBookingConfirmationDialog can find the
                    // same car in another package.
                    rentalCarTypeId = rentalList.get(position).getCarTypeId();
                    showRentalBookingConfirmationDialog(rentalList.get(position), packagePosition, packageName, packageId, position);
                }
            });
        }
    }

    private void showServices(final CarTypeBean carTypeBean)
    {
        // Lists the outstation services of a car type; picking one opens the outstation screen
        // with the last ETA distance and duration.
        View view = getLayoutInflater().inflate(R.layout.dialog_service, null);
        ListView lvServices = (ListView) view.findViewById(R.id.lvServices);
        lvServices.setAdapter(new ServiceAdapter(carTypeBean.getServiceList()));
        final AlertDialog alertDialog = objUtils.getAlerDialog().setIcon(null).setTitle(context.getString(R.string.msg_service)).setView(view).setCancelable(true).create();
        lvServices.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                alertDialog.dismiss();
                Intent intentOutstation = new Intent(context, OutstationRide.class);
                intentOutstation.putExtra(objConstant.INTENT_DATA, carTypeBean.getServiceList().get(position).getServiceType());
                intentOutstation.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                intentOutstation.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                intentOutstation.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                intentOutstation.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(intentOutstation);
            }
        });
        alertDialog.show();

    }

    // This method use for update confirmation dialog box for rental
    private void updateBookingConfirmationDialog(int rentalPosition, final String packageName, final List<RentalBean.Rentalcarlist> rentalList)
    {
        // Refreshes the open confirmation view for another package, keeping the car type in
        // rentalCarTypeId. It needs confirmationView from showRentalBookingConfirmationDialog.
        // Confirm is enabled three times over, and the last block that applies decides.
        final List<RentalBean> rentals = carListArray.get(carPosition).getRentalBeanList();
        TextView tvCarType = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvCarType);
        TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
        TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
        TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
        TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
        TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
        TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
        TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
        TextView tvConfirm = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvConfirmAndGetRide);
        RentalBean.Rentalcarlist objRental = null;
        boolean isCarTypeAvailable = false;
        // Finds the remembered car type in the new package's car list.
        for (int i = 0; i < rentalList.size(); i++)
        {
            if (rentalList.get(i).getCarTypeId().equals(rentalCarTypeId))
            {
                objRental = rentalList.get(i);
                isCarTypeAvailable = true;
                break;
            }
        }
        // Tracks whether any nearby driver has that car type.
        boolean isCarTypeAvailable1 = false;
        if (isCarTypeAvailable)
        {
            tvCarType.setText(objRental.getCarName());
            tvPackage.setText(packageName);
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + objRental.getAdditionalHourCharge());
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + objRental.getAdditionalDistanceCharge());
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + objRental.getBaseFare());
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour));

            DriverDetailBean driverDetailBean = this.driverDetailBean;
            if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null)
            {
                for (int j = 0; j < this.driverDetailBean.getAllDriverBeen().size(); j++)
                {
                    if (this.driverDetailBean.getAllDriverBeen().get(j).getCarTypeId().equals(objRental.getCarTypeId()))
                    {
                        isCarTypeAvailable1 = true;
                        break;
                    }
                }
            }
            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha((float) 1.0);
        }
        else
        {
            // A car type absent from the package shows dashes and disables confirm.
            tvRentalEta.setText("---");
            tvPackage.setText(packageName);
            tvHourFare.setText("--");
            tvKmFare.setText("--");
            tvBaseFare.setText("--");
            tvBaseIncludes.setText("--");
            tvKmIncludes.setText("--");
            tvHourIncludes.setText("--");
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha((float) 0.7);
        }
        // For an immediate ride with a matching driver, the ETA is requested and confirm is
        // enabled; otherwise confirm is disabled.
        if (isCarTypeAvailable1 && ((pickupDate == null || pickupDate.length() <= 0) || (pickupTime == null || pickupTime.length() <= 0)))
        {
            calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(this.driverDetailBean.getLatlong().getLat()), String.valueOf(this.driverDetailBean.getLatlong().getLon()), 2, true);
            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha((float) 1.0);
        }
        else
        {
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha((float) 0.7);
        }
        // A scheduled ride with the car in the package shows its time and enables confirm again,
        // overriding the block above.
        if (pickupDate != null && pickupDate.length() > 0 && pickupTime != null && pickupTime.length() > 0 && isCarTypeAvailable)
        {
            String pickup = pickupDate + " " + pickupTime;
            tvRentalEta.setText(pickup.toUpperCase());
            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha((float) 1.0);
        }
    }

    private boolean updateFavoriteAddressToDb(FavoriteAddressBean objFavoriteAddressBean)
    {
        // Updates a favorite through the shared handle and returns the helper's result.
        return favoriteAddressDBHelper.updateFavoriteAddress(objFavoriteAddressBean, dbFavoriteAddress);
    }

    /** Resolves the pickup address for the given location and stores its details in the session
     *
     */
    public void getAddress(LatLng currentLocation) {
        // Geocodes a point into the pickup. It fills the address fields and session keys, marks
        // the pin as favorite when one lies within 20 meters, moves the camera and requests
        // drivers. Car types are requested too when the country changed. Booking is disabled
        // during the lookup and enabled again at the end, even when an exception occurs.
        disableGetRide();
        // The previous country is read before it is overwritten, so a change can be detected
        // below.
        String previousCountryId = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);
        try {
            // Asks for one result only; the call is synchronous.
            List<Address> addresses = geocoder.getFromLocation(
                    currentLocation.latitude,
                    currentLocation.longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                String address = null;
                if (addresses.get(0).getAddressLine(1) == null)
                    address = addresses.get(0).getAddressLine(0);
                else if (addresses.get(0).getAddressLine(2) == null)
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                else
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);

                // The pickup city key gets the locality, while the city key below prefers the
                // sub-admin area.
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_CITY, addresses.get(0).getLocality());
                addressTitle = address;
                addressLine = address;
                // The text coordinates stored here are what the click handlers later trim and
                // save.
                lat = currentLocation.latitude + "";
                lng = currentLocation.longitude + "";
                // The pickup text shows the short form unless the full-address flag is set.
                if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                    tvPickupPlace.setText(objUtils.getShortAddress(address, addresses.get(0)));
                else
                    tvPickupPlace.setText(addressTitle);

                try {
                    if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
                        // A favorite within 20 meters of the location is taken as the pickup title
                        for (int i = 0; i < favoriteAddressList.size(); i++) {
                            if ((objUtils.calculateDistance(currentLocation.latitude, currentLocation.longitude, Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K") * 1000) < 20) {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                                imgFavoriteAddress.setTag(true);
                                tvPickupTitle.setText(favoriteAddressList.get(i).getTitle());
                                break;
                            } else {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                                imgFavoriteAddress.setTag(false);
                                tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                            }
                        }
                    } else {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                        tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // City prefers the sub-admin area and falls back to the locality.
                String currentCity = null;
                if (addresses.get(0).getSubAdminArea() != null)
                    currentCity = addresses.get(0).getSubAdminArea();
                else
                    currentCity = addresses.get(0).getLocality();

                objSessionManager.setStringDetail(objConstant.KEY_CITY, currentCity);
                // The country code stays in a field that polling and the silent-push handler
                // reuse.
                country = addresses.get(0).getCountryName();
                coutryCode = addresses.get(0).getCountryCode();

                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode.trim());
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, country.trim());

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressTitle);

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(currentLocation.latitude));
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(currentLocation.longitude));
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, placeid);
                objSessionManager.setStringDetail(objConstant.KEY_CITY, currentCity);
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_STATE, addresses.get(0).getAdminArea());
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_COUNTRY, addresses.get(0).getCountryName());
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE, addresses.get(0).getPostalCode());
                // The camera follows the geocoded point only while no searched pickup is set.
                makeMapUpdate(currentLocation);
                if (coutryCode != null && currentLocation != null && objUtils.isNetworkAvailable()) {
                    boolean isFrom = false;
                    // A different country id makes the driver request ask for car types as well.
                    if (!previousCountryId.equals(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID)))
                        isFrom = true;
                    callGetAllDriverAPI(currentLocation.latitude, currentLocation.longitude, coutryCode, isFrom);
                }
            }
            // Reached when the geocoder returns nothing too, so booking is never left disabled.
            enableGetRide();
        } catch (Exception e) {

            // Any exception, including a geocoder I/O failure, also re-enables booking.
            enableGetRide();
            e.printStackTrace();
        }
    }

    /* Method use to get current location*/
    @Override
    public Location getCurrentLocation() {
        // Forwards to the hosting activity.
        return homeCommunicator.getCurrentLocation();
    }

    /* Method use to get the FusedLocationProviderClient*/
    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        // The activity owns the fused location client that the click handlers use.
        return homeCommunicator.getGoogleApiClientInstance();
    }

    void startAnim() {
        try {


            // Shows the loading indicator in place of the duration text.
            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);


            tvduration.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopAnim() {
        try {


            // Hides the loading indicator and shows the duration text again.
            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);


            tvduration.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPaymentType() {
        // The activity draws the payment selector; this fragment only forwards.
        homeCommunicator.setPaymentType();
    }

    @Override
    public void setPaymentTypeVisibility(int visibility) {
        // Forwards payment selector visibility to the activity.
        homeCommunicator.setPaymentTypeVisibility(visibility);
    }

    /**
     * The home screen has no SOS button; the call is ignored.
     */
    @Override
    public void setSosVisibility(int visibility) {

    }

    @Override
    public void setPaymentTypeDrawable(Drawable cashDrawable, Drawable cardDrawable, Drawable flutterWaveDrawable, Drawable rzpDrawable) {
        // Forwards the payment icons to the activity, where null means no icon.
        homeCommunicator.setPaymentTypeDrawable(cashDrawable, cardDrawable,  flutterWaveDrawable, rzpDrawable);
    }

    @Override
    public void setPaymentTypeText(String paymentText) {
        // Forwards the payment label to the activity.
        homeCommunicator.setPaymentTypeText(paymentText);
    }

    /**
     * The on-trip toolbar does not apply here; the call is ignored.
     */
    @Override
    public void setOnTripToolbar() {
    }

    @Override
    public void setHomeToolbar() {
        // Asks the activity to show its home toolbar; onCreateView calls this first.
        homeCommunicator.setHomeToolbar();
    }

    /**
     * The title text does not apply here; the call is ignored.
     */
    @Override
    public void setTitleText(String title) {

    }

    @Override
    public void showOnTripView(Intent intent) {
        // Hands the trip intent to the activity, which switches to the on-trip view.
        homeCommunicator.showOnTripView(intent);
    }

    /**
     * Caches the service name view of one row.
     */
    private class ViewHolder {

        private TextView tvService;

        public ViewHolder(View row) {

            tvService = (TextView) row.findViewById(R.id.tvService);

        }
    }

    /**
     * Adapter for the outstation service picker. getItem and getItemId return null and 0, so click
     * handlers use the position only.
     */
    private class ServiceAdapter extends BaseAdapter {

        private List<Service> serviceList;

        public ServiceAdapter(List<Service> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing is returned here; the click listeners read the source list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Rows are recycled: a new row gets a holder in its tag, and a reused row reads the
            // holder back.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.row_service, parent, false);

                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.tvService.setText(serviceList.get(position).getServiceName());


            return convertView;
        }
    }

    /**
     * Row holder for the package list; the car image, arrow and price are hidden because a package
     * row shows only its label.
     */
    private class PackageViewHolder {

        private ImageView ivCar;

        private TextView tvPackage;

        private ImageView ivArrow;
        private TextView tvPrice;

        public PackageViewHolder(View row) {

            ivCar = (ImageView) row.findViewById(com.drive.rider.R.id.ivCar);
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) row.findViewById(R.id.ivArrow);
            ivArrow.setVisibility(View.GONE);

            tvPackage = (TextView) row.findViewById(R.id.tvCar);

            tvPrice = (TextView) row.findViewById(R.id.tvPrice);
            tvPrice.setVisibility(View.GONE);

        }
    }

    // Lists the rental packages of the currently selected car type
    private class PackageAdapter extends BaseAdapter {

        private List<RentalBean> rentalBeanList;

        /**
         * Captures the packages of the car selected when the dialog opens.
         */
        public PackageAdapter() {
            rentalBeanList = carListArray.get(carPosition).getRentalBeanList();
        }

        @Override
        public int getCount() {
            // The row count equals the number of packages of that car.
            return rentalBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PackageViewHolder holder = null;

            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);

                holder = new PackageViewHolder(convertView);

                convertView.setTag(holder);
            } else holder = (PackageViewHolder) convertView.getTag();

            // Each row reads as hours, the hour word, distance and the car's distance unit.
            String pack = rentalBeanList.get(position).getHour() + " "
                    + context.getString(R.string.lbl_hour) + " " + rentalBeanList.get(position).getDistance()
                    + " " + carListArray.get(carPosition).getDistanceMeasurement();

            holder.tvPackage.setText(pack);

            return convertView;
        }
    }

    /**
     * Row holder for the rental car list; only the car image is hidden, so the arrow and price
     * stay visible.
     */
    private class RentalViewHolder {

        private ImageView ivCar;

        private TextView tvPackage;

        private ImageView ivArrow;
        private TextView tvPrice;

        public RentalViewHolder(View row) {

            ivCar = (ImageView) row.findViewById(com.drive.rider.R.id.ivCar);
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) row.findViewById(R.id.ivArrow);

            tvPackage = (TextView) row.findViewById(R.id.tvCar);

            tvPrice = (TextView) row.findViewById(R.id.tvPrice);

        }
    }

    /**
     * Adapter for the cars of one rental package, showing each car's name and base fare.
     */
    private class RentalAdapter extends BaseAdapter {

        private List<RentalBean.Rentalcarlist> rentalcarlists;

        public RentalAdapter(List<RentalBean.Rentalcarlist> rentalcarlists) {
            this.rentalcarlists = rentalcarlists;
        }

        @Override
        public int getCount() {
            return rentalcarlists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RentalViewHolder holder = null;

            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);

                holder = new RentalViewHolder(convertView);

                convertView.setTag(holder);
            } else
                holder = (RentalViewHolder) convertView.getTag();

            holder.tvPackage.setText(rentalcarlists.get(position).getCarName());



            // The price is the currency, a space and the stored base fare.
            String price = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + " " + rentalcarlists
                    .get(position).getBaseFare();

            holder.tvPrice.setText(price);


            return convertView;
        }
    }
}
