/*
 * Lets a rider negotiate a trip fare by dragging one of three offers onto the fare display: the
 * estimate, 5% off or 10% off. A drop on the fare view sends either the first booking request,
 * built from maps passed in the launching intent, or a counter-offer on the request id kept in the
 * session. Driver counter-offers arrive through RxBus, and socket results, cancellations and
 * connectivity changes arrive as local broadcasts. A circular countdown leaves the screen when it
 * reaches zero. isFirstTime picks the request path and gates the back button, and isFromAppStatus
 * decides whether leaving opens HomeActivity.
 */
package com.bravenix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Negotiation;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.CircularProgressBar;
import com.bravenix.custom.MyTextView;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the accept and cancel icons and as the touch listener that starts
 * drags on the three fare offers.
 */
public class NegotiationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, View.OnTouchListener {
    /*--------------------------------------------------- Local Fields -------------------------------------------------------------*/
    private Context context;
    /**
     * Whole-number part of the fare carried by the incoming Negotiation, for example "152.75"
     * becomes 152. It stays 0 if there is no extra or the fare does not parse, and it is the base
     * for all three offers.
     */
    private int estimatedfare;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    TextView tvHintFivePercent;
    private FrameLayout flGuide;
    /**
     * True until a booking request exists. Drops then go to callBookingNegotiationRequest instead
     * of callBookingRequestForNegotiation, and back presses are honoured only while it is true.
     * onCreate sets it to the opposite of isFromAppStatus.
     */
    private boolean isFirstTime = true;
    /**
     * Result code passed to setResult when the first booking request answers with status "30" or
     * "31".
     */
    private int ACTIVITY_NEGOTIATION_RESULT = 44;/*--------------------------------------------Components-----------------------------------------------------------------------------*/
    private FrameLayout parentNegotiation;
    TextView tvFivePercent;
    TextView tvTenPercent;
    TextView tvActualFare;
    /**
     * Holds fares as strings under keys "5", "10" and "actual", filled in initControl, plus "fare"
     * for the driver's or restored negotiated fare. The stored string is sent as the negotiation
     * fare.
     */
    private HashMap<String, String> fares = new HashMap<>();
    private CircularProgressBar circularProgressBar;
    TextView tvFare;
    ImageView imgConfirmRide;
    ImageView imgCancelRide;
    private LinearLayout llNegotiation;
    private Negotiation negotiation;
    ImageView imgBack;
    /**
     * True when the incoming Negotiation already carries a non-empty request id, meaning the
     * screen was reopened for a live request instead of starting one.
     */
    private boolean isFromAppStatus;


