/*
 * Runs the SMS verification step of sign-up. The user types a code, and the code goes to the
 * verify API together with the mobile number; the reply decides the next screen (documents,
 * address, feedback or home) and any payment setup. A resend link and a change-number dialog both
 * call the send-SMS API. A successful number change rewrites the session mobile, the on-screen
 * text and the signupBean mobile, so the next verify sends the new number. A countdown can lock
 * the resend link after each send, and a country picker backed by a filterable adapter fills the
 * country-code field.
 */
package com.bravenix.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.Databasehelper;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NumberVerificationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = NumberVerificationActivity.class.getSimpleName();
    private MyEditText edtVerificationCode;
    private SignupBean signupBean;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private TextView tvProgress;
    /**
     * Length of the resend lock in seconds; startTimer multiplies it by 1000, so 90 gives a 90000
     * ms countdown.
     */
    private int COUNTDOWN_TIME = 90;
    /**
     * Holds only the most recently started timer; a number change cancels it through this field
     * before a new one is started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Country picker dialog; it is rebuilt on every tap of the country-code field, and a row click
     * dismisses it.
     */
    private Dialog mDialog;
    /**
     * These start out bound to the activity layout, but showChangeNumberDialog rebinds them to the
     * dialog's fields. After that, the tvSend branch and callSendAPI read what was typed in the
     * dialog.
     */
    private EditText edtCountryCode, edtMobileNumber;
    private TextInputLayout tilCountryCode, tilMobileNumber;
    private TextView tvVerificationText;
    private MyTextView tvResend;
    /**
     * Rows the picker shows now, read by the adapter's getCount and getView; the filter replaces
     * it on every publish.
     */
    private List<CountryListBean> filteredListArray;
    /**
     * Full country list, copied once per adapter; every search filters against it, and an empty
     * query brings it back.
     */
    private List<CountryListBean> mLists;
    /**
     * Null until the change-number dialog is first opened; tvSend can only be clicked inside that
     * dialog, so it is set by then.
     */
    private Dialog changeNumberDialog;
    private View dividerNumber, dividerDone;
    private ImageView imgEdit, imgDone;
    private TextView tvCountryCode;
    private TextView tvMobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_verification);
        objUtils = new Utils(NumberVerificationActivity.this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        LinearLayout llMain = (LinearLayout) findViewById(R.id.llMain);

        // Starts as a fixed message and is replaced by the bean's text when one arrives, so the
        // log call below always has something to print.
        String LOG_TAG = "Signup bean null";
        // An empty bean is the fallback when no sign-up data is passed in, so later getMobile
        // calls have an object to read from.
        signupBean = new SignupBean();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.KEY_SIGNUP_DATA)) {
            // The intent bean supplies the mobile number used by both APIs and the data copied for
            // the feedback screen.
            signupBean = getIntent().getParcelableExtra(objConstant.KEY_SIGNUP_DATA);
            LOG_TAG = "signupBean" + signupBean.toString();
        }
        LogUtil.e(LOG_TAG);
        tvVerificationText = (TextView) findViewById(R.id.tvVerificationText);
        // If building the prompt throws, the error is printed and the screen still sets up its
        // toolbar and controls.
        try {
            String txtVerifacation = getString(R.string.lbl_enter_the_sms) + "\t" + signupBean.getMobile();
            tvVerificationText.setText(txtVerifacation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setToolbar();
        initControls();
    }

    /**
     * setToolbar
     * it used to set toolbar
     */
    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.lbl_verification).toUpperCase());
        ((ImageView) findViewById(R.id.imgBack)).setVisibility(View.GONE);
    }

    /**
     * initControls
     * it used to initialize controls
     */
    private void initControls() {
        edtVerificationCode = (MyEditText) findViewById(R.id.edtVerificationCode);
        tvResend = (MyTextView) findViewById(R.id.tvResend);
        tvResend.setOnClickListener(this);
        ((MyTextView) findViewById(R.id.tvConfirm)).setOnClickListener(this);
        tvProgress = (TextView) findViewById(R.id.tvProgress);

        // When this resource flag is true, resend is locked from the moment the screen opens. The
        // link is disabled and dimmed to 20% alpha, and the seconds label is cleared and shown
        // until the timer's onFinish restores it.
        if (getResources().getBoolean(R.bool.is_to_temporarily_disable_message_resend)) {
            try {
                tvResend.setEnabled(false);
                tvResend.setAlpha(0.2f);
                tvProgress.setText("");
                tvProgress.setVisibility(View.VISIBLE);
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //show change number
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        // Country code and local number come from the session, not from the intent bean.
        tvCountryCode.setText(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE));
        tvMobileNumber = (TextView) findViewById(R.id.tvMobileNumber);
        // Removes every occurrence of the stored phone code from the stored mobile. For example,
        // mobile "+9198765" with code "+91" shows "98765".
        tvMobileNumber.setText(objSessionManager.getStringDetail(objConstant.KEY_MOBILE).replace(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE), ""));

        //show edit number
        dividerNumber = findViewById(R.id.dividerNumber);
        dividerDone = findViewById(R.id.dividerDone);

        imgDone = (ImageView) findViewById(R.id.imgDone);
        imgDone.setOnClickListener(this);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(this);
        edtCountryCode = (EditText) findViewById(R.id.edtCountryCode);
        // Inline copies of the same code and number; showChangeNumberDialog later points these
        // fields at its own copies.
        edtCountryCode.setText(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE));
        edtCountryCode.setOnClickListener(this);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setText(objSessionManager.getStringDetail(objConstant.KEY_MOBILE).replace(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE), ""));
        tilCountryCode = (TextInputLayout) findViewById(R.id.tilCountryCode);
        tilMobileNumber = (TextInputLayout) findViewById(R.id.tilMobileNumber);
        findViewById(R.id.tvChangeNumber).setOnClickListener(this);
    }

    /**
     * onClick
     * it used to listen clicks on view
     *
     * @param view view which clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConfirm:
                // An empty code is stopped here with a field error, and no request is sent.
                if (edtVerificationCode.getText().toString().length() == 0) {
                    edtVerificationCode.setError(getString(R.string.lbl_verification_code_is_required));
                } else {
                    // With no network, nothing is sent; whatever isNetworkAvailable does on its
                    // own is all the user sees.
                    if (objUtils.isNetworkAvailable())
                        callVerifyAPI(true);
                }
                break;
            case R.id.tvResend:
                // Resend uses the number already in signupBean and leaves the session mobile
                // unchanged.
                if (objUtils.isNetworkAvailable())
                    callSendAPI(true, false);
                break;
            case R.id.tvSignIn:
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvChangeNumber:
                showChangeNumberDialog();
                break;
            case R.id.tvSend:
                // Code plus number, as typed in the dialog, is compared with the stored full
                // mobile. If they match, nothing changed and the dialog just closes. Otherwise, a
                // send with the change flag is made.
                if (!(edtCountryCode.getText().toString() + edtMobileNumber.getText().toString()).equals(objSessionManager.getStringDetail(objConstant.KEY_MOBILE))) {
                    if (objUtils.isNetworkAvailable())
                        callSendAPI(true, true);
                } else {
                    changeNumberDialog.dismiss();
                }
                break;
            case R.id.edtCountryCode:
                // Each tap on the country-code field opens a fresh picker built from the database.
                getCountryList();
                break;
            default:
                break;
        }
    }

    /**
     * callVerifyAPI
     * it used to call verify api to get verifiied
     */
    private void callVerifyAPI(boolean isShowing) {
        // Retries from onFailure pass false, so the progress dialog is not shown a second time.
        if (isShowing)
            objUtils.showGifProgressDialog(NumberVerificationActivity.this, null, getString(R.string.lbl_verifing));
        HashMap<String, String> parameters = new HashMap<>();
        // Both the mobile and the code are trimmed before sending; the organization key comes from
        // the session.
        parameters.put(objConstant.KEY_MOBILE, signupBean.getMobile().trim());
        parameters.put(objConstant.KEY_VERIFICATION_CODE, edtVerificationCode.getText().toString().trim());
        parameters.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE);
        parameters.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e("NumberVerificationActivityREQUEST PARAM callVerifyAPI" + parameters.toString());
        Call<SignupBean> objCall = ApiHandler.getApiService(this).checkVerificationCodeAPI(parameters);
        objCall.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // A null body produces no message; the only visible effect is the hidden progress
                // dialog.
                if (response != null && response.body() != null) {
                    LogUtil.e("NumberVerificationActivityRESPONSE PARAM callVerifyAPI" + response.body().toString());
                    // Status "1" means the code was accepted; the state code then picks the next
                    // screen.
                    if (response.body().getResponseStatus().equals("1")) {
                        Intent objIntent;
                        // State codes 1009 and 1117 send the user to the document or address step.
                        // These branches fall through to the shared code below, which passes the
                        // whole response bean on.
                        if (response.body().getStatecode() != null && response.body().getStatecode().equals("1009")) {
                            objIntent = new Intent(NumberVerificationActivity.this, DocumentActivity.class);
                        } else if (response.body().getStatecode() != null && response.body().getStatecode().equals("1117")) {
                            objIntent = new Intent(NumberVerificationActivity.this, AddressVerification.class);
                        } else {
                            // Any other state code counts as a full login: the login flag, slider
                            // type and rating are stored before leaving.
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 1);
                            objSessionManager.setStringDetail(objConstant.IS_SLIDER_TYPE, response.body().getIsSliderType());
                            objSessionManager.setStringDetail(objConstant.KEY_RATTING, response.body().getRating());
                            // With feedback enabled, the flow ends in this branch and returns
                            // early. HomeActivity is not started, and setPaymentType is skipped.
                            if (getResources().getBoolean(R.bool.is_feedback_enable)) {
                                objIntent = new Intent(NumberVerificationActivity.this, FeedbackActivity.class);
                                // The three flags clear the task, so the feedback screen becomes
                                // the only activity and back cannot return here.
                                objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // The feedback screen gets a copy of the sign-up bean.
                                SignupBean feedbackBean = new SignupBean();
                                feedbackBean.setFullName(signupBean.getFullName());
                                feedbackBean.setPhoneNumber(signupBean.getPhoneNumber());
                                feedbackBean.setEmailAddress(signupBean.getEmailAddress());
                                feedbackBean.setPassword(signupBean.getPassword());
                                feedbackBean.setLat(signupBean.getLat());
                                feedbackBean.setLng(signupBean.getLng());
                                feedbackBean.setOrgPaymentType(signupBean.getOrgPaymentType());
                                feedbackBean.setID(signupBean.getID());
                                feedbackBean.setDocumentDataList(signupBean.getDocumentDataList());
                                feedbackBean.setIsSliderType(signupBean.getIsSliderType());
                                feedbackBean.setRating(signupBean.getRating());
                                feedbackBean.setAppliedPromocode(signupBean.getAppliedPromocode());
                                feedbackBean.setCountryCurrency(signupBean.getCountryCurrency());
                                feedbackBean.setOrganizationKey(signupBean.getOrganizationKey());
                                feedbackBean.setStripePublishKey(signupBean.getStripePublishKey());
                                feedbackBean.setStripeCustId(signupBean.getStripeCustId());
                                feedbackBean.setStatecode(signupBean.getStatecode());
                                feedbackBean.setMobile(signupBean.getMobile());
                                feedbackBean.setUserType(signupBean.getUserType());
                                feedbackBean.setDefaultCardBean(signupBean.getDefaultCardBean());
                                feedbackBean.setResponseStatus(signupBean.getResponseStatus());
                                feedbackBean.setMessage(signupBean.getMessage());
                                feedbackBean.setTwilioMaskNumber(signupBean.getTwilioMaskNumber());
                                feedbackBean.setAreaSpecific(signupBean.getAreaSpecific());
                                feedbackBean.setAreaPricepercent(signupBean.getAreaPricepercent());
                                feedbackBean.setCode(signupBean.getCode());
                                feedbackBean.setCarListBeen(signupBean.getCarListBeen());
                                feedbackBean.setPaymentTypeBeanList(signupBean.getPaymentTypeBeanList());
                                feedbackBean.setTipFeatureStatus(signupBean.getTipFeatureStatus());
                                feedbackBean.setSecurityToken(signupBean.getSecurityToken());
                                feedbackBean.setDriverID(signupBean.getDriverID());
                                feedbackBean.setRequestID(signupBean.getRequestID());
                                feedbackBean.setUserData(signupBean.getUserData());
                                feedbackBean.setUnreadCnt(signupBean.getUnreadCnt());
                                feedbackBean.setProfileDataBean(signupBean.getProfileDataBean());
                                feedbackBean.setEncryptionKey(signupBean.getEncryptionKey());
                                feedbackBean.setMerchantKey(signupBean.getMerchantKey());
                                feedbackBean.setCallMaskType(signupBean.getCallMaskType());
                                feedbackBean.setCallMaskSid(signupBean.getCallMaskSid());
                                feedbackBean.setCallMaskToken(signupBean.getCallMaskToken());
                                feedbackBean.setCallMaskCallerId(signupBean.getCallMaskCallerId());
                                feedbackBean.setCallMaskUrl(signupBean.getCallMaskUrl());
                                feedbackBean.setBusinessModel(signupBean.getBusinessModel());
                                feedbackBean.setBusinessCardEnable(signupBean.getBusinessCardEnable());
                                feedbackBean.setBusinessProfileAcivated(signupBean.getBusinessProfileAcivated());
                                feedbackBean.setEmployeeId(signupBean.getEmployeeId());
                                feedbackBean.setUserRemaningCredit(signupBean.getUserRemaningCredit());
                                // The copy is built from the intent's signupBean, not from the
                                // verify response.
                                objIntent.putExtra(objConstant.KEY_SIGNUP_DATA, feedbackBean);
                                startActivity(objIntent);
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                return;
                            }
                            // Home gets the same task-clearing flags plus a run_socket flag set to
                            // true.
                            objIntent = new Intent(NumberVerificationActivity.this, HomeActivity.class);
                            objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            objIntent.putExtra("run_socket", true);
                            startActivity(objIntent);
                            finish();
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            // Payment setup runs after home is started and this activity is
                            // finishing; it may start PaymentTypeActivity above home.
                            setPaymentType();
                            return;
                        }
                        // Only the document and address branches reach here; they carry the verify
                        // response as sign-up data.
                        objIntent.putExtra(objConstant.KEY_SIGNUP_DATA, response.body());
                        objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(objIntent);
                        finish();
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), NumberVerificationActivity.this, objSessionManager);
                    } else {
                        // A dialog is shown only while the activity is alive; showing one after
                        // finish would fail.
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e("NumberVerificationActivity<<callVerifyAPI>>" + t.getCause());
                // checkCause decides whether the failure is worth retrying. If it is, the same
                // call repeats with the code as it is typed now and without a new progress dialog;
                // if not, nothing more happens here.
                boolean isVal = objUtils.checkCause(t);
                if (isVal) {
                    callVerifyAPI(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back works only when the intent carries a serializable extra named "signupbean"; without
        // it, the press is consumed and the screen stays.
        if (getIntent().getSerializableExtra("signupbean") != null) {
            super.onBackPressed();
        }
    }

    /**
     * callSendAPI
     * it used to sen verify code to user
     */
    private void callSendAPI(boolean isShowing, final boolean isNumberChanged) {
        if (isShowing)
            objUtils.showGifProgressDialog(NumberVerificationActivity.this, null, getString(R.string.lbl_sending));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        // The default number is the one in signupBean. When the number changed, the line below
        // overwrites it with the dialog's code plus number, and the change flag "1" is added.
        parameters.put(objConstant.KEY_MOBILE, signupBean.getMobile());
        parameters.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE);
        if (isNumberChanged) {
            parameters.put(objConstant.KEY_MOBILE, edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
            parameters.put(objConstant.KEY_CHANGE_NUMBER, "1");
        }
        LogUtil.e("NumberVerificationActivityREQUEST PARAM callSendAPI" + parameters.toString());
        Call<SignupBean> objCall = ApiHandler.getApiService(this).sendSmsAPI(parameters);
        objCall.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response != null && response.body() != null) {
                    LogUtil.e("NumberVerificationActivityRESPONSE PARAM callSendAPI " + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                        // After a confirmed change, the new number goes to the session, the prompt
                        // text and signupBean, so the verify call uses it. The dialog closes, and
                        // the running lock timer is cancelled before the block below may start a
                        // new one.
                        if (isNumberChanged) {
                            objSessionManager.setStringDetail(objConstant.KEY_MOBILE, edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
                            tvVerificationText.setText(getString(R.string.lbl_enter_the_sms) + " " + objSessionManager.getStringDetail(objConstant.KEY_MOBILE).trim());
                            if (changeNumberDialog != null && changeNumberDialog.isShowing())
                                changeNumberDialog.dismiss();
                            signupBean.setMobile(edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
                            try {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Same lock as in initControls, applied after every successful send. It
                        // restarts the 90-second wait whether the send was a resend or a number
                        // change.
                        if (getResources().getBoolean(R.bool.is_to_temporarily_disable_message_resend)) {
                            try {
                                tvResend.setEnabled(false);
                                tvResend.setAlpha(0.2f);
                                tvProgress.setText("");
                                tvProgress.setVisibility(View.VISIBLE);
                                startTimer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        if (!isFinishing())
                            objUtils.setAlertMessage(response.body().getMessage(), NumberVerificationActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e("NumberVerificationActivity<<callSendAPI>>" + t.getCause());
                boolean isVal = objUtils.checkCause(t);
                if (isVal) {
                    // The retry keeps the change flag, so a failed number-change send is retried
                    // as a change. The number is read again from the dialog fields.
                    callSendAPI(false, isNumberChanged);
                }
            }
        });
    }

    /**
     * startTimer
     * it used to start timer
     */
    private void startTimer() {
        // Takes 90000 ms in total with one tick per second. Each start replaces the countDownTimer
        // field, and onFinish re-enables resend.
        countDownTimer = new CountDownTimer(COUNTDOWN_TIME * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The long is cast to int before dividing, which is safe for 90000 ms. For
                // example, 45500 ms remaining shows "45".
                int progress = (int) millisUntilFinished / 1000;
                tvProgress.setText(progress + "");
            }

            @Override
            public void onFinish() {
                tvResend.setEnabled(true);
                tvResend.setAlpha(1);
                tvProgress.setVisibility(View.GONE);
                tvProgress.setText("");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so this screen's resources use the chosen
        // language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * getCountryList
     * it used to open dialog with available country list
     */
    private void getCountryList() {

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);
        // The database is opened, its country cursor is turned into beans, and it is closed again
        // before the dialog is shown, so the adapter works only on the in-memory list.
        Databasehelper objDatabasehelper = new Databasehelper(this);
        objDatabasehelper.openDataBase();
        Cursor objCursor = objDatabasehelper.getCountryList();
        ArrayList<CountryListBean> countryList = objUtils.getCountryList(objCursor);
        objDatabasehelper.close();

        final ListView listView = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView editSearch = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // The soft keyboard is forced open only if the search box actually takes focus.
        boolean isFocus = editSearch.requestFocus();
        if (isFocus) {
            mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);
        // Creating a new adapter resets the activity's mLists and filteredListArray to the full
        // list.
        final CountryListAdapter mAdapter = new CountryListAdapter(NumberVerificationActivity.this, R.layout.row_country, countryList);
        listView.setAdapter(mAdapter);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Filtering runs after each edit; an empty string brings back the full list.
                mAdapter.getFilter().filter(arg0.toString());
            }
        });

        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                // Enter hides the keyboard and is consumed, so it never reaches the text box as
                // input.
                if (arg2.getAction() == KeyEvent.ACTION_DOWN
                        && arg1 == KeyEvent.KEYCODE_ENTER) {
                    objUtils.hideSoftKeyboard(NumberVerificationActivity.this);
                    return true;
                }

                return false;
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text triggers afterTextChanged, which refilters with an empty query
                // and so shows every country.
                editSearch.setText("");
            }
        });
        mDialog.show();
    }

    /**
     * Adapter for the picker rows. The items passed to super are what clear and add change, while
     * mLists and filteredListArray are separate lists that getCount and getView read.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean>
            implements Filterable {

        Activity mActivity;
        /**
         * One holder field is reused across calls; getView always reassigns it before use.
         */
        private ViewHolder holder = null;
        private int layoutResourceId;
        private ModelFilter filter;

        public CountryListAdapter(Activity activity, int resource,
                                  ArrayList<CountryListBean> items) {
            super(activity, resource, items);
            this.mActivity = activity;
            layoutResourceId = resource;
            // mLists is copied from items, so clearing the adapter's own list in publishResults
            // leaves the full list intact.
            mLists = new ArrayList<>();
            mLists.addAll(items);
            filteredListArray = new ArrayList<CountryListBean>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // The row count comes from the filtered list, not from ArrayAdapter's own storage.
            return filteredListArray.size();

        }

        @Override
        public Filter getFilter() {
            // The filter is made lazily once and reused for the life of the adapter.
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // New row views are inflated with a holder; recycled ones reuse the holder saved in
            // their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).
                        inflate(layoutResourceId, null);
                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView
                        .findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row shows the country name with its calling value in brackets, but a click fills
            // the field with "+" plus the country code.
            holder.textCountryName.setText(filteredListArray
                    .get(position).getCountry_name() + " ("
                    + filteredListArray
                    .get(position).getCountry_calling() + ")");

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Picking a country clears any earlier error on the code field before writing
                    // the new value.
                    edtCountryCode.setError(null);
                    edtCountryCode.setText("+" + filteredListArray
                            .get(position).getCountry_code());
                    mDialog.dismiss();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            MyTextView textCountryName;
        }

        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence arg0) {
                // The query is lowercased in the default locale and trimmed, so " KE " matches as
                // "ke". Country name and country code are lowercased the same way before the
                // contains check.
                String filterSeq = arg0.toString().toLowerCase(Locale.getDefault()).toString().trim();
                FilterResults filterResults = new FilterResults();
                if (filterSeq != null && filterSeq.toString().length() > 0) {
                    ArrayList<CountryListBean> tempList = new ArrayList<CountryListBean>();


                    // Scans the full list, not the current filtered one, so narrowing and widening
                    // a query both work from all countries.
                    for (int i = 0; i < mLists.size(); i++) {
                        final CountryListBean model = mLists
                                .get(i);
                        if ((model.getCountry_name().toLowerCase(
                                Locale.getDefault())).contains(filterSeq) || (model.getCountry_code().toLowerCase(
                                Locale.getDefault())).contains(filterSeq)) {
                            tempList.add(model);
                        }
                    }

                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    // An empty query hands back mLists itself rather than a copy, so
                    // filteredListArray then refers to the same list.
                    synchronized (this) {
                        filterResults.values = mLists;
                        filterResults.count = mLists.size();
                    }
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence,
                                          FilterResults filterResults) {
                // Android runs publishResults on the main thread. The adapter's own items are
                // rebuilt from the result, and an empty result invalidates the list view instead
                // of notifying a change.
                filteredListArray = (List<CountryListBean>) filterResults.values;
                clear();
                if (filterResults.count > 0) {
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }

    /**
     * showChangeNumberDialog this function resposible to show dialog to change number
     */
    private void showChangeNumberDialog() {
        // Each open builds a new full-screen dialog and rebinds the shared code and number fields
        // to it. Those fields keep pointing at this dialog's views after it is dismissed.
        changeNumberDialog = new Dialog(NumberVerificationActivity.this, R.style.FullScreenDialog);
        changeNumberDialog.setContentView(R.layout.layout_change_number);
        edtCountryCode = (EditText) changeNumberDialog.findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        // The fields are refilled from the session each time, using the same code-stripping rule
        // as initControls.
        edtCountryCode.setText(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE));
        edtMobileNumber = (EditText) changeNumberDialog.findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setText(objSessionManager.getStringDetail(objConstant.KEY_MOBILE).replace(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE), ""));
        // Send routes through the activity's onClick as the tvSend case.
        changeNumberDialog.findViewById(R.id.tvSend).setOnClickListener(this);
        ((MyTextView) changeNumberDialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.title_change_number).toUpperCase());
        ImageView imgLeft = (ImageView) changeNumberDialog.findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeNumberDialog.dismiss();
            }
        });
        changeNumberDialog.show();
    }

    /**
     * Binds a language label and a default-language check box from a row view passed to its
     * constructor.
     */
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View view) {
            tvLanguage = (TextView) view.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) view.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * this metod resposible to set payment type
     */
    private void setPaymentType() {
        try {
            // Payment setup reads the list from the intent's signupBean, not from the verify
            // response. A null bean or null list leaves everything unchanged.
            if (signupBean != null) {
                List<PaymentTypeBean> paymentTypeBeanList = signupBean.getPaymentTypeBeanList();
                if (paymentTypeBeanList != null) {
                    Intent intent;
                    // With exactly one payment type, ids 1, 9 and 10 are saved as the active type
                    // along with their label. The option picker is hidden, and a local broadcast
                    // carries the id. Id 2 instead opens PaymentTypeActivity in single-card mode,
                    // and any other single id does nothing.
                    if (paymentTypeBeanList.size() == 1) {
                        if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("NumberVerificationActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(objConstant.KEY_PAYMENTTYPE);
                            broadcastIntent.putExtra(objConstant.KEY_PAYMENTTYPE, "1");
                            // Receivers registered for action KEY_PAYMENTTYPE get the chosen id as
                            // an extra of the same name.
                            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
                            bm.sendBroadcast(broadcastIntent);
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("2")) {
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                            // The extra tells PaymentTypeActivity which screen opened it.
                            intent = new Intent(NumberVerificationActivity.this, PaymentTypeActivity.class);
                            intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                            startActivity(intent);
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("9")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("NumberVerificationActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(objConstant.KEY_PAYMENTTYPE);
                            broadcastIntent.putExtra(objConstant.KEY_PAYMENTTYPE, "9");
                            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
                            bm.sendBroadcast(broadcastIntent);
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("10")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "10");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("NumberVerificationActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(objConstant.KEY_PAYMENTTYPE);
                            broadcastIntent.putExtra(objConstant.KEY_PAYMENTTYPE, "10");
                            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
                            bm.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Zero entries or more than one (an empty list also lands here) both open
                        // the payment chooser, with the option shown and single-card mode off.
                        objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                        intent = new Intent(NumberVerificationActivity.this, PaymentTypeActivity.class);
                        intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
