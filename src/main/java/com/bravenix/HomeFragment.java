package com.bravenix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.bean.CarListBean;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes,HomeCommunicator {

    private View mapView;
    private static final int REQUEST_STORAGE = 0;
    private String TAG = "HomeActivity";

    private GoogleMap mMap = null;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Boolean isPickupAvailable = false;
    private DiscreteSlider rangebar;
    private ArrayList<CarTypeBean> carListArray = null;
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
    private LatLng center = null;
    private CameraPosition cameraPosition;
    private SQLiteDatabase dbFavoriteAddress;
    private int carPosition = 0;
    private ArrayList<PlaceHistoryBean> destinationList;
    private CustomMapFragment mapFragment;
    private Location mlastlocation;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private FavoriteAddressBean favoriteAddressBean;
    private boolean translatePickupLayout = true;

    private float pickupLayoutTopMargin;
    private List<FavoriteAddressBean> favoriteAddressList;
    private int driverRecallCounter = 0, carRecallCounter = 0;
    private String placeid, addressLine, addressTitle;
    private CallApiByAsync callApiByAsync;
    private Call<DriverDetailBean> call;

    //Socket variables
    private Client client;
    private Handler handler;
    private CompositeDisposable driverDataObserver;

    //Custom dialog
    private Dialog dialog;

    //datepicker & timepicker dialog
    private Dialog rentalDialog;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private Bundle bundle;
    private Location location;

    //Bottom view
    private View homeView, confirmationView, homeFooter;

    private HomeCommunicator homeCommunicator;

    //Variables
    private String lat, lng, country, coutryCode;
    private float currentMapZoom;
    private Context context;
    private AlertDialog locationRequestDialog;
    LocationSettingsRequest.Builder builder;
    private String carId;
    private double baseFare = 0.00, minFare = 0.00, mileFare = 0.00, percent = 0.00, incentive = 0.00;
    private int extraChargePercent = 0, LOCATION_REQUEST_CODE = 9, REQUEST_CHECK_SETTINGS = 99, PERMISSION_SETTINGS = 88;
    private LocationEventListner locationEventListner;
    private Restriction restriction;
    private boolean isFirstTime = true, isConnected = true;
    private Geocoder geocoder;
    private ResponseBean responseBean = null;
    private DriverDetailBean driverDetailBean = null;
    private int SLIDING_PANEL_TRANSLATION = 0, SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;

    //Schedule ride and rental variables
    private boolean isScheduleRideFeatureEnabled = false;
    private String rentalCarTypeId = "", pickupDate = "", pickupTime = "";

    //Direction api parameter
    private long distanceInMeter = 0, durationInSeconds = 0;
    private String durationText = "";

    LocationRequest locationRequest;

    //ride share
    private boolean isBidEnable = false;

    /**
     * Builds one label per slider tick and fills carListArray in the same order. It returns true
     * only when the car id stored in the session matched a car, which happens only when
     * isInitialLoad is false. This assumes the response holds at least as many cars as the slider
     * has ticks.
     */
    private boolean addTickMarkTextLabels(ResponseBean responseBeans, boolean isInitialLoad) {
        boolean isCarFound = false;
        List<CarListBean> carListBeans = responseBeans.getCarListBeen();
        int tickMarkCount = rangebar.getTickMarkCount();
        float mTickMarkRadius = rangebar.getTickMarkRadius();
        int labelWidth;
        // A single tick would give a zero divisor in the general formula, so the full width is
        // used. Example: width 1000px, 26dp = 78px each side, radius 12 gives (1000 - 156 - 24) /
        // (5 - 1) = 205px between ticks.
        if (tickMarkCount == 1)
            labelWidth = (llCarList.getMeasuredWidth() - (DisplayUtility.dp2px(context, 26) +
                    DisplayUtility.dp2px(context, 26)) - ((int) (mTickMarkRadius + mTickMarkRadius))) / tickMarkCount;
        else
            labelWidth = (llCarList.getMeasuredWidth() - (DisplayUtility.dp2px(context, 26) +
                    DisplayUtility.dp2px(context, 26)) - ((int) (mTickMarkRadius + mTickMarkRadius))) / (tickMarkCount - 1);
        // This fixed label width is only used to centre each label on its tick. Half of it is
        // subtracted from the offset.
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

            // This is written to the session once per car, always with the same value from the
            // response.
            String currency = objUtils.decode(responseBeans.getCountryCurrency());
            objSessionManager.setStringDetail(objConstant.KEY_CURRENCY, currency);

            textView.setEllipsize(TextUtils.TruncateAt.END);
            // A limit of -1 means the marquee repeats indefinitely.
            textView.setMarqueeRepeatLimit(-1);
            textView.setHorizontalScrollBarEnabled(true);
            textView.setHorizontallyScrolling(true);
            textView.setSingleLine(true);
            // Single line, horizontal scrolling and focus are set so the ellipsized name can
            // scroll.
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setText(carListBeans.get(i).getName());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor((rangebar.getPosition() == i) ? context.getResources().getColor(R.color.tint_color) : context.getResources().getColor(R.color.grey_400));
            // Clearing the listener leaves the label unclickable, so taps only act through the
            // slider.
            textView.setOnClickListener(null);

            // The 26dp and 18dp insets swap sides for right-to-left layouts so the labels stay
            // aligned with the mirrored ticks.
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
            // An empty or missing stored car id leaves carPosition and the slider untouched.
            if (carId != null && carId.length() > 0) {
                if (!isInitialLoad && carId.equals(carListBeans.get(i).getCarTypeId())) {
                    carPosition = i;
                    isCarFound = true;
                    rangebar.setPosition(carPosition);
                    // The panel height depends on whether the fare estimate button is showing,
                    // using the matching translation constant.
                    slidingLayout.setPanelHeight(tvGetFareEstimate.getVisibility() == View.VISIBLE ? rangebar.getHeight() + SLIDING_PANEL_TRANSLATION :
                            rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);

                    // The second argument is true only when there is more than one car to choose
                    // from.
                    if (carListBeans.size() > 1)
                        setCarIcon(i, true);
                    else
                        setCarIcon(i, false);

                    textView.setTextColor(context.getResources().getColor(R.color.tint_color));

                    // Rental and shuttle flags are the strings "1". The bid flag is compared as
                    // the number 1.
                    if (carListArray.get(carPosition).getIsRental() != null && carListArray.get(carPosition).getIsRental().equals("1"))
                        setRentalView();

                    if (carListArray.get(carPosition).getIsShuttle() != null && carListArray.get(carPosition).getIsShuttle().equals("1"))
                        setShuttleView();

                    if (carListArray.get(carPosition).getIsBid() == 1) {
                        setRideShareView();
                        // The fare is estimated only when both pickup and drop-off are stored and
                        // the network is up.
                        if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager) && objUtils.isNetworkAvailable())
                            calculateEstimatedFare();
                    }
                }
            }
        }
        return isCarFound;
    }

    /**
     * Handles silent push, payment type and destination change broadcasts. Each action is checked
     * on its own, but only one can match a given intent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_SILENTPUSH)) {
                // The map is cleared and the address reloaded only after a country code is known.
                if (coutryCode != null) {
                    if (mMap != null)
                        mMap.clear();
                    if (objUtils.isNetworkAvailable() && center != null)
                        getAddress(center);
                }
            }
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_PAYMENTTYPE))
                setPaymentType();
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION)) {
                // The fare is recalculated and the ride button shown only when both ends of the
                // trip are set.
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

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                // A missing extra counts as disconnected.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                    // The API calls are repeated once connectivity returns.
                    callAsync();
                } else
                    objUtils.showInternetSnackBar();
            }
        }
    };

    private void calculateEstimatedFare() {
        // The estimate runs only when bundle is null. Otherwise the call does nothing.
        if (bundle == null) {
            // The minimum fare views are hidden in favour of the approximate fare.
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
     * Works out the distance charge. Each whole unit up to ceil(distance) is priced on its own,
     * and the unused part of the last unit is taken off at the end. Example with no band charges,
     * distance 3.4, freeDistance 1.5, mileFare 10: units 1 to 4 cost 0 + 5 + 10 + 10 = 25,
     * fractionCost is 0.6 * 10 = 6, and the result is 19, which equals (3.4 - 1.5) * 10.
     */
    private double calculateKmPrice(double distance, List<KmCharge> kmChargeBeanList,
                                    double freeDistance) {
        double totalKnownPrice = 0.00;
        // Rounding up makes the loop also price the partial last unit. The overcharge is removed
        // later through fraction.
        int distanceCovered = (int) Math.ceil(distance);
        // This is the unused share of the last unit, in the range 0 up to but not including 1. For
        // a whole distance it is 0 and nothing is refunded.
        double fraction = ((double) distanceCovered) - distance;
        double defaultPricePerMile = mileFare;
        double fractionCost = 0.0;
        // A trip that stays inside the free distance never gets the flat fraction refund, since
        // its units cost nothing anyway.
        if (distance > freeDistance) {
            fractionCost = fraction * mileFare;
        }
        for (int i = 1; i <= distanceCovered; i++) {
            double carKmPrice = 0.00;
            // Reset on every unit, so band surcharges added for one unit never carry into the
            // next.
            defaultPricePerMile = mileFare;
            // Units that overlap the free distance are charged only for the part beyond it. A unit
            // that is entirely free costs 0.
            if (i <= Math.ceil(freeDistance)) {
                // Only the part of the last free unit that exceeds the free distance is charged
                double freeKmCost = freeDistance - ((double) (i));
                if (freeKmCost >= 0) {
                    freeKmCost = 0f;
                }
                // freeKmCost is zero or negative here, so flipping the sign gives the charged
                // share of this unit. For example, freeDistance 1.5 and i = 2 gives 0.5 *
                // mileFare.
                defaultPricePerMile = freeKmCost * (-1) * mileFare;
                carKmPrice = carKmPrice + defaultPricePerMile;
            } else {
                // Only charge type "2" is applied here. It adds a percentage of mileFare, so 20 on
                // a mileFare of 10 adds 2 per unit.
                for (KmCharge kmChargeBean : kmChargeBeanList) {
                    if (kmChargeBean.getChargeType().equals("2")) {
                        // The band is checked against the whole trip distance to reprice the
                        // refunded fraction. The last band that matches wins, and it uses
                        // defaultPricePerMile as it stands at that point in the loop.
                        if ((distance >= kmChargeBean.getMinimumKm()
                                && (distance <= kmChargeBean.getMaximumKm()))) {
                            fractionCost = fraction * (defaultPricePerMile + ((Double.parseDouble(kmChargeBean.getCarPricePerMile()) * mileFare) / 100));
                        }
                        // The unit index is checked against each band, and every matching band
                        // adds its surcharge. This means overlapping bands stack.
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
        // This removes what was charged for the unused share of the last unit.
        totalKnownPrice = totalKnownPrice - fractionCost;
        return totalKnownPrice;
    }
}