    /*------------------------------------------------- Socket -----------------------------------------------------------------------------*/

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // A broadcast can match several if blocks, because the first two checks are independent of
        // the taxi-not-available / driver-cancel chain.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are dropped, so no dialog is
            // built on a closing window.
            if (!isFinishing()) {
                // The socket payload arrives as a JSON string under the "sentrequest" extra and is
                // handled by requestResponseSocket.
                if (intent.getAction().equalsIgnoreCase("sentrequest")) { // SOCKET TO START REQUEST
                    requestResponseSocket(intent.getExtras().getString("sentrequest"));
                }
                if (intent.getAction().equalsIgnoreCase("business_error_message")) {
                    objUtils.hideGifProgressDialog();
                    redirect();
                }
                // Both the unavailable-taxi and driver-cancel dialogs are non-cancellable, so the
                // rider must press OK. That clears the stored car id and leaves the screen.
                if (intent.getAction().equalsIgnoreCase(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS)) {
                    new AlertDialog.Builder(NegotiationActivity.this)
                            .setMessage(intent.getStringExtra(objConstant.KEY_MESSAGE))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                    redirect();
                                }
                            })
                            .create().show();
                } else if (intent.getAction().equalsIgnoreCase(objConstant.KEY_DRIVER_CANCEL_TRIP)) {
                    new AlertDialog.Builder(NegotiationActivity.this)
                            .setMessage(intent.getStringExtra(objConstant.KEY_MESSAGE))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                    redirect();
                                }
                            })
                            .create().show();
                }
            }
        }
    };

    // -----------------------------------------------CHECK INTERNET CONNECTION -------------------------------------------------- //


    private boolean isConnected = true;

    /*--------------------------------------------INTERNET CONNECTION - END ----------------------------------------------------------------*/

    //------------------------------------------- Connectivity check broadcast receiver-------------------//

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {

                // A missing extra reads as false, so the rider is treated as offline and the
                // snackbar is shown.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);

                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources are loaded, so strings
        // on this screen use the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negotiation);
        // Registers this instance so driverNegotiated receives "message_negotiation" events.
        // onDestroy unregisters it.
        RxBus.get().register(this);
        /**Context Initialization*/
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objUtils = new Utils(this);
        context = this;
        objConstant = SpaxiApp.getApp().getConstant();
        // Without the extra, negotiation stays null, isFromAppStatus stays false, isFirstTime
        // stays true and estimatedfare stays 0.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_DATA)) {
            negotiation = getIntent().getParcelableExtra(objConstant.INTENT_DATA);
            isFromAppStatus = negotiation.getRequestId() != null && !negotiation.getRequestId().isEmpty();
            isFirstTime = !isFromAppStatus;
            try {
                // The cast truncates rather than rounds. A parse failure is swallowed and leaves
                // the value at 0.
                estimatedfare = (int) Double.parseDouble(negotiation.getFare());
            } catch (Exception e) {
            }
        }
        // Views must be found and the fares computed before the restore block below, which writes
        // to tvFare and toggles the negotiation views.
        setToolbar();
        initControl();
        if (isFromAppStatus) {
            // When resuming, the stored negotiated fare is shown, and the saved progress becomes
            // the countdown's remaining seconds.
            fares.put("fare", negotiation.getNegotiatedFare());
            tvFare.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail("currency"), negotiation.getNegotiatedFare()));
            showRequest(negotiation.getProgress());
            // If the rider already made the last offer, the controls are hidden until a driver
            // reply arrives. Otherwise they are shown so the rider can answer.
            if (negotiation.isRiderNegotiated()) {
                disableNegotiation();
            } else {
                enableNegotiation();
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        // mReceiver is registered under four filters. The single unregisterReceiver call in
        // onDestroy removes all of them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("sentrequest"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("business_error_message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_DRIVER_CANCEL_TRIP));
        // The drag guide keeps appearing while the stored count is at most 10. Only a tap on the
        // guide increments it.
        if (objSessionManager.getIntDetail(objConstant.KEY_IS_NEGOTIATION_DEMO_SHOWN) <= 10) {
            showNegotiationDemo();
        }
    }


    @Override
    public void onBackPressed() {
        // Back is ignored once a booking request has been sent, and this also covers the toolbar
        // arrow, which routes here.
        if (isFirstTime) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    /**
     * Toolbar setup
     */
    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(com.drive.rider.R.id.tool_bar));
        imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the arrow obey the same isFirstTime gate as
                // the hardware back key.
                onBackPressed();
            }
        });
        ((MyTextView) findViewById(com.drive.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_negotiation).toUpperCase());
    }

    /**
     * Control Initialization
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initControl() {
        tvHintFivePercent = (TextView) findViewById(R.id.tvHintFivePercent);
        flGuide = (FrameLayout) findViewById(R.id.flGuide);
        llNegotiation = (LinearLayout) findViewById(R.id.llNegotiation);
        parentNegotiation = (FrameLayout) findViewById(R.id.parentNegotiation);
        tvFivePercent = (TextView) findViewById(R.id.tvFivePercent);
        tvTenPercent = (TextView) findViewById(R.id.tvTenPercent);
        tvActualFare = (TextView) findViewById(R.id.tvActualFare);
        circularProgressBar = (CircularProgressBar) findViewById(R.id.circularprogressbar);
        tvFare = (TextView) findViewById(R.id.tvFare);
        imgConfirmRide = (ImageView) findViewById(R.id.imgConfirmRide);
        imgCancelRide = (ImageView) findViewById(R.id.imgCancelRide);
        imgConfirmRide.setOnClickListener(this);
        imgCancelRide.setOnClickListener(this);
        // Integer arithmetic truncates the discount. With estimatedfare 152, 5*152/100 = 7 gives
        // "145" and 10*152/100 = 15 gives "137". A fare of 0 gives "0" for all three.
        fares.put("5", String.valueOf(estimatedfare - (5 * estimatedfare / 100)));
        fares.put("10", String.valueOf(estimatedfare - (10 * estimatedfare / 100)));
        fares.put("actual", String.valueOf(estimatedfare));
        tvFivePercent.setText(String.format("%s%s", objSessionManager.getStringDetail("currency"), fares.get("5")));
        // The guide overlay's hint shows the same 5% figure as the real offer.
        tvHintFivePercent.setText(String.format("%s%s", objSessionManager.getStringDetail("currency"), fares.get("5")));
        tvTenPercent.setText(String.format("%s%s", objSessionManager.getStringDetail("currency"), fares.get("10")));
        tvActualFare.setText(String.format("%s%s", objSessionManager.getStringDetail("currency"), fares.get("actual")));
        // Click listeners are cleared and a touch listener is set instead. onTouch starts a drag
        // on ACTION_DOWN and consumes the whole gesture.
        tvFivePercent.setOnClickListener(null);
        tvFivePercent.setOnTouchListener(this);
        tvTenPercent.setOnClickListener(null);
        tvTenPercent.setOnTouchListener(this);
        tvActualFare.setOnClickListener(null);
        tvActualFare.setOnTouchListener(this);
        // The whole parent layout is the drop target. Only drops whose point falls inside tvFare's
        // bounds trigger a request, and drops elsewhere are silently ignored.
        parentNegotiation.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    // Drop coordinates are relative to parentNegotiation, which is why
                    // isViewInBounds adds the parent's screen offset.
                    if (isViewInBounds((int) event.getX(), (int) event.getY())) {
                        // The local state is the dragged view passed to startDrag in dragShadow,
                        // so its id tells which offer was dropped.
                        switch (((View) event.getLocalState()).getId()) {
                            case R.id.tvActualFare:
                                tvFare.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail("currency"), fares.get("actual")));
                                // The fare text is updated before the request is sent, so it shows
                                // the chosen offer even if the request fails.
                                if (isFirstTime)
                                    callBookingNegotiationRequest(fares.get("actual"));
                                else
                                    callBookingRequestForNegotiation(fares.get("actual"));
                                break;
                            case R.id.tvFivePercent:
                                tvFare.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail("currency"), fares.get("5")));
                                if (isFirstTime)
                                    callBookingNegotiationRequest(fares.get("5"));
                                else
                                    callBookingRequestForNegotiation(fares.get("5"));
                                break;
                            case R.id.tvTenPercent:
                                tvFare.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail("currency"), fares.get("10")));
                                if (isFirstTime)
                                    callBookingNegotiationRequest(fares.get("10"));
                                else
                                    callBookingRequestForNegotiation(fares.get("10"));
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Returning true for every drag event, including the start event, keeps this
                // listener receiving the later events up to the drop.
                return true;
            }
        });
    }

    /**
     * Puts tvFare's bounds and the drop point in screen coordinates. Example: parent on screen at
     * (0,200), tvFare covering (100,500)-(300,560), drop at (150,320) gives (150,520), which is
     * inside.
     */
    private boolean isViewInBounds(int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        tvFare.getDrawingRect(outRect);
        tvFare.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        int[] parentLocation = new int[2];
        parentNegotiation.getLocationOnScreen(parentLocation);
        if (outRect.contains(x + parentLocation[0], y + parentLocation[1])) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always finishes this screen. When resumed for an existing request it first opens
     * HomeActivity with CLEAR_TOP; otherwise it returns to whatever started this screen.
     */
    private void redirect() {
        if (isFromAppStatus) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /*-------------------------------------------NEGOTIATION---------------------------------------------*/
    @Subscribe(tags = {@Tag("message_negotiation")})
    public void driverNegotiated(Negotiation negotiation) {
        // A driver's counter-offer is stored under "fare" and shown with the currency sent in the
        // event rather than the session currency.
        fares.put("fare", negotiation.getFare());
        tvFare.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), negotiation.getFare()));
        // Restarts the countdown at its full duration and shows the accept and cancel controls so
        // the rider can respond.
        showRequest(0);
        enableNegotiation();
    }

    /**
     * enableNegotiation and disableNegotiation toggle the same three views: the accept icon, the
     * cancel icon and the offer row.
     */
    private void enableNegotiation() {
        imgConfirmRide.setVisibility(View.VISIBLE);
        imgCancelRide.setVisibility(View.VISIBLE);
        llNegotiation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgConfirmRide:
                callAcceptNegotiationRequest();
                break;
            case R.id.imgCancelRide:
                callCancelNegotiationRequest();
                break;
        }
    }

    /**
     * Accepts the driver's fare for the request id held in the session. The callback only hides
     * the progress dialog and logs the body, so this method changes no screen itself.
     */
    private void callAcceptNegotiationRequest() {
        objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.lbl_loading));
        HashMap<String, String> request = new HashMap<>();
        request.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        request.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_DRIVER_USER_ID));
        request.put(objConstant.KEY_REQUEST_ID, objSessionManager.getStringDetail(objConstant.KEY_REQUEST_ID));
        request.put(objConstant.KEY_IS_FROM_RIDER, "1");
        LogUtil.e("<<REQUEST PARAMS FOR ACCEPT REQUEST>>" + request.toString());
        ApiHandler.getApiService(context).acceptNegotiationRequest(request).enqueue(new Callback<ConfirmRequestBean>() {
            @Override
            public void onResponse(Call<ConfirmRequestBean> call, Response<ConfirmRequestBean> response) {
                objUtils.hideGifProgressDialog();
                LogUtil.e("<<RESPONSE FOR ACCEPT REQUEST>>" + String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });

    }

    /**
     * Cancels the stored request. Status "1" clears the stored area-notify value and leaves. "3"
     * or "4" resets the login flag and shows the message through Utils. Any other status shows a
     * dismiss-only alert.
     */
    private void callCancelNegotiationRequest() {
        objUtils.showUnCancellableGifProgressDialog(context, "", getResources().getString(R.string.lbl_loading));
        HashMap<String, String> request = new HashMap<>();
        request.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        request.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        request.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_DRIVER_USER_ID));
        request.put(objConstant.KEY_REQUEST_ID, objSessionManager.getStringDetail(objConstant.KEY_REQUEST_ID));
        LogUtil.e("REQUEST PARAM callCancelRequestAPI" + request.toString());
        ApiHandler.getApiService(this).userCancelRequestAPI(request).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, final Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                LogUtil.e(objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE));
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e("RESPONSE PARAM callCancelRequestAPI" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) { // REQUEST CANCELED
                            objSessionManager.setStringDetail(objConstant.KEY_AREA_NOTIFY, "");
                            redirect();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager); // MESSAGE ALERT
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NegotiationActivity.this);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setCancelable(false);
                            builder.setMessage(response.body().getMessage());
                            builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e("<<callCancelRequestAPI>>" + t.getCause());
                objUtils.hideGifProgressDialog();
                // Whenever checkCause accepts the failure, the whole cancel call is sent again by
                // calling this method.
                if (objUtils.checkCause(t)) {
                    callCancelNegotiationRequest(); // CANCEL REQUEST API
                }
            }
        });
    }

    /**
     * Sends a counter-offer on the request whose id is stored in the session. It is used once the
     * first booking request has gone out or the screen was resumed.
     */
    private void callBookingRequestForNegotiation(String driverFare) { // CALL FOR DRIVER NEGOTIATED FARE
        objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.msg_finding_driver));
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_DRIVER_USER_ID));
        postParams.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        postParams.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        postParams.put(objConstant.KEY_NEGOTIATION_FARE, driverFare);
        postParams.put(objConstant.KEY_REQUEST_ID, objSessionManager.getStringDetail(objConstant.KEY_REQUEST_ID));
        postParams.put(objConstant.KEY_IS_FROM_RIDER, "1");
        LogUtil.e("<<REQUEST PARAMS>>" + postParams.toString());
        ApiHandler.getApiService(this).confirmNegotiationRequest(postParams).enqueue(new Callback<ConfirmRequestBean>() {
            @Override
            public void onResponse(Call<ConfirmRequestBean> call, Response<ConfirmRequestBean> response) {
                objUtils.hideGifProgressDialog();
                // On status "1" the countdown restarts at its full length and the controls hide
                // until the driver answers.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    showRequest(0);
                    disableNegotiation();
                    LogUtil.e("<<RESPONSE>>" + response.body().toString());
                } else {
                    // Status "5" shows an alert that only dismisses, keeping the rider on this
                    // screen to try another offer. Any other status or a missing body leaves the
                    // screen after OK.
                    if (response.body() != null && response.body().getResponseStatus().equals("5")) {
                        objUtils.getAlerDialog()
                                .setMessage(response.body().getMessage())
                                .setPositiveButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        objUtils.getAlerDialog()
                                .setMessage(response.body() != null ? response.body().getMessage() : response.message())
                                .setPositiveButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        redirect();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                // A network failure only hides the progress dialog. The controls stay visible, so
                // the rider can drop an offer again.
                LogUtil.e("<<callReqestDriver>>" + t.getCause());
                objUtils.hideGifProgressDialog();
            }
        });

    }

    private void callBookingNegotiationRequest(String driverFare) { // CALL FOR USER NEGOTIATED FARE
        // The flag is cleared before the call is made, so every later drop goes through
        // callBookingRequestForNegotiation. If this request fails, onFailure restores the flag.
        isFirstTime = false;
        objUtils.showUnCancellableGifProgressDialog(context, "", getResources().getString(R.string.msg_finding_driver));
        // The booking parameters come from the launching intent's "map" and "intmap" extras. The
        // negotiation keys are added to the string map before sending.
        Map<String, String> request = (Map<String, String>) getIntent().getSerializableExtra("map");
        Map<String, Integer> requestInt = (Map<String, Integer>) getIntent().getSerializableExtra("intmap");
        request.put(objConstant.KEY_IS_NEGOTIATION_REQUEST, "1");
        request.put(objConstant.KEY_NEGOTIATION_FARE, driverFare);
        // Two estimate values are sent: the session's integer "estimatedFare" and the incoming
        // Negotiation's fare string.
        request.put(objConstant.KEY_ESTIMATE_FARE, String.valueOf(objSessionManager.getIntDetail("estimatedFare")));
        request.put(objConstant.KEY_FARE_ESTIMATE, negotiation.getFare());
        LogUtil.e("<<REQUEST PARAMS BOOKING NEGOTIATION REQUEST>>" + request.toString() + requestInt.toString());
        ApiHandler.getApiService(context).confirmRequestAPI(request, requestInt).enqueue(new Callback<ConfirmRequestBean>() {
            @Override
            public void onResponse(Call<ConfirmRequestBean> call, final Response<ConfirmRequestBean> response) {
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    objUtils.hideGifProgressDialog();
                    LogUtil.e("<<RESPONSE>>" + response.body().toString());
                    // Storing the new request id lets later counter-offers, accepts and cancels
                    // address this request.
                    objSessionManager.setStringDetail(objConstant.KEY_REQUEST_ID, response.body().getRequestID());
                    showRequest(0);
                    disableNegotiation();
                } else if (response.body() != null && (response.body().getResponseStatus().equals("30") || response.body().getResponseStatus().equals("31"))) {
                    Intent intent = new Intent();
                    intent.putExtra(objConstant.INTENT_DATA, response.body());
                    setResult(ACTIVITY_NEGOTIATION_RESULT, intent);
                    finish();
                } else {
                    // Any other status, or a missing body, shows the message and leaves the screen
                    // when OK is pressed.
                    objUtils.hideGifProgressDialog();
                    objUtils.getAlerDialog()
                            .setMessage(response.body() != null ? response.body().getMessage() : response.message())
                            .setPositiveButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    redirect();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // Restoring the flag sends the next drop through the first-booking path again and
                // re-enables back.
                isFirstTime = true;
            }
        });
    }

    private void disableNegotiation() {
        imgConfirmRide.setVisibility(View.GONE);
        imgCancelRide.setVisibility(View.GONE);
        llNegotiation.setVisibility(View.GONE);
    }

    /**
     * Starts a drag of the given view with an empty plain-text clip and the view's default image
     * as the shadow. The view itself is passed as local state for the drop handler to identify.
     */
    private void dragShadow(View view) {
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
        view.startDrag(ClipData.newPlainText("", ""), dragShadowBuilder, view, 0);
    }


    // ----------------------------------------------- Sockets --------------------------------------------//
    private void requestResponseSocket(String sentrequest) {
        try {
            LogUtil.e("response" + sentrequest);
            // The string is parsed with org.json and then re-serialized for Gson. Malformed JSON
            // ends in the JSONException catch and is ignored.
            JSONObject array = new JSONObject(sentrequest);
            ConfirmRequestBean response = new GsonBuilder().create().fromJson(array.toString(), ConfirmRequestBean.class);
            if (sentrequest != null) {
                // The preferred flag is reset for every parsed socket response, whatever its
                // status.
                objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 0);
                // Status "1" opens RequestingActivity with the new request id. This screen is not
                // finished here.
                if (response.getResponseStatus().equals("1")) {
                    objUtils.hideGifProgressDialog();
                    final Intent intent = new Intent(NegotiationActivity.this, RequestingActivity.class);
                    intent.putExtra(objConstant.KEY_REQUEST_ID, response.getRequestID());
                    startActivity(intent);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } else if (response.getResponseStatus().equals("3") || response.getResponseStatus().equals("4")) {
                    objUtils.hideGifProgressDialog();
                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.getMessage(), this, objSessionManager);
                } else {
                    objUtils.hideGifProgressDialog();
                    // Any other status shows the server message unless the activity is already
                    // finishing.
                    if (!isFinishing())
                        objUtils.serverCannotReach(response.getMessage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on one of the three offers starts a drag. Every event returns true, so
        // these views never see clicks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.tvActualFare:
                case R.id.tvFivePercent:
                case R.id.tvTenPercent:
                    dragShadow(v);
                    break;
            }
        }
        return true;

    }

    /**
     * Shows the guide overlay with the hand animation. A tap on the overlay stops the animation,
     * hides it and adds one to the stored shown-count that onCreate checks.
     */
    private void showNegotiationDemo() {
        flGuide.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_drag);
        findViewById(R.id.ivHand).startAnimation(animation);
        flGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animation.cancel();
                flGuide.setVisibility(View.GONE);
                objSessionManager.setIntDetail(objConstant.KEY_IS_NEGOTIATION_DEMO_SHOWN, (objSessionManager.getIntDetail(objConstant.KEY_IS_NEGOTIATION_DEMO_SHOWN) + 1));
            }
        });
    }

    /**
     * Runs the request countdown on the progress ring. A positive remainingSeconds resumes from
     * that value; otherwise it starts from the request_duration string resource, parsed as an
     * integer.
     */
    private void showRequest(int remainingSeconds) {
        circularProgressBar.setVisibility(View.VISIBLE);
        try {
            // Cancelling first stops any running countdown, so a driver counter-offer restarts the
            // timer cleanly. Errors from cancelling are only logged.
            circularProgressBar.cancelProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int requestDuration = Integer.parseInt(getResources().getString(R.string.request_duration));

        // A one-element array lets the anonymous listener change the value. The duration argument
        // reads it once, at call time.
        final int[] difference = {0};
        difference[0] = remainingSeconds > 0 ? remainingSeconds : requestDuration;

        final int request_duration = Integer.parseInt(getResources().getString(R.string.request_duration));
        // The maximum is always the full duration, so a resumed request shows a partly filled
        // ring. Example: duration 60, remaining 25 gives max 60, animating from 25 down to 0 over
        // 25000 ms.
        circularProgressBar.setMax(request_duration);
        circularProgressBar.animateProgressTo(remainingSeconds > 0 ? remainingSeconds : requestDuration, 0, new CircularProgressBar.ProgressAnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationFinish() {

            }

            @Override
            public void onAnimationProgress(int progress) {
                try {

                    // The ring's title shows the current value of the countdown.
                    circularProgressBar.setTitle("" + progress);
                    difference[0]--;

                    // When the countdown reaches zero the screen is left through redirect, which
                    // opens the home screen only for resumed requests.
                    if (progress == 0) {
                        try {
                            redirect();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, difference[0] * 1000);
    }
}
