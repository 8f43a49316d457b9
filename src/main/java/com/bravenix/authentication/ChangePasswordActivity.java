/*
 * Lets the user change their password from three fields. onCreate loads the layout and shared
 * helpers, then setToolbar and initControl wire the views. A tap on tvChangePassword runs
 * isValidPassword, checks the network and calls callChangePasswordAPI, which posts the
 * organization and both passwords through Retrofit. On success the session is cleared and the task
 * restarts at LoginActivity; other replies show a message on this screen. retry, from
 * InternetCommunicator, repeats the request after a short delay.
 */
package com.bravenix.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.InternetCommunicator;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Use to send new password to server and change.
 */

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, InternetCommunicator, HttpStateCodes {
    private static final String TAG = "ChangePasswordActivity";
    //declare global objects
    private CheckBox cbShowPassword;
    private MyEditText edtCurrentPassword, edtNewPassword, edtRetypePassword;
    /**
     * Used only by retry, to delay the network recheck.
     */
    private Handler handler;
    /**
     * These helpers are set in onCreate, and every click, focus and API method below reads them,
     * so none of them may run before onCreate.
     */
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context passed up is the one returned by SpaxiApp's setLocale, so every resource
        // lookup in this activity goes through it.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * method used to initialize controls of page
     */
    public void initControl() {
        LinearLayout llContentView;

        MyTextView tvChangePassword;

        Typeface objMyriadpro_regular;
        llContentView = findViewById(com.drive.rider.R.id.llMain);

        // set font family to the password fields
        objMyriadpro_regular = Typeface.createFromAsset(ChangePasswordActivity.this.getAssets(), "MyriadPro_Light.otf");

        tvChangePassword = findViewById(R.id.tvChangePassword);
        tvChangePassword.setOnClickListener(this);

        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtNewPassword.setTypeface(objMyriadpro_regular);
        edtNewPassword.setOnFocusChangeListener(this);

        edtCurrentPassword = findViewById(R.id.edtCurrentPassword);
        edtCurrentPassword.setTypeface(objMyriadpro_regular);
        edtCurrentPassword.setOnFocusChangeListener(this);

        edtRetypePassword = findViewById(R.id.edtRetypePassword);
        edtRetypePassword.setTypeface(objMyriadpro_regular);
        edtRetypePassword.setOnFocusChangeListener(this);

        cbShowPassword = findViewById(R.id.cbShowPassword);

        // Clearing the transformation method shows plain text, and a new
        // PasswordTransformationMethod masks it again. Each setSelection places the cursor at the
        // end of the text after the change.
        cbShowPassword.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                edtCurrentPassword.setTransformationMethod(null);
                edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                edtNewPassword.setTransformationMethod(null);
                edtNewPassword.setSelection(edtNewPassword.getText().length());
                edtRetypePassword.setTransformationMethod(null);
            } else {
                edtCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
                edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                edtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                edtNewPassword.setSelection(edtNewPassword.getText().length());
                edtRetypePassword.setTransformationMethod(new PasswordTransformationMethod());
            }
            // This sits outside the if/else, so the retype field's cursor moves to the end in both
            // cases, like the other two fields.
            edtRetypePassword.setSelection(edtRetypePassword.getText().length());
        });

    }

    //----------------------Click Events--------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvChangePassword:
                // Validation runs before the network check, so field errors still appear while
                // offline.
                if (isValidPassword()) {
                    if (objUtils.isNetworkAvailable())
                        callChangePasswordAPI(true);
                    else
                        objUtils.showInternetSnackBar();
                }
                break;

            // The back arrow wired in setToolbar closes this screen with the push animations.
            case com.drive.rider.R.id.imgBack:
                onBackPressed();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            default:
                break;
        }
    }

    //---------------------Call API from here--------------------------

    /**
     * change password {new password to server}
     */
    private void callChangePasswordAPI(final boolean progress) {
        //show and hide of progress dialog
        if (progress)
            objUtils.showGifProgressDialog(ChangePasswordActivity.this, null, getString(R.string.lbl_saving));

        // The request carries the session's organization plus the current and new passwords; the
        // retype value is only checked locally and never sent. progress is true from onClick and
        // retry and false for the resend from onFailure, which opens no dialog.
        HashMap<String, String> mapChangePassword = new HashMap<>();
        // The organization value and the passwords are trimmed before sending, as the login
        // and signup screens do.
        mapChangePassword.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        mapChangePassword.put(objConstant.KEY_CURRENT_PASSWORD, edtCurrentPassword.getText().toString().trim());
        mapChangePassword.put(objConstant.KEY_NEW_PASSWORD, edtNewPassword.getText().toString().trim());
        // Only the key names are logged, not the password values.
        LogUtil.e(TAG + "REQUEST PARAM callChangePasswordAPI " + mapChangePassword.keySet());

        //Retrofit call for change password
        ApiHandler.getApiService(ChangePasswordActivity.this).changePasswordAPI(mapChangePassword).enqueue(new retrofit2.Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                // The dialog is hidden before any branch, so HTTP codes other than 200 and 401 end
                // here with no message.
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callChangePasswordAPI " + response.body().toString());
                    // The status is compared as a string: "1" is success, "3" or "4" end the
                    // login, and any other value is shown as an error.
                    if (response.body().getResponseStatus().equals("1")) {

                        Intent i = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from
                        // LoginActivity cannot return to screens of the old session.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        objUtils.clearSession(objSessionManager);
                        objSessionManager.clearSession();
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        // KEY_LOGIN is set to 0 before the alert, so the stored state is logged
                        // out even when the alert is skipped because the activity is finishing.
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        if (!isFinishing()) {
                            objUtils.setAlertMessage(response.body().getMessage(), ChangePasswordActivity.this, objSessionManager);
                        }
                    } else {
                        // For any other status, the server message is shown and all three fields
                        // are emptied so the user types them again.
                        if (!ChangePasswordActivity.this.isFinishing())
                            objUtils.showOk(response.body().getMessage());
                        clearData();
                    }
                } else if (response.code() == 401) {
                    // For HTTP 401 the alert uses the HTTP status message, since there is no
                    // parsed body message here.
                    objUtils.setAlertMessage(response.message(), ChangePasswordActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callChangePasswordAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callChangePasswordAPI>>" + call.request());
                LogUtil.e(TAG + "<<callChangePasswordAPI>>" + t.getCause());
                // When Utils.checkCause accepts the Throwable, the same request is sent again with
                // progress false; otherwise the failure is only logged.
                if (objUtils.checkCause(t)) {
                    ChangePasswordActivity.this.callChangePasswordAPI(false);
                }
            }
        });
    }

    //---------------------Validations--------------------------

    /**
     * Check password validation before send this to server for change.
     *
     * @return isValid
     */
    private boolean isValidPassword() {
        String strPassword, strNewPassword, strRetypePassword;
        // Every check runs without an early return, so all failing fields get their errors in one
        // pass; the flag only ever moves from true to false.
        boolean checkValidation = true;
        // Lengths and comparisons use trimmed text, so "  abc  " counts as length 3.
        strPassword = edtCurrentPassword.getText().toString();
        strNewPassword = edtNewPassword.getText().toString();
        strRetypePassword = edtRetypePassword.getText().toString();
        if (strPassword.trim().length() <= 0) {
            edtCurrentPassword.setError(getString(R.string.msg_enter_current_password));
            checkValidation = false;
        }
        if (strPassword.trim().length() < 6) {
            edtCurrentPassword.setError(getString(R.string.error_pass_length));
            checkValidation = false;
        }
        if (strNewPassword.trim().length() <= 0) {
            edtNewPassword.setError(getString(R.string.msg_enter_new_password));
            checkValidation = false;
        }
        if (strNewPassword.trim().length() < 6) {
            edtNewPassword.setError(getString(R.string.error_pass_length));
            checkValidation = false;
        }
        // Equality is checked only when both values are at least 6 long, so a short field shows
        // just its length error. Example: current "abc123" and new "abc123" put error_recent on
        // the current field.
        if (strPassword.trim().length() >= 6 && strNewPassword.trim().length() >= 6)
            if (strPassword.trim().equals(strNewPassword.trim())) {
                edtCurrentPassword.setError(getString(R.string.error_recent));
                checkValidation = false;
            }
        if (strRetypePassword.trim().length() <= 0) {
            edtRetypePassword.setError(getString(R.string.error_confirm_password_required));
            checkValidation = false;
        }
        if (strRetypePassword.trim().length() < 6) {
            edtRetypePassword.setError(getString(R.string.error_pass_length));
            checkValidation = false;
        }
        // Example: new "secret1" and retype "secret2" both pass the length check but differ, so
        // error_pass_mismatch is set and the cursor moves to the end of the retype field. A retype
        // of "sec" gets only the length error.
        if (strNewPassword.trim().length() >= 6 && strRetypePassword.trim().length() >= 6)
            if (!strNewPassword.trim().equals(strRetypePassword.trim())) {
                edtRetypePassword.setError(getString(R.string.error_pass_mismatch));
                edtRetypePassword.setSelection(edtRetypePassword.getText().length());
                checkValidation = false;
            }
        return checkValidation;
    }

    //----------------------On Focus Change Listener--------------------------

    @Override
    public void onFocusChange(View view, boolean isFocussed) {
        // A field is checked only when it loses focus and holds non-blank text; a blank field is
        // left for isValidPassword to flag on submit. Example: leaving edtNewPassword with "abc"
        // sets error_pass_length.
        switch (view.getId()) {
            case R.id.edtCurrentPassword:
                if (edtCurrentPassword.getText().toString().trim().length() > 0) {
                    if (!isFocussed) {
                        if (edtCurrentPassword.getText().toString().trim().length() < 6) {
                            edtCurrentPassword.setError(getString(R.string.error_pass_length));
                        }
                    }
                }
                break;
            case R.id.edtNewPassword:
                if (edtNewPassword.getText().toString().trim().length() > 0) {
                    if (!isFocussed) {
                        if (edtNewPassword.getText().toString().trim().length() < 6) {
                            edtNewPassword.setError(getString(R.string.error_pass_length));
                        }
                    }
                }
                break;
            case R.id.edtRetypePassword:
                if (edtRetypePassword.getText().toString().trim().length() > 0) {
                    if (!isFocussed) {
                        if (edtRetypePassword.getText().toString().trim().length() < 6) {
                            edtRetypePassword.setError(getString(R.string.error_pass_length));
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    //----------------------Other Methods--------------------------

    /**
     * Set layout to toolbar
     */
    private void setToolbar() {
        // These views live in the layout set in onCreate, so this must run after setContentView.
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);

        //Set toolbar as the app bar for the activity
        setSupportActionBar(toolbar);

        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);

        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_change_password));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setToolbar and initControl, which look up views, and the
        // helpers are created before any listener can fire.
        setContentView(R.layout.activity_change_password);
        objUtils = new Utils(ChangePasswordActivity.this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        handler = new Handler();
        setToolbar();

        initControl();
    }

    /**
     * method used to clear the password fields
     */
    private void clearData() {
        // Called after a rejected change; setText(null) leaves each field empty.
        edtNewPassword.setText(null);
        edtCurrentPassword.setText(null);
        edtRetypePassword.setText(null);
    }

    @Override
    public void retry() {
        //Recheck network after 500ms
        handler.postDelayed(new Runnable() {
            public void run() {
                ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Same path as the button, except the fields are not validated again: with
                        // a network the request is resent with the progress dialog, otherwise the
                        // snackbar shows.
                        if (objUtils.isNetworkAvailable())
                            callChangePasswordAPI(true);
                        else
                            objUtils.showInternetSnackBar();
                    }
                });
            }
        }, 500);
    }
}
