/*
 * Shows a splash screen, optionally playing a bundled video, makes sure the bundled database
 * exists, then holds start-up until location permission is granted and location is switched on.
 * Control runs checkForPermissions → checkForLocationEnable. Missing permissions go through the
 * system request and onRequestPermissionsResult. A disabled location setting goes through
 * displayLocationSettingsRequest, and its resolution dialog returns via onActivityResult, which
 * re-runs the same check. Once location is available, startStorage waits and then opens
 * SponsorPage or calls navigateUser, which sends logged-in users to CheckAppStatusActivity after
 * firing upgrade and token calls, and sends everyone else to LoginActivity.
 */
package com.bravenix;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.UpgradeBean;
import com.bravenix.communicator.InternetCommunicator;
import com.bravenix.database.DBHelper;
import com.bravenix.database.Databasehelper;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements LocationEventListner,
        InternetCommunicator, HttpStateCodes
{
    /**
     * Request code for the system location-source settings screen opened from
     * locationRequestDialog; onActivityResult re-runs the location check when that screen returns.
     */
    private int LOCATION_REQUEST_CODE=9;
    public Utils objUtils;
    /**
     * Request code used for every location permission request made here, both in
     * requestPermissions and in the Snackbar action; onRequestPermissionsResult treats it the same
     * as BASE_REQUEST_LOCATION.
     */
    private static final int REQUEST_STORAGE = 0;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final String TAG = "SplashActivity";
    private Constant constant;
    private AlertDialog locationRequestDialog;
    private SessionManager objSessionManager;

    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int BASE_REQUEST_LOCATION = 10;
    /**
     * The helper and its writable database are opened once in onCreate and reused by the
     * checkForUpgrade callback to replace payment-type rows.
     */
    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;
    /**
     * Holds the delayed navigation posted by startStorage, kept in a field so onDestroy can drop
     * the pending callback.
     */
    private final Handler navigationHandler = new Handler();

    FusedLocationProviderClient fusedLocationProviderClient;
    LocationSettingsRequest.Builder builder;
    /**
     * Request code passed to startResolutionForResult when the location settings can be fixed from
     * a system dialog.
     */
    private int REQUEST_CHECK_SETTINGS=99;
    /**
     * Request code under which onActivityResult re-runs checkForPermissions.
     */
    private int PERMISSION_SETTINGS= 88;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources load, so strings and
        // layouts resolve in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before super.onCreate and setContentView,
        // because requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_splash);
        dbHelper = new DBHelper(getApplicationContext());
        // Opening the database here means it is ready when the asynchronous upgrade response
        // arrives.
        dbPayment = dbHelper.getWritableDatabase();
        objUtils = new Utils(this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        constant =SpaxiApp.getApp().getConstant();
        // Non-cancelable dialog whose only button opens the system location-source settings; the
        // result comes back under LOCATION_REQUEST_CODE.
        locationRequestDialog = new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(getString(R.string.lbl_alert_name))
                .setMessage(getString(R.string.lbl_location_setting))
                .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent,LOCATION_REQUEST_CODE);
                    }
                })
                .create();
        locationRequestDialog.setCancelable(false);

        // Root view used as the anchor for the permission-rationale Snackbar.
        mLayout = findViewById(com.drive.rider.R.id.llMain);
        // The video view and the raw clip are looked up by name, so a layout without vvSplash
        // yields null and playback is skipped.
        VideoView vvSplash= findViewById(getResources().getIdentifier("vvSplash","id",getPackageName()));
        if (vvSplash!=null)
        {
            //specify the location of media file
            Uri uri=Uri.parse("android.resource://"+getPackageName()+"/"+getResources().getIdentifier("hyride","raw",getPackageName()));
            vvSplash.setVideoURI(uri);
            vvSplash.start();
        }
        // The database is created before any permission or navigation path starts.
        creatDatabase();
        // Without a video view the permission check starts at once; otherwise it is delayed by
        // 3950 ms.
        if (vvSplash==null)
        {
            checkForPermissions();
        }

        else
        {
            // let the splash video play before asking for permissions
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkForPermissions();
                }
            }, 3950);
        }
    }


    /**
     * Both fine and coarse location must be granted to continue. If either is missing, the system
     * request is made and the flow resumes in onRequestPermissionsResult.
     */
    private void checkForPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED)
        {
            checkForLocationEnable();

        }else {
            requestPermissions();
        }
    }

    /**
     * Reached from a permission grant, from a returning settings screen and from retry. When Utils
     * reports location enabled, it registers this activity for location events, starts updates and
     * schedules navigation; otherwise it asks Play services to check the location settings.
     */
    private void checkForLocationEnable() {
           if (objUtils.isLocationEnable()) {
               setLocationEventListner(this);
               startLocationProcess();
               startStorage();
           } else {
               displayLocationSettingsRequest(this);
           }
    }

    private View mLayout;
    /**
     * Requests the location permissions.
     */
    private void requestPermissions() {

        // Location permissions have not been granted yet. Request them directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=
                        PackageManager.PERMISSION_GRANTED ) {
            // The grant result is delivered to onRequestPermissionsResult under REQUEST_STORAGE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_STORAGE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                            int[] grantResults) {

        // Both request codes share one path; any other code is passed to the base class.
        if (requestCode == REQUEST_STORAGE || requestCode==BASE_REQUEST_LOCATION) {
            // When PermissionUtil accepts the grant results, the flow continues to the
            // location-enabled check.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                    checkForLocationEnable();
            } else {
                    // On denial, an indefinite Snackbar offering to ask again appears only while
                    // the system says a rationale should be shown; otherwise no further step is
                    // taken here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)  ) {
                        Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require),
                                Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(SplashActivity.this, new String[]
                                                {Manifest.permission.ACCESS_FINE_LOCATION,
                                                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_STORAGE);
                                    }
                                }).show();
                    }
            }
        }

        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The first location fix stops updates; the fix itself is not read here.
     */
    @Override
    public void onLocationChanged(Location location) {
        stopLocationUpdates();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * Each request code re-enters its matching check whatever the result code is, so cancelling
     * the settings resolution dialog leads back to displayLocationSettingsRequest and the dialog
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            if(requestCode==LOCATION_REQUEST_CODE){

                checkForLocationEnable();
        }
            if (requestCode==REQUEST_CHECK_SETTINGS)
            {
                checkForLocationEnable();
            }
            if (requestCode==PERMISSION_SETTINGS)
            {
                checkForPermissions();
            }

        // Result code 0 (Activity.RESULT_CANCELED) returns only after the re-checks above have
        // already run.
        if(resultCode == 0)

            return;
        switch(resultCode)
        {
            // Result code 10 opens CheckAppStatusActivity, passing on the referral-credit flag
            // only when this activity's own intent carried that key.
            case 10:
                Intent intent = new Intent(SplashActivity.this, CheckAppStatusActivity.class);
                if (this.getIntent()!=null && this.getIntent().getExtras()!=null &&
                        this.getIntent().getExtras().containsKey(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT))
                    intent.putExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT,
                            this.getIntent().getBooleanExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, false));
                startActivity(intent);
                overridePendingTransition(R.animator.flip_fade_in, R.animator.flip_fade_out);
                break;
        }
    }

    /**
     * Navigation runs 5000 ms later on navigationHandler. With show_sponsor_page on, SponsorPage
     * opens unless the ORGANIZATION_KEY resource equals the fixed key; for that key SponsorPage
     * opens only when the device country is IQ. Example: flag on, key matches, country "US" →
     * navigateUser. With the flag off, navigateUser runs directly.
     */
    private void startStorage() {
                navigationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getResources().getBoolean(R.bool.show_sponsor_page)){
                            Intent intent;
                        if (!getResources().getString(R.string.ORGANIZATION_KEY).equals("64RII2"))
                        {
                            intent = new Intent(SplashActivity.this,SponsorPage.class);
                            // CLEAR_TASK together with NEW_TASK removes this activity from the
                            // task, so this branch does not call finish.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else{
                            if (objUtils.getDeviceCountry().equalsIgnoreCase("IQ")) {
                                intent = new Intent(SplashActivity.this,SponsorPage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }else {
                                navigateUser();
                            }
                        }
                        }else {
                            navigateUser();
                        }
                    }
                }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending navigation so a destroyed splash does not start another screen.
        navigationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }




    /**
     * Requires network; without it only the internet Snackbar is shown and no screen opens, and
     * retry() restarts from checkForPermissions.
     */
    private void navigateUser() {
        if (objUtils.isNetworkAvailable()) {


                // A KEY_LOGIN value of 1 means logged in; any other value is reset to 0 and the
                // user is sent to login.
                if (objSessionManager.getIntDetail(constant.KEY_LOGIN)==1) {
                    // Both calls are asynchronous and not awaited, so their callbacks may run
                    // after finish() and still use this activity.
                    checkForUpgrade();
                    updateToken();
                    Intent intent = new Intent(SplashActivity.this, CheckAppStatusActivity.class);
                    if (this.getIntent()!=null && this.getIntent().getExtras()!=null &&
                            this.getIntent().getExtras().containsKey(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT))
                        intent.putExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT,
                                this.getIntent().getBooleanExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, false));
                    startActivity(intent);
                    finish();
                }
                else {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    overridePendingTransition(R.animator.flip_fade_in, R.animator.flip_fade_out);
                    finish();
                }
        } else {
            objUtils.showInternetSnackBar();

        }
    }




    /**
     * Sends the organization key, the language and the cached payment-type count, or "-1" when
     * none is cached. On status "1" it stores the gateway. When the server count differs from the
     * cached string, it stores the new count and replaces the payment-type rows, or just clears
     * them when the list is empty. Example: cached "3" and server 4 → "4" is saved and the rows
     * are deleted, then reinserted.
     */
    private void checkForUpgrade() {
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        String paymentTypeCount = objSessionManager.getStringDetail(constant.KEY_PAYMENT_TYPE_COUNT);
        if (paymentTypeCount.length() > 0) {
            map.put(constant.KEY_PAYMENT_TYPE_COUNT, paymentTypeCount);
        }else{
            map.put(constant.KEY_PAYMENT_TYPE_COUNT, "-1");
        }
        LogUtil.e(TAG + map.toString());
        ApiHandler.getApiService(SplashActivity.this).checkForUpgrade(map).enqueue(new Callback<UpgradeBean>() {

            @Override
            public void onResponse(Call<UpgradeBean> call, Response<UpgradeBean> response) {

                if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    LogUtil.e(TAG + response.body().toString());
                    // Status "3" or "4" goes to setAlertMessage; any other non-"1" status is shown
                    // with showOk, but only while the activity is not finishing.
                    if (response.body().getResponseStatus().equals("1")) {
                        objSessionManager.setStringDetail(constant.KEY_PAYMET_GATEWAY, response.body().getOrganizationPaymentType());
                        // The count is compared and stored as a string, so the server's number is
                        // turned into text with "" + first.
                        if (!paymentTypeCount.equals("" + response.body().getPaymentTypeCount())) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_COUNT, "" + response.body().getPaymentTypeCount());
                            if (response.body().getPaymentTypeBeanList() != null && response.body().getPaymentTypeBeanList().size() > 0) {
                                dbHelper.deleteAllPaymentType(SplashActivity.this, dbPayment);
                                dbHelper.insertPaymentType(response.body().getPaymentTypeBeanList(), dbPayment);
                            }else{
                                dbHelper.deleteAllPaymentType(SplashActivity.this, dbPayment);
                            }
                        }


                    } else if (response.body().getResponseStatus().equals("3") ||
                            response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), SplashActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())//if not minized show alert
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    // An HTTP 401 passes the HTTP reason phrase to setAlertMessage.
                    objUtils.setAlertMessage(response.message(), SplashActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<UpgradeBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // Every failure that Utils.checkCause accepts starts the whole request again.
                if ( objUtils.checkCause(t))
                    checkForUpgrade();
            }
        });
    }


    /**
     * Fetches the Firebase instance ID token, then posts it with the organization key. A non-"1"
     * status shows the server message, and a 401 resets KEY_LOGIN to 0 before alerting. Exceptions
     * while handling the response are caught and printed.
     */
    private void updateToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
                        map.put(constant.KEY_TOKEN, instanceIdResult.getToken());
                        ApiHandler.getApiService(SplashActivity.this).updateToken(map).
                                enqueue(new Callback<ResponseBean>() {
                                    @Override
                                    public void onResponse(@NonNull Call<ResponseBean> call, @NonNull Response<ResponseBean> response) {
                                        try {
                                        if (response.code() == 200) {
                                            if (response.body()!=null &&
                                                    !response.body().responseStatus.equals("1")) {
                                                if (response.body().getResponseStatus().equals("3") ||
                                                        response.body().getResponseStatus().equals("4")) {
                                                    objUtils.showOk(response.body().getMessage());
                                                }else {
                                                    objUtils.showOk(response.body().getMessage());
                                                }
                                            }
                                        } else if (response.code() == 401) {
                                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                            objUtils.setAlertMessage(response.message(), SplashActivity.this, objSessionManager);
                                        }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<ResponseBean> call, @NonNull Throwable t) {
                                        LogUtil.e("TAG" + t.getCause());
                                        // Every failure that checkCause accepts repeats the whole
                                        // token fetch and post.
                                        if (objUtils.checkCause(t))
                                            updateToken();
                                    }
                                });
                    }
                });
    }

    /**
     * Creates the bundled database through Databasehelper and closes the helper; an IOException is
     * rethrown as an Error, which propagates out of onCreate.
     */
    private void creatDatabase()
    {
        Databasehelper objDB = new Databasehelper(this);
        try
        {
            objDB.createDataBase();
        }
        catch (IOException e)
        {
            throw new Error("Unable to create database");
        }
        objDB.close();
    }

    /**
     * InternetCommunicator callback that restarts the flow from the permission check.
     */
    @Override
    public void retry() {
        checkForPermissions();

    }

    /**
     * Builds a high-accuracy request with a 60000 ms interval and a 30000 ms fastest interval,
     * then asks the Play services SettingsClient whether the device's location settings are
     * satisfied.
     */
    private void displayLocationSettingsRequest(Context context) {


            final LocationRequest locationRequest;
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(60000);
            locationRequest.setFastestInterval(30000);

            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

            builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

            /**
             * Retrive setting client from location services
             */

            SettingsClient settingsClient =
                    LocationServices.getSettingsClient(this);

            Task<LocationSettingsResponse> task =
                    settingsClient.checkLocationSettings(builder.build());


        // On success it returns if both permissions are missing; otherwise it reads the last known
        // location and starts updates and navigation only when that location is non-null.
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {return;}
                fusedLocationProviderClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location!=null) {
                                    setLocationEventListner(SplashActivity.this);
                                    startLocationProcess();
                                    startStorage();
                                }
                            }
                        });
            }
        });

        // When the settings can be resolved, the system dialog is shown and its result arrives in
        // onActivityResult under REQUEST_CHECK_SETTINGS; other failures lead to no further step.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException)
                {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException)e;
                        resolvableApiException.startResolutionForResult(SplashActivity.this,REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendIntentException) {
                        sendIntentException.printStackTrace();
                    }
                }
            }
        });
    }
}
