/*
 * Signs a user in with a phone number or an email plus password, or with a Facebook account, and
 * sends the result to the next screen. A sign-in tap validates the fields and makes sure an
 * organization key is stored. It then takes the last known location and reverse-geocodes it with
 * the Google geocoding service to get a country short name, and only then calls callLoginAPI with
 * that country. callLoginAPI waits for a Firebase instance token, posts the login through
 * Retrofit, stores user, payment and business details in SessionManager and the payment-type
 * table, and opens a screen chosen by the state code. The screen also offers a language picker, a
 * country-code picker backed by a local database, and a launcher for another app.
 */
package com.bravenix.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.OnTaskFailure;
import com.bravenix.asynchandler.onTaskComplete;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.bean.UserDataBean;
import com.bravenix.custom.CustomEditText;
import com.bravenix.custom.DrawableClickListener;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.Databasehelper;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
 * The activity is its own click, drawable-click, focus and location listener, so the handlers
 * below share its fields directly. The latest coordinates in lat and lng are written by
 * onLocationChanged and by getLastLocation. The Facebook profile fields are filled by the Graph
 * callback. Both sets are read later when callLoginAPI builds its request.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, DrawableClickListener, View.OnFocusChangeListener, LocationEventListner, HttpStateCodes {

    private static final String TAG = "LoginActivity";

    private MyEditText edtEmail, edtMobileNumber, edtCountryCode;
    private CustomEditText edtPassword;
    private MyTextView tvForgotPassword;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    /**
     * Holds the last login response whose state code sends the user to a verification screen; it
     * is passed on as the KEY_SIGNUP_DATA extra.
     */
    private SignupBean signupBeans = new SignupBean();

    private LinearLayout llEmail, llphone;
    private ImageView imgspaxilogo;

    private ImageView ivPassword;
    private LoginButton btnLoginFb;
    /**
     * Created in initControl before the login button registers its callback, and fed by
     * onActivityResult; without that forwarding the Facebook success callback would never run.
     */
    CallbackManager callbackManager;
    /**
     * Copied from the Graph me-request in the Facebook success path. callLoginAPI reads facebookId
     * and fbemail, and the names go to SignupActivity when the server answers status "0".
     */
    private String fbemail;
    private String fbname;
    private String fbfirstName;
    private String fblastName;
    private String facebookId;
    private String fbcountry;
    private String fbgender;
    private String dob;

    /**
     * Shared by both organization-key prompts (Facebook and sign-in) and dismissed by callLoginAPI
     * once the server answers, so the prompt stays open while the login runs.
     */
    private Dialog dialog;
    /**
     * The language code saved when the activity was created; onResume compares it with the stored
     * value to decide whether the screen must be rebuilt.
     */
    private String defaultLanguage;
    /**
     * Parallel arrays from resources: index i of languageArray is the display name for the code at
     * index i of languageCodeArray, and both the adapter and the item click rely on that pairing.
     */
    private String[] languageArray;
    private String[] languageCodeArray;
    private View languageDialogView;
    private AlertDialog languageDialog;
    private ListView lvLanguage;
    private LanguageAdapter languageAdapter;

    /**
     * Stay 0.0 until a location fix arrives, so a login started before any fix sends "0.0" for
     * both and geocodes position 0,0.
     */
    private double lat, lng;

    private Dialog mDialog;
    /**
     * mLists keeps the full country list and filteredListArray the rows currently shown; a new
     * CountryListAdapter replaces both each time the picker opens.
     */
    private List<CountryListBean> mLists;
    private List<CountryListBean> filteredListArray;

    /**
     * Writable handle opened once in onCreate and reused when a successful login replaces the
     * stored payment types.
     */
    private SQLiteDatabase dbPayment;
    private DBHelper dbHelper;
    @Override
    protected void attachBaseContext(Context context) {
        // The locale is applied before the base context is attached, so every resource this
        // activity loads, including the layout strings, resolves in the saved language.
        SpaxiApp app = SpaxiApp.getApp();
        Context updatedContext = app.setLocale(context);
        super.attachBaseContext(updatedContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView because the layout contains the Facebook
        // LoginButton, which needs an initialised SDK to inflate.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        dbHelper = new DBHelper(getApplicationContext());
        // Opened up front so the login response can write payment types without opening the
        // database on the UI callback path.
        dbPayment = dbHelper.getWritableDatabase();

        // Captured before the UI is built so onResume can later detect a language change made
        // elsewhere in the app.
        defaultLanguage = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
        dialog = new Dialog(LoginActivity.this);
        // The listener is registered before the location process starts, so the first fix already
        // reaches onLocationChanged and fills lat and lng.
        setLocationEventListner(this);        // set this to interface so we can use callback
        startLocationProcess();
        initControl();
    }

    /**
     * Wires the views and applies the resource flags that choose phone or email login and show the
     * logo and Facebook button. It also builds the language dialog once, registers the Facebook
     * callback and, in phone mode, pre-fills the country code from the SIM.
     */
    private void initControl() {

        callbackManager = CallbackManager.Factory.create();
        MyTextView tvSignIn = (MyTextView) findViewById(R.id.tvSignIn);
        tvSignIn.setOnClickListener(this);
        MyTextView tvSignUp = (MyTextView) findViewById(R.id.tvSignUp);
        tvSignUp.setOnClickListener(this);
        TextView tvRiderApp = (TextView) findViewById(R.id.tvRiderApp);
        tvRiderApp.setOnClickListener(this);

        edtEmail = (MyEditText) findViewById(R.id.edtEmail);

        tvForgotPassword = (MyTextView) findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(this);

        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);

        imgspaxilogo = (ImageView) findViewById(R.id.imgspaxilogo);

        edtMobileNumber = (MyEditText) findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setOnFocusChangeListener(this);

        llEmail = (LinearLayout) findViewById(R.id.llEmail);
        llphone = (LinearLayout) findViewById(R.id.llphone);

        edtPassword = (CustomEditText) findViewById(R.id.edtPassword);
        ivPassword = (ImageView) findViewById(R.id.ivPassword);
        ivPassword.setOnClickListener(this);

        // The same is_phone_login_enable flag is read again in checkEmailValidation and in
        // callLoginAPI, so the visible field, the validation and the request key always agree.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {

            //for phone login
            llphone.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.GONE);

        } else {

            //for email login
            llphone.setVisibility(View.GONE);
            llEmail.setVisibility(View.VISIBLE);
        }


        if(getResources().getBoolean(R.bool.is_spaxi_logo_show)){
            imgspaxilogo.setVisibility(View.VISIBLE);
        }else {
            imgspaxilogo.setVisibility(View.GONE);
        }

        edtPassword.setDrawableClickListener(this);
        edtPassword.setOnFocusChangeListener(this);

        // A non-empty ORGANIZATION_KEY resource is stored at once, so the sign-in tap finds a key
        // and never shows the organization prompt.
        if (getString(R.string.ORGANIZATION_KEY) != null && getString(R.string.ORGANIZATION_KEY).length() > 0) {
            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, getString(R.string.ORGANIZATION_KEY).toString().trim());
        }

        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);

        // Inflated once and kept: languageDialog is built around this view, and the list inside it
        // is reused each time the dialog opens.
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);

        languageAdapter = new LanguageAdapter();
        // Saves the chosen code and reapplies the locale, then closes the picker and confirms the
        // choice. For position 1 it stores languageCodeArray[1] and formats the message with
        // languageArray[1]. After OK the activity restarts, so every string reloads in the new
        // language.
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                objSessionManager.setStringDetail(objConstant.KEY_DEFAULT_LANGUAGE, languageCodeArray[position]);

                SpaxiApp spaxiApp = SpaxiApp.getApp();
                spaxiApp.setLocale(LoginActivity.this);
                languageDialog.cancel();

                String message = String.format(getString(R.string.lbl_default_language_set), languageArray[position]);
                objUtils.getAlerDialog().setMessage(message).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        // Clearing the task removes the current instance and anything under it, so
                        // no screen keeps strings in the old language.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            }
        });

        // Built once here; its only button just closes the dialog, and choosing a language is
        // handled by the list click above.
        languageDialog = objUtils.getAlerDialog().setMessage(getString(R.string.lbl_set_uour_default_language)).
                setView(languageDialogView).setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();

        // Default language
        TextView tvDefaultLanguage = (TextView) findViewById(R.id.tvDefaultLanguage);
        getResources().getBoolean(R.bool.is_default_language);
        // The row is hidden unconditionally, so the picker opens only if the row is made visible;
        // its click handler is still attached.
        tvDefaultLanguage.setVisibility(View.GONE);
        tvDefaultLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching and reattaching the adapter forces every row to be rebuilt, so the
                // checkbox follows the language saved most recently rather than stale recycled
                // rows.
                lvLanguage.setAdapter(null);
                lvLanguage.setAdapter(languageAdapter);
                languageDialog.show();
            }
        });
        //for sign in via facebook user permission
        btnLoginFb = (LoginButton) findViewById(R.id.btnloginFb);

        // Only visibility depends on the flag; the permissions and callback below are set up even
        // when the button is hidden.
        if (getResources().getBoolean(R.bool.is_facebook_enabled)) {
            btnLoginFb.setVisibility(View.VISIBLE);
        } else {
            btnLoginFb.setVisibility(View.GONE);
        }
        btnLoginFb.setReadPermissions(Arrays.asList("user_friends", "public_profile", "email", "user_birthday"));
        // WEB_ONLY makes the SDK sign in through its web dialog rather than an installed Facebook
        // app.
        btnLoginFb.setLoginBehavior(LoginBehavior.WEB_ONLY);
        // On success a Graph me-request loads the profile. Its callback copies the fields and,
        // when the organization key resource is set, geocodes and logs in with isFB true.
        // Otherwise it first asks for a key in the shared dialog. Cancel and error do nothing
        // beyond logging.
        btnLoginFb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            Log.e("NotificationBean", "" + response);

                            // optString yields an empty string for a missing field. An account
                            // without an email therefore sends an empty KEY_EMAIL, and after a
                            // successful login the stored email falls back to the server's user
                            // data.
                            fbemail = object.optString("email");
                            fbname = object.optString("name");
                            fbfirstName = object.optString("first_name");
                            fblastName = object.optString("last_name");
                            facebookId = object.optString("id");

                            if (getResources().getString(R.string.ORGANIZATION_KEY) != null && getResources().getString(R.string.ORGANIZATION_KEY).length() > 0) {
                                objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, getResources().getString(R.string.ORGANIZATION_KEY));
                                if (objUtils.isNetworkAvailable()) {
                                    // isFB true makes getAddress log out of Facebook and then log
                                    // in with the Facebook id; nothing starts when the network is
                                    // unavailable.
                                    getAddress(true, new LatLng(lat, lng), true);
                                }
                            } else {
                                // Only reached when the organization key resource is blank: the
                                // user types a key, which is stored before geocoding starts.
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                dialog.setContentView(R.layout.dialog_organization_key);
                                final EditText edtOrganizationKey = (EditText) dialog.findViewById(R.id.edtOrganizationKey);
                                edtOrganizationKey.setFocusable(true);

                                MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
                                tvOkay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A key must be non-blank after trimming and is stored
                                        // upper-cased, so " ab12 " is saved as "AB12"; a blank
                                        // entry only shows an error and leaves the dialog open.
                                        if (edtOrganizationKey.getText().toString().trim() != null && edtOrganizationKey.getText().toString().trim().length() > 0) {
                                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, edtOrganizationKey.getText().toString().trim().toUpperCase());
                                            dialog.dismiss();
                                            if (objUtils.isNetworkAvailable()) {
                                                getAddress(true, new LatLng(lat, lng), true);
                                            }

                                        } else {
                                            edtOrganizationKey.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_organization_key_is_required)));
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // The fields parameter limits the Graph response to the listed profile fields;
                // only name, email, first_name, last_name and id are read back above.
                parameters.putString("fields", "name,email,first_name,last_name,gender,birthday, picture.type(large), locale");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Log.d("login_error", "" + e);

            }
        });

        // In phone mode the country code is pre-filled from the SIM's ISO country, looked up in
        // the bundled country list on a background task.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String countryCode = tm.getSimCountryIso();
            // Lookup is case-insensitive, so a SIM value of "us" matches an entry whose code is
            // "US".
            if (countryCode.trim().length() > 0) {
                AsyncTask<Void, Void, Void> loadJson = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // A progress dialog covers the asset scan; onPostExecute hides it whether
                        // or not a match was found.
                        objUtils.showGifProgressDialog(LoginActivity.this, null, getResources().getString(R.string.lbl_loading));
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // loadJSONFromAsset returns null on a read failure, and any JSON problem
                        // below is only printed, leaving the field empty.
                        String jsonStr = loadJSONFromAsset();
                        try {
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject obj = jsonArray.getJSONObject(i);
                                String code = obj.getString("code");
                                if (countryCode.equalsIgnoreCase(code)) {
                                    // The text is set through runOnUiThread because doInBackground
                                    // runs on a worker thread and views may only be touched on the
                                    // UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // With is_country_enable set, a dial code of "+55"
                                                // is written as "+055"; every other dial code is
                                                // written exactly as listed.
                                                if(getResources().getBoolean(R.bool.is_country_enable) && obj.getString("dial_code").equals("+55")){
                                                    edtCountryCode.setText("+055");
                                                }else{
                                                    edtCountryCode.setText(obj.getString("dial_code"));
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Stops at the first entry whose code matches, so duplicate
                                    // codes later in the list are never used.
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        objUtils.hideGifProgressDialog();

                    }
                };
                loadJson.execute();
            } else {
                // With no SIM country, the field gets "+055" when is_country_enable is set and
                // "+1" otherwise, and stays tappable to open the country picker.
                edtCountryCode.setText(getResources().getBoolean(R.bool.is_country_enable) ? "+055" : "+1");
                edtCountryCode.setClickable(true);
            }
        }

    }

    /**
     * Reads the whole countryList.json asset into memory: the buffer is sized with available() and
     * filled with a single read(), then decoded as UTF-8. Returns null when opening or reading
     * fails.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countryList.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Scans every installed application for an exact package-name match and stops at the first
     * hit; an empty or unknown name returns false.
     */
    public boolean isPackageExisted(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the Facebook CallbackManager is what triggers the login
        // button's onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reverse-geocodes a position to a country short name and starts the login with it. isLoading
     * controls the progress dialog, and isFB selects the Facebook login and logs out of Facebook
     * first. A failed request repeats this call with isLoading false, so no second dialog is
     * stacked.
     */
    private void getAddress(final boolean isLoading, final LatLng localLatLng, final boolean isFB) {

        if (isLoading) {
            objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.lbl_loading));
        }
        if (isFB) {
            // The Facebook session is ended here because the needed profile values are already
            // copied into fields; the server login uses facebookId, not the access token.
            LoginManager.getInstance().logOut();
        }
        // With a null position no request is sent and callLoginAPI is never reached.
        if (localLatLng != null) {
            // The query is built by concatenation: lat 12.5, lng 77.25 gives
            // "latlng=12.5,77.25&sensor=true&key=…&language=en". The language is fixed to English
            // so short names come back the same for every app locale.
            String latlong = localLatLng.latitude + "," + localLatLng.longitude + "&sensor=true" + "&key=" + getString(R.string.lbl_google_api_key) + "&language=en";
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latlong;

            onTaskComplete completeTask = new onTaskComplete() {

                @Override
                public void onComplete(String response) {
                    // The progress dialog is hidden before parsing, and callLoginAPI shows its own
                    // when isLoading is true.
                    objUtils.hideGifProgressDialog();
                    LogUtil.d("<<getAddress>>" + response);
                    if (response != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the first result is examined. Its address components are
                            // searched for one whose types include the country key.
                            JSONArray jResults = jsonObject.getJSONArray(objConstant.KEY_RESULTS);
                            if (jResults.length() > 0) {
                                JSONObject address = jResults.getJSONObject(0);
                                address.getString(objConstant.KEY_FORMATTED_ADDRESS);

                                JSONArray addresscomponents = address.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);

                                for (int i = 0; i < addresscomponents.length(); i++) {
                                    JSONObject countryComp = addresscomponents.getJSONObject(i);
                                    JSONArray type = countryComp.getJSONArray(objConstant.KEY_TYPES);
                                    for (int j = 0; j < type.length(); j++) {
                                        // For a component
                                        // {"short_name":"US","types":["country","political"]},
                                        // "US" is stored as KEY_COUNTRY and callLoginAPI(true,
                                        // "US", isFB) runs. If no component is typed country, no
                                        // login starts and nothing is shown.
                                        if (type.getString(j).equals(objConstant.KEY_COUNTRY)) {
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, countryComp.getString(objConstant.KEY_SHORT_NAME));
                                            callLoginAPI(true, countryComp.getString(objConstant.KEY_SHORT_NAME), isFB);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Malformed or unexpected JSON ends the flow silently after the dialog
                            // has already been hidden.
                            e.printStackTrace();
                        }
                    }


                }
            };


            // The failure callback reuses the same position and mode, so a failed geocode is
            // requested once more before the progress dialog is closed.
            CallApiByAsyncWithFailure task = new CallApiByAsyncWithFailure(url, null, null, completeTask, new OnTaskFailure() {

                @Override
                public void onFailure(String msg) {
                    if (isLoading) {
                        getAddress(false, localLatLng, isFB);
                    } else {
                        objUtils.hideGifProgressDialog();
                    }

                }
            });
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvSignIn:
                // Sign-in runs three steps: validate the fields, make sure an organization key
                // exists (resource or stored), then geocode the last known location before the
                // login call.
                if (checkEmailValidation()) {
                    if (getString(R.string.ORGANIZATION_KEY).length() > 0 || (objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION) != null && objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).length() > 0)) {
                        // A non-empty resource key always overrides a stored key, including one
                        // typed earlier into the prompt.
                        if (getString(R.string.ORGANIZATION_KEY).length() > 0) {
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, getString(R.string.ORGANIZATION_KEY));
                        }
                        if (objUtils.isNetworkAvailable()) {
                            // Without fine or coarse location permission the tap silently does
                            // nothing; no request is made and no message is shown.
                            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // A null last location also ends the flow silently; only a real fix
                            // updates lat and lng and starts the geocode with isFB false.
                            mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        lat = location.getLatitude();
                                        lng = location.getLongitude();
                                        getAddress(true, new LatLng(lat, lng), false);
                                    }
                                }
                            });
                        }
                    } else {
                        // The prompt is not shown on a finishing activity, whose window can no
                        // longer host a dialog.
                        if (!isFinishing()) {
                            // The title feature is requested before setContentView because window
                            // features must be set before content is added: a new dialog each time.
                            dialog = new Dialog(LoginActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            dialog.setContentView(R.layout.dialog_organization_key);
                            final MyEditText edtOrganizationKey = (MyEditText) dialog.findViewById(R.id.edtOrganizationKey);
                            edtOrganizationKey.setFocusable(true);

                            MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
                            tvOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (edtOrganizationKey.getText().toString().trim() != null && edtOrganizationKey.getText().toString().trim().length() > 0) {
                                        // The dialog is not dismissed here; it stays up while
                                        // location and login run and is closed by callLoginAPI
                                        // once the server responds.
                                        objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, edtOrganizationKey.getText().toString().trim().toUpperCase());
                                        if (objUtils.isNetworkAvailable()) {
                                            if (ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                                @Override
                                                public void onSuccess(Location location) {
                                                    if (location != null) {
                                                        lat = location.getLatitude();
                                                        lng = location.getLongitude();
                                                        getAddress(true, new LatLng(lat, lng), false);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        edtOrganizationKey.setError(getString(R.string.error_organization_key));
                                    }
                                }
                            });

                            dialog.show();
                        }
                    }
                }
                break;

            case R.id.tvSignUp:
                // Sign-up gets empty Facebook extras and KEY_IS_FB false, the same keys the
                // Facebook path fills, so SignupActivity always finds every extra present.
                intent = new Intent(LoginActivity.this, SignupActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(objConstant.KEY_FB_ID, "");
                intent.putExtra(objConstant.KEY_FB_FIRSTNAME, "");
                intent.putExtra(objConstant.KEY_FB_LASTTNAME, "");
                intent.putExtra(objConstant.KEY_FB_FBEMAIL, "");
                intent.putExtra(objConstant.KEY_FB_FBANAME, "");
                intent.putExtra(objConstant.KEY_IS_FB, false);
                startActivity(intent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;

            case R.id.tvForgotPassword:
                intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;

            case R.id.tvRiderApp:
                // Opens the app named by driver_package_name when it is installed. Otherwise it
                // opens its store page through the market scheme, and falls back to the web store
                // page when no app handles that scheme. A blank package name does nothing.
                if (getResources().getString(R.string.driver_package_name) != null && getResources().getString(R.string.driver_package_name).length() > 0) {
                    String appPackageName = getResources().getString(R.string.driver_package_name);
                    if (isAppInstalled(appPackageName)) {
                        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                        startActivity(LaunchIntent);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
                break;

            case R.id.edtCountryCode:
                // The country-code field opens the searchable picker; choosing a row overwrites
                // the field.
                getCountryList();
                break;

            case R.id.ivPassword:
                // The current icon is identified by comparing drawable constant states. With the
                // show icon, the text is revealed and the icon switches to hide; with the hide
                // icon, masking returns. The cursor is moved to the end because changing the
                // transformation resets the selection.
                if (ivPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.show_password).getConstantState())) {
                    edtPassword.setTransformationMethod(null);
                    edtPassword.setSelection(edtPassword.getText().length());
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                } else if (ivPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.hide_password).getConstantState())) {
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtPassword.setSelection(edtPassword.getText().length());
                }
                break;
        }
    }

    /**
     * Validates the login id and the password fields.
     */

    private boolean checkEmailValidation() {
        // Checks the login id in the mode chosen by the resource flag, then checks the password; a
        // password failure overrides a valid id. Phone "1234567" with password "abc" passes the id
        // check but returns false with a length error. Phone "12345" with password "secret1"
        // returns false with an invalid-number error.
        boolean isValid = false;
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {

            if (edtMobileNumber.getText().toString().trim().length() > 0) {
                // The phone check counts characters only: any trimmed input of 7 or more
                // characters passes, and the country code is not included.
                if (edtMobileNumber.getText().toString().trim().length() >= 7) {
                    isValid = true;
                } else {
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                }
            } else {
                edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_mobile_number_is_required)));
            }
        } else {
            if (edtEmail.getText().toString().trim().length() > 0) {
                if (objUtils.IsValidEmail(edtEmail)) {
                    isValid = true;
                } else {
                    edtEmail.setError(getString(R.string.msg_invalide_email));
                }
            } else {
                edtEmail.setError(getString(R.string.msg_enter_email));
            }

        }

        // The password check runs in both modes, so an id error and a password error can show
        // together.
        if (edtPassword.getText().toString().trim().length() > 0) {
            if (edtPassword.getText().toString().trim().length() < 6) {
                isValid = false;
                edtPassword.setError(getString(R.string.error_pass_length));
            }
        } else {
            isValid = false;
            edtPassword.setError(getString(R.string.msg_enter_password));
        }
        return isValid;
    }


    /**
     * Shows field errors when a filled field loses focus and clears the password error when that
     * field gains focus; empty fields are left for checkEmailValidation to flag on sign-in.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtMobileNumber:
                if (edtMobileNumber.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (!(edtMobileNumber.getText().toString().trim().length() >= 7)) {
                            edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                        }
                    }
                }

                break;
            case R.id.edtEmail:
                if (edtEmail.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (!objUtils.IsValidEmail(edtEmail)) {
                            edtEmail.setError(getString(R.string.msg_invalide_email));
                        }
                    }
                }
                break;
            case R.id.edtPassword:
                if (edtPassword.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtPassword.getText().toString().trim().length() <= 0) {
                            edtPassword.setError(getString(R.string.msg_invalide_password));
                        }
                    }
                }
                if (edtPassword.hasFocus()) {
                    edtPassword.setError(null);
                }

                break;
        }

    }

    @Override
    public void onClick(DrawablePosition target) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left, top,
        // right, bottom. Only taps on that side reach the comparisons.
        switch (target) {
            case RIGHT:
                if (edtPassword.getCompoundDrawables()[2].equals(getResources().getDrawable(R.drawable.show_password))) {
                    Toast.makeText(LoginActivity.this, "Show!", Toast.LENGTH_SHORT).show();
                }else if (edtPassword.getCompoundDrawables()[2].equals(getResources().getDrawable(R.drawable.hide_password))){
                    Toast.makeText(LoginActivity.this, "Hide!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the login request. isLoading controls the progress dialog, contryid becomes
     * KEY_COUNTRY_CODE, and isFB picks the Facebook id instead of the password. Every outcome is
     * handled inside the Retrofit callback, which stores session data and picks the next screen.
     */
    private void callLoginAPI(final boolean isLoading, final String contryid, final boolean isFB) {

        objUtils.hideSoftKeyboard(LoginActivity.this);
        if (isLoading) {
            objUtils.showGifProgressDialog(LoginActivity.this, null, getString(R.string.lbl_logingin));
        }
        if (isFB) {
            LoginManager.getInstance().logOut();
        }


        // The request is built only after a Firebase instance token arrives, because KEY_TOKEN
        // needs it. No failure listener is attached, so a failed token lookup leaves any progress
        // dialog showing and sends nothing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                final Map<String, String> params = new HashMap<>();
                // Reads the organization key stored by the resource check or the prompt; every
                // path here stores one before this call.
                params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
                params.put(objConstant.KEY_DEVICE_ID, objUtils.getDeviceID().trim());
                params.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
                params.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE.trim());
                params.put(objConstant.KEY_TOKEN, instanceIdResult.getToken());
                // Sent as text, so with no fix yet both values are "0.0".
                params.put(objConstant.KEY_LAT, String.valueOf(lat));
                params.put(objConstant.KEY_LONG, String.valueOf(lng));
                params.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
                params.put(objConstant.KEY_COUNTRY_CODE, contryid);

                // A Facebook login sends the Facebook id, the social-login markers and the profile
                // email instead of a password and login id.
                if (isFB) {
                    params.put(objConstant.KEY_FB_ID, facebookId);
                    params.put(objConstant.KEY_SOCIAL_LOGIN, "1");
                    params.put(objConstant.KEY_SOCIAL_LOGIN_TYPE, "1");
                    params.put(objConstant.KEY_EMAIL, fbemail);
                } else {
                    params.put(objConstant.KEY_PASSWORD, edtPassword.getText().toString().trim());
                    // In phone mode the key is KEY_MOBILE and the value is the country code
                    // followed by the number, so "+1" and "2345678" send "+12345678". In email
                    // mode the trimmed email goes under KEY_EMAIL.
                    params.put(getResources().getBoolean(R.bool.is_phone_login_enable) ? objConstant.KEY_MOBILE : objConstant.KEY_EMAIL, getResources().getBoolean(R.bool.is_phone_login_enable) ? (edtCountryCode.getText().toString() + edtMobileNumber.getText().toString()) : edtEmail.getText().toString().trim());
                }

                // Password and push token are kept out of the log
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove(objConstant.KEY_PASSWORD);
                logParams.remove(objConstant.KEY_TOKEN);
                LogUtil.e(TAG + "REQUEST PARAM callLoginAPI " + logParams.toString());

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(new View(LoginActivity.this).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Call<SignupBean> loginBeanCall = ApiHandler.getApiService(LoginActivity.this).loginAPI(params);
                loginBeanCall.enqueue(new Callback<SignupBean>() {
                    @Override
                    public void onResponse(Call<SignupBean> call, final Response<SignupBean> response) {
                        // The dialog is hidden only when this call showed one, which matters for
                        // retries from onFailure that keep the caller's isLoading.
                        if (isLoading) {
                            objUtils.hideGifProgressDialog();
                        }
                        // Only HTTP 200 and 401 are acted on; any other code leaves the screen
                        // unchanged with no message.
                        if (response.code() == 200) {
                            if (response != null) {
                                if (response.body() != null) {

                                    LogUtil.e(TAG + "RESPONSE PARAM callLoginAPI " + response.body().toString());

                                    Intent intent;

                                    // Response status "1" is the path that stores the session and
                                    // then routes on the state code.
                                    if (response.body().getResponseStatus().equals("1")) {

                                        // Location updates stop here; later retries still send the
                                        // last stored lat and lng.
                                        stopLocationUpdates();
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        //Set Payment Type
                                        setPaymentType(response.body());
                                        setUserSelectedPaymentMethod(response.body());

                                        // The stored payment types are replaced only when the
                                        // response has at least one entry, so an empty or missing
                                        // list keeps the previous rows.
                                        if (response.body().getPaymentTypeBeanList() != null && response.body().getPaymentTypeBeanList().size() > 0) {
                                            dbHelper.deleteAllPaymentType(LoginActivity.this, dbPayment);
                                            dbHelper.insertPaymentType(response.body().getPaymentTypeBeanList(), dbPayment);
                                        }

                                        objSessionManager.setStringDetail(objConstant.KEY_USER_ID, response.body().getID().trim());
                                        objSessionManager.setStringDetail(objConstant.KEY_CUSTOMER_ID, response.body().getStripeCustId().trim());
                                        objSessionManager.setStringDetail(objConstant.KEY_STRIPE_KEY, response.body().getStripePublishKey().trim());
                                        // The request's email wins when present and non-empty, as
                                        // in email login or Facebook with an email. Otherwise the
                                        // server's user email is kept, so a phone login always
                                        // stores the server value.
                                        objSessionManager.setStringDetail(objConstant.KEY_EMAIL, (params.containsKey(objConstant.KEY_EMAIL) && !params.get(objConstant.KEY_EMAIL).isEmpty()) ? params.get(objConstant.KEY_EMAIL) : (response.body().getUserData() != null ? response.body().getUserData().getEmail() : null));

                                        objSessionManager.setStringDetail(objConstant.KEY_PAYMET_GATEWAY, response.body().getOrgPaymentType());
                                        objSessionManager.setStringDetail(objConstant.KEY_IS_TIP_AVAILABLE, response.body().getTipFeatureStatus());
                                        objSessionManager.setStringDetail(objConstant.KEY_SECURE_TOKEN, response.body().getSecurityToken());
                                        objSessionManager.setStringDetail(objConstant.KEY_MERCHANT_KEY, response.body().getMerchantKey());

                                        objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_MODEL, response.body().getBusinessModel());
                                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, response.body().getBusinessProfileAcivated());
                                        objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE, response.body().getBusinessCardEnable());
                                        objSessionManager.setStringDetail(objConstant.KEY_EMPLOYEE_ID, response.body().getEmployeeId());

                                        // Problems reading the user data are only printed, so the
                                        // state-code routing below still runs.
                                        try{
                                            UserDataBean userDataBean = response.body().getUserData();
                                            if(userDataBean !=null) {
                                                objSessionManager.setStringDetail(objConstant.KEY_MOBILE, userDataBean.getMobileNumber());
                                                objSessionManager.setStringDetail(objConstant.KEY_NAME, userDataBean.getName());
                                                objSessionManager.setStringDetail(objConstant.KEY_PHONE_CODE, userDataBean.getPhoneCode());
                                                objSessionManager.setStringDetail(objConstant.KEY_PROFILE_PIC, userDataBean.getProfilePic());
                                            }
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }

                                        // The state code picks the next screen: "1111" opens
                                        // NumberVerificationActivity and "1117" opens
                                        // AddressVerification, both with the response as
                                        // KEY_SIGNUP_DATA. "1009" opens DocumentActivity and
                                        // finishes this one. "0" marks the session logged in and
                                        // opens CheckAppStatusActivity. Any other code stays on
                                        // this screen.
                                        if (response.body().getStatecode() != null && response.body().getStatecode().equals("1111")) {
                                            signupBeans = response.body();
                                            LogUtil.e("signupBeans login" + signupBeans.toString());
                                            intent = new Intent(LoginActivity.this, NumberVerificationActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra(objConstant.KEY_SIGNUP_DATA, signupBeans);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                        } else if (response.body().getStatecode() != null && response.body().getStatecode().equals("1117")) {
                                            signupBeans = response.body();
                                            intent = new Intent(LoginActivity.this, AddressVerification.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra(objConstant.KEY_SIGNUP_DATA, signupBeans);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                        } else if (response.body().getStatecode() != null && response.body().getStatecode().equals("1009")) {
                                            Intent intent1 = new Intent(LoginActivity.this, DocumentActivity.class);
                                            intent1.putExtra(objConstant.KEY_SIGNUP_DATA, response.body());
                                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            finish();
                                            return;
                                        } else if (response.body().getStatecode() != null && response.body().getStatecode().equals("0")) {
                                            // KEY_LOGIN is set to 1 only on state code "0"; the
                                            // verification and document routes leave it as it was.
                                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 1);


                                            // When a default card is present, its payment type is
                                            // matched against each offered type. Otherwise every
                                            // stored payment selection is cleared so no earlier
                                            // user's card remains.
                                            if (response.body().getDefaultCardBean() != null && !response.body().getDefaultCardBean().equals("{}")) {

                                                if (response.body().getPaymentTypeBeanList() != null) {
                                                    for (int i = 0; i < response.body().getPaymentTypeBeanList().size(); i++) {
                                                        if (response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId() != null && response.body().getDefaultCardBean().getPaymentType() != null) {
                                                            // Type "2" stores the default card under
                                                            // KEY_CARD_ID, where the booking and the card
                                                            // gateways read it.
                                                            if (response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("2") && response.body().getDefaultCardBean().getPaymentType().equals("2")) {

                                                                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.body().getDefaultCardBean().getPaymentType());

                                                                LogUtil.e("LoginActivity<<payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                                                                if (response.body().getDefaultCardBean().getPaymentType() != null && response.body().getDefaultCardBean().getPaymentType().equalsIgnoreCase("2")) {
                                                                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.body().getDefaultCardBean().getPaymentType());
                                                                    LogUtil.e("LoginActivity<<payment 2>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                                                                    if (response.body().getDefaultCardBean().getCardId() != null) {
                                                                        objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, response.body().getDefaultCardBean().getCardId());
                                                                    }
                                                                    if (response.body().getDefaultCardBean().getCardBrand() != null) {
                                                                        objSessionManager.setStringDetail(objConstant.KEY_BRAND, response.body().getDefaultCardBean().getCardBrand());
                                                                    }
                                                                    if (response.body().getDefaultCardBean().getLastDigit() != null) {
                                                                        objSessionManager.setStringDetail(objConstant.KEY_LAST_4, response.body().getDefaultCardBean().getLastDigit());
                                                                    }
                                                                }
                                                            } else if ((response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("1") && response.body().getDefaultCardBean().getPaymentType().equals("1"))
                                                                    || (response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("6") && response.body().getDefaultCardBean().getPaymentType().equals("6"))
                                                                    || (response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("7") && response.body().getDefaultCardBean().getPaymentType().equals("7"))) {
                                                                // For types "1", "6" and "7" the type is stored with
                                                                // the offered type's label as the display name.
                                                                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.body().getDefaultCardBean().getPaymentType());
                                                                objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, response.body().getPaymentTypeBeanList().get(i).getLabel());
                                                            }
                                                        }
                                                    }
                                                }

                                            } else {
                                                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, null);
                                                objSessionManager.setStringDetail(objConstant.KEY_STRIPE_CARD_ID, null);
                                                objSessionManager.setStringDetail(objConstant.KEY_BRAND, null);
                                                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, null);
                                            }

                                            // INTENT_ACTIVITY is sent empty, and this activity is
                                            // not finished here, so it stays under
                                            // CheckAppStatusActivity.
                                            intent = new Intent(LoginActivity.this, CheckAppStatusActivity.class);
                                            intent.putExtra(objConstant.INTENT_ACTIVITY, "");
                                            startActivity(intent);
                                        }

                                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {

                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                                        // The alert is skipped for a finishing activity, whose
                                        // window can no longer host a dialog.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        objUtils.setAlertMessage(response.body().getMessage(), LoginActivity.this, objSessionManager);

                                    } else if (response.body().getResponseStatus().equals("12")) {

                                        if (!isFinishing()) {
                                            objUtils.showOk(response.body().getMessage());
                                        }
                                        // Status "12" blanks the stored organization key, so the
                                        // next sign-in shows the prompt again unless the resource
                                        // key is set.
                                        objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");

                                    } else if (!response.body().getResponseStatus().equals("0")) {

                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        if (isFinishing()) {
                                            return;
                                        }
                                        objUtils.showOk(response.body().getMessage());

                                    } else {
                                        if (isFB) {
                                            intent = new Intent(LoginActivity.this, SignupActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra(objConstant.KEY_FB_ID, facebookId);
                                            intent.putExtra(objConstant.KEY_FB_FIRSTNAME, fbfirstName);
                                            intent.putExtra(objConstant.KEY_FB_LASTTNAME, fblastName);
                                            intent.putExtra(objConstant.KEY_FB_FBEMAIL, fbemail);
                                            intent.putExtra(objConstant.KEY_FB_FBANAME, fbname);
                                            intent.putExtra(objConstant.KEY_IS_FB, true);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                        } else {
                                            objUtils.showOk(response.body().getMessage());
                                        }

                                    }
                                }
                            }
                        } else if (response.code() == 401) {
                            // A 401 shows the HTTP status message through Utils.setAlertMessage,
                            // with the progress dialog already hidden above.
                            objUtils.setAlertMessage(response.message(), LoginActivity.this, objSessionManager);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t) {
                        LogUtil.e(TAG + "<<callLoginAPI>>" + t.getCause());
                        // The request is repeated with the same arguments only when
                        // objUtils.checkCause accepts the throwable; otherwise the failure is just
                        // logged and the dialog stays up.
                        if (objUtils.checkCause(t)) {
                            callLoginAPI(isLoading, contryid, isFB);
                        }
                    }
                });
            }
        });
    }

    /**
     * getPackageInfo throws when the package is not installed, and any exception counts as not
     * installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Chooses payment defaults from the offered types. With exactly one type, "1", "9" and "10"
     * store that type and its label, hide the payment option and broadcast the type. "2" only
     * turns on the option and single-card mode, and "4" stores type and label. With zero or
     * several types the option is shown and card mode is off.
     */
    private void setPaymentType(SignupBean signupBean) {
        try {
            // set payment
            if (signupBean != null) {
                List<PaymentTypeBean> paymentTypeBeanList = signupBean.getPaymentTypeBeanList();
                if (paymentTypeBeanList != null) {
                    if (paymentTypeBeanList.size() == 1) {
                        if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());

                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);

                            LogUtil.e("LoginActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // The broadcast uses KEY_PAYMENTTYPE as both action and extra key, and
                            // goes through LocalBroadcastManager, so it only reaches receivers
                            // registered in this app process.
                            Intent intent = new Intent();
                            intent.setAction(objConstant.KEY_PAYMENTTYPE);
                            intent.putExtra(objConstant.KEY_PAYMENTTYPE, "1");
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LoginActivity.this);
                            localBroadcastManager.sendBroadcast(intent);
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("2")) {
                            // if user has only credit card then set like default
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("4")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("9")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());

                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);

                            LogUtil.e("LoginActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            intent.setAction(objConstant.KEY_PAYMENTTYPE);
                            intent.putExtra(objConstant.KEY_PAYMENTTYPE, "9");
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LoginActivity.this);
                            localBroadcastManager.sendBroadcast(intent);
                        }else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("10")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "10");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME,  paymentTypeBeanList.get(0).getLabel());

                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION,false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE,false);

                            LogUtil.e("LoginActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            intent.setAction(objConstant.KEY_PAYMENTTYPE);
                            intent.putExtra(objConstant.KEY_PAYMENTTYPE, "10");
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LoginActivity.this);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    } else {
                        objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks every offered type and stores a selection whenever it matches the default card. "4"
     * and "9" match whatever the default card is, and later matches overwrite earlier ones. With
     * offered types ["1","4"] and default "1", index 0 stores "1", then index 1 stores "4", so "4"
     * is kept.
     */
    private void setUserSelectedPaymentMethod(SignupBean signupBean) {
        try {
            // set payment
            if (signupBean.getPaymentTypeBeanList() != null) {
                for (int i = 0; i < signupBean.getPaymentTypeBeanList().size(); i++) {
                    // A missing default card bean throws on the first pass; the exception is
                    // caught below, so nothing from this method is stored.
                    if (signupBean.getPaymentTypeBeanList().get(i).getPaymentTypeId() != null && signupBean.getDefaultCardBean().getPaymentType() != null) {
                        if (signupBean.getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("2") && signupBean.getDefaultCardBean().getPaymentType().equals("2")) {

                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, signupBean.getDefaultCardBean().getPaymentType());

                            if (signupBean.getDefaultCardBean().getPaymentType() != null && signupBean.getDefaultCardBean().getPaymentType().equalsIgnoreCase("2")) {
                                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, signupBean.getDefaultCardBean().getPaymentType());
                                if (signupBean.getDefaultCardBean().getCardId() != null) {
                                    objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, signupBean.getDefaultCardBean().getCardId());
                                }
                                if (signupBean.getDefaultCardBean().getCardBrand() != null) {
                                    objSessionManager.setStringDetail(objConstant.KEY_BRAND, signupBean.getDefaultCardBean().getCardBrand());
                                }
                                if (signupBean.getDefaultCardBean().getLastDigit() != null) {
                                    objSessionManager.setStringDetail(objConstant.KEY_LAST_4, signupBean.getDefaultCardBean().getLastDigit());
                                }
                            }
                        } else if (signupBean.getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("1") && signupBean.getDefaultCardBean().getPaymentType().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, signupBean.getDefaultCardBean().getPaymentType());
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, signupBean.getPaymentTypeBeanList().get(i).getLabel());
                        } else if (signupBean.getPaymentTypeBeanList().get(i).getPaymentTypeId().equals("4")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, signupBean.getPaymentTypeBeanList().get(i).getLabel());
                        } else if (signupBean.getPaymentTypeBeanList().get(i).getPaymentTypeId().equals("9")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, signupBean.getPaymentTypeBeanList().get(i).getLabel());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rows come from languageArray, and getItem and getItemId are not used; the item click reads
     * languageCodeArray by position. A row shows its checkbox only when its code equals the saved
     * default language.
     */
    private class LanguageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return languageArray.length;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated once and recycled; the holder stored as the tag avoids
                // repeated findViewById calls while scrolling.
                convertView = getLayoutInflater().inflate(R.layout.row_language, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvLanguage.setText(languageArray[position]);
            if (languageCodeArray[position].equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE))) {
                viewHolder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cbDefaultLanguage.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches the two row views of the language list; CountryListAdapter declares its own nested
     * ViewHolder, which is the one used inside that adapter.
     */
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View convertView) {
            tvLanguage = (TextView) convertView.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) convertView.findViewById(R.id.cbDefaultLanguage);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update overwrites the shared coordinates, and the next geocode or login request
        // reads them.
        lat = location.getLatitude();
        lng = location.getLongitude();
        LogUtil.e(TAG + "Lat :- " + lat + "Lng :-" + lng);
    }

    /**
     * Builds a new picker dialog each time it is called. Countries are read from the local
     * database, and the cursor is turned into a list before the database is closed, since a closed
     * database's cursor can no longer be read. Search, keyboard and clear handling are then
     * attached.
     */
    private void getCountryList() {
        mDialog = new Dialog(this);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        Databasehelper dbHelper = new Databasehelper(this);
        dbHelper.openDataBase();
        Cursor countryCursor = dbHelper.getCountryList();
        ArrayList<CountryListBean> countryList = objUtils.getCountryList(countryCursor);
        dbHelper.close();

        ListView listView = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);

        // The keyboard is forced open only when the search field actually took focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);
        final CountryListAdapter mAdapter = new CountryListAdapter(this, R.layout.row_country, countryList);
        listView.setAdapter(mAdapter);

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Filtering runs after each edit, so the visible list follows the text, and an
                // empty field restores the full list.
                mAdapter.getFilter().filter(arg0.toString());
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and is consumed; other keys pass through to the
                // field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            objUtils.hideSoftKeyboard(LoginActivity.this);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which filters with an empty query
                // and shows every country again.
                mAutoCompleteTextView.setText("");
            }
        });
        mDialog.show();
    }

    /**
     * Copies the data into the activity's mLists and filteredListArray, and getCount reads the
     * filtered list. A row shows the name with country_calling in brackets, but a tap writes "+"
     * followed by country_code into the field and closes the picker.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {
        private int layoutResourceId;
        Activity mActivity;

        public CountryListAdapter(Activity context,
                                  int layoutResourceId, ArrayList<CountryListBean> data) {
            super(context, layoutResourceId, data);
            this.mActivity = context;
            this.layoutResourceId = layoutResourceId;
            mLists = new ArrayList<>();
            mLists.addAll(data);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return filteredListArray.size();
        }

        /**
         * A single holder field is reused by every getView call and reassigned each time, so it
         * only ever refers to the row being bound.
         */
        private ViewHolder holder = null;

        @Override
        @NonNull
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(mActivity);
                view = inflater.inflate(layoutResourceId, null);
                holder = new ViewHolder();

                holder.textCountryName = (MyTextView) view.findViewById(R.id.textName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            String countryDetails = filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")";
            holder.textCountryName.setText(countryDetails);

            // The click handler reads filteredListArray at tap time, so the position refers to
            // whichever list the latest filter published.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    edtCountryCode.setError(null);
                    String countryCode = "+" + filteredListArray.get(position).getCountry_code();
                    edtCountryCode.setText(countryCode);
                    mDialog.dismiss();

                }
            });
            return view;
        }

        private Filter filter;

        @Override
        @NonNull
        public Filter getFilter() {
            // Created lazily and kept, so every search for this adapter goes through the same
            // ModelFilter.
            if (filter == null)
                filter = new ModelFilter();

            return filter;
        }

        public class ViewHolder {
            MyTextView textCountryName;
        }

        // Filter Class
        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The query is lower-cased and trimmed, so " Ca " becomes "ca" and matches every
                // country whose lower-cased name or code contains "ca".
                constraint = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();

                FilterResults result = new FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    List<CountryListBean> filterItems = new ArrayList<>();
                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListBean items = mLists.get(i);

                        if (items.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint) || items.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint)) {
                            filterItems.add(items);
                        }
                    }
                    result.count = filterItems.size();
                    result.values = filterItems;
                } else {
                    // An empty query returns the full list itself rather than a copy.
                    synchronized (this) {
                        result.values = mLists;
                        result.count = mLists.size();
                    }
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published list becomes the filtered source. The adapter's own list is
                // cleared and refilled so ArrayAdapter and getCount agree; with no matches the
                // list view is invalidated instead.
                filteredListArray = (List<CountryListBean>) results.values;
                CountryListAdapter.this.clear();
                if (results.count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        CountryListAdapter.this.add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();

                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // If the saved language changed since onCreate, the activity is recreated so
        // attachBaseContext applies the new locale.
        if (defaultLanguage != null) {
            if (!defaultLanguage.equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE))) {
                this.recreate();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (dbPayment != null && dbPayment.isOpen()) {
            dbPayment.close();
        }
        super.onDestroy();
    }

    /**
     * The connection callbacks are left empty; this screen gets locations through
     * onLocationChanged and the last-location lookup in the sign-in handler.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
