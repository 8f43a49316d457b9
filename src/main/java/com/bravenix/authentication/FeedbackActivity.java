/*
 * Collects a free-text comment after signup, posts it to the server, then sends the user to the
 * home screen and applies payment settings taken from the signup data. onCreate reads the
 * SignupBean passed in the launching intent, and initControl wires both buttons to onClick. Send
 * checks the text and the network, then callFeedbackAPI submits organization, user id and comment.
 * On a status of "1" it repeats the Skip navigation. Both the Skip path and that success path end
 * in setPaymentType, which writes payment flags to SessionManager and then either opens
 * PaymentTypeActivity or broadcasts the chosen type locally.
 */
package com.bravenix.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private MyEditText edtfeedback;
    private MyTextView tvsend, tvSkip;
    private Utils objUtils;
    /**
     * Starts as an empty bean and is replaced by the intent extra when present; only
     * setPaymentType reads it.
     */
    private SignupBean signupBean;
    private Handler handler;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private static final String TAG = "FeedbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        objUtils = new Utils(FeedbackActivity.this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        handler = new Handler();
        signupBean = new SignupBean();
        String value = "Signup bean null";
        Bundle bundle = getIntent().getExtras();
        // Checking for the key first means a launch without signup data keeps the empty bean, and
        // the logged string records which case happened.
        if (bundle != null && bundle.containsKey(objConstant.KEY_SIGNUP_DATA)) {
            signupBean = getIntent().getParcelableExtra(objConstant.KEY_SIGNUP_DATA);
            value = "signupBean" + signupBean.toString();
        }
        LogUtil.e(value);
        initControl();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources are loaded, so the
        // layout inflated in onCreate uses that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated.
     */
    private void initControl() {
        edtfeedback = (MyEditText) findViewById(R.id.edtfeedback);
        tvsend = (MyTextView) findViewById(R.id.tvsend);
        tvsend.setOnClickListener(this);
        tvSkip = (MyTextView) findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvsend:
                // Only a zero-length field is rejected; a comment of only spaces passes here but
                // is sent as an empty string, because callFeedbackAPI trims it.
                if (edtfeedback.getText().length() > 0) {
                    // With no network this branch does nothing further, and no message is shown
                    // from this method.
                    if (objUtils.isNetworkAvailable()) {
                        callFeedbackAPI();
                    }
                } else {
                    edtfeedback.setError(getResources().getString(R.string.lbl_please_enter_your_data));
                }
                break;
            case R.id.tvSkip:
                Intent intent = new Intent(FeedbackActivity.this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so the home screen
                // becomes its root and Back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("run_socket", true);
                startActivity(intent);
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                // Called after finish(); the activity is still usable as a Context for the session
                // writes, broadcasts and launches inside setPaymentType.
                setPaymentType();
                break;
        }
    }

    private void callFeedbackAPI() {
        // The dialog opened here is dismissed at the start of both onResponse and onFailure.
        objUtils.showGifProgressDialog(FeedbackActivity.this, null, getString(R.string.lbl_loadingdata));
        HashMap<String, String> hashMap = new HashMap<>();
        // Session values are trimmed before sending, so stray whitespace saved earlier does not
        // reach the request.
        hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        hashMap.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        hashMap.put(objConstant.KEY_COMMENT, edtfeedback.getText().toString().trim());
        LogUtil.e(FeedbackActivity.class.getSimpleName() + "REQUEST PARAM callFeedBackAPI" + hashMap.toString());
        ApiHandler.getApiService(FeedbackActivity.this).contactUsAPI(hashMap).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // Only 200 and 401 are handled; for any other code the dialog just closes and the
                // user stays on this screen.
                switch (response.code()) {
                    case 200:
                        if (response != null && response.body() != null) {
                            LogUtil.e(FeedbackActivity.class.getSimpleName() + "RESPONSE PARAM callFeedBackAPI" + response.body().toString());
                            // A status of "1" leads to the same navigation as Skip; "3" or "4" go
                            // to setAlertMessage with the session manager; any other status shows
                            // the server message in an OK dialog.
                            if (response.body().getResponseStatus().equals("1")) {
                                Intent intent = new Intent(FeedbackActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("run_socket", true);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                setPaymentType();
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objUtils.setAlertMessage(response.body().getMessage(), FeedbackActivity.this, objSessionManager);
                            } else {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                        break;
                    case 401:
                        // Uses the HTTP reason phrase from the response, not a message from the
                        // body.
                        objUtils.setAlertMessage(response.message(), FeedbackActivity.this, objSessionManager);
                        break;
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // Failures are only logged, so the user stays on this screen with the text intact
                // and can send again.
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callFeedBackAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callFeedBackAPI>>" + call.request());
                LogUtil.e(TAG + "<<callFeedBackAPI>>" + t.getCause());
            }
        });
    }

    /**
     * Chooses a payment setup from the list in signupBean. For example, a list of three entries
     * sets show-option true and single-card false, then opens PaymentTypeActivity. A single entry
     * with id "1" stores "1" and its label, clears both flags and broadcasts. A null list, or a
     * single entry whose id is not "1", "2" or "10", changes nothing.
     */
    private void setPaymentType() {
        try {
            if (signupBean == null) {
                return;
            }
            final List<PaymentTypeBean> paymentTypeBeans = signupBean.getPaymentTypeBeanList();
            if (paymentTypeBeans != null) {
                // An empty list also takes this branch, so get(0) below is reached only when
                // exactly one entry exists.
                if (paymentTypeBeans.size() != 1) {
                    objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                    objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                    Intent intent = new Intent(this, PaymentTypeActivity.class);
                    // Passes the same string as both key and value.
                    intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                    startActivity(intent);
                } else if (paymentTypeBeans.get(0).getPaymentTypeId().equals("1")) {
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeans.get(0).getLabel());
                    objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                    objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                    LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                    Intent intent = new Intent();
                    // The action string is the same constant used as the extra key, so only
                    // receivers registered with LocalBroadcastManager for that action get the
                    // chosen type.
                    intent.setAction(objConstant.KEY_PAYMENTTYPE);
                    intent.putExtra(objConstant.KEY_PAYMENTTYPE, "1");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (paymentTypeBeans.get(0).getPaymentTypeId().equals("2")) {
                    // Id "2" sets both flags true and opens the chooser in single-card mode
                    // instead of storing a type.
                    objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                    objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                    Intent intent = new Intent(this, PaymentTypeActivity.class);
                    intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                    startActivity(intent);
                } else if (paymentTypeBeans.get(0).getPaymentTypeId().equals("10")) {
                    // Mirrors the "1" branch but stores and broadcasts "10".
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "10");
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeans.get(0).getLabel());
                    objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                    objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                    LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                    Intent intent = new Intent();
                    intent.setAction(objConstant.KEY_PAYMENTTYPE);
                    intent.putExtra(objConstant.KEY_PAYMENTTYPE, "10");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null payment type id reaching equals, is printed and
            // swallowed, so the navigation the caller already started goes ahead.
            e.printStackTrace();
        }
    }
}
