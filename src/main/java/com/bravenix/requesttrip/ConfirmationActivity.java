package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.Charges;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.RideShareCharge;
import com.bravenix.bean.TimeCharge;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {

    private static final String TAG = "ConfirmationActivity";
    private ImageView imgPin, imgBack;
    private MyTextView tvConfirmAndGetRide, tvor;
    private CustomMapFragment mapFragment;
    private Dialog dialog;
    private CarTypeBean carType;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant objConstant;
    private GoogleMap googleMap;
    private ConfirmRideAnimation confirmRideAnimation;
    private LinearLayout llMain, llProgress, llBusinessoption;
    private Context context;
    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;
    private String minimumFare;
    private LatLng center = null;
    private double percent, MileFare, MinimumFare, MinuteFare, BaseFare, fetchedMileFare, fetchedBaseFare, fetchedMinuteFare, incentive;
    private MyTextView tvMinutes, tvPickupLocation, tvDropOffLocation;

    private String eastimatedfare = null;
    private String pickupLocation = null;
    private String mesurement = null;
    LocationEventListner locationEventListner;
    private Charges charges;
    private Boolean Flag = false;
    private RadioGroup rgBusiness;
    private RadioButton rbBusinessCard, rbExpensecode;

    private AppCompatDialog dialogExpenseCode;
    private MyEditText edtExpenseCode;
    private EditText edtReceiverName;
    private int extraChargePercent=0;

    private ExtraChargeBean extraChargeBean;

    private MyTextView tvDone, tvCancel;
    private TextView tvFareEstimate;
    private EditText edtBid;
    private TextView tvFareTotal;

    private PaymentGateway paymentGateway;
    private PaytmData paytmData;
    private Restriction restriction;

    private TripParameterDBHelper tripParameterDBHelper;

    private String payload = "", lbh = "";
    private ImageView imgRemoveDropOff, imgMultipleDestination;
    private LinearLayout llPromoCode, llMultipleDestinations, llDropOff, llTripParameters, llGoodsType;
    private LinearLayout llExpensecode;

    private boolean showPayloadDetails = false;
    private ListView lvDestinationAddress;
    private int REQUEST_CODE_GOODS_TYPE = 9, ACTIVITY_NEGOTIATION = 4, ACTIVITY_NEGOTIATION_RESULT = 44, REQUEST_CODE_ALTERNATE_ROUTE = 5;
    private String goodsType = "", goodsTypeCategoryId = "";

    private TextView tvGoodsType;

    private LocationCallback locationCallback;
    private FusedLocationProviderClient mGoogleApiClient;

    private DestinationAdapter destinationAdapter;
    private String maxestimateFare = "";

    private TextView tvPromoCode;

    private List<PlaceHistoryBean> destinationList = null;
    private boolean isMultipleDestination = false;
    private boolean isNegotiation;
    private List<TripParameterBean> updatedParameterList = new ArrayList<>();

    private boolean isRental = false, isOutStation = false, isRideShare = false;

    private String rentalPackageId = "", outStationServiceId = "", outStationRate = "", outStationCarTypeId = "";
    private String rideShareServiceId = "";
    private Boolean isDefaultPaymentMethodSet = false;

    private boolean isBidEnable = false;

    private boolean isToCallRideShareBookingApi = false;
    private String driverId = "";
    private boolean isCheckBalanceCalled = false;
    private boolean isWalletHasMinimumBalance = false;
    private double walletMinimumBalance = 0;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            // Each action is checked separately, so one intent can trigger more than one branch.
            // getAction() must not be null.
            if (intent.getAction().equalsIgnoreCase("sentrequest")) {
                requestResponseSocket(intent.getExtras().getString("sentrequest"));
            }
            if (intent.getAction().equalsIgnoreCase("business_error_message")) {
                objUtils.hideGifProgressDialog();
                Intent homeIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
            }
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS)) {
                new AlertDialog.Builder(ConfirmationActivity.this)
                        .setMessage(intent.getStringExtra(objConstant.KEY_MESSAGE))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Clears the chosen car before returning home, so that the next
                                // request starts without a car selected.
                                objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                Intent homeIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(homeIntent);
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            }
                        }).create().show();
            }
        }
    };

    private boolean isConnected = true;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                // If the extra is missing, the connection is treated as offline.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };

    private List<TripParameterBean> tripParameterList;

    private SQLiteDatabase dbTripParameter;


    /**
     * Dims the screen and disables input while a ride request is pending. The animation is created
     * and started at most once, even if this method is called again.
     */
    private void animateConfirmRide() {
        disableViews();
        llMain.setAlpha(0.3f);
        tvConfirmAndGetRide.setAlpha(0.2f);
        llProgress.setVisibility(View.VISIBLE);
        if (confirmRideAnimation == null) {
            confirmRideAnimation = new ConfirmRideAnimation();
            confirmRideAnimation.start();
        }
    }
  private Client client;


    // Check Online
    private void callGetEastimatedFare() {
        if (objUtils.isNetworkAvailable()) {

            // Ride-share fares are fixed per zone, not calculated. The first zone that contains
            // either end decides the fare.
            if(carType.getIsRideShare()!=null && carType.getIsRideShare().equals("1")){
                tvFareTotal.setVisibility(View.VISIBLE);
                if (carType.getCharges() != null && carType.getCharges().getRideShareCharge() != null && !carType.getCharges().getRideShareCharge().isEmpty()) {
                    boolean found=false;
                    tvFareTotal.setClickable(false);
                    for (int i = 0; i <= carType.getCharges().getRideShareCharge().size() - 1; i++) {
                        // Regular fare when both ends lie inside the zone, outside fare when only one does
                        boolean insideBoth;
                        try {
                            List<LatLng> points = carType.getCharges().getRideShareCharge().get(i).getLatLngList();

                            // Pickup and drop-off coordinates are read as strings from the
                            // session. A missing or non-numeric value throws, and the loop then
                            // skips that zone.
                            if ((PolyUtil.containsLocation(new LatLng(Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG))), points, false) && (PolyUtil.containsLocation(new LatLng(Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT)), Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG))), points, false)))) {
                                insideBoth = true;
                            } else if (PolyUtil.containsLocation(new LatLng(Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG))), points, false) || PolyUtil.containsLocation(new LatLng(Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT)), Double.valueOf(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG))), points, false)) {
                                insideBoth = false;
                            } else {
                                continue;
                            }
                        } catch (Exception e) {
                            continue;
                        }

                        try {
                            RideShareCharge rideShareCharge = carType.getCharges().getRideShareCharge().get(i);
                            tvFareTotal.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), insideBoth ? rideShareCharge.getFare() : rideShareCharge.getOutSideFare()));
                            found=true;
                            break;
                        } catch (Exception e) {
                            found=true;
                        }
                    }

                    if(!found){
                        tvFareTotal.setText(getResources().getString(R.string.lbl_out_of_service_area));
                    }
                }

            }
            // The time and distance lookup needs extraChargeBean and a map center that is not
            // null. When the bean is not loaded yet, the extra charges are fetched first.
            if (extraChargeBean != null) {
                callGetTimeDistance(String.valueOf(center.latitude), String.valueOf(center.longitude),
                        objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));

            } else {
                getExtraCharges();
            }

        }

    }

    /**
     * Walks the trip one whole unit at a time up to ceil(minute), then subtracts the unused part
     * of the last unit. Despite its name, minute is the distance here, and minimumDistance is the
     * free allowance. Example: minute 2.4, minimumDistance 1, MileFare 10, no km charges gives
     * units 1..3 charged 0, 10, 10 = 20, minus 10 * 0.6 = 6, so 14.
     */
    private double calculateKmPrice(double minute, List<KmCharge> kmChargeList, double minimumDistance) {
        double mileValue = MileFare, toMinutes = 0;
        double eastimatedDrop = Math.ceil(minute);
        // This is the unused fraction of the last unit, from 0 up to just under 1; it is 0 when
        // minute is a whole number, so no trimming happens.
        double drop = (int) eastimatedDrop - minute;
        double threashHoldDistance = toMinutes;
        // The trim only applies once the trip exceeds the free allowance; otherwise the last unit
        // was charged nothing and there is nothing to take back.
        if (minute > minimumDistance) {
            threashHoldDistance = mileValue * drop;
        }
        double total = toMinutes;
        for (int i = 1; i <= (int) Math.ceil(minute); i++) {
            toMinutes = mileValue;
            double disto = i;
            // Units within the rounded-up allowance are charged only for the part that lies beyond
            // minimumDistance. Example: allowance 1.5 makes unit 2 cost 0.5 * MileFare, while unit
            // 1 costs 0.
            if (disto <= Math.ceil(minimumDistance)) {
                double feeChange = minimumDistance - disto;
                if (feeChange < 0) {
                    feeChange = feeChange * -1;
                    toMinutes = feeChange * mileValue;
                } else {
                    toMinutes = 0;
                }
            } else {

                for (KmCharge kmCharge : kmChargeList
                ) {
                    // Only charge type "2" entries act as per-km surcharges, given as a percentage
                    // of MileFare.
                    if (kmCharge.getChargeType().equals("2")) {
                        // When a band contains the whole trip length, the trim is recomputed from
                        // the surcharged rate. If several bands match, the last matching one in
                        // the list wins.
                        if (minute >= kmCharge.getMinimumKm() && minute <= kmCharge.getMaximumKm()) {
                            double amount = mileValue * Double.parseDouble(kmCharge.getCarPricePerMile()) / 100;
                            threashHoldDistance = (drop * (amount + toMinutes));
                        }
                        // The surcharge is added per unit according to which band that unit falls
                        // in, so a long trip can pay different rates along its length.
                        if (i >= kmCharge.getMinimumKm() && i <= kmCharge.getMaximumKm()) {
                            double amount = mileValue * Double.parseDouble(kmCharge.getCarPricePerMile()) / 100;
                            toMinutes = toMinutes + amount;
                        }
                    }
                }
            }
            total = total + toMinutes;
        }
        return (total - threashHoldDistance);
    }

    int[][] states = new int[][]{
            new int[]{-android.R.attr.state_checked},//This is for off
            new int[]{android.R.attr.state_checked} //This is for on

    };
    int[] thumbColors = null;
    int[] trackColors = null;

    /**
     * Applies time-of-day surcharges for the current hour over ceil(minuteValue) minutes, then
     * removes the unused fraction of the last minute. If no window matches, the result falls back
     * to the plain per-minute price: the fare as it was on entry, times minuteValue.
     */
    private double calculateTimePrice(List<TimeCharge> timeChargeList, double minuteValue) {
        double totalPriceInTime = 0;
        double drop, eastimatedDrop;
        int hours;
        Boolean timeMatched = false;
        // Expects getHour() to return a string that starts with "HH:". If the part before the
        // first colon is not a number, parseInt throws.
        String[] value = getHour().split(":");
        hours = Integer.parseInt(value[0]);
        double minuteFare = MinuteFare;
        Log.d(TAG, "calculateTimePrice: " + getHour());
        eastimatedDrop = Math.ceil(minuteValue);
        drop = eastimatedDrop - minuteValue;
        for (int i = 0; i < Math.ceil(minuteValue); i++) {
            double toMinutes = 0;
            for (TimeCharge timeCharges : timeChargeList) {
                // Only charges whose time window contains the current hour count
                if (timeCharges.getStarttime() > timeCharges.getEndtime()) {
                    if (hours < timeCharges.getStarttime() && hours > timeCharges.getEndtime()) {
                        continue;
                    }
                } else {
                    if (hours < timeCharges.getStarttime() || hours > timeCharges.getEndtime()) {
                        continue;
                    }
                }
                // The first matching charge permanently raises the field values BaseFare, MileFare
                // and MinuteFare by its percentages. Calling this method again compounds the
                // increase, and calculateKmPrice reads MileFare, so call order matters.
                if (timeMatched == false) {
                    timeMatched = true;
                    BaseFare += BaseFare * Double.parseDouble(timeCharges.getCarBaseFare()) / 100;
                    MileFare += MileFare * Double.parseDouble(timeCharges.getCarPricePerMile()) / 100;
                    MinuteFare += MinuteFare * Double.parseDouble(timeCharges.getCarPricePerMinute()) / 100;
                }

                // This uses MinuteFare after it has already been raised, so the per-minute
                // surcharge is a percentage of the increased rate. Every matching window adds to
                // it, not just the first.
                toMinutes += MinuteFare * Double.parseDouble(timeCharges.getCarPricePerMinute()) / 100;
            }

            totalPriceInTime += toMinutes;
        }
        double priceEstimatedTime;
        if (totalPriceInTime > 0)
            priceEstimatedTime = totalPriceInTime - (drop * MinuteFare);
        else
            priceEstimatedTime = minuteFare * minuteValue;

        return priceEstimatedTime;
    }

}
