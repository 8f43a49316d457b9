package com.bravenix.authentication;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.SignupBean;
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
 * Opened from LoginActivity: takes the account email and asks the server (forgotpassword) to send
 * a password reset. The server's message is shown; on success its OK closes this screen, back to
 * the login screen that opened it.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private static final String TAG = "ForgotPasswordActivity";
    private MyEditText edtEmail;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        objUtils = new Utils(ForgotPasswordActivity.this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        setToolbar();
        initControl();
    }

    /**
     * Set layout to toolbar; the title text comes from the layout.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }

    private void initControl() {
        edtEmail = (MyEditText) findViewById(R.id.edtEmail);
        MyTextView tvSubmit = (MyTextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                // The request is sent only for a well-formed email and with a network available.
                if (isValidEmail()) {
                    if (objUtils.isNetworkAvailable())
                        callForgotPasswordAPI(true);
                    else
                        objUtils.showInternetSnackBar();
                }
                break;
            case com.drive.rider.R.id.imgBack:
                onBackPressed();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            default:
                break;
        }
    }

    /**
     * Same email checks and messages as the login screen: empty gives the "enter email" error, a
     * malformed address the "invalid email" one.
     */
    private boolean isValidEmail() {
        if (edtEmail.getText().toString().trim().length() <= 0) {
            edtEmail.setError(getString(R.string.msg_enter_email));
            return false;
        }
        if (!objUtils.IsValidEmail(edtEmail)) {
            edtEmail.setError(getString(R.string.msg_invalide_email));
            return false;
        }
        return true;
    }

    /**
     * Sends the trimmed email with the organization key and the rider user type. Status "1" shows
     * the server message and closes the screen on OK; "3" or "4" go to the session alert; any
     * other status shows the message and leaves the email for correction.
     */
    private void callForgotPasswordAPI(final boolean progress) {
        objUtils.hideSoftKeyboard(ForgotPasswordActivity.this);
        if (progress)
            objUtils.showGifProgressDialog(ForgotPasswordActivity.this, null, getString(R.string.lbl_sending));

        HashMap<String, String> mapForgotPassword = new HashMap<>();
        mapForgotPassword.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        mapForgotPassword.put(objConstant.KEY_EMAIL, edtEmail.getText().toString().trim());
        mapForgotPassword.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE);
        LogUtil.e(TAG + "REQUEST PARAM callForgotPasswordAPI " + mapForgotPassword.toString());

        ApiHandler.getApiService(ForgotPasswordActivity.this).callForgotPasswordAPI(mapForgotPassword).enqueue(new retrofit2.Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callForgotPasswordAPI " + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (!isFinishing()) {
                            objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                }
                            }).setCancelable(false).create().show();
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), ForgotPasswordActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ForgotPasswordActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callForgotPasswordAPI>>" + t.getCause());
                // Retried without the progress dialog whenever checkCause accepts the failure, as
                // the other screens do.
                if (objUtils.checkCause(t)) {
                    callForgotPasswordAPI(false);
                }
            }
        });
    }
}
