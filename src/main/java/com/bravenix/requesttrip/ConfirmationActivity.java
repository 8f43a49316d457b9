/*
 * Lets a rider review a trip before booking it, shows a fare estimate for it, and then sends the
 * booking either as a JSON string over the socket or through the HTTP booking API. onCreate reads
 * the trip kind (rental, outstation, ride share, bid, negotiation, several stops) and the fare
 * rates from the intent, opens the local payment type and trip parameter tables, and builds the
 * views through initControls. The fare comes from getExtraCharges and callGetTimeDistance, which
 * format it through setFareEstimate into eastimatedfare. A confirm tap goes through onClick,
 * performConfirmAndGetRideClick, performConfirmAndGetRide and navigateRequest, and ends in
 * showExpenseDialog (socket) or callReqestDriver (HTTP). Pickup, drop-off, payment and card values
 * are shared through the session manager, and results from the screens this one opens come back
 * through onActivityResult and the RxBus handlers.
 */
package com.bravenix.requesttrip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.PolyUtil;
import com.bravenix.HomeActivity;
import com.bravenix.NegotiationActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.OnTaskFailure;
import com.bravenix.asynchandler.onTaskComplete;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.Charges;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.Negotiation;
import com.bravenix.bean.PathBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.RideShareCharge;
import com.bravenix.bean.Route;
import com.bravenix.bean.TimeCharge;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.goods.GoodsType;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.payment.paytm.PaytmAddMoney;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.promotions.PromotionsActivity;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.socket.Client;
import com.bravenix.socket.SocketManager;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirmation screen shown before a trip request is sent: it shows pickup and drop-off, an
 * optional bid, goods type, promo code and one or more destinations on a map, and it reacts to
 * results returned by the screens it opens.
 *
 * Screen where the user confirms a trip request; the trip kind (rental, outstation, ride share,
 * bid, negotiation, multiple destination) is read from intent extras in onCreate and decides which
 * views are shown and whether the ride is requested at once.
 *
 * Screen where the rider confirms a trip. Before any booking request starts, it checks the
 * destination, the payment type, the card, the connection and the country, in that order.
 *
 * Trip confirmation screen. It loads payment types into the local database, turns the distance API
 * result into a fare estimate, and may collect an expense code before the driver request is sent.
 *
 * Builds the JSON body of a booking request from session values, screen fields and the trip-type
 * flags held on this activity.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {

    private static final String TAG = "ConfirmationActivity";
    private ImageView imgPin, imgBack;
    private MyTextView tvConfirmAndGetRide, tvor;
    private CustomMapFragment mapFragment;
    private Dialog dialog;
    private CarTypeBean carType;
    /**
     * Session store shared with other screens. Pickup and drop-off coordinates, payment type, card
     * ids, business settings and the currency are read from it each time a request or estimate is
     * built, so values changed on another screen decide what is sent from here.
     */
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant objConstant;
    private GoogleMap googleMap;
    /**
     * Thread that blinks the confirm button's border while a request is in progress. It is null
     * when idle: animateConfirmRide starts a thread only while this is null, and
     * inanimateConfirmRide stops the thread and clears the reference.
     */
    private ConfirmRideAnimation confirmRideAnimation;
    private LinearLayout llMain, llProgress, llBusinessoption;
    private Context context;
    private DBHelper dbHelper;
    /**
     * Writable handle on the local payment type table, opened in onCreate. checkForPaymentType and
     * checkPaytmBalance read from it and callGetPaymentType fills it.
     */
    private SQLiteDatabase dbPayment;
    /**
     * Minimum fare string from the intent. setFareEstimate parses it and treats a missing or
     * unparsable value as 0, so no minimum applies then.
     */
    private String minimumFare;
    /**
     * Pickup point used as the origin for distance and address lookups. It is rebuilt from the
     * session pickup coordinates in onResume, in onLocationChanged and after an alternate route is
     * picked. For rental and outstation trips onCreate sets it first, because those trips book at
     * once.
     */
    private LatLng center = null;
    /**
     * Fare rates. BaseFare, MileFare and MinuteFare are working copies that calculateTimePrice
     * raises in place by time-window percentages. The fetched values keep the rates read from the
     * intent so callGetTimeDistance can restore the working copies before each estimate. percent
     * is the commission or bid percentage, and incentive is passed to calculateKmPrice as the free
     * distance.
     */
    private double percent, MileFare, MinimumFare, MinuteFare, BaseFare, fetchedMileFare, fetchedBaseFare, fetchedMinuteFare, incentive;
    private MyTextView tvMinutes, tvPickupLocation, tvDropOffLocation;

    /**
     * Formatted estimate, for example "$ 10 - $ 15". Several readers split it at "-" and remove
     * the currency to get the upper value: the negotiation fare, the card authorization notice and
     * the socket request. Changing its format changes all of them.
     */
    private String eastimatedfare = null;
    private String pickupLocation = null;
    /**
     * Distance unit label from the intent, shown after the mile rate in the fare detail dialog.
     */
    private String mesurement = null;
    LocationEventListner locationEventListner;
    private Charges charges;
    /**
     * True when the intent used the without-destination key. It routes the fare button to the fare
     * detail dialog instead of the estimate dialog and stops getAddress from fetching a fare. A
     * successful estimate in callGetTimeDistance sets it back to false.
     */
    private Boolean Flag = false;
    private RadioGroup rgBusiness;
    private RadioButton rbBusinessCard, rbExpensecode;

    /**
     * Rebuilt on each business booking by callReqestDriver or showExpenseDialog. edtExpenseCode
     * and the radio views point into the latest dialog, and both request builders read the expense
     * code from it.
     */
    private AppCompatDialog dialogExpenseCode;
    private MyEditText edtExpenseCode;
    private EditText edtReceiverName;
    /**
     * Surcharge percentage added to the distance and time fares. It comes from the intent, is
     * replaced when getExtraCharges succeeds, and is handed back to the caller in onBackPressed.
     */
    private int extraChargePercent=0;

    /**
     * Becomes non-null once getExtraCharges succeeds. Callers test it to skip the surcharge lookup
     * and go straight to callGetTimeDistance.
     */
    private ExtraChargeBean extraChargeBean;

    private MyTextView tvDone, tvCancel;
    private TextView tvFareEstimate;
    private EditText edtBid;
    private TextView tvFareTotal;

    /**
     * Gateway created by processPaymentDue to pay a due amount. onDestroy unregisters it only if
     * one was created.
     */
    private PaymentGateway paymentGateway;
    /**
     * Last successful wallet balance reply. It is passed to the add-money screen when the balance
     * is below the minimum.
     */
    private PaytmData paytmData;
    /**
     * Restriction from the intent. checkRestriction tests it before booking, and it is forwarded
     * to RequestingActivity on success.
     */
    private Restriction restriction;

    private TripParameterDBHelper tripParameterDBHelper;

    /**
     * Payload and lbh text from the intent. The fare dialogs show them when showPayloadDetails is
     * true.
     */
    private String payload = "", lbh = "";
    private ImageView imgRemoveDropOff, imgMultipleDestination;
    private LinearLayout llPromoCode, llMultipleDestinations, llDropOff, llTripParameters, llGoodsType;
    private LinearLayout llExpensecode;

    /**
     * Set in onCreate when the intent carries a non-empty payload. It shows the delivery fields,
     * makes isGoodTypeValid a precondition for booking, and adds the goods fields to both request
     * forms.
     */
    private boolean showPayloadDetails = false;
    private ListView lvDestinationAddress;
    /**
     * Request codes for screens opened for a result. ACTIVITY_NEGOTIATION_RESULT is the result
     * code from the negotiation screen that leads to processPaymentDue. Drop-off search results
     * are matched by the result codes 10, 11 and 999 in onActivityResult instead.
     */
    private int REQUEST_CODE_GOODS_TYPE = 9, ACTIVITY_NEGOTIATION = 4, ACTIVITY_NEGOTIATION_RESULT = 44, REQUEST_CODE_ALTERNATE_ROUTE = 5;
    /**
     * Goods type name and category id chosen on the goods screen. isGoodTypeValid treats an empty
     * string as nothing chosen.
     */
    private String goodsType = "", goodsTypeCategoryId = "";

    private TextView tvGoodsType;

    /**
     * Created only when location permission was granted in onCreate. onDestroy removes location
     * updates only when it is set.
     */
    private LocationCallback locationCallback;
    private FusedLocationProviderClient mGoogleApiClient;

    private DestinationAdapter destinationAdapter;
    /**
     * Upper fare as a plain number string, for example "35.0". callRequestAPI sends it as the
     * estimate when a drop-off exists, and setFareEstimate hides the fare total while it is empty.
     */
    private String maxestimateFare = "";

    private TextView tvPromoCode;

    /**
     * Stops of a trip with several destinations. The last entry is the final drop-off, which
     * setMapBounds writes back to the session. It stays null until the intent or a search result
     * supplies stops.
     */
    private List<PlaceHistoryBean> destinationList = null;
    private boolean isMultipleDestination = false;
    /**
     * True when the intent's negotiation flag is "1". The confirm button then asks whether to
     * negotiate or to book directly.
     */
    private boolean isNegotiation;
    /**
     * Trip parameters carrying the rider's switch choices, filled by the OK button of the
     * parameter dialog. Entries with "1" become extra request fields. OK appends to it each time,
     * so earlier entries stay.
     */
    private List<TripParameterBean> updatedParameterList = new ArrayList<>();

    private boolean isRental = false, isOutStation = false, isRideShare = false;

    /**
     * Trip-kind details from the intent, added to the request only when the matching flag is true.
     */
    private String rentalPackageId = "", outStationServiceId = "", outStationRate = "", outStationCarTypeId = "";
    private String rideShareServiceId = "";
    private Boolean isDefaultPaymentMethodSet = false;// boolean value to set one default payment method

    private boolean isBidEnable = false;

    /**
     * Set after an alternate route result supplies a driver id. Every socket branch requires it to
     * be false, so it forces the HTTP path, and callRequestAPI then books that driver through the
     * ride-share endpoint.
     */
    private boolean isToCallRideShareBookingApi = false;
    private String driverId = "";
    /**
     * Wallet balance check state. The first confirm tap runs checkPaytmBalance; its success stores
     * the result here and clicks confirm again, and that second pass either shows the
     * minimum-balance dialog or continues. The add-money button resets all three.
     */
    private boolean isCheckBalanceCalled = false;
    private boolean isWalletHasMinimumBalance = false;
    private double walletMinimumBalance = 0;

    /**
     * Handles three local broadcasts registered in onCreate: a socket booking reply, a business
     * error that returns to the home screen, and a no-taxi message that asks for OK before
     * clearing the car and returning home.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the screen is closing; handling it then would start
            // activities or dialogs from a finishing activity.
            if (isFinishing()) {
                return;
            }
            // The reply JSON travels in the extra of the same name and is handled by
            // requestResponseSocket.
            if (intent.getAction().equalsIgnoreCase("sentrequest")) {
                requestResponseSocket(intent.getExtras().getString("sentrequest"));
            }
            if (intent.getAction().equalsIgnoreCase("business_error_message")) {
                // A business error hides the progress dialog and leaves this screen for the home
                // screen, clearing the activities above it.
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
                                // The selected car id is cleared before returning home, so no car
                                // is still stored as chosen.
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

    /**
     * Latest connectivity state from the connectivity broadcast. It starts as true until a
     * broadcast says otherwise.
     */
    private boolean isConnected = true;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                // A missing extra counts as disconnected. The internet snack bar is shown or
                // hidden to match.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };

    /**
     * Trip parameters loaded from the local table in onCreate. When the list is non-empty,
     * confirming first shows a dialog with one switch per parameter.
     */
    private List<TripParameterBean> tripParameterList;

    private SQLiteDatabase dbTripParameter;


    /**
     * Puts the screen into its requesting state: inputs are disabled, the main layout is faded,
     * the progress view is shown and the border thread is started. A thread starts only when none
     * is held, so repeated calls do not stack threads. inanimateConfirmRide reverses every step.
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
        // Refreshes the fare after the destination changes, and only when online. For ride-share
        // cars the flat zone fare is written first. The distance-based estimate then runs directly
        // if the surcharge is already loaded; otherwise getExtraCharges loads it and calls
        // callGetTimeDistance itself.
        if (objUtils.isNetworkAvailable()) {

            // Ride-share cars show a flat fare taken from the first zone polygon that holds the
            // pickup or the drop-off.
            if(carType.getIsRideShare()!=null && carType.getIsRideShare().equals("1")){
                tvFareTotal.setVisibility(View.VISIBLE);
                if (carType.getCharges() != null && carType.getCharges().getRideShareCharge() != null && !carType.getCharges().getRideShareCharge().isEmpty()) {
                    boolean found=false;
                    // The fare total is display-only here, so taps on it are turned off.
                    tvFareTotal.setClickable(false);
                    // Zones are tried in list order. The loop stops at the first zone that holds
                    // either end, and zones that hold neither end are skipped.
                    for (int i = 0; i <= carType.getCharges().getRideShareCharge().size() - 1; i++) {
                        // Regular fare when both ends lie inside the zone, outside fare when only one does
                        boolean insideBoth;
                        try {
                            // Parsing the session coordinates or reading the zone polygon can
                            // throw; such a zone is skipped instead of failing the estimate.
                            List<LatLng> points = carType.getCharges().getRideShareCharge().get(i).getLatLngList();

                            // The false argument makes PolyUtil treat the polygon edges as rhumb
                            // lines, not as great-circle segments.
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
                            // The currency is put right before the fare with no space, so currency
                            // "$" and fare 12 give "$12".
                            tvFareTotal.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), insideBoth ? rideShareCharge.getFare() : rideShareCharge.getOutSideFare()));
                            found=true;
                            break;
                        } catch (Exception e) {
                            // A failed fare read still marks the zone as found, so the out-of-area
                            // text is not shown; the loop then moves on to later zones.
                            found=true;
                        }
                    }

                    // No zone held either end, so the fare total shows the out-of-service-area
                    // text instead of a fare.
                    if(!found){
                        tvFareTotal.setText(getResources().getString(R.string.lbl_out_of_service_area));
                    }
                }

            }
            if (extraChargeBean != null) {
                // center is the origin here and must already be set; onResume or onLocationChanged
                // set it from the session pickup.
                callGetTimeDistance(String.valueOf(center.latitude), String.valueOf(center.longitude),
                        objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));

            } else {
                getExtraCharges();
            }

        }

    }

    /**
     * Prices the distance in whole units, from 1 to ceil(distance); the first argument is the
     * distance that getEstimatedFare passes. Units within minimumDistance cost nothing, and later
     * units cost MileFare plus the percentage of any type "2" band that holds the unit. The unused
     * fraction of the last unit is then subtracted at the rate of the band that holds the whole
     * distance. Example: MileFare 2, distance 3.4, minimumDistance 1, one band 0-10 at 50%: units
     * 2 to 4 cost 3 each (9), minus 0.6 × 3 = 1.8, which gives 7.2.
     */
    private double calculateKmPrice(double minute, List<KmCharge> kmChargeList, double minimumDistance) {
        double mileValue = MileFare, toMinutes = 0;
        double eastimatedDrop = Math.ceil(minute);
        // drop is the unused part of the last whole unit: distance 3.4 gives ceil 4 and drop 0.6.
        double drop = (int) eastimatedDrop - minute;
        double threashHoldDistance = toMinutes;
        // The trailing fraction is subtracted only when the trip is longer than the free distance;
        // otherwise nothing is subtracted.
        if (minute > minimumDistance) {
            threashHoldDistance = mileValue * drop;
        }
        double total = toMinutes;
        for (int i = 1; i <= (int) Math.ceil(minute); i++) {
            toMinutes = mileValue;
            double disto = i;
            // A unit within the free distance is charged only for the part beyond minimumDistance.
            // With minimumDistance 1.5, unit 1 is free and unit 2 costs 0.5 × MileFare.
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
                    // Only bands of charge type "2" change the distance rate here; bands of other
                    // types are ignored.
                    if (kmCharge.getChargeType().equals("2")) {
                        // A band that holds the whole distance sets the rate for the trailing
                        // fraction. If several bands match, the last one in the list wins.
                        if (minute >= kmCharge.getMinimumKm() && minute <= kmCharge.getMaximumKm()) {
                            double amount = mileValue * Double.parseDouble(kmCharge.getCarPricePerMile()) / 100;
                            threashHoldDistance = (drop * (amount + toMinutes));
                        }
                        // Bands that hold unit i add their percentage of the base mile rate, and
                        // overlapping bands add up: two 10% bands make a rate of 1.2 × MileFare.
                        if (i >= kmCharge.getMinimumKm() && i <= kmCharge.getMaximumKm()) {
                            double amount = mileValue * Double.parseDouble(kmCharge.getCarPricePerMile()) / 100;
                            toMinutes = toMinutes + amount;
                        }
                    }
                }
            }
            // total accumulates the price of every whole unit before the trailing fraction is
            // subtracted on return.
            total = total + toMinutes;
        }
        return (total - threashHoldDistance);
    }

    /**
     * Switch state selectors, paired by index with thumbColors and trackColors, which onCreate
     * fills. getSwitchCompat needs those arrays set before it runs.
     */
    int[][] states = new int[][]{
            new int[]{-android.R.attr.state_checked},//This is for off
            new int[]{android.R.attr.state_checked} //This is for on

    };
    int[] thumbColors = null;
    int[] trackColors = null;

    /**
     * Prices the trip time minute by minute at the current hour. The first time window that
     * matches raises BaseFare, MileFare and MinuteFare by its percentages, once per call, so the
     * distance priced afterwards in getEstimatedFare uses the raised mile rate. Each whole minute
     * then costs the raised MinuteFare plus each matching window's minute percentage of it, and
     * the unused fraction of the last minute is subtracted. Example: MinuteFare 1, 2.5 minutes,
     * one 20% window: 3 × 1.44 − 0.5 × 1.2 = 3.72.
     */
    private double calculateTimePrice(List<TimeCharge> timeChargeList, double minuteValue) {
        double totalPriceInTime = 0;
        double drop, eastimatedDrop;
        int hours;
        Boolean timeMatched = false;
        // Only the hour part of getHour's "HH:mm" text is used: "21:40" gives 21.
        String[] value = getHour().split(":");
        hours = Integer.parseInt(value[0]);
        // The rate before any raise is kept for the fallback when nothing is accumulated.
        double minuteFare = MinuteFare;
        Log.d(TAG, "calculateTimePrice: " + getHour());
        eastimatedDrop = Math.ceil(minuteValue);
        drop = eastimatedDrop - minuteValue;
        // The loop runs ceil(minutes) times, so 2.5 minutes give three passes and 0 minutes give
        // none.
        for (int i = 0; i < Math.ceil(minuteValue); i++) {
            double toMinutes = 0;
            for (TimeCharge timeCharges : timeChargeList) {
                // Only charges whose time window contains the current hour count
                if (timeCharges.getStarttime() > timeCharges.getEndtime()) {
                    // A start hour after the end hour is a window across midnight. With start 22
                    // and end 6, hours 23 and 3 match and hour 10 is skipped.
                    if (hours < timeCharges.getStarttime() && hours > timeCharges.getEndtime()) {
                        continue;
                    }
                } else {
                    // A same-day window includes both ends: start 8 and end 10 match hours 8, 9
                    // and 10.
                    if (hours < timeCharges.getStarttime() || hours > timeCharges.getEndtime()) {
                        continue;
                    }
                }
                // timeMatched stays set across minutes, so the three rates are raised only once
                // per call even though every minute sees the same windows.
                if (timeMatched == false) {
                    timeMatched = true;
                    BaseFare += BaseFare * Double.parseDouble(timeCharges.getCarBaseFare()) / 100;
                    MileFare += MileFare * Double.parseDouble(timeCharges.getCarPricePerMile()) / 100;
                    MinuteFare += MinuteFare * Double.parseDouble(timeCharges.getCarPricePerMinute()) / 100;
                }

                // The extra is taken on the already raised MinuteFare: rate 1 raised by 20% is
                // 1.2, and 20% of that adds 0.24.
                toMinutes += MinuteFare * Double.parseDouble(timeCharges.getCarPricePerMinute()) / 100;
            }

            totalPriceInTime += MinuteFare + toMinutes;
        }
        double priceEstimatedTime;
        // A zero total, with no minutes or a zero rate, falls back to the rate saved before any
        // raise times the minutes.
        if (totalPriceInTime > 0)
            priceEstimatedTime = totalPriceInTime - (drop * MinuteFare);
        else
            priceEstimatedTime = minuteFare * minuteValue;

        return priceEstimatedTime;
    }

    /**
     * Fetches the organization's payment types and stores them in the local table through
     * DBHelper, so that later calls to checkForPaymentType can read them. Statuses "3" and "4"
     * clear the login flag and show the server message through setAlertMessage. A failed call is
     * retried immediately whenever checkCause accepts the throwable.
     */
    private void callGetPaymentType() {
        HashMap<String, String> param = new HashMap<>();
        param.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        param.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e("ConfirmationActivityREQUEST PARAM callGetPaymentType"+ param.toString());

        ApiHandler.getApiService(ConfirmationActivity.this).getPaymentType(param).enqueue(new retrofit2.Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e("ConfirmationActivityRESPONSE PARAM callGetPaymentType"+ response.body().toString());
                    // An empty list leaves the table unchanged.
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().getPaymentTypeBeanList().size() > 0) {
                            List<PaymentTypeBean> cardBeanList = response.body().getPaymentTypeBeanList();
                            //--- INSERT MULTIPLE DATA IN DATABASE AT SAME TIME ---//
                            if (cardBeanList != null && cardBeanList.size() > 0) {
                                dbHelper.insertPaymentType(cardBeanList, dbPayment);
                            }
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        // Login flag 0 marks the session as logged out before the alert is shown.
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
                    } else {
                        // Messages are not shown on a closing screen.
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                }
            }


            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e("ConfirmationActivity<<getAllStripeCardAPI>>" + t.getCause());
                // checkCause decides which failures are retried; other failures are dropped
                // without a message.
                if (objUtils.checkCause(t)) {
                    callGetPaymentType();
                }
            }
        });
    }

    /**
     * Asks the distance service for the drive from the given origin to the drop-off and turns the
     * first element of the first row into a fare estimate. The working rates are reset from the
     * fetched copies first, because calculateTimePrice raises them in place. Duration is converted
     * from seconds to minutes, and distance from meters to miles or kilometers by the car's unit.
     * setFareEstimate writes eastimatedfare, and the result is stored in the session as the
     * calculated fare.
     */
    private void callGetTimeDistance(String currentLatitude, String currentLongitude, String serLat, String ser_Long) {

        String origin = "" + currentLatitude + "," + currentLongitude + "";
        String dest = "" + serLat + "," + ser_Long + "";

        String key = getString(R.string.lbl_google_api_key);
        // A stored language of "br" is sent as "pt-br"; any other language is sent unchanged.
        String language = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br")?"pt-br":objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
        ApiHandler.getApiService(context).getEta(origin, dest, key, "false", "metric",language).enqueue(new retrofit2.Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                if (response.body() != null) {
                    try {
                        if (response.body().getRows() != null && response.body().getRows().size() > 0) {
                            // The rates are reset before each estimate so that time-window raises
                            // from an earlier run do not add up.
                            BaseFare = fetchedBaseFare;
                            MileFare = fetchedMileFare;
                            MinuteFare = fetchedMinuteFare;

                            List<DistanceBean.Elements> ele = response.body().getRows().get(0).getElements();
                            if (ele != null && ele.size() > 0) {
                                DistanceBean.Distance distance = ele.get(0).getDistance();
                                String mDuration = ele.get(0).getDuration().getText();
                                // The text forms of distance and duration are read, but the
                                // numeric values below decide the fare.
                                String milage = distance.getText();
                                milage.split(" ");
                                mDuration.split(" ");

                                Double estimatedFareMiles = 0.0, estimatedFareMinutes = 0.0;

                                try {
                                    // The duration value is in seconds: 900 gives 15.0 minutes. A
                                    // missing value leaves 0.0.
                                    estimatedFareMinutes = ele.get(0).getDuration().getValue() / 60.0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The distance value is in meters. 16093.4 m gives 10 miles
                                    // when the car's unit is "mile" (compared ignoring case) and
                                    // 16.0934 km otherwise.
                                    if (carType.getDistanceMeasurement() != null && carType.getDistanceMeasurement().equalsIgnoreCase("mile")) {
                                        estimatedFareMiles = ele.get(0).getDistance().getValue() / 1609.34;
                                    } else {
                                        estimatedFareMiles = ele.get(0).getDistance().getValue() / 1000.0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This branch adds a commission on top of base plus distance fare
                                // and runs when estimates are enabled in resources or bidding is
                                // on. The other branch prices base, distance and time and adds
                                // percent.
                                if (getResources().getBoolean(R.bool.is_estimate_enable) || isBidEnable) {

                                    Double Amount = 0.0, commition;
                                    // isValidCharges is true only when the distance or time charge
                                    // lists exist, and only then is per-band pricing used.
                                    if (isValidCharges()) {
                                        List<Double> distanceList = getEstimatedFare(estimatedFareMiles, estimatedFareMinutes, incentive);



                                        if (distanceList != null && distanceList.size() > 0) {
                                            // Index 1 is the distance fare. The time fare at index
                                            // 0 is not part of this branch's total.
                                            Double distancePrices = distanceList.get(1);
                                            Double calculatedCommissionAmount;

                                            // The surcharge is applied to the distance fare: fare
                                            // 20 with extraChargePercent 10 gives 22.
                                            Amount = distancePrices + (distancePrices * extraChargePercent / 100);

                                            distancePrices = Double.valueOf(BaseFare + Amount);

                                            distancePrices = (double) Math.round(distancePrices);

                                            // The commission uses the bid percent in bid mode and
                                            // 30% otherwise. Example: base 5, distance fare 20,
                                            // surcharge 10%: 5 + 22 = 27, 27 × 0.3 = 8.1, high
                                            // fare round(35.1) = 35, so the range runs from 27 to
                                            // 35.
                                            calculatedCommissionAmount = distancePrices * (isBidEnable ? percent : 30) / 100;


                                            commition = (double) Math.round(distancePrices + calculatedCommissionAmount);
                                            // Stored as a double's text, for example "35.0";
                                            // callRequestAPI sends it as the estimate field.
                                            maxestimateFare = String.valueOf(commition);
                                            setFareEstimate(commition, distancePrices);
                                            // eastimatedfare is set by setFareEstimate just before
                                            // this, so the session receives the newly formatted
                                            // text.
                                            objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);
                                        } else {
                                            // Fallback pricing without the charge lists: distance
                                            // times MileFare plus base, rounded, then the same
                                            // commission rule.
                                            Double distancePrices = Double.valueOf(estimatedFareMiles * MileFare);
                                            distancePrices = Double.valueOf(BaseFare + distancePrices);

                                            distancePrices = (double) Math.round(distancePrices);
                                            Double calculatedCommissionAmount = distancePrices * (isBidEnable ? percent : 30) / 100;
                                            commition = (double) Math.round(distancePrices + calculatedCommissionAmount);
                                            maxestimateFare = String.valueOf(commition);
                                            setFareEstimate(commition, distancePrices);

                                            objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);

                                        }
                                    } else {
                                        // No distance or time charge lists exist, so the plain
                                        // mile rate prices the distance; time is not priced in
                                        // this branch.
                                        Double distancePrices = Double.valueOf(estimatedFareMiles * MileFare);

                                        distancePrices = Double.valueOf(BaseFare + distancePrices);

                                        distancePrices = (double) Math.round(distancePrices);
                                        Double calculatedCommissionAmount = distancePrices * (isBidEnable ? percent : 30) / 100;
                                        commition = (double) Math.round(distancePrices + calculatedCommissionAmount);
                                        maxestimateFare = String.valueOf(commition);
                                        setFareEstimate(commition, distancePrices);

                                        objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);

                                    }
                                } else {
                                    // Range branch: the low end is base plus distance and time
                                    // fares, and the high end adds percent of that total.
                                    Double minuteCharge, mileCharge, totaldistance, commission;
                                    if (isValidCharges()) {
                                        List<Double> distanceList = getEstimatedFare(estimatedFareMiles, estimatedFareMinutes, incentive);
                                        if (distanceList != null && distanceList.size() > 1) {
                                            // Index 0 is the time fare and index 1 the distance
                                            // fare, as getEstimatedFare returns them; each gets
                                            // the surcharge.
                                            Double distanceFare = distanceList.get(0);
                                            Double calculatedDistanceFare = distanceFare + (distanceFare * extraChargePercent / 100);

                                            Double timeFare = distanceList.get(1);
                                            Double calculatedTimeFare = timeFare + (timeFare * extraChargePercent / 100);

                                            // Example: base 5, time fare 10, distance fare 20,
                                            // surcharge 10%: 5 + 11 + 22 = 38. With percent 20 the
                                            // commission is 7.6, so the range is 38 to 45.6.
                                            totaldistance = BaseFare + calculatedDistanceFare + calculatedTimeFare;
                                            commission = totaldistance * percent / 100;
                                            LogUtil.d("percent 2" + percent);


                                        } else {

                                            // Without usable charge lists the time and distance
                                            // are priced at the flat rates, with no surcharge.
                                            minuteCharge = (estimatedFareMinutes * MinuteFare);
                                            mileCharge = (estimatedFareMiles * MileFare);
                                            totaldistance = BaseFare + minuteCharge + mileCharge;
                                            commission = totaldistance * percent / 100;

                                        }
                                    } else {
                                        minuteCharge = (estimatedFareMinutes * MinuteFare);
                                        mileCharge = (estimatedFareMiles * MileFare);
                                        totaldistance = BaseFare + minuteCharge + mileCharge;
                                        commission = totaldistance * percent / 100;
                                    }
                                    Double totalAmount = totaldistance + commission;
                                    // Unlike the other branch, the upper fare is not rounded here,
                                    // for example "45.6".
                                    maxestimateFare = String.valueOf(totalAmount);
                                    setFareEstimate(totalAmount, totaldistance);
                                    objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);
                                }
                            }
                            // Clearing Flag routes the fare button to the estimate dialog and lets
                            // getAddress fetch fares again.
                            Flag = false;

                        }
                    } catch (Exception e) {
                        // Any parse or format error keeps the earlier estimate on screen.
                        e.printStackTrace();
                    }
                }
            }

            // A failed lookup leaves the current estimate unchanged and shows nothing.
            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
            }
        });
    }

    /**
     * Entry point for booking over HTTP. For a business-model user whose profile is "2", it first
     * shows the expense dialog, so the request carries either an expense code or the business card
     * choice; all other users go straight to callRequestAPI. isSelected is passed on as the
     * pending-amount clearance flag, and cvv is passed through unchanged.
     */
    private void callReqestDriver(final boolean showProgressDialog, final String cvv, final boolean isSelected) {

        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {

            // A new dialog is built on every call, and the fields that request building reads are
            // pointed at it.
            dialogExpenseCode = new AppCompatDialog(this, R.style.DialogSlideAnim);
            dialogExpenseCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogExpenseCode.setContentView(R.layout.dialog_expense_code);

            edtExpenseCode = (MyEditText) dialogExpenseCode.findViewById(R.id.edtExpenseCode);
            tvDone = (MyTextView) dialogExpenseCode.findViewById(R.id.tvDone);
            tvCancel = (MyTextView) dialogExpenseCode.findViewById(R.id.tvCancel);
            llBusinessoption = (LinearLayout) dialogExpenseCode.findViewById(R.id.llBusinessoption);
            llExpensecode = (LinearLayout) dialogExpenseCode.findViewById(R.id.llExpensecode);

            rgBusiness = (RadioGroup) dialogExpenseCode.findViewById(R.id.rgBusiness);
            rbExpensecode = (RadioButton) dialogExpenseCode.findViewById(R.id.rbExpensecode);
            rbBusinessCard = (RadioButton) dialogExpenseCode.findViewById(R.id.rbBusinessCard);

            // A business card setting of "2" hides the choice and shows only the expense code
            // field.
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE).equals("2")) {
                llBusinessoption.setVisibility(View.GONE);
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llBusinessoption.setVisibility(View.VISIBLE);
                llExpensecode.setVisibility(View.GONE);
            }

            // A stored option of "2" preselects the expense code and "1" the business card; any
            // other value also preselects the expense code.
            if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null
                    && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                    .equals("2")) {
                rbBusinessCard.setChecked(false);
                rbExpensecode.setChecked(true);
            } else {
                if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null
                        && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                        .equals("1")) {
                    rbBusinessCard.setChecked(true);
                    rbExpensecode.setChecked(false);
                } else {
                    rbExpensecode.setChecked(true);
                    rbBusinessCard.setChecked(false);
                }
            }

            // Field visibility follows the preselected radio here, because the listener set next
            // only reacts to later changes.
            if (rbExpensecode.isChecked()) {
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llExpensecode.setVisibility(View.GONE);
            }

            rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Choosing the expense code radio stores "2" and shows the code field.
                    // Choosing the business card stores "1" and sends the request at once with the
                    // fourth flag true.
                    if (checkedId == R.id.rbExpensecode) {
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");
                        llExpensecode.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.rbBusinessCard) {
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                        dialogExpenseCode.dismiss();
                        callRequestAPI(showProgressDialog, cvv, isSelected, true, false);
                    }
                }
            });

            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code must be non-blank after trimming. A blank code keeps the dialog
                    // open and shows the hint text as a message.
                    if (edtExpenseCode.getText().toString().trim().length() >= 0 && !edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                        dialogExpenseCode.dismiss();
                        // false, false: no business card and no negotiation, so the typed expense
                        // code is sent.
                        callRequestAPI(showProgressDialog, cvv, isSelected, false, false);
                    } else {

                        objUtils.showOk(getResources().getString(R.string.hint_expense_code));

                    }
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sends nothing, closes the progress dialog and gives the screen back
                    // to the user.
                    dialogExpenseCode.dismiss();
                    objUtils.hideGifProgressDialog();
                    inanimateConfirmRide();
                }
            });

            dialogExpenseCode.show();

        } else {
            // Users outside the business profile go straight to the request, without an expense
            // code or business card.
            callRequestAPI(showProgressDialog, cvv, isSelected, false, false);
        }
    }

    /**
     * Builds the form map for the HTTP booking and either passes it to the negotiation screen or
     * posts it. Payment type, locations, car and preferred driver come from the session. Goods,
     * stops, trip parameters, trip kind, business and bid fields are added by their flags, and the
     * area values go in a separate integer map. A success opens the requesting screen, the home
     * screen for a ride-share booking, or the alternate route screen; other statuses are handled
     * one by one.
     */
    private void callRequestAPI(boolean showProgressDialog, final String cvv, final boolean isCashClearance, final boolean isBusinessCardSelected, boolean isNegotiation) {
        final HashMap<String, String> input = new HashMap<>();
        // The flag is sent only when true; otherwise the field is left out.
        if (isCashClearance)
            input.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
        input.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        input.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // Listed payment types are copied as they are. Any other stored value, including "2", is
        // sent as "2".
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "1");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "3");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "10");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "4");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "5");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "6");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "7");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "8");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "9");
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
            input.put(objConstant.KEY_PAYMENT_TYPE, "10");
        }else
            input.put(objConstant.KEY_PAYMENT_TYPE, "2");

        input.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
        input.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
        input.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
        input.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        input.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
        input.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
        input.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
        input.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        input.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
        input.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
        // The preferred flag is sent as text, for example "0" or "1", next to the preferred driver
        // id.
        input.put(objConstant.KEY_PREFERRED, String.valueOf(objSessionManager.getIntDetail(objConstant.KEY_PREFERRED)));
        input.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));

        // The upper estimate is sent only when a drop-off exists; otherwise the field is left out.
        if (objUtils.isDropOffAvailable(objSessionManager)) {
            input.put(objConstant.KEY_ESTIMATE_FARE, maxestimateFare);
            Log.e("fare_estimate", maxestimateFare);
        }
        Log.e("fare_estimate", maxestimateFare);
        input.put(objConstant.KEY_TYPE, "bookingrequest");
        input.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));

        // Goods fields are sent only for payload trips; isGoodTypeValid has already checked them
        // on the way here.
        if (showPayloadDetails) {
            input.put(objConstant.KEY_GOODS_TYPE, goodsType);
            input.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            input.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }
        // For card payments the card fields depend on the stored gateway name. Only the two
        // gateways that ask for input in navigateRequest send the CVV value.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            // card details are only sent for a known payment gateway
            boolean isKnownGateway = true;
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                input.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                input.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

            }else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                input.put(objConstant.KEY_CVV, cvv);
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

            }
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
                input.put(objConstant.KEY_CVV, cvv);
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            }
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            }
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                input.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            }
            else {
                isKnownGateway = false;
            }

            if (isKnownGateway) {
                // Brand and last digits go with the card id of every listed gateway.
                input.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                input.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            }
        }

        // Each stop becomes an object with lat and lon as strings plus its first address line, and
        // the array goes as one JSON string field, for example
        // "[{"lat":"1.0","lon":"2.0","address":"A"}]".
        if (isMultipleDestination) {

            JSONArray finalJson = null;
            try {
                finalJson = new JSONArray();
                for (int i = 0; i < destinationList.size(); i++) {

                    JSONObject object = new JSONObject();
                    object.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    object.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    object.put("address", destinationList.get(i).getAddressLine1());
                    finalJson.put(object);
                }

                input.put(objConstant.KEY_MULTIPLE_DESTINATION, finalJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Each enabled parameter is sent under its own key with the value "1"; disabled parameters
        // are left out.
        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int i = 0; i < updatedParameterList.size(); i++) {
                if (updatedParameterList.get(i).getIsEnabled().equals("1")) {
                    input.put(updatedParameterList.get(i).getParameterKey(), updatedParameterList.get(i).getIsEnabled());
                }
            }
        }

        if (isRental) {
            // Rental trips send trip type "1" with the package id from the intent.
            input.put(objConstant.KEY_IS_TRIP_TYPE, "1");
            input.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
        }

        if (isOutStation) {
            input.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
            input.put(objConstant.KEY_RATE, outStationRate);
            // Outstation replaces the session car id put earlier with the car type from the
            // intent, because a later put overwrites the same key.
            input.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
        }
        if (isRideShare) {
            // Ride share sends service type "3", or "4" for shuttle, as set in onCreate. If
            // outstation were also set, this later put would win.
            input.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
        }
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                // edtExpenseCode belongs to the dialog that callReqestDriver built; when the
                // business card was picked, the field is not read.
                if (!isBusinessCardSelected)
                    input.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
                else
                    input.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
                input.put(objConstant.KEY_BUSINESS_TRIP, "1");
                input.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
            }
        }

        if (isBidEnable) {
            input.put(objConstant.KEY_IS_BID, "1");
            // The bid is sent as typed; onClick has already compared it with the minimum.
            input.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
        }

        // Area values travel in their own integer map, not as strings in the form.
        HashMap<String, Integer> areaInputHashMap = new HashMap<>();
        areaInputHashMap.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
        areaInputHashMap.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));

        // The logged copy leaves out the CVV field.
        HashMap<String, String> loggedInput = new HashMap<>(input);
        loggedInput.remove(objConstant.KEY_CVV);
        LogUtil.e("ConfirmationActivityRequest Param callReqestDriver" + loggedInput.toString() + areaInputHashMap.toString());

        // A negotiation sends nothing from here. Both maps and the upper fare go to
        // NegotiationActivity, and its result code ACTIVITY_NEGOTIATION_RESULT is handled in
        // onActivityResult.
        if (isNegotiation) {
            Intent negotiation = new Intent(ConfirmationActivity.this, NegotiationActivity.class);
            negotiation.putExtra("map", input);
            negotiation.putExtra("intmap", areaInputHashMap);
            Negotiation objNegotiation = new Negotiation();
            // For a range estimate such as "10-15", the part after the first "-" is used. The
            // currency text is then removed, so "$10-$15" with currency "$" gives "15". The
            // currency is matched as literal text, so symbols like "$" are removed as written.
            String strFare = eastimatedfare.contains("-") ? eastimatedfare.split("-")[1] : eastimatedfare;
            objNegotiation.setFare(strFare.replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "").trim());
            negotiation.putExtra(objConstant.INTENT_DATA, objNegotiation);
            startActivityForResult(negotiation, ACTIVITY_NEGOTIATION);

        } else {
            Call<ConfirmRequestBean> objConfirmRequestBeanCall;
            if (isToCallRideShareBookingApi) {
                // After an alternate route is picked, the chosen driver id replaces the preferred
                // driver id and the ride-share endpoint is used.
                input.put(objConstant.KEY_DRIVER_USER_ID, driverId);
                objConfirmRequestBeanCall = ApiHandler.getApiService(this).
                        bookRideSharePreferredDriver(input, areaInputHashMap);
            } else {
                objConfirmRequestBeanCall = ApiHandler.getApiService(this).confirmRequestAPI(input, areaInputHashMap);
            }
            objConfirmRequestBeanCall.enqueue(new Callback<ConfirmRequestBean>() {
                @Override
                public void onResponse(Call<ConfirmRequestBean> call, Response<ConfirmRequestBean> response) {

                    if (response.code() == 200) {
                        if (response != null) {
                            if (response.body() != null) {
                                LogUtil.e("ConfirmationActivityRESPONSE PARAM callReqestDriver" + response.body().toString());
                                if (response.body().getResponseStatus().equals("1")) {
                                    // A pushtype of "alternateroute" with routes sends the user to
                                    // pick a route. The choice comes back under
                                    // REQUEST_CODE_ALTERNATE_ROUTE, which books again with that
                                    // driver.
                                    if (response.body().getPushtype() != null && response.body().getPushtype().equals("alternateroute")) {
                                        if (response.body().getRoutes() != null && !response.body().getRoutes().isEmpty()) {
                                            Intent intent = new Intent(ConfirmationActivity.this, AlternateRoute.class);
                                            intent.putExtra(objConstant.INTENT_DATA, response.body().getRoutes());
                                            intent.putExtra(objConstant.INTENT_CURRENT_LOCATION
                                                    , (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
                                            startActivityForResult(intent, REQUEST_CODE_ALTERNATE_ROUTE);
                                        }
                                    } else {
                                        Intent objIntent;
                                        // A ride-share booking goes straight to the home screen in
                                        // trip view and clears the task. A normal booking waits on
                                        // RequestingActivity with the request id.
                                        if (isToCallRideShareBookingApi) {
                                            objIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                            objIntent.putExtra(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                            objIntent.putExtra(objConstant.KEY_REQUESTID, response.body().getRequestId());
                                            objIntent.putExtra(objConstant.KEY_DRIVERUSERID, response.body().getDriverUserId());
                                            objIntent.putExtra(objConstant.KEY_ACCEPT_REQUEST, response.body().message);

                                            objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        } else {
                                            objIntent = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                                            objIntent.putExtra(objConstant.KEY_REQUEST_ID, response.body().getRequestID());
                                            objIntent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                        }
                                        startActivity(objIntent);
                                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                    }
                                } else if (response.body().getResponseStatus().equals("30") || response.body().getResponseStatus().equals("31")) {
                                    // Statuses "30" and "31" are a pending due. processPaymentDue
                                    // treats "31" as already cleared and books again.
                                    processPaymentDue(response.body());
                                } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                    // Statuses "3" and "4" end the session: the animation stops,
                                    // the login flag is cleared and the server message is shown.
                                    objUtils.hideGifProgressDialog();
                                    inanimateConfirmRide();
                                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
                                } else if (response.body().getResponseStatus().equals("9")) {

                                    // Status "9" shows the message and leaves the user on this
                                    // screen to try again.
                                    objUtils.hideGifProgressDialog();
                                    inanimateConfirmRide();
                                    objUtils.showOk(response.body().getMessage());

                                } else if (response.body().getResponseStatus().equals("8")) {
                                    // Status "8" goes to the same handler that the
                                    // insufficient-balance RxBus event uses.
                                    processInsufficientBalance(response.body().getMessage());
                                } else {
                                    // Any other status shows the message. OK closes an outstation
                                    // screen, or clears the car and returns home for other trips.
                                    if (!isFinishing()) {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                        new AlertDialog.Builder(ConfirmationActivity.this).setMessage(response.body().getMessage()).setCancelable(false).setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Outstation only closes this screen, back to
                                                // whatever opened it.
                                                if(isOutStation){
                                                    finish();
                                                }
                                                else{
                                                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                                    Intent objIntent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                                                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(objIntent);
                                                    ConfirmationActivity.this.finish();
                                                    ConfirmationActivity.this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                }


                                            }
                                        }).create().show();

                                    }
                                }
                            }
                        }

                    } else if (response.code() == 401) {
                        // A 401 response shows the HTTP status message through the session alert.
                        objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                    }
                }


                @Override
                public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                    LogUtil.e("ConfirmationActivity<<callReqestDriver>>" + t.getCause());

                    // A failure hides the progress dialog and is not sent again automatically;
                    // the user can request again.
                    objUtils.hideGifProgressDialog();
                    // A failure hides the progress dialog and gives the screen back to the user.
                    inanimateConfirmRide();


                }
            });
        }
    }

    /**
     * Reads the payment types from the local table and runs checkPaymentType on each. It returns
     * the last one accepted, with its checked flag set, and checkPaymentType also writes the type
     * and its label to the session. An empty table starts callGetPaymentType, or shows the offline
     * bar, so a call made before the table is filled returns null.
     */
    private PaymentTypeBean checkForPaymentType() {
        PaymentTypeBean paymentTypeBean = null;
        List<PaymentTypeBean> list = dbHelper.getAllPaymentType(dbPayment);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (checkPaymentType(list.get(i))) {
                    paymentTypeBean = list.get(i);
                    paymentTypeBean.setChecked(true);
                    // The list is a local copy from the table, so this update is not written back.
                    list.set(i, paymentTypeBean);
                }
            }
        } else {
            if (objUtils.isNetworkAvailable()) {
                callGetPaymentType();
            } else {
                objUtils.showInternetSnackBar();
            }
        }
        return paymentTypeBean;
    }

    private void checkForPromoCode() {
        // An applied code is shown and made inert. Otherwise the add-code label opens
        // PromotionsActivity through onClick.
        if (!objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE).isEmpty()) {
            tvPromoCode.setText(objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE));
            tvPromoCode.setOnClickListener(null);
        } else {
            tvPromoCode.setText(getString(R.string.add_promo_code));
            tvPromoCode.setOnClickListener(this);
        }
    }

    /**
     * Decides whether one row from the table matches the rider's payment choice. With a stored
     * type, only the row with the same id is accepted and its label saved; any other row, or a
     * stored type outside the listed ids, returns false. With nothing stored, the first row with a
     * listed id becomes the stored type while isDefaultPaymentMethodSet is false, so table order
     * picks the default and later rows return false. Example: rows 2 then 1 with nothing stored
     * make "2" the payment type.
     */
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean) {
        boolean isCashSet = false;
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null &&
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {
            // check status 1
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                // Type "1" saves its label here, then reaches the final else of the chain, which
                // returns isCashSet as true because "1" matches no later branch.
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
                    isCashSet = true;
                } else {
                    isDefaultPaymentMethodSet = false;
                }
            }
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
                // check status 10
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("10")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "10");
                } else {
                    isDefaultPaymentMethodSet = false;
                    // A row that does not match the stored type is rejected without changing the
                    // session.
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                // check status 2
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                // check status 3
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                // check status 4
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
                // check status 9
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                // check status 5
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                // check status 6
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                // check status 7
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
                // check status 8
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "8");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else {
                // A stored type outside the listed ids accepts no row, so checkForPaymentType
                // returns null.
                isDefaultPaymentMethodSet = false;
                return isCashSet;
            }
        } else {
            LogUtil.e("else" + paymentTypeBean.getPaymentTypeId());
            // check for status paytype 1
            if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1") && isDefaultPaymentMethodSet == false) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2") && (isDefaultPaymentMethodSet == false)) {
                // check for status 2
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3") && (isDefaultPaymentMethodSet == false)) {
                // check for status 3
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4") && (isDefaultPaymentMethodSet == false)) {
                // check for status 4
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9") && (!isDefaultPaymentMethodSet)) {
                // check for status 9
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5") && (!isDefaultPaymentMethodSet)) {
                // check for status 5
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6") && (!isDefaultPaymentMethodSet)) {
                // check for status 6
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7") && (!isDefaultPaymentMethodSet)) {
                // check for status 7
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8") && (!isDefaultPaymentMethodSet)) {
                // check for status 8
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else
                return false;
        }
        // Reached only when a row was accepted in one of the branches, so the saved label always
        // belongs to the chosen type.
        objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
        return true;
    }

    /**
     * Takes the authentication amount of payment type "4" from the local table as the required
     * wallet minimum, then asks the balance service using the stored access token. On a SUCCESS
     * reply it records whether the balance reaches the minimum, marks the check as done, keeps the
     * reply for the add-money screen, and clicks confirm again so onClick continues with the
     * result. Other replies and failures only hide the progress dialog, so the next tap checks
     * again.
     */
    private void checkPaytmBalance() {
        List<PaymentTypeBean> list = dbHelper.getAllPaymentType(dbPayment);
        double authenticationAmount = 0;
        // With no type "4" row the minimum stays 0, so any non-negative balance passes.
        for (PaymentTypeBean paymentTypeBean : list) {
            if ("4".equalsIgnoreCase(paymentTypeBean.getPaymentTypeId())) {
                authenticationAmount = paymentTypeBean.getAuthenticationAmount();
                walletMinimumBalance = authenticationAmount;
                break;
            }
        }
        objUtils.showGifProgressDialog(context, null, getString(R.string.msg_finding_driver));
        final double minimumBalance = authenticationAmount;
        PaytmData paytmData = new PaytmData();
        paytmData.setMid(getString(R.string.sample_merchant_id_staging));
        Call<PaytmData> callCheckBalance = ApiHandler.getApiService(context)
                .checkPaytmUserbalance(objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN), "application/json", paytmData);
        callCheckBalance.enqueue(new Callback<PaytmData>() {
            @Override
            public void onResponse(Call<PaytmData> call, Response<PaytmData> response) {
                objUtils.hideGifProgressDialog();
                // The status is compared ignoring case, so "success" is also accepted.
                if (response.code() == 200 && response.body() != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // response success
                    if (response.body().getPaytmResponse().getTotalBalance() >= minimumBalance) {
                        isWalletHasMinimumBalance = true;
                    } else {
                        // The low balance is not reported here; the repeated click shows the
                        // minimum-balance dialog.
                        isWalletHasMinimumBalance = false;
                        inanimateConfirmRide();
                    }
                    isCheckBalanceCalled = true;
                    ConfirmationActivity.this.paytmData = response.body();
                    // The programmatic click runs onClick again, now with isCheckBalanceCalled
                    // set.
                    tvConfirmAndGetRide.performClick();
                }
            }

            @Override
            public void onFailure(Call<PaytmData> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    private String checkRestriction() {
        // Outstation cars skip the restriction check and always pass. For other cars a non-null
        // message from Utils blocks booking in onClick.
        if (carType.getIsOutStation() != null && carType.getIsOutStation().equals("1")) {
            return null;
        } else {
            return objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
        }
    }

    // Decodes an encoded polyline string into a list of coordinates
    private List<LatLng> decodePoly(String str) {
        // Reads the encoded polyline format. Each value is a run of 5-bit chunks offset by 63,
        // where bit 0x20 means more chunks follow, and lat and lng are running sums of these
        // deltas in units of 1e-5 degrees.
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = str.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 undoes the printable offset. The low five bits are placed at the
                // current shift, so later chunks hold higher bits.
                b = str.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Sign rule: an odd result is a negative delta. Result 3 gives ~1 = -2, and result 4
            // gives 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = str.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The running totals are scaled down: 3850000 becomes 38.5 degrees.
            LatLng p = new LatLng((lat / 1E5), (lng / 1E5));
            poly.add(p);
        }
        return poly;
    }

    private void disableViews() {
        // Blocks the controls that could change the request while it is being sent. enableViews
        // restores them, but not the map drag listener removed here.
        imgBack.setClickable(false);
        mapFragment.setOnDragListener(null);
        edtReceiverName.setEnabled(false);
        llGoodsType.setClickable(false);
        llDropOff.setClickable(false);
        tvFareEstimate.setClickable(false);
    }

    private void drawPolyLine(List<LatLng> list) {
        // Adds one geodesic line in the tint color through the points in order. Nothing is cleared
        // here, so callers clear the map before redrawing.
        PolylineOptions lineOptions = new PolylineOptions().width(Constant.POLY_LINE_WIDTH).color(getResources().getColor(R.color.tint_color)).geodesic(true);
        for (int i = 0; i < list.size(); i++) {
            lineOptions.add(list.get(i));
        }
        googleMap.addPolyline(lineOptions);
    }

    private void enableViews() {
        imgBack.setClickable(true);
        edtReceiverName.setEnabled(true);
        llGoodsType.setClickable(true);
        llDropOff.setClickable(true);
        tvFareEstimate.setClickable(true);
    }

    private void fillTripParameters() {
        // Builds one row per trip parameter, a label with weight 1 and then a switch, into
        // llTripParameters. The OK handler in performConfirmAndGetRideClick relies on the rows
        // being in list order and on the switch being the second child of each row.
        for (int i = 0; i < tripParameterList.size(); i++) {
            LinearLayout myLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            myLayout.setLayoutParams(lp);
            myLayout.setBackgroundColor(getResources().getColor(R.color.black));
            myLayout.setGravity(Gravity.CENTER_VERTICAL);
            myLayout.setOrientation(LinearLayout.HORIZONTAL);
            myLayout.setPadding(objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20));
            TextView textView = getTextView();
            textView.setText(tripParameterList.get(i).getParameterLabel());
            myLayout.addView(textView);

            SwitchCompat switchCompat = getSwitchCompat();
            // Each switch starts from its stored state: "1" is on and anything else is off.
            if (tripParameterList.get(i).getIsEnabled().equals("1")) {
                switchCompat.setChecked(true);
            } else {
                switchCompat.setChecked(false);
            }
            myLayout.addView(switchCompat);

            llTripParameters.addView(myLayout);
        }
    }

    /**
     * GET PATH FROM GOOGLE MAP
     */
    private void findRoute(final String originAddress, final String destinationAddress, final double startLat, final double startLng, final double endLat, final double endLng, final boolean isFinal, boolean isFirst, String deliveryWayTags) {

        // Requests a route from origin to destination through the waypoint string
        // "lat,lng|lat,lng", decodes the polyline of every step of the first route into one path,
        // and draws it only when isFinal is true.
        Call<PathBean> call = ApiHandler.getApiService(this).findRouteWithWayPoints(originAddress, destinationAddress, deliveryWayTags, getString(R.string.lbl_google_api_key), Constant.TRAVELLING_MODE);
        call.enqueue(new Callback<PathBean>() {
            @Override
            public void onResponse(Call<PathBean> call, Response<PathBean> response) {

                try {

                    LogUtil.e(response.body().toString());
                    List<LatLng> path = new ArrayList<>();
                    // Only the first route is used. A reply without routes throws and is caught
                    // below, leaving the map without a line.
                    List<PathBean.Legs> legs = response.body().getRoutes().get(0).getLegs();
                    //Traversing through all the legs and steps of the first route
                    for (int i = 0; i < legs.size(); i++) {
                        for (int j = 0; j < legs.get(i).getSteps().size(); j++) {
                            path.addAll(decodePoly(legs.get(i).getSteps().get(j).getPolyline().getPoints()));
                        }
                    }

                    // setMapBounds passes true, so its route is always drawn.
                    if (isFinal) {
                        drawPolyLine(path);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PathBean> call, Throwable t) {

                // A failed route request is only logged; the markers stay without a line.
                LogUtil.e("ConfirmationActivity" + t.getCause());
            }
        });
    }

    /**
     * Helper method to perform the
     * determination of the address from
     * the given latitude and longitude.
     */
    private void getAddress(final boolean isFirst, final LatLng thisLatLng, final boolean isEstimate, final boolean isWaitForRideOkDisplay, final boolean isSwitchLater) {

        // The uncancellable progress dialog is shown only on the first attempt; the retry reuses
        // it.
        if (isFirst)
            objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.msg_finding_driver));

        if (thisLatLng != null) {

            // Reverse-geocodes the point through the geocoding web service, with results in
            // English. The first result sets the pickup text and place id, and its components set
            // the city and the country code. Once the country is found with isEstimate true,
            // booking continues through navigateRequest: isWaitForRideOkDisplay true takes the
            // socket path and false the HTTP path. A fare lookup also runs if a drop-off exists.
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + thisLatLng.latitude + "," + thisLatLng.longitude + "&sensor=true&key=" + getString(R.string.lbl_google_api_key) + "&language=en";

            new CallApiByAsyncWithFailure(url, null, null, new onTaskComplete() {
                @Override
                public void onComplete(String response) {

                    LogUtil.d("ConfirmationActivity<<getAddress>>" + response);

                    try {

                        if (response != null) {
                            // getting required address from responce start
                            JSONObject jsonObjectForMainObj = new JSONObject(response);
                            JSONArray jsonArrayForResult = jsonObjectForMainObj.getJSONArray(objConstant.KEY_RESULTS);

                            if (jsonArrayForResult.length() > 0) {

                                JSONObject jsonObjectForAddressObj = jsonArrayForResult.getJSONObject(0);

                                String fullAddress = jsonObjectForAddressObj.getString(objConstant.KEY_FORMATTED_ADDRESS);
                                pickupLocation = fullAddress;
                                // The looked-up address replaces the pickup text and
                                // pickupLocation, which performConfirmAndGetRide saves to the
                                // session.
                                tvPickupLocation.setText(fullAddress);
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, jsonObjectForAddressObj.getString(objConstant.KEY_PLACE_ID));

                                JSONArray jsonArrayForAddressArray = jsonObjectForAddressObj.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);

                                // Every component is scanned, so a later component of the same
                                // type overwrites the city or country stored earlier.
                                for (int i = 0; i < jsonArrayForAddressArray.length(); i++) {

                                    JSONObject jsonObjectForInnerAddress = jsonArrayForAddressArray.getJSONObject(i);
                                    JSONArray jsonArrayForTypesArray = jsonObjectForInnerAddress.getJSONArray(objConstant.KEY_TYPES);

                                    for (int j = 0; j < jsonArrayForTypesArray.length(); j++) {

                                        // The city is the long name of the
                                        // administrative_area_level_2 component.
                                        if (jsonArrayForTypesArray.getString(j).equals(objConstant.KEY_ADMINISTRATIVE_AREA_LEVEL_2)) {

                                            String city = jsonObjectForInnerAddress.getString(objConstant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_CITY, city);
                                        }

                                        if (jsonArrayForTypesArray.getString(j).equals(objConstant.KEY_COUNTRY)) {

                                            // The country id and the country both take the
                                            // component's short name, a two-letter code such as
                                            // CH.
                                            String country_id = jsonObjectForInnerAddress.getString(objConstant.KEY_SHORT_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, country_id);

                                            String country = jsonObjectForInnerAddress.getString(objConstant.KEY_SHORT_NAME);
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, country);

                                            LogUtil.e("pickup" + thisLatLng.latitude + "drop off" + thisLatLng.longitude);

                                            // Booking resumes from inside the country match, so it
                                            // continues only when the result has a country
                                            // component.
                                            if(isEstimate && isWaitForRideOkDisplay){

                                                if(showPayloadDetails)  {

                                                    // Payload trips check the goods details again before
                                                    // sending; a failure stops the animation and sends
                                                    // nothing.
                                                    if(!isGoodTypeValid()) {

                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                    else {

                                                        animateConfirmRide();
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        // true goes to showExpenseDialog, which sends over
                                                        // the socket.
                                                        navigateRequest(true, isSwitchLater);
                                                    }
                                                }
                                                else {

                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(true, isSwitchLater);
                                                }
                                            }
                                            else if(isEstimate && !isWaitForRideOkDisplay){

                                                if(showPayloadDetails) {

                                                    if(!isGoodTypeValid()) {

                                                        objUtils.hideGifProgressDialog();
                                                        inanimateConfirmRide();
                                                    }
                                                    else {

                                                        animateConfirmRide();
                                                        tvConfirmAndGetRide.setEnabled(false);
                                                        // false goes to callReqestDriver, which sends over
                                                        // HTTP.
                                                        navigateRequest(false, isSwitchLater);
                                                    }
                                                }
                                                else {

                                                    animateConfirmRide();
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(false, isSwitchLater);
                                                }
                                            }

                                            // A fare refresh also runs when a drop-off is set,
                                            // Flag is false and the device is online, using the
                                            // looked-up point as origin.
                                            if (objUtils.isDropOffAvailable(objSessionManager) && !Flag && objUtils.isNetworkAvailable()) {
                                                if (extraChargeBean != null) {
                                                    callGetTimeDistance(String.valueOf(thisLatLng.latitude), String.valueOf(thisLatLng.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
                                                } else {
                                                    getExtraCharges();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }, new OnTaskFailure() {
                @Override
                public void onFailure(String message) {
                    // A failed lookup is requested once more; a second failure closes the dialog.
                    if (isFirst) {
                        // The retry passes isFirst as false, so the progress dialog is not shown a
                        // second time.
                        getAddress(false, thisLatLng, isEstimate, isWaitForRideOkDisplay, isSwitchLater);
                    } else {
                        objUtils.hideGifProgressDialog();
                        inanimateConfirmRide();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the fare inputs from the intent. With the with-destination key it also reads the
     * estimate text and the ETA. With the without-destination key it sets Flag, so the fare button
     * shows the fare detail dialog instead. Each rate is kept twice, as the working copy and as
     * the fetched copy that callGetTimeDistance restores. Missing or empty strings leave the rate
     * at its default of 0.
     */
    private void getBundleData() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.containsKey(objConstant.KEY_WITH_DESTINATION)) {

                Flag = false;

                String strBaseFare = bundle.getString(objConstant.KEY_BASE_FARE);
                try {
                    // A missing or malformed base fare is printed and leaves both copies at 0.
                    BaseFare = Double.parseDouble(strBaseFare);
                    fetchedBaseFare = Double.parseDouble(strBaseFare);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String strMinuteFare = bundle.getString(objConstant.KEY_MINUTE_FARE);
                if (strMinuteFare != null && strMinuteFare.length() != 0) {
                    MinuteFare = Double.parseDouble(strMinuteFare);
                    fetchedMinuteFare = Double.parseDouble(strMinuteFare);
                }

                String strMileFare = bundle.getString(objConstant.KEY_MILE_FARE);
                if (strMileFare != null && strMileFare.length() != 0) {
                    MileFare = Double.parseDouble(strMileFare);
                    fetchedMileFare = Double.parseDouble(strMileFare);
                }

                String strPercent = bundle.getString(objConstant.KEY_PERCENT);
                if (strPercent != null && strPercent.length() != 0) {
                    percent = Double.parseDouble(strPercent);
                }

                eastimatedfare = bundle.getString(objConstant.KEY_EASTIMATE_FARE);
                // The estimate text is shown only when averages are enabled in resources and the
                // text is non-empty.
                if (getResources().getBoolean(R.bool.is_show_fare_avg) && eastimatedfare != null && eastimatedfare.length() > 0) {
                    tvFareTotal.setVisibility(View.VISIBLE);
                    tvFareTotal.setText(eastimatedfare);
                } else {
                    tvFareTotal.setVisibility(View.GONE);
                }
                String strETA = bundle.getString(objConstant.KEY_ETA);
                // The ETA text is shown as it is.
                tvMinutes.setText(strETA);

                String strIncentive = bundle.getString(objConstant.INTENT_INCENTIVE);
                if (strIncentive != null && strIncentive.length() != 0) {
                    incentive = Double.parseDouble(strIncentive);
                }

                try {
                    // Bundle.getInt returns 0 when the extra is absent, so there is no surcharge
                    // then.
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The charges object decides per-band pricing through isValidCharges; null
                    // means flat rates.
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);
            }


            // If both keys were present, this block runs second and its values win.
            if (bundle.containsKey(objConstant.KEY_WITHOUT_DESTINATION)) {

                // No destination yet, so the fare button opens the fare detail dialog.
                Flag = true;

                String strPercent = bundle.getString(objConstant.KEY_PERCENT);
                if (strPercent != null && strPercent.length() != 0) {
                    percent = Double.parseDouble(strPercent);
                }

                try {

                    String strIncentive = bundle.getString(objConstant.INTENT_INCENTIVE);
                    if (strIncentive != null && strIncentive.length() != 0) {
                        incentive = Double.parseDouble(bundle.getString(objConstant.INTENT_INCENTIVE));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    extraChargePercent = bundle.getInt(objConstant.INTENT_EXTRA_CHARGE_PERCENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    charges = bundle.getParcelable(objConstant.INTENT_EXTRA_CHARGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // The base fare parse shares one try block with the other rates, so a bad base
                    // fare also skips the minute and mile rates and the unit label.
                    BaseFare = Double.parseDouble(bundle.getString(objConstant.KEY_BASE_FARE));
                    fetchedBaseFare = Double.parseDouble(bundle.getString(objConstant.KEY_BASE_FARE));

                    String strMinuteFare = bundle.getString(objConstant.KEY_MINUTE_FARE);
                    if (strMinuteFare != null && strMinuteFare.length() != 0) {
                        MinuteFare = Double.parseDouble(strMinuteFare);
                        fetchedMinuteFare = Double.parseDouble(strMinuteFare);
                    }

                    String strMileFare = bundle.getString(objConstant.KEY_MILE_FARE);
                    if (strMileFare != null && strMileFare.length() != 0) {
                        MileFare = Double.parseDouble(strMileFare);
                        fetchedMileFare = Double.parseDouble(strMileFare);
                    }

                    mesurement = bundle.getString(objConstant.KEY_DISTANCE_MESUREMENT);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String strETA = bundle.getString(objConstant.KEY_ETA);
                tvMinutes.setText(strETA);
            }
        }
    }

    /**
     * Builds the JSON string that is sent over the socket for a booking. It has the same fields as
     * callRequestAPI plus the user id, version "1.0" and the area values inline. The estimate
     * field is cut from the upper part of eastimatedfare rather than taken from maxestimateFare,
     * and the card fields depend on the gateway. A JSON error stops adding fields, but the object
     * built so far is still returned.
     */
    private String getDriverRequestData(String cvv, boolean isPendingAmountClearanceAccepted, boolean isBusinssCardSelected) {
        JSONObject object = new JSONObject();
        try {
            if (isPendingAmountClearanceAccepted) {
                object.put(objConstant.IS_PENDING_AMOUNT_CLEARANCE_ACCEPTED, "1");
            }
            object.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            object.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
            // Same mapping as callRequestAPI: listed types pass through and anything else becomes
            // "2".
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "1");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "3");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "10");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "4");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "9");
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "5");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "6");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "7");

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
                object.put(objConstant.KEY_PAYMENT_TYPE, "8");

            } else {
                object.put(objConstant.KEY_PAYMENT_TYPE, "2");
            }

            object.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
            object.put(objConstant.KEY_COUNTRY_ID_, objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).trim());
            object.put(objConstant.KEY_PICK_LAT, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
            object.put(objConstant.KEY_PICK_LON, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
            object.put(objConstant.KEY_PIC_ID, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
            object.put(objConstant.KEY_DEST_ID, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_PLACE_ID).trim());
            object.put(objConstant.KEY_DEST_LAT, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
            object.put(objConstant.KEY_DEST_LON, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
            object.put(objConstant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
            object.put(objConstant.KEY_DESTNATION_ADDRESS, objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
            object.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());
            object.put(objConstant.KEY_PREFERRED, String.valueOf(objSessionManager.getIntDetail(objConstant.KEY_PREFERRED)));
            object.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID));
            // The area values go inline as integers here, where the HTTP request sends them in a
            // separate map.
            object.put(objConstant.KEY_AREA_SPECI, objSessionManager.getIntDetail(objConstant.KEY_AREA_SPECIFIC));
            object.put(objConstant.KEY_AREA_PRICE, objSessionManager.getIntDetail(objConstant.KEY_AREA_PRICE_PERCENT));
            object.put("VERSION", "1.0");
            object.put(objConstant.KEY_TYPE, "bookingrequest");
            object.put(objConstant.KEY_CITY, objSessionManager.getStringDetail(objConstant.KEY_CITY));
            if (showPayloadDetails) {
                object.put(objConstant.KEY_GOODS_TYPE, goodsType);
                object.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
                object.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
            }

            if (objUtils.isDropOffAvailable(objSessionManager)) {
                // Example: "$ 10 - $ 15" with currency "$" becomes "$10-$15", then "$15", then
                // "15". A single-value estimate has no second part, so the exception leaves the
                // field out.
                try {
                    // the estimate is a "min - max" range; the upper value is sent without the currency
                    object.put(objConstant.KEY_ESTIMATE_FARE,
                            eastimatedfare
                                    .replaceAll(" ", "").split("-")[1].replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "")
                    );
                    Log.e("fare_estimate", maxestimateFare);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.e("fare_estimate", maxestimateFare);

            // For card payments every listed gateway sends its card id with brand and last digits;
            // the two gateways prompted in navigateRequest also send the typed CVV value.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {

                    object.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                    object.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    object.put(objConstant.KEY_CVV, cvv);
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
                    object.put(objConstant.KEY_CVV, cvv);
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                    object.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                    object.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                    object.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                }
            }

            // Stops are encoded exactly as in callRequestAPI, one object per stop with string
            // coordinates.
            if (isMultipleDestination) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < destinationList.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                        jsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                        jsonObject.put("address", destinationList.get(i).getAddressLine1());
                        jsonArray.put(jsonObject);
                    }

                    object.put(objConstant.KEY_MULTIPLE_DESTINATION, jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only enabled parameters are sent, each under its own key with the value "1".
            if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
                for (int index = 0; index < updatedParameterList.size(); index++) {
                    if (updatedParameterList.get(index).getIsEnabled().equals("1")) {
                        object.put(updatedParameterList.get(index).getParameterKey(), updatedParameterList.get(index).getIsEnabled());
                    }
                }
            }

            if (isRental) {
                object.put(objConstant.KEY_IS_TRIP_TYPE, "1");
                object.put(objConstant.KEY_PACKAGE_ID, rentalPackageId);
            }
            // As in callRequestAPI, the outstation car type overwrites the session car id put
            // earlier.
            if (isOutStation) {
                object.put(objConstant.KEY_IS_SERVICE_TYPE, outStationServiceId);
                object.put(objConstant.KEY_RATE, outStationRate);
                object.put(objConstant.KEY_CAR_ID, outStationCarTypeId);
            }

            if (isRideShare) {
                object.put(objConstant.KEY_IS_SERVICE_TYPE, rideShareServiceId);
            }

            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")) {
                if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                    // The typed expense code or the business card flag, whichever
                    // showExpenseDialog sent, goes with the business trip flag and the employee
                    // id.
                    if (!isBusinssCardSelected) {
                        object.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
                    } else {
                        object.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
                    }
                    object.put(objConstant.KEY_BUSINESS_TRIP, "1");
                    object.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
                }
            }

            if (isBidEnable) {
                object.put(objConstant.KEY_IS_BID, "1");
                object.put(objConstant.KEY_BID_RATE, edtBid.getText().toString());
            }
            // the CVV is kept out of the log
            JSONObject loggedObject = new JSONObject(object.toString());
            loggedObject.remove(objConstant.KEY_CVV);
            LogUtil.e("Request param" + loggedObject.toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // Returned even after a JSONException, holding whatever fields were put before it.
        return object.toString();
    }

	// Returns the time based fare followed by the distance based fare.
	private List<Double> getEstimatedFare(double kilometer,
			double time_in_minute, double timeFareTime) {

		// Time is priced first because calculateTimePrice can raise MileFare, which
		// calculateKmPrice then reads; swapping the two calls would price distance at the unraised
		// rate. Without time charges the time fare is minutes times MinuteFare, and without
		// distance charges the distance fare is distance times MileFare. The third argument is
		// passed on as the free distance.
		List<Double> listFare = new ArrayList<Double>();
		double estimatedFarePerTime = 0;
		double estimatedFarePerMile = 0;

		// charges must be non-null here; callers check isValidCharges first.
		List<KmCharge> objKmCharge = charges.getKmCharge();
		List<TimeCharge> objTimeCharge = charges.getTimeCharge();

		if(objTimeCharge !=null && objTimeCharge.size()>0){
			estimatedFarePerTime=calculateTimePrice(objTimeCharge,time_in_minute);
		}
		else{
			estimatedFarePerTime=time_in_minute*MinuteFare;
		}

		if(objKmCharge !=null && objKmCharge.size()>0){
			estimatedFarePerMile=calculateKmPrice(kilometer,objKmCharge,timeFareTime);
		}
		else{
			estimatedFarePerMile=kilometer*MileFare;
		}

		listFare.add(estimatedFarePerTime);
		listFare.add(estimatedFarePerMile);

		return listFare;
	}

	private void getExtraCharges() {
		// Loads the surcharge for this pickup, drop-off and car. On success it stores the bean,
		// which marks the surcharge as loaded, replaces extraChargePercent and starts
		// callGetTimeDistance from center. Statuses "3" and "4" clear the login flag, and failures
		// are retried while checkCause accepts them.
		final Map<String, String> map = new HashMap<>();
		map.put(objConstant.KEY_USER_ORGANIZATION_KEY,
				objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
		map.put(objConstant.KEY_PICK_LAT,
				objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
		map.put(objConstant.KEY_PICK_LON,
				objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
		map.put(objConstant.KEY_DEST_LAT,
				objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
		map.put(objConstant.KEY_DEST_LON,
				objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
		map.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());

		Call<ExtraChargeBean> objExtraChargeBean = ApiHandler.getApiService(ConfirmationActivity.this).getExtraCharges(map);
		objExtraChargeBean.enqueue(new retrofit2.Callback<ExtraChargeBean>() {
			@Override
			public void onFailure(Call<ExtraChargeBean> call, Throwable t) {
				// A retry runs immediately, with the same session values read again.
				if (objUtils.checkCause(t)) {
					getExtraCharges();
				}
			}

			@Override
			public void onResponse(Call<ExtraChargeBean> call, Response<ExtraChargeBean> response) {
				if (response.code() == 200) {
					if (response == null || response.body() == null) {
						return;
					}
					if (response.body().getResponseStatus().equals("1")) {
						extraChargeBean = response.body();
						extraChargePercent = response.body().getExtraChargePercent();
						// center must already be set here; it is the origin of the distance
						// lookup.
						callGetTimeDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
					} else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
						objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
						objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
					} else {
						if (!isFinishing()) {
							objUtils.showOk(response.body().getMessage());
						}
					}
				} else if (response.code() == 401) {
					objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
				}
			}
		});
	}

	private SwitchCompat getSwitchCompat() {

		// Creates a switch tinted by checked state. It needs thumbColors and trackColors, which
		// onCreate sets, before it can be used.
		SwitchCompat switchCompat = new SwitchCompat(this);
		switchCompat.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		switchCompat.setGravity(Gravity.END);
		DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()),new ColorStateList(states, thumbColors));
		DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()),new ColorStateList(states, trackColors));
		return switchCompat;
	}

	private TextView getTextView() {

		// Row label: width 0 with weight 1 so that it takes the space the switch leaves, white
		// 16sp text, and a typeface loaded from the assets for each row.
		TextView textView = new MyTextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTypeface(
				Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
		return textView;
	}

	private String getHour() {

		// Current local time as "HH:mm" with English digits, for example "07:05". It returns an
		// empty string if formatting fails.
		String hour = "";
		try {
			DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
			Date date = new Date();
			hour = dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hour;
	}

	private void inanimateConfirmRide() {

		// inanimate thread
		if (confirmRideAnimation != null) {
			// The thread reads this flag once per second, so it stops within about a second. The
			// reference is dropped at once so animateConfirmRide can start a new thread.
			confirmRideAnimation.isThreadTerminated = true;
		}
		confirmRideAnimation = null;

		// The confirm button's enabled, clickable, alpha and background are reset together,
		// because the animation and the booking paths change all of them.
		enableViews();
		llMain.setAlpha(1.0f);
		tvConfirmAndGetRide.setAlpha(1.0f);
		tvConfirmAndGetRide.setEnabled(true);
		tvConfirmAndGetRide.setClickable(true);
		llProgress.setVisibility(View.GONE);
		tvConfirmAndGetRide.setBackgroundDrawable(null);
		tvConfirmAndGetRide.setBackgroundColor(getResources().getColor(
				R.color.footer_backgroung_color));
	}

	// Always reports that no country id is available.
	private boolean isCountryIdAvailable() {

		String countryId = objSessionManager
				.getStringDetail(objConstant.KEY_COUNTRY_ID);
		if (countryId != null) {
			countryId.length();
		}
		return false;
	}

	private boolean isGoodTypeValid() {

		// Checks the receiver name, goods type and category id for payload trips. Every check
		// runs, so several errors can show together: the name error is set on the field and the
		// goods errors show as toasts, and an empty type with an empty category shows the same
		// toast twice. Null values skip their check.
		boolean valid = true;
		if (edtReceiverName != null) {
			if (edtReceiverName.getText().toString().length() <= 0) {
				valid = false;
				edtReceiverName.setError(getString(R.string.lbl_receiver_name_is_required));
			}
		}
		if (goodsType != null) {
			if (goodsType.length() <= 0) {
				valid = false;
				Toast.makeText(ConfirmationActivity.this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
			}
		}
		if (goodsTypeCategoryId != null) {
			if (goodsTypeCategoryId.length() <= 0) {
				valid = false;
				Toast.makeText(ConfirmationActivity.this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
			}
		}
		return valid;
	}

	private boolean isGooglePlayServicesAvailable() {

		// Returns true only for SUCCESS. A problem the user can resolve also shows the Play
		// services error dialog.
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(status)) {
				googleApiAvailability.getErrorDialog(this, status, 0).show();
			}
			return false;
		} else {
			return true;
		}
	}

	private boolean isValidCharges() {
		// True when charges exist with at least one distance or time band. It selects per-band
		// pricing in callGetTimeDistance.
		if (charges == null) {
			return false;
		} else if ((charges.getKmCharge() == null || charges.getKmCharge().size() <= 0)
				&& (charges.getTimeCharge() == null || charges.getTimeCharge().size() <= 0)) {
			return false;
		} else
			return true;
	}

	/**
	 * Last step before sending. For card payments with either of the two gateways checked here, a
	 * dialog first collects one value, with a hint chosen by gateway. isForExpense true refreshes
	 * the fare when a drop-off exists and then calls showExpenseDialog, which sends over the
	 * socket; false calls callReqestDriver over HTTP. isFromCashClearance is passed on as the
	 * pending-amount clearance flag.
	 */
	private void navigateRequest(final boolean isForExpense, final boolean isFromCashClearance) {

		try {
			if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
				if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip") ||
						objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
					
				
				// The promo code layout is reused as the input dialog, with only the hint changed.
				final View view = getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
				final EditText etCvvDocument = (MyEditText) view.findViewById(R.id.edtPromoCode);
					if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip"))
					{
						etCvvDocument.setHint(getString(R.string.msg_enter_cvv));
					}
					else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk"))
					{
						etCvvDocument.setHint(getString(R.string.msg_enter_cpf_number));
					}
				etCvvDocument.setFocusable(true);
				final TextView tvOkayButton = (MyTextView) view.findViewById(R.id.tvOkay);
				// The dialog cannot be cancelled; it closes only through its OK button.
				final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ConfirmationActivity.this).setMessage(null).setTitle(null).setIcon(null).setPositiveButton(null, null).setNegativeButton(null, null).setView(view).setCancelable(false).create();
				tvOkayButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed for this check and for the value passed on below.
						if ((etCvvDocument.getText().toString().trim() != null) && etCvvDocument.getText().toString().trim().length() > 0) {
							try {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								// The keyboard is hidden before the dialog closes; a failure here
								// is printed and ignored.
								imm.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							alertDialog.dismiss();

							if (isForExpense) {
								if (objUtils.isDropOffAvailable(objSessionManager)) {
									callGetEastimatedFare();
								}
								showExpenseDialog(etCvvDocument.getText().toString().trim(), isFromCashClearance);
							} else {
								callReqestDriver(true,etCvvDocument.getText().toString().trim(), isFromCashClearance);
							}
						} else {
							etCvvDocument.setError(getString(R.string.error_promo_code_required));
						}
					}
				});
				alertDialog.show();
				}
				else {
					// The other card gateways need no extra input and send an empty value.
					if (isForExpense) {
						if (objUtils.isDropOffAvailable(objSessionManager)) {
							callGetEastimatedFare();
						}
						showExpenseDialog("", isFromCashClearance);
					} else {
						callReqestDriver(true,"", isFromCashClearance);
					}

				}
			}
			else {
				// Non-card payments skip the input dialog and send an empty value.
				if (isForExpense) {
					if (objUtils.isDropOffAvailable(objSessionManager)) {
						callGetEastimatedFare();
					}
					showExpenseDialog("", isFromCashClearance);
				} else {
					callReqestDriver(true,"", isFromCashClearance);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Saves the pickup to the session and then runs one booking gate, chosen by resource flags:
     * destination required, city mode, or neither. Each gate needs a payment type, and card
     * payments also need a default card. Then the socket path (socket connected and no ride-share
     * booking) or the HTTP path checks the network, the country id and the goods details,
     * optionally animates, disables the confirm button and calls navigateRequest with true for the
     * socket and false for HTTP.
     */
    private void performConfirmAndGetRide(boolean showSelectedServiceAnimation, boolean isCashClearance) {
        // storing pickup address
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, pickupLocation);
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, pickupLocation);
        // center must be non-null here; onResume, onLocationChanged or onCreate for rental and
        // outstation set it.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(center.latitude));
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(center.longitude));

        if (getResources().getBoolean(R.bool.is_destination_enabled)) {

            // An empty drop-off text stops here with a message. With several stops, setMapBounds
            // fills in this text.
            if (tvDropOffLocation.getText().toString().length() <= 0) {

                objUtils.showOk(getResources().getString(R.string.lbl_please_selectdestination));


            } else {
                // check if payment type is empty or null
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                        // performing action at payment selection if credit card payment and no default card setting
                        // move to payment selection screen
                        if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                            // A card payment without a default card goes to payment selection; the
                            // booking does not continue.
                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        } else {
                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // if credit payment type and default card available booking/request allowed
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                LogUtil.e("socket request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {

                                    // Offline returns quietly here; the connectivity receiver
                                    // already shows the internet snack bar.
                                    return;
                                }

                                // check for country detail
                                if (!isCountryIdAvailable()) {

                                    // Since isCountryIdAvailable returns false, the socket path
                                    // always continues here: getAddress looks up the country at
                                    // center and then calls navigateRequest(true) itself.
                                    getAddress(true, center, true, true, isCashClearance);
                                    return;
                                }

                                // check for service type params
                                if (!showPayloadDetails) {

                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }

                                    // confirm and get ride/ request/ booking
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true, isCashClearance);
                                    return;
                                }

                                // check for all service type params
                                boolean status = isGoodTypeValid();
                                if (status) {

                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }

                                    // confirm and get ride/ request/ booking
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true, isCashClearance);

                                } else {

                                    objUtils.hideGifProgressDialog();

                                    // in valid service type params
                                    // hide animation of selection of service type
                                    inanimateConfirmRide();
                                }
                                return;

                            } else {
                                LogUtil.e("normal request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (isCountryIdAvailable()) {

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }
                                    }

                                    // check for all service type params
                                    else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }
                                        } else {

                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            return;
                                        }
                                    }

                                    // setup booking option
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(false, isCashClearance);
                                    return;

                                } else {
                                    // The HTTP path likewise always reaches getAddress, which ends
                                    // in navigateRequest(false) after the country is found.
                                    getAddress(true, center, true, false, isCashClearance);
                                    return;
                                }
                            }
                        }
                    } else {

                        // performing action at payment selection if non-credit card payment
                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        // if non-credit card payment type booking/request allowed
                        if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                            LogUtil.e("socket request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (!isCountryIdAvailable()) {

                                getAddress(true, center, true, true, isCashClearance);
                                return;
                            }

                            // check for service type params
                            if (!showPayloadDetails) {
                                // animate selection of service type
                                if (showSelectedServiceAnimation) {
                                    animateConfirmRide();
                                }
                            }

                            // check for all service type params
                            else {
                                boolean status = isGoodTypeValid();
                                if (status) {
                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }
                                } else {

                                    objUtils.hideGifProgressDialog();

                                    // in valid service type params
                                    // hide animation of selection of service type
                                    inanimateConfirmRide();
                                    return;
                                }
                            }

                            // setup booking option
                            tvConfirmAndGetRide.setEnabled(false);
                            // This branch is reached only when isCountryIdAvailable is true, so
                            // the country lookup is skipped.
                            navigateRequest(true, isCashClearance);

                        } else {
                            LogUtil.e("normal request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (isCountryIdAvailable()) {

                                // check for service type params
                                if (!showPayloadDetails) {
                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }
                                }

                                // check for all service type params
                                else {
                                    boolean status = isGoodTypeValid();
                                    if (status) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }
                                    } else {

                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                        return;
                                    }
                                }

                                // setup booking option
                                tvConfirmAndGetRide.setEnabled(false);
                                navigateRequest(false, isCashClearance);

                            } else {
                                getAddress(true, center, true, false, isCashClearance);
                                return;
                            }
                        }
                    }

                } else {
                    // No dialog is shown on a closing screen.
                    if (isFinishing()) {
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                    builder.setTitle(R.string.lbl_alert_name);
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The dialog's only button opens payment selection;
                                            // the booking does not continue from here.
                                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            dialog.cancel();
                                        }
                                    });

                    builder.create().show();
                }
            }

        } else {

            // City mode: for the organization key checked below, only the stored country id CH may
            // book, and other countries get the not-available message. Any other organization
            // takes the same gate as when city mode is off.
            if (getResources().getBoolean(R.bool.is_city_enable)) {

                if (getResources().getString(R.string.ORGANIZATION_KEY).equalsIgnoreCase("17IAP")) {

                    Log.e("CountryId", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));
                    Log.e("Country", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY));

                    if (objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).equalsIgnoreCase("CH")) {

                        // Same payment, card, socket and country gate as in the destination
                        // branch, reached only for the CH country id.
                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                                // performing action at payment selection if credit card payment and no default card setting
                                // move to payment selection screen
                                if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                } else {
                                    LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                    // if credit payment type and default card available booking/request allowed
                                    if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                        LogUtil.e("socket request");

                                        // check for network requirement
                                        if (!objUtils.isNetworkAvailable()) {

                                            return;
                                        }

                                        // check for country detail
                                        if (!isCountryIdAvailable()) {

                                            // As in the other gates, the country lookup resumes
                                            // the socket booking through getAddress.
                                            getAddress(true, center, true, true, isCashClearance);
                                            return;
                                        }

                                        // check for service type params
                                        if (!showPayloadDetails) {

                                            if (showSelectedServiceAnimation) {

                                                animateConfirmRide();

                                            }
                                            // confirm and get ride/ request/ booking
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true, isCashClearance);
                                            return;

                                        } else {

                                            // check for all service type params
                                            boolean status = isGoodTypeValid();
                                            if (status) {

                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {

                                                    animateConfirmRide();
                                                }


                                                // confirm and get ride/ request/ booking
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(true, isCashClearance);

                                            } else {

                                                objUtils.hideGifProgressDialog();

                                                // in valid service type params
                                                // hide animation of selection of service type
                                                inanimateConfirmRide();
                                            }
                                            return;
                                        }

                                    } else {
                                        LogUtil.e("normal request");

                                        // check for network requirement
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }

                                        // check for country detail
                                        if (isCountryIdAvailable()) {

                                            // check for service type params
                                            if (!showPayloadDetails) {
                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {

                                                    animateConfirmRide();
                                                }
                                            }

                                            // check for all service type params
                                            else {
                                                boolean status = isGoodTypeValid();
                                                if (status) {
                                                    // animate selection of service type

                                                    if (showSelectedServiceAnimation) {

                                                        animateConfirmRide();
                                                    }


                                                } else {

                                                    objUtils.hideGifProgressDialog();

                                                    // in valid service type params
                                                    // hide animation of selection of service type
                                                    inanimateConfirmRide();
                                                    return;
                                                }
                                            }

                                            // setup booking option
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false, isCashClearance);
                                            return;
                                        } else {
                                            // The HTTP path of this gate also reaches getAddress,
                                            // which then calls navigateRequest(false).
                                            getAddress(true, center, true, false, isCashClearance);
                                            return;
                                        }
                                    }
                                }
                            } else {

                                // performing action at payment selection if non-credit card payment
                                LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                // if non-credit card payment type booking/request allowed
                                if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                    LogUtil.e("socket request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }

                                    // check for country detail
                                    if (!isCountryIdAvailable()) {

                                        getAddress(true, center, true, true, isCashClearance);
                                        return;
                                    }

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type

                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }


                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true, isCashClearance);
                                        return;

                                        // check for all service type params
                                    } else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {

                                                animateConfirmRide();
                                            }

                                            // setup booking option
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true, isCashClearance);
                                            return;

                                        } else {

                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            return;
                                        }
                                    }

                                } else {
                                    LogUtil.e("normal request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }

                                    // check for country detail
                                    if (isCountryIdAvailable()) {

                                        // check for service type params
                                        if (!showPayloadDetails) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {

                                                animateConfirmRide();
                                            }
                                        }

                                        // check for all service type params
                                        else {
                                            boolean status = isGoodTypeValid();
                                            if (status) {

                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {

                                                    animateConfirmRide();
                                                }


                                            } else {

                                                objUtils.hideGifProgressDialog();

                                                // in valid service type params
                                                // hide animation of selection of service type
                                                inanimateConfirmRide();
                                                return;
                                            }
                                        }

                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false, isCashClearance);
                                        return;
                                    } else {
                                        getAddress(true, center, true, false, isCashClearance);
                                        return;
                                    }
                                }
                            }
                        } else {
                            if (isFinishing()) {
                                return;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                                    .setCancelable(false)
                                    .setNegativeButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                    dialog.cancel();
                                                }
                                            });

                            builder.create().show();
                        }
                    } else {
                        // Other countries get the not-available message and no request is made.
                        objUtils.showOk(getResources().getString(R.string.lbl_app_not_avillable_));
                    }
                } else {

                    // Gate for organizations other than the one checked above. It is the same
                    // sequence, with no country restriction.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                            // performing action at payment selection if credit card payment and no default card setting
                            // move to payment selection screen
                            if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                                Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                            } else {
                                LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                // if credit payment type and default card available booking/request allowed
                                if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                    LogUtil.e("socket request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {

                                        return;
                                    }

                                    // check for country detail
                                    if (!isCountryIdAvailable()) {

                                        // The country lookup resumes the socket booking, as in the
                                        // other gates.
                                        getAddress(true, center, true, true, isCashClearance);
                                        return;
                                    }

                                    // check for service type params
                                    if (!showPayloadDetails) {

                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }


                                        // confirm and get ride/ request/ booking

                                        // setup request
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true, isCashClearance);
                                        return;

                                        // check for all service type params
                                    } else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {

                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }


                                            // confirm and get ride/ request/ booking

                                            // setup request
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true, isCashClearance);
                                            return;

                                        } else {

                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            return;
                                        }
                                    }

                                } else {
                                    LogUtil.e("normal request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }

                                    // check for country detail
                                    if (isCountryIdAvailable()) {

                                        // check for service type params
                                        if (!showPayloadDetails) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }
                                        }

                                        // check for all service type params
                                        else {
                                            boolean status = isGoodTypeValid();
                                            if (status) {
                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {
                                                    animateConfirmRide();
                                                }

                                            } else {

                                                objUtils.hideGifProgressDialog();

                                                // in valid service type params
                                                // hide animation of selection of service type
                                                inanimateConfirmRide();
                                                return;
                                            }
                                        }

                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false, isCashClearance);
                                    } else {
                                        // HTTP booking resumes after the address lookup.
                                        getAddress(true, center, true, false, isCashClearance);
                                        return;
                                    }
                                }
                            }
                        } else {

                            // performing action at payment selection if non-credit card payment
                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // if non-credit card payment type booking/request allowed
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                LogUtil.e("socket request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (!isCountryIdAvailable()) {

                                    getAddress(true, center, true, true, isCashClearance);
                                    return;
                                }

                                // check for service type params
                                if (!showPayloadDetails) {
                                    // animate selection of service type

                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }

                                }

                                // check for all service type params
                                else {
                                    boolean status = isGoodTypeValid();
                                    if (status) {

                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }


                                    } else {

                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                        return;
                                    }
                                }

                                // setup booking option
                                tvConfirmAndGetRide.setEnabled(false);
                                navigateRequest(true, isCashClearance);
                                return;

                            } else {
                                LogUtil.e("normal request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (isCountryIdAvailable()) {

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }

                                    }

                                    // check for all service type params
                                    else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }

                                        } else {

                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            return;
                                        }
                                    }

                                    // setup booking option
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(false, isCashClearance);
                                    return;
                                } else {
                                    getAddress(true, center, true, false, isCashClearance);
                                    return;
                                }
                            }
                        }
                    } else {
                        if (isFinishing()) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                        builder.setTitle(R.string.lbl_alert_name);
                        builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                                .setCancelable(false)
                                .setNegativeButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                dialog.cancel();
                                            }
                                        });

                        builder.create().show();
                    }
                }
            } else {
                // Gate used when neither destination nor city mode is required. The drop-off may
                // be empty here.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                        // performing action at payment selection if credit card payment and no default card setting
                        // move to payment selection screen
                        if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        } else {
                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // if credit payment type and default card available booking/request allowed
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                LogUtil.e("socket request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {

                                    return;
                                }

                                // check for country detail
                                if (!isCountryIdAvailable()) {

                                    // As elsewhere, the socket booking resumes inside getAddress
                                    // once the country is known.
                                    getAddress(true, center, true, true, isCashClearance);
                                    return;
                                }

                                // check for service type params
                                if (!showPayloadDetails) {

                                    if (showSelectedServiceAnimation) {

                                        animateConfirmRide();

                                    }

                                    // confirm and get ride/ request/ booking
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true, isCashClearance);
                                    return;

                                } else {

                                    // check for all service type params
                                    boolean status = isGoodTypeValid();
                                    if (status) {

                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }

                                        // confirm and get ride/ request/ booking
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true, isCashClearance);

                                    } else {

                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                    }
                                    return;
                                }

                            } else {
                                LogUtil.e("normal request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (isCountryIdAvailable()) {

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }

                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false, isCashClearance);
                                        return;
                                    }

                                    // check for all service type params
                                    else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }

                                            // setup booking option
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false, isCashClearance);
                                            return;

                                        } else {

                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                        }
                                    }

                                } else {
                                    // The HTTP booking resumes inside getAddress.
                                    getAddress(true, center, true, false, isCashClearance);
                                    return;
                                }
                            }
                        }
                    } else {

                        // performing action at payment selection if non-credit card payment
                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        // if non-credit card payment type booking/request allowed
                        if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                            LogUtil.e("socket request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (!isCountryIdAvailable()) {

                                getAddress(true, center, true, true, isCashClearance);
                                return;
                            }

                            // check for service type params
                            if (!showPayloadDetails) {
                                // animate selection of service type
                                if (showSelectedServiceAnimation) {
                                    animateConfirmRide();
                                }

                            }

                            // check for all service type params
                            else {
                                boolean status = isGoodTypeValid();
                                if (status) {

                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }


                                } else {

                                    objUtils.hideGifProgressDialog();

                                    // in valid service type params
                                    // hide animation of selection of service type
                                    inanimateConfirmRide();
                                    return;
                                }
                            }

                            // setup booking option
                            tvConfirmAndGetRide.setEnabled(false);
                            navigateRequest(true, isCashClearance);
                            return;

                        } else {
                            LogUtil.e("normal request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (isCountryIdAvailable()) {

                                // check for service type params
                                if (!showPayloadDetails) {
                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }
                                }

                                // check for all service type params
                                else {
                                    boolean status = isGoodTypeValid();
                                    if (status) {

                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }

                                    } else {

                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                        return;
                                    }
                                }

                                // setup booking option
                                tvConfirmAndGetRide.setEnabled(false);
                                navigateRequest(false, isCashClearance);
                                return;
                            } else {
                                getAddress(true, center, true, false, isCashClearance);
                                return;
                            }
                        }
                    }
                } else {
                    if (isFinishing()) {
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                    builder.setTitle(R.string.lbl_alert_name);
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            dialog.cancel();
                                        }
                                    });

                    // Without a payment type, only the dialog pointing to payment selection is
                    // shown.
                    builder.create().show();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app's locale so that resources load in the chosen
        // language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    private void performConfirmAndGetRideClick(boolean isCashClearance) {
        // When trip parameters exist, a dialog of switches comes first. OK writes each switch to
        // its parameter as "1" or "0", appends the parameter to updatedParameterList and continues
        // booking; Cancel stops. Without parameters booking continues at once with the animation
        // on.
        if (tripParameterList != null && tripParameterList.size() > 0) {
            View view = getLayoutInflater().inflate(R.layout.dialog_trip_params, null);
            llTripParameters = view.findViewById(R.id.llTripParameters);
            fillTripParameters();

            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(null)
                    .setMessage(null)
                    .setView(view)
                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < llTripParameters.getChildCount(); i++) {
                                LinearLayout linearLayout = (LinearLayout) llTripParameters.getChildAt(i);
                                // Child 1 of each row is the switch, because fillTripParameters
                                // adds it after the label.
                                SwitchCompat switchCompat = (SwitchCompat) linearLayout.getChildAt(1);
                                TripParameterBean tripParameterBean = tripParameterList.get(i);
                                tripParameterBean.setIsEnabled(switchCompat.isChecked() ? "1" : "0");
                                // The same beans are appended on every OK. Both request builders
                                // put keys into a map or JSON object, so a repeated key holds its
                                // latest value.
                                updatedParameterList.add(tripParameterBean);
                            }
                            performConfirmAndGetRide(true, isCashClearance);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            performConfirmAndGetRide(true, isCashClearance);
        }
    }

    private void registerReceiver() {
        // Subscribes this activity to RxBus so the @Subscribe handlers receive due, balance and
        // alternate-route events. onDestroy removes the subscription through unRegisterReceiver.
        RxBus.get().register(this);
    }

    private void requestResponseSocket(String response) {
        // Parses the socket booking reply with Gson. The preferred-driver flag is reset for any
        // reply. Status "1" opens RequestingActivity with the request id and restriction, "3" and
        // "4" clear the login flag, and other statuses show the server message. A reply that is
        // not JSON is caught and printed.
        JSONObject jsonObject;
        try {
            LogUtil.e("response" + response);
            jsonObject = new JSONObject(response);
            Gson gson = new GsonBuilder().create();
            ConfirmRequestBean confirmRequestBean = gson.fromJson(jsonObject.toString(), ConfirmRequestBean.class);
            if (response != null) {
                objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 0);
                switch (confirmRequestBean.getResponseStatus()) {
                    case "1":
                        objUtils.hideGifProgressDialog();
                        Intent intentValue = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                        intentValue.putExtra(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestID());
                        intentValue.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        startActivity(intentValue);
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        break;
                    case "3":
                    case "4":
                        objUtils.hideGifProgressDialog();
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(confirmRequestBean.getMessage(), ConfirmationActivity.this, objSessionManager);
                        break;
                    default:
                        objUtils.hideGifProgressDialog();
                        if (!isFinishing())
                            objUtils.serverCannotReach(confirmRequestBean.getMessage());
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resetDueAmount() {
        // Clears the confirm request bean held on the app object.
        SpaxiApp.getApp().setConfirmRequestBean(null);
    }

    private void setBidView() {
        // Switches the fare area to bidding: the estimate button and the ETA are hidden, the bid
        // field is shown, and the minimum bid is written with the bid-fare label removed from the
        // estimate. onClick later strips the same labels and the currency from this text to
        // compare the bid.
        tvFareEstimate.setVisibility(View.GONE);
        tvFareTotal.setVisibility(View.VISIBLE);
        tvMinutes.setVisibility(View.GONE);
        edtBid.setVisibility(View.VISIBLE);
        findViewById(R.id.llBid).setVisibility(View.VISIBLE);
        findViewById(R.id.dividerArrivalTimeNote).setVisibility(View.GONE);
        findViewById(R.id.tvArrivalTimeNote).setVisibility(View.GONE);
        tvFareTotal.setText(String.format(Locale.ENGLISH, "%s %s %s", getString(R.string.lbl_min_note), getString(R.string.msg_min_bid_amount), eastimatedfare.replace(getString(R.string.lbl_bid_fare), "").trim()));
    }

    private void setConfirmationView() {
        // Returns the screen to idle after a due is handled: progress hidden, animation stopped,
        // stored bean cleared.
        objUtils.hideGifProgressDialog();
        inanimateConfirmRide();
        resetDueAmount();
    }

    /**
     * Formats the low and high fares into eastimatedfare and updates the fare total. With averages
     * on, a high fare below the minimum shows only the minimum: minimum 20 with high 18 gives "$
     * 20". Otherwise the range is "$ 12 - $ 18" when rounded, or "$ 12.00 - $ 18.00" with two
     * decimals. With averages off the range is stored but the total is hidden. The exact-fare and
     * bid settings then overwrite the total with the low fare.
     */
    private void setFareEstimate(double highFare, double lowFare) {
        double minFare;
        try {
            minFare = Double.parseDouble(minimumFare);
        } catch (Exception e) {
            // A missing or malformed minimum counts as 0, so the minimum never applies.
            minFare = 0;
        }
        if (getResources().getBoolean(R.bool.is_show_fare_avg)) {

            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

                // With rounding on and the minimum-fare flag off, eastimatedfare keeps its earlier
                // value.
                if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                    if (highFare < minFare)
                        eastimatedfare = String.format(Locale.ENGLISH,
                                "%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minFare));
                    // Ride-share trips keep the previous estimate
                    else if (carType.getIsRideShare() == null || !carType.getIsRideShare().equals("1"))
                        eastimatedfare = String.format(Locale.ENGLISH,
                                "%s %s - %s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(lowFare),
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(highFare));
                }
            } else {
                if (highFare < minFare) {
                    eastimatedfare = String.format(Locale.ENGLISH,
                            "%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            Math.round(minFare));
                } else {
                    eastimatedfare = String.format(Locale.ENGLISH,
                            "%s %.2f - %s %.2f",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            lowFare,
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            highFare);
                }
            }
            // The total is shown only once maxestimateFare has a value; callers set it just before
            // this call.
            if (maxestimateFare == null || maxestimateFare.length() == 0) {
                tvFareTotal.setVisibility(View.GONE);
            } else {
                tvFareTotal.setVisibility(View.VISIBLE);
                tvFareTotal.setText(eastimatedfare);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {
                eastimatedfare = String.format(Locale.ENGLISH,
                        "%s %s - %s %s",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(lowFare),
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(highFare));
            } else {
                eastimatedfare = String.format(Locale.ENGLISH,
                        "%s %.2f - %s %.2f",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        lowFare,
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        highFare);
            }
            tvFareTotal.setVisibility(View.GONE);
        }

        // The exact-fare setting replaces the range with the low fare to two decimals.
        if (getResources().getBoolean(R.bool.is_to_show_exact_fare)) {
            tvFareTotal.setText(String.format(Locale.ENGLISH,
                    "%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), lowFare));
        }
        // In bid mode the total shows the low fare as the minimum bid, and onClick parses the
        // number back from this text.
        if (isBidEnable) {
            tvFareTotal.setVisibility(View.VISIBLE);
            tvFareTotal.setText(String.format(Locale.ENGLISH,
                    "%s %s %s %s",
                    getString(R.string.lbl_min_note),
                    getString(R.string.msg_min_bid_amount),
                    objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                    lowFare));
        }
    }

    private void setToolbar() {
        // Binds the toolbar views. The back button and the multiple-destination icon are handled
        // in onClick.
        setSupportActionBar((Toolbar) findViewById(com.drive.rider.R.id.tool_bar));
        imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgRemoveDropOff = findViewById(R.id.imgRemoveDropOff);
        imgMultipleDestination = findViewById(R.id.imgMultipleDestination);
        llMultipleDestinations = findViewById(R.id.llMultipleDestinations);
        imgMultipleDestination.setOnClickListener(this);

        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_confirmation).toUpperCase());
    }

    /**
     * Socket booking. A business-model user with profile "2" gets the expense dialog: Done sends
     * the request with the typed code, and picking the business card sends it with the card flag.
     * All other users send at once. temp carries the value typed in navigateRequest, or an empty
     * string.
     */
    private void showExpenseDialog(final String temp, final boolean isCashClearance) {
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                dialogExpenseCode = new AppCompatDialog(this, R.style.DialogSlideAnim);
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                dialogExpenseCode.getWindow().setBackgroundDrawable(colorDrawable);
                dialogExpenseCode.setContentView(R.layout.dialog_expense_code);

                edtExpenseCode = dialogExpenseCode.findViewById(R.id.edtExpenseCode);
                tvDone = dialogExpenseCode.findViewById(R.id.tvDone);
                tvCancel = dialogExpenseCode.findViewById(R.id.tvCancel);

                llBusinessoption = dialogExpenseCode.findViewById(R.id.llBusinessoption);
                llExpensecode = dialogExpenseCode.findViewById(R.id.llExpensecode);
                rgBusiness = dialogExpenseCode.findViewById(R.id.rgBusiness);
                rbExpensecode = dialogExpenseCode.findViewById(R.id.rbExpensecode);
                rbBusinessCard = dialogExpenseCode.findViewById(R.id.rbBusinessCard);

                // A business card setting of "2" hides the choice and shows only the expense code
                // field.
                if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE).equals("2")) {
                    llBusinessoption.setVisibility(View.GONE);
                    llExpensecode.setVisibility(View.VISIBLE);
                } else {
                    llBusinessoption.setVisibility(View.VISIBLE);
                    llExpensecode.setVisibility(View.GONE);
                }

                if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                        objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("2")) {
                    rbBusinessCard.setChecked(false);
                    rbExpensecode.setChecked(true);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                        objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("1")) {
                    rbBusinessCard.setChecked(true);
                    rbExpensecode.setChecked(false);
                } else {
                    rbExpensecode.setChecked(true);
                    rbBusinessCard.setChecked(false);
                }

                // Field visibility follows the preselected radio, because the listener set next
                // reacts only to later changes.
                if (rbExpensecode.isChecked()) {
                    llExpensecode.setVisibility(View.VISIBLE);
                } else {
                    llExpensecode.setVisibility(View.GONE);
                }

                rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Picking the business card dismisses the dialog and sends the request at
                        // once with the last argument true. It also stores "1" as the checked
                        // option; the expense code stores "2" and shows the code field.
                        if (checkedId == R.id.rbExpensecode) {
                            objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");
                            llExpensecode.setVisibility(View.VISIBLE);
                        } else if (checkedId == R.id.rbBusinessCard) {
                            objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                            dialogExpenseCode.dismiss();
                            SocketManager.sendData(getDriverRequestData(temp, isCashClearance, true));
                        }
                    }
                });

                tvDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank code keeps the dialog open and shows the hint text as a message.
                        if (edtExpenseCode.getText().toString().trim().length() >= 0 && !edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                            dialogExpenseCode.dismiss();
                            SocketManager.sendData(getDriverRequestData(temp, isCashClearance, false));
                        } else {
                            objUtils.showOk(getResources().getString(R.string.hint_expense_code));
                        }
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel sends nothing, hides the progress dialog and gives the screen
                        // back.
                        dialogExpenseCode.dismiss();
                        objUtils.hideGifProgressDialog();
                        inanimateConfirmRide();
                    }
                });
                dialogExpenseCode.show();
            } else {
                SocketManager.sendData(getDriverRequestData(temp, isCashClearance, false));
            }
        } else {
            SocketManager.sendData(getDriverRequestData(temp, isCashClearance, false));
        }
    }

    private void unRegisterReceiver() {
        // Removes the RxBus subscription and, if a due payment was started, the gateway's own
        // receiver.
        RxBus.get().unregister(this);
        if (paymentGateway != null)
            paymentGateway.unregisterReceiver();
    }

    /**
     * Binds the views and fills them from the session and the intent: delivery fields for payload
     * trips, the map, pickup and drop-off text with optional title lines, fare inputs through
     * getBundleData, the bid view and the promo row. The screen finishes when Play services are
     * unavailable.
     */
    public void initControls() {

        edtBid = (EditText) findViewById(R.id.edtBid);

        LinearLayout llDeliveryDetail = (LinearLayout) findViewById(R.id.llDeliveryDetail);
        llGoodsType=(LinearLayout)findViewById(R.id.llGoodsType);
        llGoodsType.setOnClickListener(this);
        tvGoodsType=(TextView)findViewById(R.id.tvGoodsType);

        edtReceiverName=(EditText)findViewById(R.id.edtReceiverName);

        // The delivery section follows the payload flag that onCreate set before this call.
        if (showPayloadDetails) {
            llDeliveryDetail.setVisibility(View.VISIBLE);
        } else {
            llDeliveryDetail.setVisibility(View.GONE);
        }

        // check google play service available
        if (!isGooglePlayServicesAvailable()) {
            // close the screen if google play service is not available
            finish();
        }

        // Google api client for location
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);

        // get the map fragment
        mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation);


        // add the map ready callback to this fragment
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                // The map is kept for later use by setMapBounds, onResume and onLocationChanged,
                // which check it for null.
                googleMap = map;

                // The map is set up only when a location permission is granted; otherwise it keeps
                // its default settings and no stops are drawn.
                if (ContextCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    isMultipleDestination=isMultipleDestination;

                    // The my-location layer stays off; the camera follows the stored pickup
                    // instead.
                    googleMap.setMyLocationEnabled(false);
                    googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location location) {
                        }
                    });

                    // Hide the My Location Button
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);


                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    // All gestures are off, so only code moves the camera.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);

                    if(isMultipleDestination) {
                        // The stops come from the intent's data extra, whose presence set
                        // isMultipleDestination in onCreate.
                        destinationList = getIntent().getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                        setMapBounds();
                        destinationAdapter=new DestinationAdapter();
                        lvDestinationAddress.setAdapter(destinationAdapter);
                    }

                }
            }
        });


        tvConfirmAndGetRide = (MyTextView) findViewById(com.drive.rider.R.id.tvConfirmAndGetRide);
        tvConfirmAndGetRide.setOnClickListener(this);
        tvFareTotal = (MyTextView) findViewById(R.id.tvFareTotal);

        tvFareEstimate=(MyTextView)findViewById(R.id.tvFareEstimate);
        tvFareEstimate.setOnClickListener(this);

        // Pickup text comes from the session. A stored title is put on its own line above the
        // address.
        pickupLocation = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
        String pickupAddressTitle=objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE);
        String displayAddress=this.pickupLocation;
        if(pickupAddressTitle.length()>0){
            displayAddress=pickupAddressTitle+"\n"+this.pickupLocation;
        }
        tvPickupLocation = (MyTextView) findViewById(R.id.tvPickupLocation);
        //   Show full address according to the variables
        if (getResources().getBoolean(R.bool.is_to_show_full_address)){
            tvPickupLocation.setText(displayAddress);
        }else{
            // To show short address here
            tvPickupLocation.setText(objUtils.getShortAddress(displayAddress, objUtils.getPickupAddressObj(objSessionManager, objConstant)));
        }


        tvDropOffLocation = (MyTextView) findViewById(R.id.tvDropOffLocation);

        // Without a stored drop-off address, the drop-off field shows the no-destination hint.
        if (objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS) != null && objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).length() > 0) {

            String destinationAddress=objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
            String destinationTitle=objSessionManager.getStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE);
            if(destinationTitle.length()>0){
                destinationAddress=destinationTitle+"\n"+destinationAddress;
            }
            if (getResources().getBoolean(R.bool.is_to_show_full_address)){
                tvDropOffLocation.setText(destinationAddress);
            }else{
                // To show short address here
                tvDropOffLocation.setText(objUtils.getShortAddress(destinationAddress, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
            }
        } else {
            tvDropOffLocation.setHint(R.string.lbl_no_destination);
        }
        tvMinutes = (MyTextView) findViewById(R.id.tvMinutes);

        // Runs after tvMinutes and tvFareTotal are bound, because it writes to both.
        getBundleData();

        llDropOff = (LinearLayout) findViewById(R.id.llDropOff);
        llDropOff.setOnClickListener(this);

        // Bid mode reads the estimate, percent, base and mile fares from the intent again,
        // whichever destination key was used, then shows the bid view. The minute fare is not read
        // again.
        if (isBidEnable) {
            if(getIntent().getExtras()!=null) {
                if (getIntent().getExtras().containsKey(objConstant.KEY_EASTIMATE_FARE)) {
                     eastimatedfare = getIntent().getExtras().getString(objConstant.KEY_EASTIMATE_FARE);
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_PERCENT)) {
                    String percent1 = getIntent().getExtras().getString(objConstant.KEY_PERCENT);
                    if (percent1 != null && percent1.length() != 0)
                        percent = Double.parseDouble(percent1);
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_BASE_FARE)) {
                    String BaseFare1 = getIntent().getExtras().getString(objConstant.KEY_BASE_FARE);
                    try {
                        BaseFare = Double.parseDouble(BaseFare1);
                        fetchedBaseFare= Double.parseDouble(BaseFare1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_MILE_FARE)) {
                    String MileFare1 = getIntent().getExtras().getString(objConstant.KEY_MILE_FARE);

                    if (MileFare1 != null && MileFare1.length() != 0) {
                        MileFare = Double.parseDouble(MileFare1);
                        fetchedMileFare = Double.parseDouble(MileFare1);
                    }
                }
            }

            setBidView();
        }

        llPromoCode=(LinearLayout)findViewById(R.id.llPromoCode) ;
        // The promo row is shown only when the session flag is "1". tvPromoCode is bound only
        // then, and onResume checks the same flag before using it.
        if(objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1")){
            llPromoCode.setVisibility(View.VISIBLE);
            tvPromoCode=(TextView)findViewById(R.id.tvPromoCode);

            checkForPromoCode();
        }else{
            llPromoCode.setVisibility(View.GONE);
        }

    }

    /**
     * Handles results by result code and request code: 10 adds stops, the goods screen fills the
     * goods fields, an alternate route books again with the chosen driver, 11 refreshes the single
     * drop-off and its fare, 999 replaces one stop, and the negotiation result is handled as a
     * payment due.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==10){
            // Result carrying one or more destination addresses

            if(data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)){
                // Result code 10 with the multiple-address flag carries new stops to append.
                isMultipleDestination=true;
                ArrayList<PlaceHistoryBean> listDestination=data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                // First stops on a screen that had none: the list and adapter are created and the
                // my-location layer is turned off before drawing.
                if(destinationList==null){
                    destinationList=new ArrayList<>();
                    destinationAdapter=new DestinationAdapter();
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);
                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // New stops are added after the existing ones, so the last one added becomes the
                // final drop-off in setMapBounds.
                destinationList.addAll(listDestination);
                destinationAdapter.notifyDataSetChanged();
                // The map is cleared before markers and route are redrawn for the whole list.
                googleMap.clear();
                setMapBounds();

            }
        }
        if(requestCode==REQUEST_CODE_GOODS_TYPE){
            // Get the goods details here...
            if(data!=null){
                // The shown text is "category | type", while only the type and category id are
                // sent.
                goodsType=data.getStringExtra(objConstant.INTENT_GOOD_TYPE);
                goodsTypeCategoryId=data.getStringExtra(objConstant.INTENT_CATEGORY_ID);
                String goodTypeDisplay=data.getStringExtra(objConstant.INTENT_CATEGORY)+" | "+goodsType;
                tvGoodsType.setText(goodTypeDisplay);

            }
        }

        if (requestCode==REQUEST_CODE_ALTERNATE_ROUTE) {
            // The route screen has closed, so the screen is reset whether or not a route was
            // picked.
            objUtils.hideGifProgressDialog();
            inanimateConfirmRide();
            if(data!=null){
                // Booking runs again through a programmatic click with the chosen driver; the flag
                // makes it use HTTP and the ride-share endpoint.
                isToCallRideShareBookingApi=true;
                driverId=data.getStringExtra(objConstant.INTENT_EXTRAS);
                pickupLocation=objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
                // center is rebuilt because performConfirmAndGetRide reads it.
                center =  new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)),Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
                tvConfirmAndGetRide.performClick();
            }

        }
        if(resultCode==11){
            // Result with the changed destination location


            if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {

                String destinationAddress=objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
                // A title from the search is stored and shown above the address; no title clears
                // the stored one.
                if(data.getStringExtra(objConstant.INTENT_DATA)!=null && data.getStringExtra(objConstant.INTENT_DATA).length()>0){
                    destinationAddress=data.getStringExtra(objConstant.INTENT_DATA)+"\n"+destinationAddress;
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,data.getStringExtra(objConstant.INTENT_DATA));
                }else{
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,"");
                }
                if (getResources().getBoolean(R.bool.is_to_show_full_address)){
                    tvDropOffLocation.setText(destinationAddress);
                }else{
                    // To show short address here
                    tvDropOffLocation.setText(objUtils.getShortAddress(destinationAddress, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                }

                if(objUtils.isNetworkAvailable()) {
                    // The fare is recomputed for the new drop-off only when online.
                    callGetEastimatedFare();
                }
                Intent intentDestinationChanged=new Intent();
                intentDestinationChanged.setAction(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION);
                // Other screens are told through a local broadcast that the destination changed
                // here.
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intentDestinationChanged);

            }

        }else if (resultCode==999){
            // The index is the list position sent when the row was tapped; -1 means none, and
            // nothing changes then.
            int intPosition=data.getIntExtra(objConstant.INTENT_DATA,-1);
            if(intPosition>=0){
                if(destinationList==null){
                    destinationList=new ArrayList<>();
                    destinationAdapter=new DestinationAdapter();
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);
                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // The edited stop replaces the one at the same index, and the map is redrawn from
                // the whole list.
                destinationList.set(intPosition,(PlaceHistoryBean) data.getParcelableExtra(objConstant.INTENT_EXTRAS));
                destinationAdapter.notifyDataSetChanged();
                googleMap.clear();
                setMapBounds();
            }
        }

       if(requestCode==ACTIVITY_NEGOTIATION && resultCode==ACTIVITY_NEGOTIATION_RESULT){
           // The negotiation screen returns a confirm request bean, which is handled as a payment
           // due.
           processPaymentDue((ConfirmRequestBean) data.getParcelableExtra(objConstant.INTENT_DATA));
       }
    }

    @Override
    public void onBackPressed() {

        // Returns the current surcharge and the working minute and mile rates to the caller with
        // result code 90. The rates can include the time-window raise from the last estimate.
        Intent intentBundle = new Intent();
        intentBundle.putExtra(objConstant.INTENT_DATA,extraChargePercent);
        intentBundle.putExtra(objConstant.INTENT_MINUTE_CHARGE,MinuteFare);
        intentBundle.putExtra(objConstant.INTENT_MILE_CHARGE,MileFare);
        setResult(90,intentBundle);
        super.onBackPressed();
    }

    /**
     * Dispatches taps. Confirm first checks the restriction. In negotiation mode it offers
     * negotiate or book. Booking runs the wallet check for payment type "4" with auto-debit, the
     * bid minimum check, and a card authorization notice when the payment type has an
     * authentication amount, before performConfirmAndGetRideClick.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.drive.rider.R.id.imgBack:
                onBackPressed();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.llDropOff:
            case R.id.tvDropOffLocation:
                Intent intentDropOff = new Intent(this, SearchDropOffActivity.class);
                intentDropOff.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intentDropOff.putExtra("confirmationActivity","Home");
                // The search screen answers with result code 11, which onActivityResult handles.
                startActivityForResult(intentDropOff, 11);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case com.drive.rider.R.id.tvConfirmAndGetRide:
                String restriction = checkRestriction();
                // A non-null restriction message blocks the booking and is shown.
                if (restriction!=null){
                    objUtils.showOk(restriction);
                }else if (isNegotiation) {
                        if (!objUtils.isDropOffAvailable(objSessionManager)) {
                            objUtils.showOk(getResources().getString(R.string.lbl_please_selectdestination));
                        } else {
                            // Negotiation is offered only when a positive upper fare can be read.
                            // "$ 10 - $ 15" with currency "$" gives 15 and "$ 12.50" gives 12;
                            // otherwise the tap does nothing.
                            int fare = 0;
                            if (eastimatedfare != null && !eastimatedfare.isEmpty()) {
                                String fareValue = (eastimatedfare.contains("-") ? eastimatedfare.split("-")[1] : eastimatedfare).replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "").trim();
                                try {
                                    fare = (int) Double.parseDouble(fareValue);
                                } catch (Exception ignore) {
                                    // eastimatedfare is not able to parse to PRICE directly
                                }
                            }
                            if (fare > 0)
                                objUtils.getAlerDialog()
                                        .setMessage(eastimatedfare)
                                        .setPositiveButton(getString(R.string.lbl_negotiate), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Negotiate builds the request map and opens
                                                // NegotiationActivity instead of sending.
                                                callRequestAPI(true, "", false, false,true);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.lbl_booking_ride), new DialogInterface.OnClickListener() {
                                            @SuppressLint("StringFormatInvalid")
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") && getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                                                    // An expired wallet token sends the user to the
                                                    // wallet info screen; the booking does not continue.
                                                    if (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1")) {
                                                        Intent intent = new Intent(ConfirmationActivity.this, PaytmInfo.class);
                                                        intent.putExtra(objConstant.INTENT_EXTRAS, true);
                                                        startActivity(intent);
                                                        return;
                                                    }
                                                    // The first pass starts the balance check, whose
                                                    // success clicks confirm again; the second pass uses
                                                    // the stored result.
                                                    if (!isCheckBalanceCalled) {
                                                        checkPaytmBalance();
                                                        return;
                                                    } else {
                                                        if (!isWalletHasMinimumBalance) {
                                                            objUtils.getAlerDialog().setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_minimum_balance), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), String.valueOf(walletMinimumBalance))).setPositiveButton(getString(R.string.lbl_add), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The state is reset so the balance is checked again
                                                                    // after money is added.
                                                                    isCheckBalanceCalled=false;
                                                                    isWalletHasMinimumBalance = false;
                                                                    walletMinimumBalance = 0;
                                                                    Intent intent = new Intent(ConfirmationActivity.this, PaytmAddMoney.class);
                                                                    intent.putExtra(objConstant.INTENT_DATA, paytmData);
                                                                    startActivity(intent);
                                                                }
                                                            }).setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).setCancelable(false).create().show();
                                                            return;
                                                        }
                                                    }
                                                }
                                                if (isBidEnable){
                                                    try{
                                                        if (edtBid.getText().toString().length()<=0) {
                                                            edtBid.setError(getString(R.string.error_bid));
                                                            return;
                                                        }
                                                        // The minimum is parsed back from the fare total by
                                                        // removing the min-note and min-bid labels and the
                                                        // currency: with "50" left, a bid of 49 is refused.
                                                        // A parse failure also blocks booking.
                                                        if (Double.parseDouble(edtBid.getText().toString())<Double.parseDouble(tvFareTotal.getText().toString().replace(getString(R.string.lbl_min_note), "").replace(getString(R.string.msg_min_bid_amount), "").replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),""))) {
                                                            edtBid.setError(getString(R.string.error_min_bid));
                                                            return;
                                                        }
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                }
                                                // checkForPaymentType returns the accepted payment
                                                // type; a positive authentication amount brings up a
                                                // notice before booking.
                                                PaymentTypeBean paymentTypeData = checkForPaymentType();
                                                if (paymentTypeData != null && paymentTypeData.getAuthenticationAmount() > 0) {
                                                    String amount =paymentTypeData.getCurrency() + paymentTypeData.getAuthenticationAmount();
                                                    // Unless the type's static pre-authorization value
                                                    // is "1", the notice uses the upper estimate: "$ 10
                                                    // - $ 15" gives "$15". If that fails, the
                                                    // authentication amount stays.
                                                    if (objUtils.isDropOffAvailable(objSessionManager) && (paymentTypeData.getStatic_pre_authorization()==null || !paymentTypeData.getStatic_pre_authorization().equals("1")))
                                                        try {
                                                            amount = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY)+eastimatedfare.replaceAll(" ","").split("-")[1].replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),"");
                                                        }catch (Exception e){
                                                            // keeps the authentication amount
                                                        }
                                                    String message = String.format(getString(R.string.msg_card_authorization), amount);

                                                    new AlertDialog.Builder(ConfirmationActivity.this)
                                                            .setTitle(getString(R.string.lbl_app_name))
                                                            .setMessage(message)
                                                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // OK continues with clearance false and the trip
                                                                    // parameter dialog, if any.
                                                                    performConfirmAndGetRideClick(false);
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();
                                                } else {
                                                    performConfirmAndGetRideClick(false);
                                                }
                                            }
                                        }).create().show();
                        }
                }else {
                    // The direct booking path runs the same wallet, bid and authorization checks
                    // as the book button of the negotiation dialog.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") && getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                        if (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1")) {
                            Intent intent = new Intent(this, PaytmInfo.class);
                            intent.putExtra(objConstant.INTENT_EXTRAS, true);
                            startActivity(intent);
                            return;
                        }
                        // The first tap starts the balance check, and its success clicks this
                        // button again.
                        if (!isCheckBalanceCalled) {
                            checkPaytmBalance();
                            return;
                        } else {
                            if (!isWalletHasMinimumBalance) {
                                objUtils.getAlerDialog().setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_minimum_balance), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), String.valueOf(walletMinimumBalance))).setPositiveButton(getString(R.string.lbl_add), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isCheckBalanceCalled=false;
                                        isWalletHasMinimumBalance = false;
                                        walletMinimumBalance = 0;
                                        Intent intent = new Intent(ConfirmationActivity.this, PaytmAddMoney.class);
                                        intent.putExtra(objConstant.INTENT_DATA, paytmData);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false).create().show();
                                return;
                            }
                        }
                    }
                    if (isBidEnable){
                        try{
                            if (edtBid.getText().toString().length()<=0) {
                                edtBid.setError(getString(R.string.error_bid));
                                return;
                            }
                            // The bid must be at least the minimum parsed back from the fare total
                            // text; a parse failure blocks booking.
                            if (Double.parseDouble(edtBid.getText().toString())<Double.parseDouble(tvFareTotal.getText().toString().replace(getString(R.string.lbl_min_note), "").replace(getString(R.string.msg_min_bid_amount), "").replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),""))) {
                                edtBid.setError(getString(R.string.error_min_bid));
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }
                    }
                    PaymentTypeBean paymentTypeData = checkForPaymentType();
                    if (paymentTypeData != null && paymentTypeData.getAuthenticationAmount() > 0) {
                        String amount = paymentTypeData.getCurrency() + paymentTypeData.getAuthenticationAmount();
                        // The notice shows the upper estimate unless the type's static
                        // pre-authorization value is "1"; the authentication amount stays if
                        // cutting the estimate fails.
                        if (objUtils.isDropOffAvailable(objSessionManager) && (paymentTypeData.getStatic_pre_authorization()==null || !paymentTypeData.getStatic_pre_authorization().equals("1")))
                            try {
                                amount = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY)+ eastimatedfare.replaceAll(" ","").split("-")[1].replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),"");
                            }catch (Exception e){
                                // keeps the authentication amount
                            }
                        String message = String.format(getString(R.string.msg_card_authorization), amount);

                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.lbl_app_name))
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        performConfirmAndGetRideClick(false);
                                    }
                                })
                                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    } else {
                        // No authentication amount, or no accepted type, so booking continues
                        // without a notice.
                        performConfirmAndGetRideClick(false);
                    }
                }

                break;
            case R.id.tvPromoCode:
                Intent intentPromotions = new Intent(ConfirmationActivity.this, PromotionsActivity.class);
                startActivity(intentPromotions);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvOk:
                // The OK button of either fare dialog; dialog holds the one built most recently.
                dialog.dismiss();
                break;
            case R.id.tvFareEstimate:
                LogUtil.d("click tvFareEstimate"+ Flag.toString());
                
                // With Flag false, the estimate dialog shows the addresses and eastimatedfare.
                // Otherwise the fare detail dialog shows the rates when enabled in resources, or a
                // message asks for a destination.
                if (Flag==false) {
                    LogUtil.d("click if tvFareEstimate"+ Flag.toString());
                    
                    if (isFinishing()) {
                        return;
                    }
                    dialog = new Dialog(this, R.style.DialogSlideAnim);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_estimate);
                    ((MyTextView) dialog.findViewById(R.id.tvPickupLocation)).setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(pickupLocation, objUtils.getPickupAddressObj(objSessionManager, objConstant)) : pickupLocation);
                    ((MyTextView) dialog.findViewById(R.id.tvDropOffLocation)).setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)) : objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                    ((MyTextView) dialog.findViewById(R.id.tvEastimatedFare)).setText(eastimatedfare);
                    LinearLayout llPayloadInformation = dialog.findViewById(R.id.llPayloadInformation);
                    TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                    TextView tvLbh = dialog.findViewById(R.id.tvLbh);
                    if (showPayloadDetails) {
                        llPayloadInformation.setVisibility(View.VISIBLE);
                        tvPayload.setText(payload);
                        tvLbh.setText(lbh);
                    } else {
                        llPayloadInformation.setVisibility(View.GONE);
                    }
                    ((MyTextView) dialog.findViewById(R.id.tvOk)).setOnClickListener(this);
                } else {
                    LogUtil.d("click else tvFareEstimate"+ Flag.toString());

                    if (getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                        if (isFinishing()) {
                            return;
                        }
                        dialog = new Dialog(this, R.style.DialogSlideAnim);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_fare_detail);
                        MyTextView tvBaseFare = dialog.findViewById(R.id.tvBaseFare);
                        MyTextView tvMinute = dialog.findViewById(R.id.tvMinute);
                        MyTextView tvMinimumFare = dialog.findViewById(R.id.tvMinimumfare);
                        MyTextView tvMileFare = dialog.findViewById(R.id.tvMile);
                        LinearLayout lladdfare = dialog.findViewById(R.id.lladdfare);
                        LinearLayout llmilefare = dialog.findViewById(R.id.llmilefare);
                        if (getResources().getBoolean(R.bool.is_fare_disable)) {
                            lladdfare.setVisibility(View.GONE);
                            llmilefare.setVisibility(View.GONE);
                        } else {
                            lladdfare.setVisibility(View.VISIBLE);
                            llmilefare.setVisibility(View.VISIBLE);
                        }
                        tvMinimumFare.setVisibility(View.GONE);
                        // The rates shown are the working values, which can include the last
                        // time-window raise.
                        tvBaseFare.setText(String.format("%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), BaseFare, getString(R.string.lbl_base_fare).toUpperCase()));
                        tvMinute.setText(String.format("%s %.2f %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MinuteFare, getString(R.string.lbl_per_min)));
                        tvMileFare.setText(String.format("%s %s / %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MileFare, mesurement));
                        ((MyTextView) dialog.findViewById(R.id.tvOk)).setOnClickListener(this);
                        LinearLayout llPayloadInformation = dialog.findViewById(R.id.llPayloadInformation);
                        TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                        TextView tvLbh = dialog.findViewById(R.id.tvLbh);
                        if (showPayloadDetails) {
                            llPayloadInformation.setVisibility(View.VISIBLE);
                            tvPayload.setText(payload);
                            tvLbh.setText(lbh);
                        } else {
                            llPayloadInformation.setVisibility(View.GONE);
                        }
                        // When fare details are hidden by resources, the dialog is built but not
                        // shown.
                        if (getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                            dialog.hide();
                            return;
                        }
                    }else {
                        
                       objUtils.showOk( "Please Select Destination");
                    
                        return;
                    }
                }
                // Both branches that reach this point have built dialog.
                dialog.show();
                break;
            case R.id.llGoodsType:
                Intent intentGoods = new Intent(ConfirmationActivity.this, GoodsType.class);
                // The goods screen result comes back under REQUEST_CODE_GOODS_TYPE and fills the
                // goods fields.
                startActivityForResult(intentGoods,REQUEST_CODE_GOODS_TYPE);
                break;
            case R.id.imgMultipleDestination:
                // Only shows the stop list; the adapter fills it.
                llMultipleDestinations.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the trip kind and inputs from the intent, opens the payment and trip parameter tables,
     * registers the local receivers, builds the views and starts location updates. Rental and
     * outstation trips hide the main layout and start booking at once from the stored pickup. The
     * helpers are assigned first because every later step reads the session through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        context = this;
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_NEGOTIATION_ENABLE)) {
            String isNegotiable = getIntent().getStringExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE);
            // Only the string "1" turns negotiation on.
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

        // Each trip kind is turned on only by a true boolean extra, and its ids are read from the
        // intent.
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
            // Ride share sends service type "3", or "4" when the shuttle flag is also set.
            rideShareServiceId = "3";
            if (getIntent().getExtras().containsKey(objConstant.INTENT_IS_SHUTTLE) && (getIntent().getBooleanExtra(objConstant.INTENT_IS_SHUTTLE, false))) {
                rideShareServiceId = "4";
            }
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_IS_BID_ENABLE))
            isBidEnable = getIntent().getExtras().getBoolean(objConstant.INTENT_IS_BID_ENABLE);

        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();

        // Runs early so the session holds a payment type, or its fetch has started, before any
        // booking.
        checkForPaymentType();

        llProgress = findViewById(R.id.llProgress);
        llMain = findViewById(com.drive.rider.R.id.llMain);
        if (isRental || isOutStation) {
            // Rental and outstation trips book at once below, so the main layout is hidden.
            llMain.setVisibility(View.GONE);
        }
        lvDestinationAddress = findViewById(R.id.lvDestinationAddress);
        imgPin = findViewById(R.id.imgPin);

        // Switch colors are paired with states: index 0 is off and index 1 is on.
        thumbColors = new int[]{getResources().getColor(R.color.light_grey), Color.WHITE};
        trackColors = new int[]{Color.WHITE, Color.GREEN};
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        // Loaded once; the confirm dialog is built from this list.
        tripParameterList = tripParameterDBHelper.getAllTripParameter(dbTripParameter);

        lvDestinationAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intAddDropper = new Intent(ConfirmationActivity.this, SearchDropOffActivity.class);
                intAddDropper.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intAddDropper.putExtra("confirmationActivity", "Home");
                // The tapped position goes to the search screen and comes back with result code
                // 999, which replaces that stop.
                intAddDropper.putExtra(objConstant.INTENT_DATA, position);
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

        // A data extra means stops were passed in, which switches the screen to several
        // destinations.
        if (getIntent().getExtras().containsKey(objConstant.INTENT_DATA)) {
            isMultipleDestination = true;
            imgRemoveDropOff.setVisibility(View.GONE);
            imgMultipleDestination.setVisibility(View.VISIBLE);
        }

        if (isMultipleDestination)
            imgPin.setVisibility(View.GONE);
        else
            imgPin.setVisibility(View.VISIBLE);

        // Receivers are unregistered in onDestroy. mReceiver is registered once per action it
        // handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("sentrequest"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("business_error_message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS));

        initControls();

        // center is set from the session first, because performConfirmAndGetRide reads it.
        if (isRental || isOutStation) {
            center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
            performConfirmAndGetRide(true, false);
        }


        registerReceiver();

        //For Location Update
        try {
            // Requests high-accuracy updates every 10 seconds. Each update, like the last known
            // location, only recenters the map on the stored pickup.
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000L);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(10000L);
            new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

            mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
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
                mGoogleApiClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
            }
        } catch (Exception e) {
            Log.e(Constant.TAG, "buildGoogleApiClient " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the RxBus, gateway and local receiver registrations and stops location updates
        // before the progress dialog is hidden.
        unRegisterReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (locationCallback != null)
            mGoogleApiClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
        objUtils.hideGifProgressDialog();
    }

    @Override
    public void onLocationChanged(Location location) {

        // Recenters on the stored pickup rather than on the reported location, and only for
        // single-destination trips, where setMapBounds does not own the camera.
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

    }

    @Override
    public void onPause() {
        // Interrupts the border thread: its sleep throws, and the loop ends in its catch. The
        // reference stays until inanimateConfirmRide clears it.
        try {
            if (confirmRideAnimation != null) {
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
        // center is rebuilt from the session pickup, which other screens can change while this one
        // is paused.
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
        // The promo text is refreshed so a code applied on the promotions screen shows on return.
        if (objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1"))
            checkForPromoCode();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Subscribe(tags = {@Tag("message_due_amount_cleared")})
    public void processDueAmountClearance(Boolean isCleared) {
        if (!isCleared) {
            Toast.makeText(context, getString(R.string.msg_payment_failed), Toast.LENGTH_SHORT).show();
        }
        if (!isRental && !isOutStation) {
            setConfirmationView();
        } else {
            performConfirmAndGetRide(true, false);
        }
    }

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
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    }
                }).setCancelable(false);
        if (getResources().getBoolean(R.bool.is_to_show_recharge_credit)) {

            alertDialog.setNegativeButton(getString(R.string.lbl_recharge_credit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String url = "http://www.rideportal.example/recarga";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    setConfirmationView();
                }
            });
        }
        alertDialog.create().show();
    }

    @Subscribe(tags = {@Tag("message_due")})
    public void processPaymentDue(ConfirmRequestBean object) {
        // The stored 3D Secure flag is cleared before a new payment starts.
        objSessionManager.setStringDetail(objConstant.KEY_IS_STRIPE_3D_SECURE, null);
        String message = getString(R.string.msg_pending_due) + " " + objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + object.getAmount();
        final boolean isMoneyCleared = object.getResponseStatus().equals("31");
        // A cleared due uses the server's own message instead of the amount text.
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
                            // The gateway is chosen by the stored payment type and kept in
                            // paymentGateway so onDestroy can unregister it.
                            paymentGateway = PaymentGatewayFactory.getInstance().providePaymentGateway(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            paymentGateway.processPayment(ConfirmationActivity.this, object);
                        }
                    }
                }).setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * Draws the pickup marker and one marker per stop, the last with the drop icon, and fits the
     * camera to all of them 200 ms later with 80 px padding. The last stop is written to the
     * session as the drop-off, and a route from pickup through every stop is requested and drawn.
     * destinationList must be non-null and googleMap ready.
     */
    public void setMapBounds() {
        imgPin.setVisibility(View.GONE);
        List<Marker> marker = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        StringBuilder stringBuilder = new StringBuilder();

        LatLng pickupLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim()), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim()));
        Marker markerPickUp = googleMap.addMarker(new MarkerOptions().position(pickupLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
        marker.add(markerPickUp);
        builder.include(markerPickUp.getPosition());
        for (int i = 0; i < destinationList.size(); i++) {
            // Waypoints are joined as "lat,lng|lat,lng": two stops give "1.0,2.0|3.0,4.0". The
            // last stop is both a waypoint and the destination.
            stringBuilder.append(destinationList.get(i).getLatitude());
            stringBuilder.append(",");
            stringBuilder.append(destinationList.get(i).getLongitude());
            if (i != destinationList.size() - 1) {
                stringBuilder.append("|");
            }
            LatLng destinationLatLng = new LatLng(destinationList.get(i).getLatitude(), destinationList.get(i).getLongitude());
            Marker markerDestination = googleMap.addMarker(new MarkerOptions().position(destinationLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(i == destinationList.size() - 1 ? R.drawable.drop : R.drawable.drop_pin_icon)));
            marker.add(markerDestination);
            builder.include(markerDestination.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        Handler handler = new Handler();
        // The camera move is posted 200 ms later because fitting bounds needs the map to have been
        // laid out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
            }
        }, 200);

        try {
            tvDropOffLocation.setText(destinationList.get(destinationList.size() - 1).getAddressLine1());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, destinationList.get(destinationList.size() - 1).getAddressLine1());
            // The session address takes the stop's second address line, while the shown text and
            // the drop-off location take the first.
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, destinationList.get(destinationList.size() - 1).getAddressLine2());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, String.valueOf(destinationList.get(destinationList.size() - 1).getLatitude()));
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, String.valueOf(destinationList.get(destinationList.size() - 1).getLongitude()));
        } catch (Exception e) {
            // An empty list throws here and shows the no-destination hint instead.
            tvDropOffLocation.setHint(getString(R.string.lbl_no_destination));
            e.printStackTrace();
        }
        // A single stop hides the multiple-destination icon; more stops show it and hide the
        // drop-off remove icon.
        if (destinationList.size() == 1) {
            imgMultipleDestination.setVisibility(View.GONE);
        } else {
            imgMultipleDestination.setVisibility(View.VISIBLE);
            imgRemoveDropOff.setVisibility(View.GONE);
        }
        try {
            // A failure building the route request is printed; the markers stay without a line.
            findRoute(pickupLocation.latitude + "," + pickupLocation.longitude, destinationList.get(destinationList.size() - 1).getLatitude() + "," + destinationList.get(destinationList.size() - 1).getLongitude(),
                    pickupLocation.latitude, pickupLocation.longitude, destinationList.get(destinationList.size() - 1).getLatitude(), destinationList.get(destinationList.size() - 1).getLongitude(), true, false, stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(tags = {
            @Tag("message_alternate_route")
    })
    public void showAlternateRoute(ArrayList<Route> arrRoutes) {
        Intent objIntent = new Intent(ConfirmationActivity.this, AlternateRoute.class);
        objIntent.putExtra(objConstant.INTENT_DATA, arrRoutes);
        objIntent.putExtra(objConstant.INTENT_CURRENT_LOCATION, (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
        startActivityForResult(objIntent, REQUEST_CODE_ALTERNATE_ROUTE);
    }

    // To rotate border, animation helper class..
    private class ConfirmRideAnimation extends Thread {
        /**
         * showGreyBorder alternates the two borders. isThreadTerminated is set from the UI thread
         * by inanimateConfirmRide and read by the loop.
         */
        private boolean showGreyBorder = false, isThreadTerminated = false;

        @Override
        public void run() {
            try {
                while (isThreadTerminated == false) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (showGreyBorder) {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_grey));
                                showGreyBorder = false;
                            } else {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tint));
                                showGreyBorder = true;
                            }
                        }
                    });
                    // The one-second sleep sets the blink rate and is where an interrupt from
                    // onPause lands.
                    sleep(1000);
                }
                if (isThreadTerminated == true) {
                    this.interrupt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // To inflate custom list view for Destination adapter
    private class ViewHolder {
        private ImageView imgRemoveDropOff;
        private TextView tvDropOffLocation;

        /**
         * Looks up the row views once per inflated row so recycled rows can reuse them.
         */
        public ViewHolder(View view) {
            tvDropOffLocation = (TextView) view.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = (ImageView) view.findViewById(R.id.imgRemoveDropOff);
        }
    }

    /**
     * Lists every stop except the last, which is shown as the drop-off text. Removing a row
     * removes that stop and redraws the markers and route.
     */
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row fewer than there are stops: three stops give two rows.
            return destinationList.size() - 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row's position equals its stop index, because the stop left out is the last one.
            holder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());
            holder.imgRemoveDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing a stop redraws everything. When one stop remains, setMapBounds
                    // hides the multiple-destination icon.
                    destinationList.remove(position);
                    destinationAdapter.notifyDataSetChanged();
                    googleMap.clear();
                    setMapBounds();
                }
            });
            return convertView;
        }
    }
}
