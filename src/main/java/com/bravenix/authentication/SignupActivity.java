/*
 * Runs a sign-up form that collects name, phone, email, password, organization key, city and an
 * optional gender or referral code, checks them locally, then registers the account with the
 * backend. A submit runs tvSignUp click, callVerifyAPI, checkNameValidation and the terms check,
 * then getAddress, which reverse-geocodes the current coordinates to a country code, then
 * callSignupAPI, which posts the form with the Firebase instance token. The shared lat, lng and
 * city fields are filled by location updates or by the Places city picker through
 * callGetAddressAPI. Side dialogs let the user pick a dialing code from the local database or
 * switch the app language.
 */
package com.bravenix.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.OnTaskFailure;
import com.bravenix.asynchandler.onTaskComplete;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.Databasehelper;
import com.bravenix.staticpage.ContentActivity;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles its own clicks, focus changes and location updates: the views wired in initControl and
 * setToolbar send clicks to onClick, the focus listeners call onFocusChange, and location fixes
 * arrive in onLocationChanged.
 */
public class SignupActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, LocationEventListner {
    private static final String TAG = SignupActivity.class.getSimpleName();
    private MyEditText edtPhoneNumber;
    private MyEditText edtFirstName;
    private MyEditText edtLastName;
    private MyEditText edtEmailAddress;
    private MyEditText edtPassword;
    private ImageView ivPassword;
    private MyEditText edtReEnterPassword;
    private MyEditText edtAddress;
    private ImageView ivReEnterPassword;
    private CheckBox chkAgreeWithTerms;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private MyEditText edtReferalcodeKey;
    private Constant objConstant;


    /**
     * Coordinates sent with the signup and used by getAddress to find the country. They are
     * written both by onLocationChanged and by callGetAddressAPI, so whichever ran last wins; both
     * stay 0.0 until either runs.
     */
    private double lat;
    private double lng;
    /**
     * Country short code from the picked place's country component; initControl declares a local
     * of the same name for the SIM country, which hides this field there.
     */
    private String countryCode;
    /**
     * Long name of the picked place's locality component, copied into signupBean when sign up is
     * tapped.
     */
    private String city;
    /**
     * Filled by callGetAddressAPI: state is the first-level administrative area short name, and
     * address is the formatted address also written into edtAddress.
     */
    private String country, state, address;

    private ListView lvLanguage;
    private LanguageAdapter languageAdapter;
    /**
     * Display names of the supported languages; index i here matches index i in languageCodeArray,
     * which the language dialog relies on.
     */
    private String[] languageArray;
    private String[] languageCodeArray;

    private AlertDialog languageDialog;
    private View languageDialogView;
    /**
     * Sign-up data handed to NumberVerificationActivity; replaced by the server response body once
     * signup succeeds.
     */
    private SignupBean signupBean = new SignupBean();
    private MyEditText edtOrganizationKey;
    private MyEditText edtCountryCode;
    private Dialog mDialog;
    /**
     * Full country list and the currently shown filtered subset; both are set by
     * CountryListAdapter and read by its filter and row click handler.
     */
    private List<CountryListBean> mLists;
    private List<CountryListBean> filteredListArray;
    private RadioGroup rgGender;
    private LinearLayout llGender;
    /**
     * Phone text with dashes removed, then with parentheses removed as well. Both are set only in
     * checkNameValidation, and callSignupAPI sends replacecross as the mobile number in country
     * mode.
     */
    private String replacedash, replacecross;
    /**
     * Profile values passed in the launching intent; the names and email prefill the form and
     * facebookId is sent when isfb is true.
     */
    private String fbname, fbemail, fbfirstnme, fblastname, facebookId;
    private Boolean isfb = false;
    private TextInputLayout tilOrganizationKey;
    private TextInputLayout tilReferalKey;
    private TextInputLayout txtFirtName;
    private TextInputLayout txtLastName;
    /**
     * Becomes true once a city picker intent is built; it stops the phone field's focus loss from
     * opening the picker again, and nothing in this class sets it back to false.
     */
    private Boolean flag = false;

    /**
     * Returns the terms checkbox state. When it is unchecked, an error is shown unless the
     * activity is finishing, so no dialog is attached to a closing window.
     */
    private boolean agreeTermsAndCondition() {
        Boolean checked = false;
        if (chkAgreeWithTerms.isChecked()) {
            checked = true;
        } else {
            if (!isFinishing()) {
                objUtils.showOk(getString(R.string.error_terms_condition));
            }

        }
        return checked;
    }

