/*
 * Asks the server for the rider's current app status at start-up and opens the screen that matches
 * it. onCreate opens the trip-parameter database and registers a local network receiver, then
 * calls callCheckAppStatusAPI if a network is available. A success response either goes straight
 * to navigateToScreenState or first shows a banner dialog, and dismissing that dialog is what
 * calls navigateToScreenState. navigateToScreenState copies response fields into SessionManager,
 * the application object and the database, starts the socket Client, and then switches on the
 * state code to start the next activity and finish this one. The network receiver replaces the
 * Client, and the banner timer is disposed on dismissal or in onPause.
 */
package com.bravenix.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.HomeActivity;
import com.bravenix.NegotiationActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.AppStatusBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Negotiation;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.UserDataBean;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.settings.SettingsActivity;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <h1>CheckAppStatusActivity</h1>
 * <p>
 * This class use for check app status whether it open from user already
 * ongoing trip or accept a request
 */
public class CheckAppStatusActivity extends AppCompatActivity implements HttpStateCodes {
    Constant constant;
    /**
     * Opened as writable in onCreate before any request is sent, because navigateToScreenState
     * rewrites the trip-parameter rows through it. The helper that owns it is closed in onDestroy.
     */
    private SQLiteDatabase dbTripParameter;
    private TripParameterDBHelper tripParameterDBHelper;

    Utils objUtils;
    SessionManager objSessionManager;

    private String TAG = "CheckAppStatusActivity";

    /**
     * Created only in navigateToScreenState. The network receiver restarts it only when it already
     * exists, so a network change before navigation starts no client.
     */
    private Client client;
    /**
     * Created only after the banner image has loaded. It is disposed when the banner is dismissed
     * or when the activity pauses.
     */
    private CompositeDisposable bannerDisposable;
    /**
     * While a banner is shown, its dismissal is the only path to navigateToScreenState, so it
     * controls when navigation happens.
     */
    private Dialog bannerDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so that every resource, including the
        // splash layout, resolves in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        // The database is opened here, ahead of the asynchronous API call, so the handle is ready
        // when the response triggers the trip-parameter rewrite.
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();

