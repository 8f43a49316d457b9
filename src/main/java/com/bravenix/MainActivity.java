/*
 * A rider app's side menu. It builds the menu rows, shows or hides each one from boolean resources
 * and session values, sends taps to other screens, and logs the user out. onCreate opens three
 * writable databases and reads an optional parcelable response bean from the launching intent. It
 * then registers a local connectivity receiver and runs initControl, which wires the views and
 * calls manageVisibility, setUserData and configureConnectors in that order. onClick is the shared
 * listener for most rows. Logout confirms in a dialog, calls the API, then empties the databases
 * and session before starting the login screen; onDestroy undoes the receiver and database setup.
 */
package com.bravenix;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.BusinessFields;
import com.bravenix.bean.ResponseBean;
import com.bravenix.business.LinkProfileTemp;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.database.RecentAddressDBHelper;
import com.bravenix.history.TripHistoryActivity;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.payment.PaytmActivity;
import com.bravenix.preferreddriver.PreferredDriverActivity;
import com.bravenix.promotions.FreeRides;
import com.bravenix.promotions.PromotionsActivity;
import com.bravenix.schedule.Schedule;
import com.bravenix.settings.SettingsActivity;
import com.bravenix.staticpage.SpaxiLiteAppActivity;
import com.bravenix.user.EditProfileActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.DriverReviewsActivity;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener on most rows in initControl. A few rows (attendance, recharge
 * credit, offers) use their own anonymous listeners, because their views are looked up by name and
 * may be absent.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private static final String TAG = "MainActivity";
    private MyTextView tvUserName, tvOrganizationName;
    private MyTextView textBusiness;
    /**
     * Created in onCreate with this activity. Every helper here uses it for the progress dialog,
     * snackbars, alerts and the network check.
     */
    public Utils objUtils;
    private FavoriteAddressDBHelper favoriteAddressDbHelper;
    private RecentAddressDBHelper recentAddressDbHelper;
    private DBHelper dbHelper;
    /**
     * Writable handles opened once in onCreate. The logout callback uses them to empty the
     * payment, favorite and recent tables, and onDestroy closes them.
     */
    private SQLiteDatabase dbPayment, dbRecent, dbFavorite;
    private LinearLayout llPromotions;
    private LinearLayout llPreferredDrivers;
    private LinearLayout llFreeRides;
    private LinearLayout llScheduleRide;
    private LinearLayout llPayment;
    private LinearLayout llMain;
    private ImageView imgUserProfile;
    private ImageView imgDriverReviews;
    private ImageView imgOffers;
    private ImageView imgRechargeCredit;
    private ImageView imgTripHistory;
    private ImageView imgScheduleRide;
    private ImageView imgPromotions;
    private ImageView imgFreeRides;
    private ImageView imgAttendance;
    private ImageView imgPayment;
    private ImageView imgRideNow;
    private ImageView imgPreferredDriver;
    private ImageView imgSettings;
    private ImageView imgSpaxiLiteApp;
    private ImageView imgBusinessProfile;
    private ImageView imgShareApp;
    private LinearLayout llShareApp;
    private LinearLayout llOffers;
    private LinearLayout llAttendance;
    private LinearLayout llRechargeCredit;
    private TextView tvLogout;
    /**
     * Starts true and is overwritten by every connectivity broadcast; a broadcast without the
     * extra sets it to false.
     */
    private boolean isConnected = true;
    /**
     * Kept in a field so the radio and cancel listeners can dismiss it. A new dialog is built each
     * time the business row is tapped while the profile is activated.
     */
    private AppCompatDialog dialogBusiness;
    private View connectorTrip;
    private View connectorBusiness;
    private View connectorDriverReview;
    private View connectorPayment;
    private View connectorPreferredDriver;
    private View connectorPromotion;
    private View connectorFreeRide;
    private View connectorSettings;
    private View connectorScheduleRide;
    private View connectorShareApp;
    private View connectorRideNow;
    private View connectorAttendance;
    private View connectorOffers;
    /**
     * Stays null unless the launching intent carries it. It is forwarded unchanged to the
     * schedule, preferred driver and trip history screens.
     */
    private ResponseBean responseBean;
    private SessionManager objSessionManager;
    private Constant constant;
    /**
     * Lets onResume skip its first call, because onCreate has already filled in the user data
     * through initControl.
     */
    private boolean isFirstTime = true;
    private LinearLayout llRideNow;

    private ImageView imageNotification;
    private List<BusinessFields> BusinessFields = null;

    /**
     * Shows a blocking progress dialog and sends the stored user id, trimmed, as the only
     * parameter. The call is enqueued asynchronously, and Retrofit on Android delivers the
     * callback on the main thread, so the callback can touch views and start activities directly.
     */
    private void callLogoutAPI() {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loggingout));
        HashMap<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        LogUtil.e("MainActivity" + "REQUEST PARAM" + " callLogoutAPI" + param.toString());
        ApiHandler.getApiService(MainActivity.this).logoutAPI(param).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // Hidden before any branch runs, so the progress dialog closes whatever code comes
                // back.
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e("MainActivity" + "RESPONSE PARAM" + " callLogoutAPI" + response.body().toString());
                        // Statuses "1", "3" and "4" are all treated as a completed logout. Any
                        // other status leaves the user logged in and shows the server message
                        // instead.
                        if (response.body().getResponseStatus().equals("1") || response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            // Local teardown order: the language preference is reset, the three
                            // tables are emptied, and the login flag is set to 0. The session and
                            // main data are then cleared before the login screen starts.
                            objSessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, "");
                            dbHelper.deleteAllPaymentType(MainActivity.this, dbPayment);
                            favoriteAddressDbHelper.deleteAllFavoriteAddress(dbFavorite);
                            recentAddressDbHelper.deleteAllFavoriteAddress(dbRecent);
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the existing back stack,
                            // so pressing back on the login screen cannot return to this menu.
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            objUtils.clearSession(objSessionManager);
                            objUtils.clearMainData(objSessionManager);
                            startActivity(loginIntent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        } else {
                            // Skipped while the activity is finishing, so no dialog is attached to
                            // a window that is going away.
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), MainActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable throwable) {
                // A network failure only closes the dialog and logs; the user stays on the menu
                // with no message.
                objUtils.hideGifProgressDialog();
                LogUtil.e("MainActivity" + "<<callLogoutAPI>>" + throwable.toString());
            }
        });
    }


    /**
     * Receives the app's local connectivity broadcast. The boolean extra decides whether the
     * no-internet snackbar is shown or hidden, and a missing extra counts as offline.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action again, even though the filter registered in onCreate already
            // limits the receiver to this one action.
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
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
        // Wraps the base context with the app's chosen locale before any resources load, so this
        // screen's strings follow the in-app language rather than the device language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide animation applies to this menu closing.
        overridePendingTransition(R.anim.slide_in_left_new, R.anim.slide_out_left_new);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Utils, the constants and the session manager must exist before
        // initControl reads session values and shows snackbars.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // The helpers get the application context, so they do not keep a reference to this
        // activity.
        dbHelper = new DBHelper(getApplicationContext());
        favoriteAddressDbHelper = new FavoriteAddressDBHelper(getApplicationContext());
        recentAddressDbHelper = new RecentAddressDBHelper(getApplicationContext());

        // getWritableDatabase may create or upgrade the schema on first use. The handles stay open
        // for the activity's whole lifetime.
        dbPayment = dbHelper.getWritableDatabase();
        dbFavorite = favoriteAddressDbHelper.getWritableDatabase();
        dbRecent = recentAddressDbHelper.getWritableDatabase();

        // Each level is checked in turn, so responseBean stays null when the intent has no extras
        // or no bean.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getParcelableExtra(constant.INTENT_DATA) != null) {
                    responseBean = getIntent().getParcelableExtra(constant.INTENT_DATA);
                }
            }
        }
        // Paired with the unregister call in onDestroy. Registering here means broadcasts are
        // handled even while other screens started from this menu are in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        // An exception thrown partway through initControl skips whatever setup comes after it,
        // including visibility, user data and connectors, and only prints the stack trace.
        try {
            initControl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getResources().getBoolean(R.bool.is_to_show_transparency_in_menu_background) && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(constant.KEY_SCREEN_SHOT)) {

        }
    }

    /**
     * Finds the views and attaches listeners first, because manageVisibility, setUserData and
     * configureConnectors all read the fields assigned here. Boolean resources decide which rows
     * exist for a build, and session values decide the rest.
     */
    private void initControl() {
        final ImageView imgNotification = (ImageView) findViewById(R.id.imgNotification);
        ImageView imgPendingNotification = (ImageView) findViewById(R.id.imgPendingNotification);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        imgTripHistory = (ImageView) findViewById(R.id.imgTripHistory);
        imgRideNow = (ImageView) findViewById(R.id.imgRideNow);
        // Optional views are resolved by name, as not every layout variant has them
        imgAttendance = (ImageView) findViewById(getResources().getIdentifier("imgAttendance", "id", getPackageName()));
        imgDriverReviews = (ImageView) findViewById(R.id.imgDriverReviews);
        imgPayment = (ImageView) findViewById(R.id.imgPayment);
        imgSpaxiLiteApp = (ImageView) findViewById(R.id.imgSpaxiLiteApp);
        imgBusinessProfile = (ImageView) findViewById(R.id.imgBusinessProfile);
        imgPromotions = (ImageView) findViewById(R.id.imgPromotions);
        imgPreferredDriver = (ImageView) findViewById(R.id.imgPreferredDrivers);
        imgSettings = (ImageView) findViewById(R.id.imgSettings);
        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        // The profile image gets the shared listener, which opens the edit-profile screen with a
        // shared-element transition.
        imgUserProfile.setOnClickListener(this);
        imgFreeRides = (ImageView) findViewById(R.id.imgFreeRides);
        imgScheduleRide = (ImageView) findViewById(R.id.imgScheduleRide);
        imgShareApp = (ImageView) findViewById(R.id.imgShareApp);
        llMain = (LinearLayout) findViewById(com.drive.rider.R.id.llMain);
        tvUserName = (MyTextView) findViewById(R.id.tvUserName);

        textBusiness = (MyTextView) findViewById(R.id.textBusiness);

        tvOrganizationName = (MyTextView) findViewById(R.id.tvOrganizationName);
        // The same text is later passed as the "title" extra when the lite-app row is tapped.
        tvOrganizationName.setText(getText(R.string.lbl_menu_app_name).toString());
        llPromotions = (LinearLayout) findViewById(R.id.llPromotions);
        llPromotions.setOnClickListener(this);
        llRideNow = (LinearLayout) findViewById(R.id.llRideNow);
        // A hidden row never gets a listener. A GONE view cannot be tapped in any case.
        if (getResources().getBoolean(R.bool.is_to_show_ride_now)) {
            llRideNow.setVisibility(View.VISIBLE);
            llRideNow.setOnClickListener(this);
        } else {
            llRideNow.setVisibility(View.GONE);
        }

        ((LinearLayout) findViewById(R.id.llTripHistory)).setOnClickListener(this);
        llScheduleRide = (LinearLayout) findViewById(R.id.llScheduleRide);
        llScheduleRide.setOnClickListener(this);
        llShareApp = (LinearLayout) findViewById(R.id.llShareApp);
        if (getResources().getBoolean(R.bool.is_share_app_enable)) {
            llShareApp.setVisibility(View.VISIBLE);
            llShareApp.setOnClickListener(this);
        }else {
            llShareApp.setVisibility(View.GONE);
        }

        // getIdentifier returns 0 when the layout variant has no such id, and findViewById(0)
        // returns null, hence the null check before wiring.
        llAttendance = (LinearLayout) findViewById(getResources().getIdentifier("llAttendance", "id", getPackageName()));
        if (llAttendance != null) {
            llAttendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks whether the icon still has the white round background and then marks
                    // it active. The same pattern appears before each navigation below.
                    if (hasWhiteRoundBackground(imgAttendance)) {
                        // Swaps the white circle for the active drawable so the icon reads as
                        // selected while the next screen opens.
                        imgAttendance.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                    }
                    Intent attendanceIntent = new Intent(MainActivity.this, Attendance.class);
                    startActivity(attendanceIntent);
                    MainActivity.this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
            });
        }

        // When the flag is true, the row opens a web page in an external app through ACTION_VIEW.
        // No activity transition is overridden because the user leaves the app.
        llRechargeCredit = (LinearLayout) findViewById(getResources().getIdentifier("llRechargeCredit", "id", getPackageName()));
        imgRechargeCredit = (ImageView) findViewById(getResources().getIdentifier("imgRechargeCredit", "id", getPackageName()));
        // When the flag is false, the row keeps whatever visibility the layout declares, and it
        // gets no listener.
        if (getResources().getBoolean(R.bool.is_to_show_recharge_credit)) {
            llRechargeCredit.setVisibility(View.VISIBLE);
            llRechargeCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasWhiteRoundBackground(imgRechargeCredit)) {
                        imgRechargeCredit.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.credit-portal.example/recarga"));
                    startActivity(i);
                }
            });
        }

        // Same lookup by name as attendance. The listener is attached only when the offers flag is
        // true.
        llOffers = (LinearLayout) findViewById(getResources().getIdentifier("llOffers", "id", getPackageName()));
        imgOffers = (ImageView) findViewById(getResources().getIdentifier("imgOffers", "id", getPackageName()));
        if (getResources().getBoolean(R.bool.is_to_show_offers)) {
            llOffers.setVisibility(View.VISIBLE);
            if (llOffers != null) {
                llOffers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasWhiteRoundBackground(imgOffers)) {
                            imgOffers.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                        }
                        Intent i = new Intent(MainActivity.this, OffersActivity.class);
                        startActivity(i);
                        MainActivity.this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    }
                });
            }
        }

        ((LinearLayout) findViewById(R.id.llCharity)).setOnClickListener(this);
        llPreferredDrivers = (LinearLayout) findViewById(R.id.llPreferredDrivers);
        // Wired even when manageVisibility hides the row later in initControl. A hidden row simply
        // never receives the click.
        llPreferredDrivers.setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.llSpaxiLiteApp)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llLogout)).setOnClickListener(this);


        ((LinearLayout) findViewById(R.id.llSettings)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llPaymentactivity)).setOnClickListener(this);

        llFreeRides = (LinearLayout) findViewById(R.id.llFreeRides);
        llFreeRides.setOnClickListener(this);
        llPayment = (LinearLayout) findViewById(R.id.llPayment);
        llPayment.setOnClickListener(this);
        LinearLayout llDriverReviews = (LinearLayout) findViewById(R.id.llDriverReviews);
        llDriverReviews.setOnClickListener(this);
        // The listener is attached before the visibility check, so the row responds only in builds
        // where the rating feature flag keeps it visible.
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
            llDriverReviews.setVisibility(View.VISIBLE);
        } else {
            llDriverReviews.setVisibility(View.GONE);
        }
        ((FrameLayout) findViewById(R.id.frmNotification)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgClose)).setOnClickListener(this);
        ((MyTextView) findViewById(R.id.tvViewProfile)).setOnClickListener(this);


        MyTextView tvVersionName = (MyTextView) findViewById(R.id.tvVersionName);
        // Stays 0 if the package lookup throws, so the label then shows (0).
        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the UI language. The app name, version
        // label, fixed version text and code are joined with double spaces; with versionCode 12
        // the label ends in "(12)".
        tvVersionName.setText(String.format(Locale.ENGLISH, "%s  %s  %s(%s)",
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.version),
                "1.0.2",
                versionCode));

        // Shown only when the session's business-model flag is "1". The label then depends on
        // whether the business profile is already activated: "set profile" if so, "link business
        // profile" if not.
        LinearLayout llBusinessProfile = (LinearLayout) findViewById(R.id.llBusinessProfile);
        llBusinessProfile.setOnClickListener(this);
        if (objSessionManager.getStringDetail(constant.KEY_IS_BUSINESS_MODEL).equals("1")) {
            llBusinessProfile.setVisibility(View.VISIBLE);
            if (objSessionManager.getStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {
                textBusiness.setText(getResources().getString(R.string.lbl_set_profile));
            } else {
                textBusiness.setText(getResources().getString(R.string.lbl_link_business_profile));
            }
        } else {
            llBusinessProfile.setVisibility(View.GONE);

        }
        // Runs after the business row is set up and before connectors. It only toggles the
        // promotions, payment, free ride, schedule and preferred driver rows.
        manageVisibility();
        // Checked once at startup because the receiver only reacts to broadcasts sent after it was
        // registered.
        if (!objUtils.isNetworkAvailable()) {
            objUtils.showInternetSnackBar();
        }
        setUserData();
        configureConnectors();
        TextView tvRating = (TextView) findViewById(R.id.tvRating);
        // The rating text comes from the session as stored, with no formatting.
        if (getResources().getBoolean(R.bool.is_to_show_rating_in_menu)) {
            tvRating.setVisibility(View.VISIBLE);
            tvRating.setText(objSessionManager.getStringDetail(constant.KEY_RATTING));
        } else {
            tvRating.setVisibility(View.GONE);
        }
        // The unread dot is only ever turned on here. Tapping the notification row clears the
        // session flag, so the dot is gone the next time this menu is created.
        if (objSessionManager.getBooleanDetail(constant.KEY_IS_UNREAD_NOTIFICATION))
            imgPendingNotification.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up all connector views, then applies two flags. Icons and connectors both on shows
     * them all. Icons on with connectors off shows the icons and hides every connector. Icons off
     * hides both and gives the logout text its own icon.
     */
    private void configureConnectors() {
        connectorTrip = (View) findViewById(R.id.connectorTrip);
        connectorBusiness = (View) findViewById(R.id.connectorBusiness);
        connectorDriverReview = (View) findViewById(R.id.connectorDriverReview);
        connectorPayment = (View) findViewById(R.id.connectorPayment);
        connectorPreferredDriver = (View) findViewById(R.id.connectorPreferredDriver);
        connectorPromotion = (View) findViewById(R.id.connectorPromotion);
        connectorFreeRide = (View) findViewById(R.id.connectorFreeRide);
        connectorSettings = (View) findViewById(R.id.connectorSettings);
        connectorScheduleRide = (View) findViewById(R.id.connectorScheduleRide);
        connectorShareApp = (View) findViewById(R.id.connectorShareApp);
        connectorRideNow = (View) findViewById(R.id.connectorRideNow);
        // These two may be null in layout variants that lack them. The offers connector is looked
        // up but not otherwise touched here.
        connectorAttendance = (View) findViewById(getResources().getIdentifier("connectorAttendance", "id", getPackageName()));
        connectorOffers = (View) findViewById(getResources().getIdentifier("connectorOffers", "id", getPackageName()));
        if (getResources().getBoolean(R.bool.is_to_show_icons_in_menu)) {
            enableIconsAndConnectors();

            // Runs after enableIconsAndConnectors so it overrides the VISIBLE state just set on
            // each connector.
            if (!getResources().getBoolean(R.bool.is_to_show_menu_connector)) {
                connectorTrip.setVisibility(View.GONE);
                connectorBusiness.setVisibility(View.GONE);
                connectorDriverReview.setVisibility(View.GONE);
                connectorPayment.setVisibility(View.GONE);
                connectorPreferredDriver.setVisibility(View.GONE);
                connectorPromotion.setVisibility(View.GONE);
                connectorFreeRide.setVisibility(View.GONE);
                connectorSettings.setVisibility(View.GONE);
                connectorScheduleRide.setVisibility(View.GONE);
                connectorShareApp.setVisibility(View.GONE);
                connectorRideNow.setVisibility(View.GONE);
                if (connectorAttendance != null)
                    connectorAttendance.setVisibility(View.GONE);
            }
        } else {
            disableIconsAndConnectors();
        }
    }

    /**
     * Hides every menu icon and its connector, checking attendance for null first. The logout row
     * then carries its own trailing icon, since the other rows have none.
     */
    private void disableIconsAndConnectors() {
        imgBusinessProfile.setVisibility(View.GONE);
        connectorBusiness.setVisibility(View.GONE);
        imgRideNow.setVisibility(View.GONE);
        connectorRideNow.setVisibility(View.GONE);
        if (imgAttendance != null)
            imgAttendance.setVisibility(View.GONE);
        if (connectorAttendance != null)
            connectorAttendance.setVisibility(View.GONE);
        imgTripHistory.setVisibility(View.GONE);
        connectorTrip.setVisibility(View.GONE);
        imgScheduleRide.setVisibility(View.GONE);
        connectorScheduleRide.setVisibility(View.GONE);
        imgPayment.setVisibility(View.GONE);
        connectorPayment.setVisibility(View.GONE);
        imgPreferredDriver.setVisibility(View.GONE);
        connectorPreferredDriver.setVisibility(View.GONE);
        imgPromotions.setVisibility(View.GONE);
        connectorPromotion.setVisibility(View.GONE);
        imgFreeRides.setVisibility(View.GONE);
        connectorFreeRide.setVisibility(View.GONE);
        imgDriverReviews.setVisibility(View.GONE);
        connectorDriverReview.setVisibility(View.GONE);
        imgSettings.setVisibility(View.GONE);
        connectorSettings.setVisibility(View.GONE);
        imgShareApp.setVisibility(View.GONE);
        connectorShareApp.setVisibility(View.GONE);
        imgSpaxiLiteApp.setVisibility(View.GONE);
        // setCompoundDrawablesWithIntrinsicBounds sets the drawable's bounds from its intrinsic
        // size, so a drawable fresh from resources is drawn at its natural size.
        tvLogout.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.logout_icon), null);
    }

    /**
     * Shows the icons and connectors of the fixed rows. The ride-now icon and the attendance views
     * are not touched, so they keep their layout visibility. The logout row's compound drawable is
     * removed so it matches the other rows.
     */
    private void enableIconsAndConnectors() {
        imgBusinessProfile.setVisibility(View.VISIBLE);
        connectorBusiness.setVisibility(View.VISIBLE);
        imgTripHistory.setVisibility(View.VISIBLE);
        connectorTrip.setVisibility(View.VISIBLE);
        imgScheduleRide.setVisibility(View.VISIBLE);
        connectorScheduleRide.setVisibility(View.VISIBLE);
        imgPayment.setVisibility(View.VISIBLE);
        connectorPayment.setVisibility(View.VISIBLE);
        imgPreferredDriver.setVisibility(View.VISIBLE);
        connectorPreferredDriver.setVisibility(View.VISIBLE);
        imgPromotions.setVisibility(View.VISIBLE);
        connectorPromotion.setVisibility(View.VISIBLE);
        imgFreeRides.setVisibility(View.VISIBLE);
        connectorFreeRide.setVisibility(View.VISIBLE);
        imgDriverReviews.setVisibility(View.VISIBLE);
        connectorDriverReview.setVisibility(View.VISIBLE);
        imgSettings.setVisibility(View.VISIBLE);
        connectorSettings.setVisibility(View.VISIBLE);
        imgShareApp.setVisibility(View.VISIBLE);
        connectorShareApp.setVisibility(View.VISIBLE);
        imgSpaxiLiteApp.setVisibility(View.VISIBLE);
        tvLogout.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Chooses row visibility by the session's user profile value. "2" shows only scheduling among
     * these rows and hides payment, promotions, free rides and preferred drivers. "1", and any
     * other value including empty, show promotions. They show payment from the session option and
     * the remaining rows from build flags.
     */
    private void manageVisibility() {
        if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null &&
                (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2"))) {
            llFreeRides.setVisibility(View.GONE);
            llPreferredDrivers.setVisibility(View.GONE);
            llPromotions.setVisibility(View.GONE);
            llScheduleRide.setVisibility(View.VISIBLE);
            llPayment.setVisibility(View.GONE);

        } else if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null &&
                (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("1"))) {
            llPromotions.setVisibility(View.VISIBLE);
            // Payment visibility comes from the stored session option, while free rides,
            // scheduling and preferred drivers come from boolean resources.
            if (objSessionManager.getBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION))
                llPayment.setVisibility(View.VISIBLE);
            else
                llPayment.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_free_ride_enabled))
                llFreeRides.setVisibility(View.VISIBLE);
            else
                llFreeRides.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_schedule_ride_enabled))
                llScheduleRide.setVisibility(View.VISIBLE);
            else
                llScheduleRide.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_preferred_driver_enabled)) {
                llPreferredDrivers.setVisibility(View.VISIBLE);

            } else {
                llPreferredDrivers.setVisibility(View.GONE);
            }
        } else {
            // Same result as the "1" branch, so a missing or unknown profile value behaves like
            // the personal profile.
            llPromotions.setVisibility(View.VISIBLE);
            if (objSessionManager.getBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION))
                llPayment.setVisibility(View.VISIBLE);
            else
                llPayment.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_free_ride_enabled))
                llFreeRides.setVisibility(View.VISIBLE);
            else
                llFreeRides.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_schedule_ride_enabled))
                llScheduleRide.setVisibility(View.VISIBLE);
            else
                llScheduleRide.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_preferred_driver_enabled)) {
                llPreferredDrivers.setVisibility(View.VISIBLE);
            } else {
                llPreferredDrivers.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Sets the stored name. For the picture, a null or empty file name shows the placeholder and
     * returns early. Otherwise the URL is the three string resources followed by the file name.
     */
    private void setUserData() {
        tvUserName.setText(objSessionManager.getStringDetail(constant.KEY_NAME));
        String profilePic = objSessionManager.getStringDetail(constant.KEY_PROFILE_PIC);
        if (profilePic == null || profilePic.length() <= 0) {
            imgUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.photo_ontainer));
            return;
        }
        // Skips the image load while finishing, so Picasso does not start a request for a view
        // that is being torn down.
        if (!isFinishing()) {
            String profileUri = (getString(R.string.amazon_base_url) + getString(R.string.amazon_rider) + getString(R.string.amazon_profile_bucket_name) + profilePic);
            // Memory and network caching are both disabled, so a picture changed on the
            // edit-profile screen shows up when onResume reloads it.
            Picasso.with(this).load(profileUri).placeholder(getResources().getDrawable(R.drawable.photo_ontainer)).
                    memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imgUserProfile);
        }
    }

    /**
     * Cases that end in break build an intent and fall through to the shared startActivity and
     * push transition at the bottom. Cases that return handle their own navigation or dialogs. The
     * default return is required because the intent variable would otherwise be read before it is
     * assigned.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.imgUserProfile:
                Intent objIntent = new Intent(MainActivity.this, EditProfileActivity.class);
                // The shared-element transition uses the image's transition name, so the profile
                // picture animates into the edit-profile screen.
                startActivity(objIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, imgUserProfile,
                        ViewCompat.getTransitionName(imgUserProfile)).toBundle());
                return;
            case R.id.frmNotification:
                i = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(i);
                // Clears the unread flag before leaving. onBackPressed then closes this menu with
                // its slide animation while the notification screen opens.
                objSessionManager.setBooleanDetail(constant.KEY_IS_UNREAD_NOTIFICATION, false);
                onBackPressed();
                return;
            case R.id.llScheduleRide:
                if (hasWhiteRoundBackground(imgScheduleRide)) {
                    imgScheduleRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, Schedule.class);
                i.putExtra(constant.INTENT_DATA, responseBean);
                // Forwards the restriction extra from the intent that opened this menu; it is null
                // when absent.
                i.putExtra(constant.KEY_RESTRICTION, getIntent().getSerializableExtra(constant.KEY_RESTRICTION));
                break;
            case R.id.imgClose:
                finish();
                // Closes the menu with the slide animation, without opening another screen.
                overridePendingTransition(R.animator.slide_out_left_new, R.animator.slide_in_left_new);
                return;
            case R.id.tvViewProfile:
                i = new Intent(MainActivity.this, EditProfileActivity.class);
                break;
            case R.id.llDriverReviews:
                if (hasWhiteRoundBackground(imgDriverReviews)) {
                    imgDriverReviews.setImageDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, DriverReviewsActivity.class);
                break;
            case R.id.llPromotions:
                if (hasWhiteRoundBackground(imgPromotions)) {
                    imgPromotions.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, PromotionsActivity.class);
                break;
            case R.id.llSpaxiLiteApp:
                if (hasWhiteRoundBackground(imgSpaxiLiteApp)) {
                    imgSpaxiLiteApp.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, SpaxiLiteAppActivity.class);
                // Passes the menu's organization name so the target screen can show it as its
                // title.
                i.putExtra("title", tvOrganizationName.getText().toString());
                break;

            // Asks for confirmation first. The API is called only if the network is available,
            // otherwise the snackbar is shown, and the dialog is dismissed in both branches.
            case R.id.llLogout:
                if (!isFinishing()) {
                    // Skipped while finishing because showing a dialog needs a live window.
                    final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_logout);
                    ((MyTextView) dialog.findViewById(R.id.tvDialogContent)).setText(getResources().getText(R.string.lbl_are_you_sure_logout));
                    ((MyTextView) dialog.findViewById(R.id.tvLogout)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (objUtils.isNetworkAvailable()) {
                                callLogoutAPI();
                            } else {
                                objUtils.showInternetSnackBar();
                            }
                            dialog.dismiss();
                        }
                    });
                    ((MyTextView) dialog.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                return;
            case R.id.llSettings:
                if (hasWhiteRoundBackground(imgSettings)) {
                    imgSettings.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(this, SettingsActivity.class);
                break;
            case R.id.llPreferredDrivers:
                if (hasWhiteRoundBackground(imgPreferredDriver)) {
                    imgPreferredDriver.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, PreferredDriverActivity.class);
                i.putExtra(constant.INTENT_DATA, responseBean);
                i.putExtra(constant.KEY_RESTRICTION, getIntent().getSerializableExtra(constant.KEY_RESTRICTION));
                break;
            case R.id.llCharity:
                i = new Intent(MainActivity.this, CharityActivity.class);
                break;
            case R.id.llFreeRides:
                if (hasWhiteRoundBackground(imgFreeRides)) {
                    imgFreeRides.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, FreeRides.class);
                break;
            case R.id.llPayment:
                if (hasWhiteRoundBackground(imgPayment)) {
                    imgPayment.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, PaymentTypeActivity.class);
                break;

            case R.id.llPaymentactivity:
                // Shares the payment icon's highlight with the llPayment row but opens a different
                // payment screen.
                if (hasWhiteRoundBackground(imgPayment)) {
                    imgPayment.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, PaytmActivity.class);
                break;
            case R.id.llRideNow:
                if (hasWhiteRoundBackground(imgRideNow)) {
                    imgRideNow.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                // Finishes the menu without starting anything, so the user lands back on the
                // screen beneath it.
                finish();
                return;
            case R.id.llTripHistory:
                if (hasWhiteRoundBackground(imgTripHistory)) {
                    imgTripHistory.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                i = new Intent(MainActivity.this, TripHistoryActivity.class);
                i.putExtra(constant.INTENT_DATA, responseBean);
                break;

            case R.id.llBusinessProfile:
                if (hasWhiteRoundBackground(imgBusinessProfile)) {
                    imgBusinessProfile.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }

                // An activated business profile gets a personal/business choice dialog. Otherwise
                // the tap opens the link-profile screen through the shared startActivity at the
                // bottom.
                if (objSessionManager.getStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED).equals("1")) {
                    dialogBusiness = new AppCompatDialog(this, R.style.DialogSlideAnim);
                    dialogBusiness.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogBusiness.setContentView(R.layout.dialog_select_profile);
                    RadioGroup profileRadioGroup = (RadioGroup) dialogBusiness.findViewById(R.id.rgProfile);


                    final RadioButton rbPersonal = (RadioButton) dialogBusiness.findViewById(R.id.rbPersonal);

                    final RadioButton rbBusiness = (RadioButton) dialogBusiness.findViewById(R.id.rbBusiness);

                    // Pre-selects the current profile. "2" checks business; "1", empty or any
                    // other value checks personal. These match the values the listener below
                    // stores: personal is "1" and business is "2".
                    if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null &&
                            (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2"))) {
                        rbPersonal.setChecked(false);
                        rbBusiness.setChecked(true);
                    } else if (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE) != null &&
                            (objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("1"))) {
                        rbPersonal.setChecked(true);
                        rbBusiness.setChecked(false);
                    } else {
                        rbPersonal.setChecked(true);
                        rbBusiness.setChecked(false);
                    }

                    // The listener is removed before the other button is re-checked, so a single
                    // tap runs only one case. Each case stores a profile, dismisses the dialog and
                    // starts HomeActivity. The two log lines name each profile the opposite way
                    // from the value it stores.
                    profileRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            radioGroup.setOnCheckedChangeListener(null);
                            Intent intent;
                            Log.d("chk", "id" + i);
                            switch (i) {
                                // Choosing personal stores "1", which manageVisibility reads as
                                // the full personal menu when it next runs.
                                case R.id.rbPersonal:
                                    rbPersonal.setChecked(false);
                                    rbBusiness.setChecked(true);
                                    Log.e(constant.KEY_USER_PROFILE, "Business -> 1");
                                    objSessionManager.setStringDetail(constant.KEY_USER_PROFILE, "1");
                                    dialogBusiness.dismiss();
                                    intent = new Intent(MainActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.slide_out_left_new, R.animator.slide_in_left_new);
                                    break;
                                // Choosing business stores "2", which manageVisibility reads as
                                // the reduced menu with only scheduling among the optional rows.
                                case R.id.rbBusiness:
                                    rbBusiness.setChecked(false);
                                    rbPersonal.setChecked(true);
                                    Log.e(constant.KEY_USER_PROFILE, "Personal -> 2");
                                    objSessionManager.setStringDetail(constant.KEY_USER_PROFILE, "2");
                                    dialogBusiness.dismiss();
                                    intent = new Intent(MainActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.slide_out_left_new, R.animator.slide_in_left_new);
                                    break;
                            }
                        }
                    });
                    // Cancel only dismisses. The stored profile stays the same because the
                    // listener never fired.
                    MyTextView tvCancel = (MyTextView) dialogBusiness.findViewById(R.id.tvCancel);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBusiness.dismiss();
                        }
                    });
                    dialogBusiness.show();
                    // Returns so the shared navigation at the bottom does not run with an
                    // unassigned intent.
                    return;
                } else {
                    i = new Intent(MainActivity.this, LinkProfileTemp.class);
                    break;
                }

            case R.id.llShareApp:
                if (hasWhiteRoundBackground(imgShareApp)) {
                    imgShareApp.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The format string gets the app name twice and a store link. The link is the
                // store base URL resource followed by the package-name resource.
                shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.ENGLISH, getString(R.string.msg_share_app), getString(R.string.app_name), getString(R.string.app_name), getString(R.string.play_store_base_url) + getString(R.string.rider_package_name)));
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                // Returns early, so no push transition is applied when the share sheet opens.
                return;
            default:
                return;
        }
        startActivity(i);
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so equality means the icon
     * still has its white circle. After the first tap the background is the active drawable, so
     * the check fails and the swap happens once. A null background or null state returns false.
     */
    private boolean hasWhiteRoundBackground(ImageView imageView) {
        return imageView.getBackground() != null && imageView.getBackground().getConstantState() != null
                && imageView.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.white_round).getConstantState());
    }

    /**
     * Unregisters the receiver and closes the three database handles before calling super.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        dbPayment.close();
        dbFavorite.close();
        dbRecent.close();
        super.onDestroy();
    }

    /**
     * Skipped on the first resume, since onCreate already loaded the user data. Every later
     * resume, such as coming back from the edit-profile screen, reloads the name and picture.
     */
    @Override
    protected void onResume() {
        if (!isFirstTime)
            setUserData();
        else
            isFirstTime = false;
        super.onResume();
    }
}