    /**
     * Resolves a place ID from the city picker into city, state, country, formatted address and
     * coordinates through the Google Geocoding web service, showing a progress dialog while the
     * request runs on the thread pool.
     */
    private void callGetAddressAPI(String placeId) {
        objUtils.showGifProgressDialog(this, null, getResources().getString(R.string.lbl_getting_address));
        String mapApiUrl = "https://maps.google.com/maps/api/geocode/json?place_id=" + placeId + "&key=" + getResources().getString(R.string.lbl_google_api_key) + "&sensor=false";
        new CallApiByAsync(mapApiUrl, null, null, new onTaskComplete() {
            @Override
            public void onComplete(String response) {
                LogUtil.e("<<callGetAddressAPI>>" + response);
                objUtils.hideGifProgressDialog();

                if (response != null) {
                    try {
                        JSONObject jsonRoot = new JSONObject(response);

                        // Only the first result is read. An empty results array makes
                        // getJSONObject(0) throw, and the catch below leaves the fields as they
                        // were; the dialog is already hidden by then.
                        JSONObject resultsJsonObject = jsonRoot.getJSONArray(objConstant.KEY_RESULT).getJSONObject(0);
                        JSONArray address_componentsJsonArr = resultsJsonObject.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                        for (int arrLenght = 0; arrLenght < address_componentsJsonArr.length(); arrLenght++) {
                            JSONObject address_components = (JSONObject) address_componentsJsonArr.get(arrLenght);

                            JSONArray typesJsonArr = address_components.getJSONArray(objConstant.KEY_TYPES);
                            for (int jLenght = 0; jLenght < typesJsonArr.length() - 1; jLenght++) {
                                // A component is classified by the first entry of its types array:
                                // locality gives the city, first-level admin area gives the state,
                                // and country gives both name and short code.
                                if (typesJsonArr.get(0).equals(objConstant.KEY_LOCALITY)) {
                                    city = address_components.getString(objConstant.KEY_LONG_NAME);
                                    Log.e("City", city);

                                } else if (typesJsonArr.get(0).equals(objConstant.KEY_ADMIN_AREA_1)) {
                                    state = address_components.getString(objConstant.KEY_SHORT_NAME);
                                    Log.e("state", state);
                                } else if (typesJsonArr.get(0).equals(objConstant.KEY_COUNTRY)) {
                                    country = address_components.getString(objConstant.KEY_LONG_NAME);
                                    countryCode = address_components.getString(objConstant.KEY_SHORT_NAME);
                                    // The country short code is also persisted in the session
                                    // under the country-code key.
                                    objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_CODE, countryCode);
                                }

                            }
                        }
                        // The formatted address replaces the picker field, and the error is
                        // cleared because checkNameValidation may have flagged the field as empty
                        // before.
                        address = resultsJsonObject.getString(objConstant.KEY_FORMATTED_ADDRESS);
                        edtAddress.setText(address);
                        edtAddress.setError(null);

                        // Coordinates of the chosen place overwrite those from location updates,
                        // so a later submit geocodes this place to find the country.
                        lat =
                                Double.parseDouble(((JSONArray) jsonRoot.get(objConstant.KEY_RESULT)).getJSONObject(0).getJSONObject(objConstant.KEY_GEOMETRY).getJSONObject(objConstant.KEY_LOCATION).getDouble("lat") + "");
                        lng =
                                Double.parseDouble(((JSONArray) jsonRoot.get(objConstant.KEY_RESULT)).getJSONObject(0).getJSONObject(objConstant.KEY_GEOMETRY).getJSONObject(objConstant.KEY_LOCATION).getDouble("lng") + "");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the signup request. The boolean controls only the progress dialog: getAddress passes
     * true, while a retry after failure passes false, so the retry opens no second dialog. code is
     * the country short name found by getAddress.
     */
    private void callSignupAPI(final boolean isCountryCodeFound, final String code) {
        final boolean isProgressDialogShow = isCountryCodeFound;
        objUtils.hideSoftKeyboard(this);
        if (isCountryCodeFound) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_signingup));
        }

        // The request is built inside the success listener of the Firebase instance ID task, so
        // the push token can go in the body; nothing here handles that task failing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                /*Sign Up API Call*/
                HashMap<String, String> postParams = new HashMap<>();
                postParams.put(objConstant.KEY_NAME, edtFirstName.getText().toString().trim() + " " + edtLastName.getText().toString().trim());
                if (getResources().getBoolean(R.bool.is_country_enable)) {
                    // In country mode the mobile number is the dial code plus replacecross, the
                    // digits-only phone from checkNameValidation, so validation must run before
                    // this call. For "+1" and "(12)(34567-8901)" this sends "+112345678901".
                    postParams.put(objConstant.KEY_MOBILE, edtCountryCode.getText().toString().trim() + replacecross.trim());
                } else {

                    postParams.put(objConstant.KEY_MOBILE, edtCountryCode.getText().toString().trim() + edtPhoneNumber.getText().toString().trim());
                }

                // A typed email is sent as is; otherwise an address is composed from "#", the
                // first name, ".", the last name and a fixed domain.
                if (edtEmailAddress.getText().toString().trim().length() > 0) {
                    postParams.put(objConstant.KEY_EMAIL, edtEmailAddress.getText().toString().trim());
                } else {
                    String generateEmail = "#" + edtFirstName.getText().toString() + "." + edtLastName.getText().toString() + "@abc.com";
                    postParams.put(objConstant.KEY_EMAIL, generateEmail + "");
                }

                String addres = edtAddress.getText().toString();
                // Splits on commas with any surrounding whitespace, so "Austin, TX, USA" gives
                // "Austin", "TX" and "USA"; the first piece is sent as the city below.
                String[] splitStr = addres.split("\\s*,\\s*");
                postParams.put(objConstant.KEY_PASSWORD, edtPassword.getText().toString().trim());
                // The organization key is upper-cased here and again when stored in the session on
                // success.
                postParams.put(objConstant.KEY_USER_ORGANIZATION_KEY, edtOrganizationKey.getText().toString().trim().toUpperCase());
                postParams.put(objConstant.KEY_DEVICE_ID, objUtils.getDeviceID());
                postParams.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
                postParams.put(objConstant.KEY_TOKEN, instanceIdResult.getToken());
                postParams.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE);
                // Coordinates are sent as decimal strings, for example "12.97" and "77.59", or
                // "0.0" if no location was received.
                postParams.put(objConstant.KEY_LAT, String.valueOf(lat));
                postParams.put(objConstant.KEY_LONG, String.valueOf(lng));
                postParams.put(objConstant.KEY_PHONE_CODE, edtCountryCode.getText().toString());
                postParams.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
                postParams.put(objConstant.KEY_COUNTRY_CODE, code);
                postParams.put(objConstant.KEY_RIDER_CITY, splitStr[0]);
                // Gender is sent only when the feature is on: male maps to "1", female to "2", and
                // with neither button checked no gender key is sent. The choice is also stored in
                // the session right away.
                if (getResources().getBoolean(R.bool.is_to_take_gender)) {
                    if (rgGender.getCheckedRadioButtonId() == R.id.rbMale) {
                        postParams.put(objConstant.KEY_GENDER, "1");
                        objSessionManager.setStringDetail(objConstant.KEY_GENDER, "1");
                    } else if (rgGender.getCheckedRadioButtonId() == R.id.rbFemale) {
                        postParams.put(objConstant.KEY_GENDER, "2");
                        objSessionManager.setStringDetail(objConstant.KEY_GENDER, "2");
                    }
                }
                if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {
                    postParams.put(objConstant.KEY_REFERRALCODE, edtReferalcodeKey.getText().toString().trim());
                }
                // The Facebook ID goes out only when the launching intent marked this as a
                // Facebook signup.
                if (isfb == true) {
                    postParams.put(objConstant.KEY_FB_ID, facebookId);
                }
                /*Keep the password out of the log*/
                HashMap<String, String> loggedParams = new HashMap<>(postParams);
                loggedParams.remove(objConstant.KEY_PASSWORD);
                LogUtil.e(TAG + "REQUEST PARAM callSignupAPI" + loggedParams.toString());
                Call<SignupBean> getSignup = ApiHandler.getApiService(SignupActivity.this).signUpAPI(postParams);
                getSignup.enqueue(new retrofit2.Callback<SignupBean>() {
                    @Override
                    public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                        if (isProgressDialogShow) {
                            objUtils.hideGifProgressDialog();
                        }
                        // A response without a body is ignored after the dialog is hidden;
                        // Retrofit leaves the body null for non-success HTTP codes.
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM callSignupAPI" + response.body().toString());
                            // Status "1" is success, "0" and unknown codes show the server
                            // message, and "3" or "4" clear the login state.
                            if (response.body().getResponseStatus().equals("1")) {

                                // The organization key is put on the response bean before it is
                                // passed on to the verification screen.
                                response.body().setOrganizationKey(edtOrganizationKey.getText().toString().trim());
                                objSessionManager.setStringDetail(objConstant.KEY_USER_ID, response.body().getID().trim());
                                objSessionManager.setStringDetail(objConstant.KEY_SECURE_TOKEN, response.body().getSecurityToken());
                                objSessionManager.setStringDetail(objConstant.KEY_STRIPE_KEY, response.body().getStripePublishKey().trim());
                                objSessionManager.setStringDetail(objConstant.KEY_IS_TIP_AVAILABLE, response.body().getTipFeatureStatus());
                                objSessionManager.setStringDetail(objConstant.KEY_PAYMET_GATEWAY, response.body().getOrgPaymentType());
                                objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_MODEL, response.body().getBusinessModel());
                                objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, response.body().getBusinessProfileAcivated());
                                objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE, response.body().getBusinessCardEnable());
                                // The session email is taken from the request map, so a composed
                                // address is stored when the user typed none.
                                if (postParams.get(objConstant.KEY_EMAIL) != null) {
                                    objSessionManager.setStringDetail(objConstant.KEY_EMAIL, postParams.get(objConstant.KEY_EMAIL));
                                } else {
                                    objSessionManager.setStringDetail(objConstant.KEY_EMAIL, "");
                                }

                                objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, postParams.get(objConstant.KEY_USER_ORGANIZATION_KEY));
                                // With an optional last name, only the first name is stored as the
                                // session name; otherwise the "first last" string that was sent.
                                if (getResources().getBoolean(R.bool.is_last_name_optional)) {
                                    objSessionManager.setStringDetail(objConstant.KEY_NAME, edtFirstName.getText().toString().trim());
                                } else {
                                    objSessionManager.setStringDetail(objConstant.KEY_NAME, postParams.get(objConstant.KEY_NAME));
                                }
                                objSessionManager.setStringDetail(objConstant.KEY_MOBILE, postParams.get(objConstant.KEY_MOBILE));
                                objSessionManager.setStringDetail(objConstant.KEY_PHONE_CODE, postParams.get(objConstant.KEY_PHONE_CODE));
                                objSessionManager.setStringDetail(objConstant.KEY_MERCHANT_KEY, response.body().getMerchantKey());
                                // Kept in the field so the dialog's OK handler, which runs later,
                                // can pass it to NumberVerificationActivity as an extra.
                                signupBean = response.body();
                                if (!isFinishing()) {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SignupActivity.this);
                                    builder.setTitle(R.string.lbl_alert_name);
                                    builder.setMessage(response.body().getMessage()).setCancelable(false)
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                          /* Number verification intent*/
                                                    Intent intScreen = new Intent(SignupActivity.this, NumberVerificationActivity.class);
                                                    // CLEAR_TOP removes activities above an existing
                                                    // NumberVerificationActivity instance in the task
                                                    // before it is shown.
                                                    intScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intScreen.putExtra(objConstant.KEY_SIGNUP_DATA, signupBean);
                                                    startActivity(intScreen);
                                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                    dialog.cancel();
                                                }
                                            }).create().show();
                                }
                            } else if (response.body().getResponseStatus().equals("0")) {
                                if (!isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }

                            } else if (response.body().getResponseStatus().equals("3")
                                    || response.body().getResponseStatus().equals("4")) {
                                // Status 3 or 4 resets the login flag to 0 and leaves the
                                // follow-up to Utils.setAlertMessage, which receives the session
                                // manager.
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), SignupActivity.this, objSessionManager);

                            } else {
                                if (!isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t) {
                        LogUtil.e(TAG + "<<callSignupAPI>>" + t.getCause());
                        // checkCause decides whether the failure warrants a retry. A retry repeats
                        // the whole call, including a new token request, with the same country
                        // code and without showing a new dialog.
                        if (objUtils.checkCause(t)) {
                            callSignupAPI(false, code);
                        } else {
                            objUtils.hideGifProgressDialog();
                        }
                    }
                });
            }
        });


    }

    /**
     * The && short-circuits, so the terms error appears only after every field passes. The current
     * coordinates are then geocoded, which starts the signup once the country is known.
     */
    private void callVerifyAPI() {

        if (checkNameValidation() && agreeTermsAndCondition()) {

            getAddress(true, new LatLng(lat, lng));
        }

    }

    /**
     * Runs every field check without stopping at the first failure, so all errors show together,
     * and returns false if any check failed. Side effects: sets replacedash and replacecross for
     * callSignupAPI and fills an empty dial code with "+1".
     */
    private boolean checkNameValidation() {
        boolean isValidate = true;
        if (edtFirstName.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtFirstName.setError(getString(R.string.msg_enter_first_name));
        }
        if (edtLastName.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtLastName.setError(getString(R.string.msg_enter_last_name));
        }
        if (edtAddress.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtAddress.setError(getString(R.string.msg_enter_city));
        }
        if (edtOrganizationKey.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtOrganizationKey.setError(getString(R.string.error_organization_key));
        }
        if (getResources().getBoolean(R.bool.is_phone_login_enable) && !getResources().getBoolean(R.bool.is_email_mandatory_while_phone_login)) {
            // When phone login is on and email is not mandatory, email is checked only if
            // something was typed; an empty email passes.
            if (edtEmailAddress.getText().toString().length() > 0 && !objUtils.IsValidEmail(edtEmailAddress)) {

                isValidate = false;
                edtEmailAddress.setError(getString(R.string.msg_invalide_email));
            }
        } else {
            // Otherwise email is required, and a typed value must pass Utils.IsValidEmail.
            if (edtEmailAddress.getText().toString().trim().length() > 0) {
                if (!objUtils.IsValidEmail(edtEmailAddress)) {
                    isValidate = false;
                    edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                }
            } else {
                isValidate = false;
                edtEmailAddress.setError(getString(R.string.msg_enter_email));
            }
        }


        // Passwords need at least 6 characters after trimming: "abc12" fails with the length error
        // and "abc123" passes. An empty field gets the "enter password" error.
        if (edtPassword.getText().toString().trim().length() > 0) {
            if (edtPassword.getText().toString().trim().length() < 6) {
                isValidate = false;
                edtPassword.setError(getString(R.string.error_pass_length));
                edtPassword.setSelection(edtPassword.getText().length());
            }
        } else {
            isValidate = false;
            edtPassword.setError(getString(R.string.msg_enter_password));
        }
        if (edtReEnterPassword.getText().toString().trim().length() > 0) {
            if (edtReEnterPassword.getText().toString().trim().length() < 6) {
                isValidate = false;
                edtReEnterPassword.setError(getString(R.string.error_pass_length));
                edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
            }
        } else {
            isValidate = false;
            edtReEnterPassword.setError(getString(R.string.msg_enter_password));
        }
        // Compared after trimming, so "secret1 " and "secret1" count as equal.
        if (!edtPassword.getText().toString().trim().equals(edtReEnterPassword.getText().toString().trim())) {
            isValidate = false;
            edtReEnterPassword.setError(getString(R.string.error_pass_mismatch));
            edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
        }
        if (edtPhoneNumber.getText().toString().trim().length() > 0) {

            // In country mode the formatting characters are stripped and 11 digits are required:
            // "(12)(34567-8901)" becomes "12345678901", which passes, while ten digits fail.
            if (getResources().getBoolean(R.bool.is_country_enable)) {
                replacedash = edtPhoneNumber.getText().toString().trim().replaceAll("-", "");
                Log.e("replacedash", replacedash);
                replacecross = replacedash.replaceAll("\\(", "").replaceAll("\\)", "");
                Log.e("replacecross", replacecross);
                if (replacecross.length() < 11) {
                    isValidate = false;
                    edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                    edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
                }
            } else {
                // Without country mode the raw trimmed text is measured, so any punctuation counts
                // toward the 7-character minimum.
                if (edtPhoneNumber.getText().toString().trim().length() < 7) {
                    isValidate = false;
                    edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                    edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
                }
            }
        } else {
            isValidate = false;
            edtPhoneNumber.setError(getString(R.string.msg_enter_phn_number));
        }


        // Applied after the checks so the request has a dial code; it does not change the returned
        // result.
        if (edtCountryCode.getText().toString().trim().length() <= 0) {
            edtCountryCode.setText("+1");
        }
        return isValidate;
    }

    /**
     * Reverse-geocodes a coordinate pair to find its country and, for each country component
     * found, starts callSignupAPI with that component's short name. Nothing is requested when
     * latLng is null.
     */
    private void getAddress(final boolean isShowProgress, final LatLng latLng) {
        /*get address*/
        if (isShowProgress) {
            objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.lbl_loading));
        }

        if (latLng != null) {
            // Results are asked for in English; the key comes from the same string resource as the
            // place lookup.
            String requestHeader = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&sensor=" + "true" + "&key=" + getString(R.string.lbl_google_api_key) + "&language=en";
            new CallApiByAsyncWithFailure(requestHeader, null, null, new onTaskComplete() {
                @Override
                public void onComplete(String response) {
                    objUtils.hideGifProgressDialog();
                    LogUtil.d("<<getAddress>>" + response);

                    if (response != null) {
                        try {
                            JSONObject reader = new JSONObject(response);

                            JSONArray resultJson = reader.getJSONArray(objConstant.KEY_RESULTS);

                            // With no results, or a JSON error, no signup is sent; the progress
                            // dialog has already been hidden above.
                            if (resultJson.length() > 0) {
                                JSONObject jsonObject = resultJson.getJSONObject(0);
                                jsonObject.getString(objConstant.KEY_FORMATTED_ADDRESS);
                                JSONArray address_Array = jsonObject.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                                for (int o = 0; o < address_Array.length(); o++) {
                                    JSONObject address_Array1 = address_Array.getJSONObject(o);
                                    JSONArray jsonArray = address_Array1.getJSONArray(objConstant.KEY_TYPES);

                                    // A component counts as the country when any of its types
                                    // equals the country key. Its short name is stored in the
                                    // session and a signup starts, so each matching component
                                    // triggers its own call.
                                    for (int w = 0; w < jsonArray.length(); w++) {
                                        if (jsonArray.getString(w).equals(objConstant.KEY_COUNTRY)) {

                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, address_Array1.getString(objConstant.KEY_SHORT_NAME));
                                            callSignupAPI(true, address_Array1.getString(objConstant.KEY_SHORT_NAME));
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, new OnTaskFailure() {
                @Override
                public void onFailure(String error) {
                    // The lookup is not repeated. The progress dialog is hidden so the user can
                    // submit again.
                    objUtils.hideGifProgressDialog();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    /**
     * Builds and shows the dialing-code dialog on each open: countries are read from the local
     * database, wrapped in a CountryListAdapter and narrowed by the search box as the user types.
     */
    private void getCountryList() {
        mDialog = new Dialog(SignupActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        Databasehelper db = new Databasehelper(SignupActivity.this);
        db.openDataBase();
        Cursor c = db.getCountryList();
        // The cursor is turned into beans before the database is closed, because a cursor cannot
        // be read once its database is closed.
        final ArrayList<CountryListBean> list = objUtils.getCountryList(c);

        db.close();
        ListView listView = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView inputSearch = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // If the search box takes focus, the keyboard is forced open so the user can type a
        // country at once.
        if (inputSearch.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);
        final CountryListAdapter mAdapter = new CountryListAdapter(SignupActivity.this, R.layout.row_country, list);
        listView.setAdapter(mAdapter);

        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit; an empty string restores the full list.
                mAdapter.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the search box is consumed so it inserts no newline, and the phone
                // field is made focusable.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    edtPhoneNumber.setFocusable(true);

                    return true;
                }
                return false;
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher above, which resets the list to every
                // country.
                inputSearch.setText("");
            }
        });

        mDialog.show();
    }

    /**
     * Wires the form: finds views, applies feature flags from boolean resources, installs the
     * phone formatter, builds the terms and privacy links, reads intent extras for a Facebook
     * signup and picks a starting dial code. It needs objUtils, objConstant and objSessionManager,
     * which onCreate sets first.
     */
    private void initControl() {
        /*find all views*/
        Typeface tfMyriadProLight = Typeface.createFromAsset(this.getAssets(), "MyriadPro_Light.otf");
        llGender = (LinearLayout) findViewById(R.id.llGender);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
            llGender.setVisibility(View.VISIBLE);
        } else {
            llGender.setVisibility(View.GONE);
        }


        MyTextView tvSignIn = (MyTextView) findViewById(R.id.tvSignIn);
        tvSignIn.setOnClickListener(this);

        MyTextView textView = (MyTextView) findViewById(R.id.tvSignUp);
        textView.setOnClickListener(this);

        Typeface tfMyriadProRegular = Typeface.createFromAsset(this.getAssets(), "MyriadPro_Light.otf");

        /*find all views*/
        edtFirstName = (MyEditText) findViewById(R.id.edtFirstName);
        edtLastName = (MyEditText) findViewById(R.id.edtLastName);
        edtAddress = (MyEditText) findViewById(R.id.edtAddress);
        edtAddress.setOnClickListener(this);
        // With no key listener the address cannot be typed; it is filled only through the city
        // picker that a click opens.
        edtAddress.setKeyListener(null);
        edtAddress.setTypeface(tfMyriadProRegular);
        edtReferalcodeKey = (MyEditText) findViewById(R.id.edtReferalcodeKey);
        tilOrganizationKey = (TextInputLayout) findViewById(R.id.tilOrganizationKey);
        tilReferalKey = (TextInputLayout) findViewById(R.id.tilReferalKey);
        txtFirtName = (TextInputLayout) findViewById(R.id.txtFirstName);
        txtLastName = (TextInputLayout) findViewById(R.id.txtLastName);

        edtOrganizationKey = (MyEditText) findViewById(R.id.edtOrganizationKey);
        edtOrganizationKey.setOnFocusChangeListener(this);

        // When the app ships with a non-empty organization key, the field is prefilled, the
        // upper-cased key is stored in the session and both the field and its layout are hidden,
        // so the user never types it.
        if (getString(R.string.ORGANIZATION_KEY).trim() != null && getString(R.string.ORGANIZATION_KEY).trim().length() > 0) {

            edtOrganizationKey.setText(getString(R.string.ORGANIZATION_KEY));
            objSessionManager.setStringDetail(objConstant.KEY_USER_ORGANIZATION_KEY, edtOrganizationKey.getText().toString().trim().toUpperCase());
            edtOrganizationKey.setVisibility(View.GONE);
            tilOrganizationKey.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {
            edtReferalcodeKey.setVisibility(View.VISIBLE);
        } else {
            edtReferalcodeKey.setVisibility(View.GONE);
        }

        edtPhoneNumber = (MyEditText) findViewById(R.id.edtPhoneNumber);
        edtPhoneNumber.setOnFocusChangeListener(this);

        edtEmailAddress = (MyEditText) findViewById(R.id.edtEmailAddress);
        edtEmailAddress.setOnFocusChangeListener(this);
        edtPassword = (MyEditText) findViewById(R.id.edtPassword);
        edtPassword.setTypeface(tfMyriadProLight);
        edtPassword.setOnFocusChangeListener(this);
        ivPassword = (ImageView) findViewById(R.id.ivPassword);
        ivPassword.setOnClickListener(this);
        edtReEnterPassword = (MyEditText) findViewById(R.id.edtReEnterPassword);
        edtReEnterPassword.setTypeface(tfMyriadProLight);
        edtReEnterPassword.setOnFocusChangeListener(this);
        ivReEnterPassword = (ImageView) findViewById(R.id.ivReEnterPassword);
        ivReEnterPassword.setOnClickListener(this);


        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);

        chkAgreeWithTerms = (CheckBox) findViewById(R.id.chkAgreeWithTerms);
        // Starts checked when the resource says so, so agreeTermsAndCondition then passes unless
        // the user unchecks it.
        if (getResources().getBoolean(R.bool.is_to_check_terms)) {
            chkAgreeWithTerms.setChecked(true);
        }

        if (getResources().getBoolean(R.bool.is_country_enable)) {
            InputFilter[] filterArray = new InputFilter[1];
            // 16 characters hold exactly 11 digits after formatting, as in "(12)(34567-8901)",
            // which is the digit count checkNameValidation requires.
            filterArray[0] = new InputFilter.LengthFilter(16);
            edtPhoneNumber.setFilters(filterArray);
            edtPhoneNumber.addTextChangedListener(new TextWatcher() {
                // Cleared while this watcher rewrites the text, so the nested callback caused by
                // setText does nothing.
                boolean isChangedByUser = true;
                boolean isDeleted = false;

                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    // True when text remains after the range about to be replaced, that is, when
                    // the change is not at the very end of the field.
                    isDeleted = edtPhoneNumber.getText().toString().length() > start + count;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    // setText below calls onTextChanged again; clearing the flag first makes that
                    // nested call skip, so the text is reformatted once per edit.
                    if (isChangedByUser) {
                        isChangedByUser = false;
                        String numeric = s.toString();
                        // Removes the formatting characters so only the typed digits are left.
                        numeric = numeric.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "");
                        if (isDeleted) {
                            int deleted = 0;
                            // When the remaining digit count is 3, 8 or 12, one more trailing
                            // character is cut from the text as shown; otherwise the text is set
                            // back unchanged.
                            if (numeric.length() == 3 || numeric.length() == 8 || numeric.length() == 12) {
                                deleted = 1;
                            }
                            edtPhoneNumber.setText(s.toString().substring(0, s.toString().length() - deleted));
                        } else {
                            // Rebuilds the display from the digits, for example "1234567" becomes
                            // "(12)(34567".
                            edtPhoneNumber.setText(originalNumber(numeric.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "")));
                        }
                        // setText moves the cursor to the start, so it is put back at the end for
                        // continued typing.
                        edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());

                        isChangedByUser = true;
                    }
                }
            });

        }


        // The hint tells the user whether email is optional, matching the rule checkNameValidation
        // applies.
        if (getResources().getBoolean(R.bool.is_phone_login_enable) && !getResources().getBoolean(R.bool.is_email_mandatory_while_phone_login)) {
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email_optional));
        } else {
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email));
        }

        MyTextView tvTermsAndCondition = (MyTextView) findViewById(R.id.tvTermsAndCondition);

        /*to connect hyperlink with clickable action*/
        tvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsAndCondition.setHighlightColor(Color.TRANSPARENT);

        /*create span object*/
        final SpannableString ss = new SpannableString(tvTermsAndCondition.getText().toString());
        ClickableSpan clickableTermsCondition = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentOTPScreen = new Intent(SignupActivity.this, ContentActivity.class);
                intentOTPScreen.putExtra("title", getString(R.string.lbl_terms_and_condition).trim());
                intentOTPScreen.putExtra("PageId", "terms_condition".trim());
                intentOTPScreen.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOTPScreen);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };
        ClickableSpan clickablePrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intentOTPScreen = new Intent(SignupActivity.this, ContentActivity.class);
                intentOTPScreen.putExtra("title", getString(R.string.lbl_privacy_policy).trim());
                intentOTPScreen.putExtra("PageId", "privacy_policy".trim());
                intentOTPScreen.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOTPScreen);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };

        String termsAndCOndition = getResources().getString(R.string.lbl_terms);
        String privacyPolicy = getResources().getString(R.string.lbl_privacy);

        String myString = getResources().getString(R.string.lbl_terms_and_condition_u);
        int startIndexOfTermsAndCondition = myString.indexOf(termsAndCOndition);
        int endIndexOfTermsAndCondition = myString.indexOf(termsAndCOndition) + termsAndCOndition.length();

        int startIndexOfPrivacyPolicy = myString.indexOf(privacyPolicy);
        int endIndexOfPrivacyPolicy = myString.indexOf(privacyPolicy) + privacyPolicy.length();

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        ss.setSpan(clickableTermsCondition, startIndexOfTermsAndCondition, endIndexOfTermsAndCondition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickablePrivacyPolicy, startIndexOfPrivacyPolicy, endIndexOfPrivacyPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTermsAndCondition.setText(ss);
        Intent i = getIntent();
        if (i != null) {
            // Extras from the launcher describe a Facebook signup; isfb defaults to false when the
            // extra is absent.
            facebookId = i.getExtras().getString(objConstant.KEY_FB_ID);
            fbfirstnme = i.getStringExtra(objConstant.KEY_FB_FIRSTNAME);
            fblastname = i.getStringExtra(objConstant.KEY_FB_LASTTNAME);
            fbname = i.getStringExtra(objConstant.KEY_FB_FBANAME);
            fbemail = i.getStringExtra(objConstant.KEY_FB_FBEMAIL);
            isfb = i.getBooleanExtra(objConstant.KEY_IS_FB, false);


        }
        // Names and email are prefilled only when both first and last names were passed.
        if (fbfirstnme != null && fbfirstnme.length() > 0 && fblastname != null && fblastname.length() > 0) {

            edtFirstName.setText(fbfirstnme);
            edtLastName.setText(fblastname);
            edtEmailAddress.setText(fbemail);

        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country of the SIM card; a non-empty value starts a lookup of its dial code in the
        // bundled country list.
        final String countryCode = tm.getSimCountryIso();
        if (countryCode.trim().length() > 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // The asset is read and parsed off the main thread while a progress dialog is
                    // shown from onPreExecute.
                    String jsonString = loadJSONFromAsset();
                    try {
                        JSONArray countryCodeArray = new JSONArray(jsonString);
                        for (int j = 0; j <= countryCodeArray.length(); j++) {
                            final JSONObject obj = countryCodeArray.getJSONObject(j);
                            // Entries are matched on "code" ignoring case. The "dial_code" is
                            // written on the UI thread, because views must not be touched from the
                            // background thread.
                            if (countryCode.equalsIgnoreCase(obj.getString("code"))) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            edtCountryCode.setText(obj.getString("dial_code"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                });

                                // Stops at the first matching entry.
                                return null;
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
                    // Hides the dialog that onPreExecute showed, whether or not a match was found.
                    objUtils.hideGifProgressDialog();

                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    objUtils.showGifProgressDialog(SignupActivity.this, null, getString(R.string.lbl_loading));
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } else {
            // Without a SIM country, country mode starts at "+055" and other builds at "+1".
            if (getResources().getBoolean(R.bool.is_country_enable)) {
                edtCountryCode.setText("+055");
            } else {
                edtCountryCode.setText("+1");
            }

        }

        edtCountryCode.setClickable(true);
    }

    /**
     * Formats up to 11 digits as "(AB)(CDEFG-HIJK)". For "12345" it returns "(12)(345"; for
     * "1234567" it returns "(12)(34567"; for "12345678901" it returns "(12)(34567-8901)". An empty
     * input gives an empty string.
     */
    private String originalNumber(String mobileNumber) {
        String number = "";
        if (mobileNumber.length() > 0) {
            number = "(" + mobileNumber.substring(0, (mobileNumber.length() > 2) ? 2 : mobileNumber.length());
        }
        if (mobileNumber.length() > 2) {
            number += ")(" + mobileNumber.substring(2, (mobileNumber.length() >= 3) ? 3 : mobileNumber.length());
        }
        // The dash is added only once more than 7 digits exist, and the closing parenthesis only
        // once more than 10 exist.
        if (mobileNumber.length() > 7) {
            number += mobileNumber.substring(3, (mobileNumber.length() >= 7) ? 7 : mobileNumber.length()) + "-";
        } else if (mobileNumber.length() > 2) {
            number += mobileNumber.substring(3, (mobileNumber.length()));
        }
        if (mobileNumber.length() > 10) {
            number += mobileNumber.substring(7) + ")";
        } else if (mobileNumber.length() > 7) {
            number += mobileNumber.substring(7, (mobileNumber.length()));
        }
        return number;
    }

    /**
     * Builds the language dialog once, in onCreate. Picking a row saves that row's language code,
     * updates the locale, closes the list and shows a confirmation whose OK recreates the activity
     * so attachBaseContext applies the new locale.
     */
    private void prepareLanguageDialog() {
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);
        languageAdapter = new LanguageAdapter();
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                /*Update selected langauage*/
                objSessionManager.setStringDetail(objConstant.KEY_DEFAULT_LANGUAGE, languageCodeArray[position]);

                SpaxiApp.getApp().setLocale(SignupActivity.this);
                languageDialog.cancel();

                // The confirmation names the chosen language by its display name from
                // languageArray.
                String message = String.format(getString(R.string.lbl_default_language_set), languageArray[position]);

                objUtils.getAlerDialog().setMessage(message)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                /*To Restart activity*/
                                recreate();

                            }
                        }).setCancelable(false).create().show();
            }
        });
        // Kept in a field and shown again by setDefaultLanguage; the positive button only closes
        // it.
        languageDialog = objUtils.getAlerDialog()
                .setMessage(getString(R.string.lbl_set_uour_default_language))
                .setView(languageDialogView)
                .setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
    }

    /**
     * Reattaching the adapter rebuilds every row so the tick shows the language now stored. It
     * relies on prepareLanguageDialog having created lvLanguage and languageDialog.
     */
    private void setDefaultLanguage() {
        lvLanguage.setAdapter(null);
        lvLanguage.setAdapter(languageAdapter);
        languageDialog.show();
    }

    private void setToolbar() {
        /*Set toolbar*/
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_sign_up).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The translate icon appears only when more than one language code is configured;
        // otherwise the language dialog cannot be opened from here.
        if (languageCodeArray.length > 1) {
            ImageView imgTranslate = (ImageView) findViewById(com.drive.rider.R.id.imgOption);
            imgTranslate.setImageResource(R.drawable.translate);
            imgTranslate.setOnClickListener(this);
        }
    }

    /**
     * Wraps the base context with the stored locale, which is how recreate() after a language
     * change shows the new language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Reads countryList.json from assets into a string. The file size is taken from available()
     * and read in one call, then decoded as UTF-8; an IOException returns null.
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
     * The address field is made clickable again for any result, including a cancelled picker, so
     * the user can reopen it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        edtAddress.setClickable(true);
        // Request code 1 is the city picker; a picked place is resolved through callGetAddressAPI,
        // and a picker error is only logged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                Place place = Autocomplete.getPlaceFromIntent(data);
                callGetAddressAPI(place.getId());

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                LogUtil.e(status.getStatusMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Single click dispatcher for the views wired in initControl and setToolbar.
        switch (view.getId()) {
            case R.id.tvSignIn:
                /*Launch signin intent*/
                Intent intSignIn = new Intent(SignupActivity.this, LoginActivity.class);
                intSignIn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intSignIn);
            // tvSignIn has no break, so after starting LoginActivity control continues here and
            // this screen also plays the transition and finishes.
            case R.id.tvBack:
                /*Finish current activity*/
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                finish();
                break;
            case R.id.edtCountryCode:
                // The country dialog opens only with a network connection, although its data comes
                // from the local database.
                if (objUtils.isNetworkAvailable()) {
                    getCountryList();
                }
                break;
            case R.id.tvSignUp:
                // City and coordinates are copied onto signupBean before validation, taken from
                // whichever source last wrote them.
                signupBean.setCity(city);
                signupBean.setLat(lat);
                signupBean.setLng(lng);
                /*Call signUp APi Call*/
                if (objUtils.isNetworkAvailable()) {
                    callVerifyAPI();
                }
                break;
            case com.drive.rider.R.id.imgOption:
                setDefaultLanguage();
                break;
            case R.id.ivPassword:
                // The current icon tells the state: the show icon reveals the text and switches to
                // the hide icon, and the hide icon masks it again. Changing the transformation
                // method moves the cursor, so it is put back at the end.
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
            case R.id.ivReEnterPassword:
                if (ivReEnterPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.show_password).getConstantState())) {
                    edtReEnterPassword.setTransformationMethod(null);
                    edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
                    ivReEnterPassword.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                } else if (ivReEnterPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.hide_password).getConstantState())) {
                    ivReEnterPassword.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                    edtReEnterPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
                }
                break;
            case R.id.edtAddress:
                // Made unclickable until onActivityResult, so a second tap cannot start another
                // picker meanwhile.
                edtAddress.setClickable(false);
                Intent intent = null;
                try {
                    // The picker returns only the place ID and name, limited to cities; the
                    // address details come from callGetAddressAPI.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
                    intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setTypeFilter(TypeFilter.CITIES).build(this);
                    flag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.tvTermsAndCondition:
                Intent intentOTPScreen = new Intent(this, ContentActivity.class);
                intentOTPScreen.putExtra("title", getString(R.string.lbl_terms_and_condition).trim());
                intentOTPScreen.putExtra("PageId", "terms_condition".trim());
                intentOTPScreen.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOTPScreen);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);
        LinearLayout mainLayout = (LinearLayout) findViewById(com.drive.rider.R.id.llMain);
        /*set event listener*/
        setLocationEventListner(this);
        startLocationProcess();

        setToolbar();
        initControl();
        prepareLanguageDialog();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {

            case R.id.edFirstName:
                /*Validation only when focus change on FirstName*/
                if (edtFirstName.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (!(edtFirstName.getText().toString().trim().length() > 0)) {
                        edtFirstName.setError(getString(R.string.msg_invalide_first_name));
                    }
                }
                break;
            case R.id.edLastName:
                /*Validation only when focus change on LastName*/
                if (edtLastName.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (!(edtLastName.getText().toString().trim().length() > 0)) {
                        edtLastName.setError(getString(R.string.msg_invalide_last_name));
                    }
                }
                break;
            case R.id.edtEmailAddress:
                /*Validation only when focus change on Email Address*/
                if (edtEmailAddress.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (!objUtils.IsValidEmail(edtEmailAddress)) {
                        edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    }
                }
                break;
            case R.id.edtPassword:
                /*Validation only when focus change on Password*/
                if (edtPassword.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (edtPassword.getText().toString().trim().length() < 6) {
                        edtPassword.setError(getString(R.string.error_pass_length));
                    }
                }
                break;
            case R.id.edtReEnterPassword:
                /*Validation only when focus change on Re Enter Password*/
                if (edtReEnterPassword.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (edtReEnterPassword.getText().toString().trim().length() < 6) {
                        edtReEnterPassword.setError(getString(R.string.error_pass_length));
                    }
                    if (!edtPassword.getText().toString().trim().equals(edtReEnterPassword.getText().toString().trim())) {
                        edtReEnterPassword.setError(getString(R.string.error_pass_mismatch));
                    }
                }
                break;
            case R.id.edtPhoneNumber:
                /*Validation only when focus change on Phone Number*/
                if (edtPhoneNumber.getText().toString().trim().length() > 0 && !hasFocus) {
                    // This check measures the raw text, so the formatting characters of country
                    // mode count toward the 7.
                    if (edtPhoneNumber.getText().toString().trim().length() < 7) {
                        edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                    }
                }
                // Leaving an empty phone field opens the city picker once, on the first focus
                // loss, because flag then stays true.
                if (!hasFocus && edtAddress.getText().toString().length() == 0 && flag == false) {
                    edtAddress.setClickable(false);
                    Intent intent = null;
                    try {
                        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
                        intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setTypeFilter(TypeFilter.CITIES).build(this);
                        flag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(intent, 1);
                }
                break;
        }

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        /*Get location on change*/
        lat = location.getLatitude();
        lng = location.getLongitude();
        LogUtil.e(TAG + "Lat :- " + lat + "Lng :-" + lng);
    }

    /**
     * <h>LanguageAdapter</h>
     * <p>
     * Language list view handle the event and show the languages
     * </p>
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per display name, so languageArray and languageCodeArray must have the same
            // length.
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_language, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvLanguage.setText(languageArray[position]);
            /*Update tick icon*/
            if (languageCodeArray[position].equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE))) {
                holder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            } else {
                holder.cbDefaultLanguage.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * <h>ViewHolder</h>
     * <p>
     * To hold view refrence
     * </p>
     */
    private class ViewHolder {

        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        /**
         * Looks up the row's views once so recycled rows skip findViewById.
         */
        public ViewHolder(View row) {
            /*find views*/
            tvLanguage = (TextView) row.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) row.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * Lists countries for the dialing-code dialog and filters them by name or code. Rows come from
     * the activity's filteredListArray rather than the ArrayAdapter storage, and a row click
     * writes "+" plus the country code into edtCountryCode and closes the dialog.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {
        Activity mActivity;
        private int layoutResourceId;
        private CountryListAdapter.ViewHolder holder = null;
        private ModelFilter filter;

        public CountryListAdapter(Activity context, int layoutResourceId, ArrayList<CountryListBean> list) {

            super(context, layoutResourceId, list);
            this.mActivity = context;
            this.layoutResourceId = layoutResourceId;
            // Copies the list into the activity's mLists and filteredListArray, so each new dialog
            // resets both.
            mLists = new ArrayList<>();
            mLists.addAll(list);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count follows the filtered list, which publishResults replaces.
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(layoutResourceId, null);
                holder = new CountryListAdapter.ViewHolder();
                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (CountryListAdapter.ViewHolder) convertView.getTag();
            }
            // Rows show the name and calling value, while the click below writes the country code
            // field.
            holder.textCountryName.setText(filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")");
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    edtCountryCode.setError(null);
                    edtCountryCode.setText("+" + filteredListArray.get(position).getCountry_code());
                    mDialog.dismiss();
                }
            });
            return convertView;
        }

        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                String filterString = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                if (filterString != null && filterString.toString().length() > 0) {
                    List<CountryListBean> filterList = new ArrayList<>();
                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListBean bean = mLists.get(i);
                        // Matching is a case-insensitive substring test in the default locale.
                        if (bean.getCountry_name().toLowerCase(Locale.getDefault()).contains(filterString) || bean.getCountry_code().toLowerCase(Locale.getDefault()).contains(filterString)) {
                            filterList.add(bean);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    synchronized (this) {
                        // An empty or blank query returns mLists itself, not a copy.
                        filterResults.values = mLists;
                        filterResults.count = mLists.size();
                    }
                }
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredListArray = (List<CountryListBean>) results.values;
                clear();
                if (results.count > 0) {
                    for (int j = 0; j < filteredListArray.size(); j++) {
                        add(filteredListArray.get(j));
                    }

                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * Holds the row's name view for the country list.
         */
        public class ViewHolder {
            MyTextView textCountryName;
        }
    }
}