        // Registered on LocalBroadcastManager by action string, so only broadcasts sent inside the
        // app with this exact action reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkStateChangeReceiver,
                new IntentFilter("NETWORK_STATE_CHANGED"));

        RelativeLayout llMain = findViewById(R.id.llMain);

        // When offline, no request is made and the splash stays on screen. The network receiver
        // only restarts an existing socket client and never calls the API.
        if (objUtils.isNetworkAvailable()) { // Check Network availability
            callCheckAppStatusAPI();
        }
    }

    /**
     * Builds the request from session values and enqueues it. Retrofit delivers enqueue callbacks
     * on the Android main thread, which lets the callback show dialogs and start activities
     * directly.
     */
    private void callCheckAppStatusAPI() {
        HashMap<String, String> objectHashMap = new HashMap<>();
        // Organization and user id are trimmed before sending, so stray whitespace stored in the
        // session does not reach the server.
        objectHashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        objectHashMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        objectHashMap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
        // The subversion is sent as a fixed literal rather than read from the build.
        objectHashMap.put(constant.KEY_SUBVERSION, "1.0.2");
        objectHashMap.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        // Asks the server to include the user data object, which navigateToScreenState later
        // copies into the session (rating, name, mobile and so on).
        objectHashMap.put(constant.KEY_NEED_USER_DATA, "1");

        LogUtil.e(TAG + "REQUEST PARAM callCheckAppStatusAPI" + objectHashMap.toString());

        ApiHandler.getApiService(this).checkAppStatusAPI(objectHashMap).enqueue(new retrofit2.Callback<AppStatusBean>() {

            @Override
            public void onFailure(Call<AppStatusBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callCheckAppStatusAPI>>" + t.getCause());
                // Sends a fresh request whenever Utils.checkCause accepts the throwable. This
                // method sets no limit on how many times that can repeat.
                if(objUtils.checkCause(t)){
                    callCheckAppStatusAPI();
                }
            }

            @Override
            public void onResponse(Call<AppStatusBean> call, Response<AppStatusBean> response) {

                // Only HTTP 200 and 401 are acted on. Any other code, or a 200 with no body,
                // leaves the splash screen as it is.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callCheckAppStatusAPI" + response.body().toString());
                        // The response status is matched as a string: "1" continues to navigation,
                        // "3" and "4" go to the alert helper, "7" gets the store dialog, and every
                        // other value only shows the message.
                        if (response.body().getResponseStatus().equals("1")) {
                            objSessionManager.setStringDetail(constant.KEY_IS_TAX_ENABLE, response.body().getIstaxenable());

                            objSessionManager.setStringDetail(constant.KEY_IS_NEGOTIATION_FEATURE_ENABLED, response.body().getIs_negotiation_feature_enabled());
                            if (response.body().getCount_of_negotiation() != null) {
                                // The count must be a decimal integer string, for example "3"
                                // stores 3. A null count leaves the stored value unchanged.
                                objSessionManager.setIntDetail(constant.KEY_COUNT_OF_NEGOTIATION, Integer.parseInt(response.body().getCount_of_negotiation()));
                            }
                            // A non-empty banner URL defers navigation until the banner closes. A
                            // null or empty URL navigates at once.
                            if (response.body().getBannerUrl() != null && response.body().getBannerUrl().length() > 0) {
                                showBannerDialog(response.body());
                            } else {
                                navigateToScreenState(response.body());
                            }
                        } else if (response.body().getResponseStatus().equals("3")
                                || response.body().getResponseStatus().equals("4")) {
                            // Statuses 3 and 4 hand the server message to Utils.setAlertMessage
                            // together with the session manager, the same helper used for an HTTP
                            // 401.
                            objUtils.setAlertMessage(response.body().getMessage(), CheckAppStatusActivity.this, objSessionManager);

                        } else if (response.body().getResponseStatus().equals("7")) {
                            // For status 7, the dialog's OK button sends the user to the store
                            // listing of the package named in R.string.rider_package_name.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(CheckAppStatusActivity.this);
                            dialog.setTitle(R.string.lbl_alert_name);
                            dialog.setMessage(response.body().getMessage());

                            dialog.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // Tries the market: scheme first. If no activity handles
                                        // it, the web store page is opened instead, and if that
                                        // also fails the error is only logged.
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getResources().getString(R.string.rider_package_name))));
                                    } catch (ActivityNotFoundException anfe) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.rider_package_name))));
                                        } catch (ActivityNotFoundException e) {
                                            LogUtil.e(TAG + "<<store link>>" + e.getMessage());
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // The message is shown only while the activity is not finishing, so no
                            // dialog is attached to a closing window.
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }

                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 uses the HTTP reason phrase, because the body is not read in this
                    // branch.
                    objUtils.setAlertMessage(response.message(), CheckAppStatusActivity.this, objSessionManager);
                }

            }
        });
    }

    /**
     * Every path from a success response reaches this method, either directly or from the banner's
     * dismiss listener, and both run on the main thread. Work happens in this order: the app-wide
     * confirm bean, the database, the session, the socket client, and finally the screen switch.
     */
    private void navigateToScreenState(AppStatusBean appStatusBean ) {

        ConfirmRequestBean confirmRequestBean = new ConfirmRequestBean();
        // String.valueOf turns the amount into text whatever its type. The bean is stored on the
        // application object so later screens can read the pending request and payment data.
        confirmRequestBean.setAmount(String.valueOf(appStatusBean.getAmount()));
        confirmRequestBean.setRequestId(appStatusBean.getDueRequestId());
        confirmRequestBean.setPaymentTransactionUrl(appStatusBean.getTransactionUrl());
        confirmRequestBean.setGtpaycustid(appStatusBean.getGtpaycustid());
        confirmRequestBean.setGtpaycustname(appStatusBean.getGtpaycustname());
        SpaxiApp.getApp().setConfirmRequestBean(confirmRequestBean);

        try{
            if(appStatusBean.getTripParameterList() != null){
                // The table is cleared only when the list is present. A null list keeps the
                // previous rows, and an empty list clears the table and inserts nothing.
                tripParameterDBHelper.deleteAllTripParameter(dbTripParameter);
                // Each entry is inserted one at a time. If an exception is thrown midway, the rows
                // already inserted stay, and the exception is only printed.
                for(int i = 0 ; i < appStatusBean.getTripParameterList().size() ; i++){
                    saveTripParamToDb(appStatusBean.getTripParameterList().get(i).getParameterKey(),appStatusBean.getTripParameterList().get(i).getParameterLabel(),appStatusBean.getTripParameterList().get(i).getIsEnabled());
                }
            }

        }

        catch (Exception modelException){
            modelException.printStackTrace();
        }

        try{
            // The business field array is replaced only for a non-empty list, so an empty or
            // missing list keeps the previously saved array.
            if(appStatusBean.getBusinessFieldsList()!= null && appStatusBean.getBusinessFieldsList().size()>0){
                objSessionManager.setStringArray(this,appStatusBean.getBusinessFieldsList());
            }
        }

        catch (Exception modelException){
            modelException.printStackTrace();
        }

        // The expired flag is written only when it is non-empty. By contrast, the wallet token on
        // the next line is written unconditionally, even when it is null.
        if(appStatusBean.getIsWalletTokenExpired() != null && appStatusBean.getIsWalletTokenExpired().length() > 0){
            objSessionManager.setStringDetail(constant.KEY_IS_WALLET_TOKEN_EXPIRED,appStatusBean.getIsWalletTokenExpired());
        }

        objSessionManager.setStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN, appStatusBean.getWalletToken());

        // The tax flag is written a second time here from the same body the callback already
        // stored.
        objSessionManager.setStringDetail(constant.KEY_IS_TAX_ENABLE, appStatusBean.getIstaxenable());
        objSessionManager.setStringDetail(constant.KEY_CONTACTS_SOS_FEATURE, appStatusBean.getContactssosfeature());
        objSessionManager.setStringDetail(constant.KEY_CURRENCY, appStatusBean.getCountryCurrency());

        objSessionManager.setStringDetail(constant.KEY_IS_CREDIT_ON, appStatusBean.getIsCreditOn());
        objSessionManager.setStringDetail(constant.KEY_CREDIT, appStatusBean.getCredit());
        objSessionManager.setStringDetail(constant.KEY_IS_TO_DISPLAY_CREDIT, appStatusBean.getIsToDisplayCredit());
        // The rating is stored only when the response carries a user data object.
        if (appStatusBean.getUserData() != null) {
            objSessionManager.setStringDetail(constant.KEY_RATTING, appStatusBean.getUserData().getRating());
        }
        if (appStatusBean.getShowPromocodeOnConfirmation() != null && !appStatusBean.getShowPromocodeOnConfirmation().isEmpty()) {
            objSessionManager.setStringDetail(constant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION, appStatusBean.getShowPromocodeOnConfirmation());
        }
        objSessionManager.setStringDetail(constant.KEY_APPLIED_PROMO_CODE, appStatusBean.getAppliedPromocode());
        if (appStatusBean.getIsToShowCancelReason() != null && !appStatusBean.getIsToShowCancelReason().isEmpty()) {
            objSessionManager.setStringDetail(constant.KEY_IS_TO_SHOW_CANCEL_REASON, appStatusBean.getIsToShowCancelReason());
        }
        if (appStatusBean.getRidePoolingDestination() != null) {
            // The pooling status is set to "1" only when a destination is present. When it is
            // absent, nothing here clears the value from an earlier run.
            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, "1");
            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, appStatusBean.getRidePoolingDestination());
        }
        objSessionManager.setStringDetail(constant.KEY_IS_BUSINESS_MODEL, appStatusBean.getBusinessModel());
        objSessionManager.setStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED, appStatusBean.getBusinessProfileAcivated());

        objSessionManager.setStringDetail(constant.KEY_IS_BUSINESS_CARD_ENABLE, appStatusBean.getBusinessCardEnable());
        objSessionManager.setStringDetail(constant.KEY_EMPLOYEE_ID, appStatusBean.getEmployeeId());

        client = new Client(this, objUtils.getConnectionData());
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //set IsPreferredSchedule in SessionManager when splash screen goes to next screen
        objSessionManager.setStringDetail(constant.KEY_IS_PREFERRED_SCHEDULE_ENABLE,
                appStatusBean.getIsPreferredSchedule());

        try{
                UserDataBean userDataBean=appStatusBean.getUserData();
            // The slider type is stored whether or not user data is present. The profile fields
            // below are stored only when it is.
            objSessionManager.setStringDetail(constant.IS_SLIDER_TYPE,
                    appStatusBean.getIsSliderType());
            if(userDataBean!=null){
                objSessionManager.setStringDetail(constant.KEY_MOBILE,userDataBean.getMobileNumber());
                objSessionManager.setStringDetail(constant.KEY_NAME,userDataBean.getName());
                objSessionManager.setStringDetail(constant.KEY_PHONE_CODE,userDataBean.getPhoneCode());
                objSessionManager.setStringDetail(constant.KEY_PROFILE_PIC,userDataBean.getProfilePic());
                objSessionManager.setStringDetail(constant.KEY_GENDER,userDataBean.getGender());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Each trip state from 1001 to 1005 saves its own extras, starts its screen and finishes
        // this activity. Every other code clears the task and opens HomeActivity.
        switch (appStatusBean.getStateCode()) {

            /*waiting for the service provider*/
            case 1001:
                // User have any ongoing trip
                try {
                    // Addresses, coordinates and the request id are stored before the target is
                    // chosen, so both the negotiation screen and the requesting screen can read
                    // them.
                    objSessionManager.setStringDetail(constant.KEY_PICKUP_ADDRESS, appStatusBean.getPickupAddress());
                    objSessionManager.setStringDetail(constant.KEY_DESTNATION_ADDRESS, appStatusBean.getDestinationAddress());
                    objSessionManager.setStringDetail(constant.KEY_PICK_LAT, appStatusBean.getPickLat());
                    objSessionManager.setStringDetail(constant.KEY_PICK_LON, appStatusBean.getPickLon());
                    objSessionManager.setStringDetail(constant.KEY_DEST_LAT, appStatusBean.getDestLat());
                    objSessionManager.setStringDetail(constant.KEY_DEST_LON, appStatusBean.getDestLon());
                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID,appStatusBean.getRequestId());

                    // Check  it is Negotiation or not
                    if (appStatusBean.getIsNegotiationRequest() != null && appStatusBean.getIsNegotiationRequest().equals("1")) {

                        Intent intent = new Intent(CheckAppStatusActivity.this, NegotiationActivity.class);

                        Negotiation negotiation = new Negotiation();
                        // A missing or empty estimated fare becomes "0" rather than null.
                        negotiation.setFare((appStatusBean.getEstimatedFare() != null && !appStatusBean.getEstimatedFare().isEmpty()) ? appStatusBean.getEstimatedFare() : "0");
                        negotiation.setRequestId(appStatusBean.getRequestId());

                        try {
                            // The remaining time is parsed as a double and truncated, so "12.7"
                            // gives 12. A null or non-numeric value falls to the catch block and
                            // gives 0.
                            negotiation.setProgress((int) Double.parseDouble(appStatusBean.getRemainingRequestTime()));
                        } catch (Exception e) {
                            negotiation.setProgress(0);
                        }

                        // 1 for rider
                        if (appStatusBean.getNegotiationRequestInitiative() != null && appStatusBean.getNegotiationRequestInitiative().equals("1")) {
                            // Only an initiative of exactly "1" marks the rider as the negotiating
                            // side. A null value or any other value sets false.
                            negotiation.setRiderNegotiated(true);
                        } else {
                            negotiation.setRiderNegotiated(false);
                        }

                        negotiation.setNegotiatedFare(appStatusBean.getNegotiatedFare());

                        // The Negotiation object travels as an intent extra, so it must be
                        // Serializable or Parcelable to be put into the intent.
                        intent.putExtra(constant.INTENT_DATA, negotiation);
                        startActivity(intent);
                        // Finishing here keeps Back from returning to the splash screen.
                        finish();

                    } else {
                        Intent intent = new Intent(CheckAppStatusActivity.this, RequestingActivity.class);
                        intent.putExtra(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                        startActivity(intent);
                        finish();
                    }
                    // Open activity with up to down animation
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    // An exception thrown before startActivity is only printed, so the splash
                    // stays open with no navigation.
                    e.printStackTrace();
                }
                break;

            /*waiting for the arrived service provider*/
            case 1002:
                try {
                    // Driver have been accepted for trip
                    if (appStatusBean.getDestinationAddress() != null && appStatusBean.getDestinationAddress().length() > 0) {
                        // The drop-off address is overwritten only by a non-empty destination.
                        // Otherwise the earlier stored address remains.
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, appStatusBean.getDestinationAddress());
                    }

                    Intent intent = new Intent(CheckAppStatusActivity.this, HomeActivity.class);
                    intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                    // The value is always empty. Cases 1002, 1003 and 1004 differ only in which
                    // key they add: KEY_REQEST_ACCEPT, KEY_ARRIVING or KEY_START_TRIP.
                    intent.putExtra(constant.KEY_REQEST_ACCEPT, "");
                    intent.putExtra(constant.KEY_REQUESTID, appStatusBean.getRequestId());
                    intent.putExtra(constant.KEY_DRIVERUSERID, appStatusBean.getDriverUserId());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    LogUtil.e("<<App status>>" + "Request id : " + appStatusBean.getRequestId()
                            + "Driver id : " + appStatusBean.getDriverUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1003:
                // Driver have been arrived for trip
                try {
                    if (appStatusBean.getDestinationAddress() != null && appStatusBean.getDestinationAddress().length() > 0) {
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, appStatusBean.getDestinationAddress());
                    }

                    Intent intent = new Intent(CheckAppStatusActivity.this, HomeActivity.class);
                    intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                    intent.putExtra(constant.KEY_ARRIVING, "");
                    // trim() on a null request id throws here. The catch below only prints it, and
                    // the activity stays on the splash.
                    intent.putExtra(constant.KEY_REQUESTID, appStatusBean.getRequestId().trim());
                    intent.putExtra(constant.KEY_DRIVERUSERID, appStatusBean.getDriverUserId());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1004:
                // Driver have been started trip
                try {
                    if (appStatusBean.getDestinationAddress() != null && appStatusBean.getDestinationAddress().length() > 0) {
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, appStatusBean.getDestinationAddress());
                    }
                    Intent intent = new Intent(CheckAppStatusActivity.this, HomeActivity.class);
                    intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                    intent.putExtra(constant.KEY_START_TRIP, "");
                    intent.putExtra(constant.KEY_REQUESTID, appStatusBean.getRequestId().trim());
                    intent.putExtra(constant.KEY_DRIVERUSERID, appStatusBean.getDriverUserId());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1005:
                //Driver have been finished trip
                try {
                    // The minimum-fare flag is saved to the session before the invoice screen
                    // opens, so that screen can read it from there.
                    objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, appStatusBean.getIsppliedMinimumFare());
                    Intent intent = new Intent(CheckAppStatusActivity.this, InvoiceActivity.class);
                    intent.putExtra(constant.KEY_REQUESTID, appStatusBean.getRequestId().trim());
                    intent.putExtra(constant.KEY_DRIVERUSERID, appStatusBean.getDriverUserId());
                    intent.putExtra(constant.KEY_IS_DRIVER_PREFERRED, appStatusBean.getIsDriverPreferred());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                Intent intent = new Intent(CheckAppStatusActivity.this, HomeActivity.class);
                // These flags clear the whole task, leaving HomeActivity as the new root with
                // nothing behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
        }
        // This runs after the switch in every case, even though finish() has already been called.
        // It stacks SettingsActivity on top only when the launch intent holds the referral key
        // with the value true, and it also runs when a case's catch block stopped navigation.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT) &&
                getIntent().getBooleanExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, false)) {
            //if showing referral credit is set via dynamic link navigating to setting activity
            startActivity(new Intent(CheckAppStatusActivity.this, SettingsActivity.class));
        }
    }

    /**
     * Restarts the socket client when a network change is broadcast. The replacement is started
     * with execute(), which uses the serial executor, unlike the first start.
     */
    private BroadcastReceiver networkStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            LogUtil.e("RECEIVED AT " + TAG);
            if (intent.getAction().equals("NETWORK_STATE_CHANGED")) {
                try {
                    if (client != null) {
                        // cancel(true) allows the running task to be interrupted before the
                        // reference is swapped for a new Client built from fresh connection data.
                        client.cancel(true);
                        client = null;
                        client = new Client(CheckAppStatusActivity.this, objUtils.getConnectionData());
                        client.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * This method provides observable to start the timer after setting banner image
     *
     * @return observable
     */
    private Observable<Long> provideBannerObservable() {
        // Emits its first tick after INTERVAL_BANNER seconds and repeats at that period. For
        // example, with a value of 5 the first tick, and so the dismissal, comes at 5 seconds.
        return Observable.interval(Constant.INTERVAL_BANNER, Constant.INTERVAL_BANNER, TimeUnit.SECONDS);
    }

    /**
     * This method provides DisposableObserver
     *
     * @return DisposableObserver
     */
    private DisposableObserver<Long> provideBannerObserver() {
        // Each tick dismisses the banner. The dismiss listener then disposes this subscription, so
        // in practice only the first tick matters. Errors are ignored.
        return new DisposableObserver<Long>() {

            @Override
            public void onNext(Long value) {
                if (bannerDialog != null) {
                    bannerDialog.dismiss();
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
     * This method displays the advertisement banner with URL from API
     *
     * @param appStatusBean data object from API response
     */
    private void showBannerDialog(final AppStatusBean appStatusBean) {
        // When the activity is finishing, no dialog is built, and navigateToScreenState is never
        // reached on this path.
        if (!isFinishing()) {
            View banner = getLayoutInflater().inflate(R.layout.layout_banner, null);
            ImageView ivBanner = banner.findViewById(R.id.ivBanner);

            // Picasso loads the image asynchronously. The auto-dismiss timer starts only after a
            // successful load, so on a failed load the banner stays until the user closes it.
            Picasso.with(this).load(appStatusBean.getBannerUrl()).into(ivBanner, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // A new CompositeDisposable is created for each successful load and replaces
                    // the field's earlier reference.
                    bannerDisposable = new CompositeDisposable();
                    bannerDisposable.add(provideBannerObservable()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(provideBannerObserver()));
                }

                @Override
                public void onError() {
                }
            });

            ImageView ivCloseBanner = banner.findViewById(R.id.ivCloseBanner);
            bannerDialog = new Dialog(this, R.style.DialogSlideAnim);
            // A ColorDrawable with value 0 is fully transparent, so only the inflated banner
            // layout is visible.
            bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            bannerDialog.setContentView(banner);
            bannerDialog.show();

            // Every kind of dismissal, whether from the timer, the close icon or the Back key,
            // goes through this listener and therefore navigates.
            bannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Disposing the timer here stops a later tick from calling dismiss on a dialog
                    // that is already gone.
                    if (bannerDisposable != null && !bannerDisposable.isDisposed()) {
                        bannerDisposable.dispose();
                    }
                    navigateToScreenState(appStatusBean);
                }
            });

            ivCloseBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing rather than navigating directly keeps navigation in the single
                    // dismiss listener.
                    bannerDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Pausing stops the auto-dismiss timer, so after the user returns, the banner only closes
        // by hand.
        if (bannerDisposable != null && !bannerDisposable.isDisposed()) {
            bannerDisposable.dispose();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (tripParameterDBHelper != null) {
            // Closing the helper also releases the writable database it returned in onCreate.
            tripParameterDBHelper.close();
        }
        super.onDestroy();
    }
    private void saveTripParamToDb(String paramKey,String paramLable,String isEnable){
        // Inserts one row through the helper, using the shared writable handle opened in onCreate.
        tripParameterDBHelper.insertTripParameter(paramKey,paramLable,isEnable,dbTripParameter);
    }

    /**
     * A single payment type "1" or "10" stores that type and its label, hides the option and
     * broadcasts the choice. A single type "2" clears the type and shows the option in single-card
     * mode. Any other single id changes nothing. An empty list or more than one type clears the
     * type and shows the options without single-card mode.
     */
    private void setPaymentType(AppStatusBean appStatusBean) {
        try {
            if (appStatusBean != null) {
                List<PaymentTypeBean> paymentTypeBeanList = appStatusBean.getPaymentTypeBeanList();
                if (paymentTypeBeanList != null) {
                    if (paymentTypeBeanList.size() == 1) {
                        if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("1")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            // The broadcast uses the key string itself as its action, so a
                            // receiver must filter on that same string.
                            intent.setAction(constant.KEY_PAYMENTTYPE);
                            intent.putExtra(constant.KEY_PAYMENTTYPE, "1");
                            LocalBroadcastManager.getInstance(CheckAppStatusActivity.this).sendBroadcast(intent);
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("2")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "");
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);

                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("10")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "10");
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            intent.setAction(constant.KEY_PAYMENTTYPE);
                            intent.putExtra(constant.KEY_PAYMENTTYPE, "10");
                            LocalBroadcastManager.getInstance(CheckAppStatusActivity.this).sendBroadcast(intent);
                        }
                    } else {
                        objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "");
                        objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks every payment type and writes the default card's details into the session when both
     * sides agree on type "2", or the type and label when both are "1". A later match overwrites
     * an earlier one. A null default card bean throws inside the loop, and the catch only prints
     * it.
     */
    private void setUserSelectedPaymentMethod(AppStatusBean appStatusBean) {
        try {
            if (appStatusBean.getPaymentTypeBeanList() != null) {
                for (int j = 0; j < appStatusBean.getPaymentTypeBeanList().size(); j++) {
                    if (appStatusBean.getPaymentTypeBeanList().get(j).getPaymentTypeId() != null &&
                            appStatusBean.getDefaultCardBean().getPaymentType() != null) {
                        if (appStatusBean.getPaymentTypeBeanList().get(j).getPaymentTypeId().equalsIgnoreCase("2")
                                && appStatusBean.getDefaultCardBean().getPaymentType().equals("2")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getDefaultCardBean().getPaymentType());
                            LogUtil.e(TAG + "<<payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                            if (appStatusBean.getDefaultCardBean().getPaymentType() != null && appStatusBean.getDefaultCardBean().getPaymentType().equalsIgnoreCase("2")) {

                                if (appStatusBean.getDefaultCardBean().getPaymentType() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getDefaultCardBean().getPaymentType());
                                }

                                LogUtil.e(TAG + "<<payment 2>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));

                                // Set default payment method ,such as brand and last four in SessionManager
                                if (appStatusBean.getDefaultCardBean().getCardId() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_STRIPE_CARD_ID, appStatusBean.getDefaultCardBean().getCardId());
                                }

                                if (appStatusBean.getDefaultCardBean().getCardBrand() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_BRAND, appStatusBean.getDefaultCardBean().getCardBrand());
                                }

                                if (appStatusBean.getDefaultCardBean().getLastDigit() != null) {
                                    objSessionManager.setStringDetail(constant.KEY_LAST_4, appStatusBean.getDefaultCardBean().getLastDigit());
                                }
                            }
                        } else if (appStatusBean.getPaymentTypeBeanList().get(j).getPaymentTypeId().equalsIgnoreCase("1")) {

                            // The label comes from the matching entry in the payment type list,
                            // not from the default card bean.
                            if (appStatusBean.getDefaultCardBean().getPaymentType().equals("1")) {
                                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getDefaultCardBean().getPaymentType());
                                objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, appStatusBean.getPaymentTypeBeanList().get(j).getLabel());
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
