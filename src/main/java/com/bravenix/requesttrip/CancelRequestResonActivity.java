/*
 * Lets a rider pick a reason for cancelling a request and submit it. onCreate builds the toolbar
 * and submit button, then fetches the organisation's reasons. addView builds a scroll view holding
 * a RadioGroup: one button per reason, then an "other" button, then a free-text field. onClick
 * walks that group by child position, so the order in which addView adds children is a contract
 * between the two. callRejectRequestAPI sends the chosen reason with the request id from the
 * launching Intent, and on success clears the task and starts HomeActivity.
 */
package com.bravenix.requesttrip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CancelReasonBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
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

public class CancelRequestResonActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private Utils objUtils;
    private LinearLayout llMain;
    private TextView tvEmpty;
    /**
     * Filled only by getReasons. addView iterates it, so addView must run after a non-empty list
     * arrives.
     */
    private List<CancelReasonBean.CancelReason> cancelReasonList;
    /**
     * Reused both as the loop variable while building buttons and as the holder of the last
     * checked button from the group listener. onClick declares its own local of the same name.
     */
    private RadioButton radioButton;
    private MyEditText edtOtherReson;
    private RadioButton rbOtherReson;
    private SessionManager objSessionManager;
    private Constant constant;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cancel_request);
        // A new SessionManager and Constant are created here, whereas the referral screen takes
        // the shared ones from SpaxiApp.
        objSessionManager = new SessionManager(this);
        constant = new Constant();
        objUtils = new Utils(this);
        setToolbar();
        initControl();
        getReasons();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_reason));

        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    private void initControl() {
        MyTextView tvSubmit = (MyTextView) findViewById(com.drive.rider.R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        llMain = (LinearLayout) findViewById(com.drive.rider.R.id.llMain);

        tvEmpty = (TextView) findViewById(com.drive.rider.R.id.tvEmpty);
    }

    private void getReasons() {
        objUtils.showGifProgressDialog(this, null, getResources().getString(R.string.lbl_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        LogUtil.e("<<PARAMS CANCEL REASONS>> " + params.toString());
        ApiHandler.getApiService(this).cancelReasonField(params).enqueue(new Callback<CancelReasonBean>() {
            @Override
            public void onResponse(Call<CancelReasonBean> call, Response<CancelReasonBean> response) {
                objUtils.hideGifProgressDialog();
                // Any exception while reading the response, including a missing body, is printed
                // and otherwise ignored, so the screen stays as it is.
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e("<<CANCEL REASONS>> " + response.body().toString());
                            // A status other than "1" leaves both the empty text and the list
                            // untouched.
                            if (response.body().responseStatus.equals("1")) {
                                cancelReasonList = response.body().getCancelReasonList();
                                if (cancelReasonList != null &&
                                        cancelReasonList.size() > 0) {
                                    tvEmpty.setVisibility(View.GONE);
                                    addView();
                                } else {
                                    // A null or empty reason list shows tvEmpty and never calls
                                    // addView, so llMain stays without children and onClick
                                    // submits nothing.
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (response.code() == 401) {
                        // On a 401 the message is read from the parsed body. If that body is null,
                        // the HTTP status message is used instead.
                        String message = response.body() != null ? response.body().getMessage() : response.message();
                        objUtils.setAlertMessage(message, CancelRequestResonActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CancelReasonBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    private void addView() {
        ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams scrollParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // sizeInDp turns 20 into a pixel size for the current display; the left and top margins
        // indent the whole list.
        scrollParms.setMargins(objUtils.sizeInDp(20), objUtils.sizeInDp(20), 0, 0);
        scrollView.setLayoutParams(scrollParms);

        RadioGroup radioGroup = new RadioGroup(this);
        // Each reason becomes a RadioButton labelled with getFieldLabel, added in list order.
        // onClick later sends this label text as the reason.
        for (int i = 0; i < cancelReasonList.size(); i++) {
            radioButton = new RadioButton(this);
            LinearLayout.LayoutParams radioMoveP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(radioMoveP);
            radioButton.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setText(cancelReasonList.get(i).getFieldLabel());
            radioButton.setButtonDrawable((getResources().getDrawable(R.drawable.radio)));
            radioGroup.addView(radioButton);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the newly checked button in the radioButton field. Setting its checked
                // state to its current value changes nothing further.
                radioButton = (RadioButton) group.findViewById(checkedId);
                radioButton.setChecked(radioButton.isChecked() ? true : false);
            }
        });


        rbOtherReson = new RadioButton(this);
        LinearLayout.LayoutParams radioMoveP1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rbOtherReson.setLayoutParams(radioMoveP1);
        rbOtherReson.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
        rbOtherReson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rbOtherReson.setText(getResources().getString(R.string.lbl_other_reson));
        rbOtherReson.setButtonDrawable((getResources().getDrawable(R.drawable.radio)));
        // Shows the description field and asks for the soft keyboard only when a click leaves this
        // button checked.
        rbOtherReson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbOtherReson.isChecked()) {
                    edtOtherReson.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtOtherReson, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        rbOtherReson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When another reason takes the check, the keyboard is hidden from the focused
                // view and the description field becomes GONE.
                if (!b) {
                    View view = CancelRequestResonActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    edtOtherReson.setVisibility(View.GONE);
                }
            }
        });
        // The "other" button must be added after all reasons and before the edit text. onClick
        // skips the last two children and reads these two through fields instead.
        radioGroup.addView(rbOtherReson);
        edtOtherReson = new MyEditText(this);
        LinearLayout.LayoutParams edtReason = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        edtReason.setMargins(0, objUtils.sizeInDp(10), objUtils.sizeInDp(20), 0);
        edtOtherReson.setLayoutParams(edtReason);
        edtOtherReson.setGravity(Gravity.CENTER_VERTICAL);
        edtOtherReson.setHint(getResources().getString(R.string.lbl_description));
        edtOtherReson.setTextColor(getResources().getColor(R.color.common_text_color));
        // Starts INVISIBLE, which keeps its space in the layout; unchecking "other" later sets it
        // to GONE, which removes that space.
        edtOtherReson.setVisibility(View.INVISIBLE);
        edtOtherReson.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
        radioGroup.addView(edtOtherReson);
        scrollView.addView(radioGroup);
        llMain.addView(scrollView);
    }

    /**
     * Left empty, so the system back key and the toolbar arrow, which calls onBackPressed, do
     * nothing. This activity calls finish only after a successful submission.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.drive.rider.R.id.tvSubmit) {
            // Without a network connection the tap does nothing and shows no message.
            if (objUtils.isNetworkAvailable()) {
                if (llMain != null && llMain.getChildCount() > 0) {
                    // The group holds the reasons, then the "other" button, then the edit text, so
                    // childCount - 2 covers only the reasons. With 3 reasons, childCount is 5 and
                    // i runs over 0 to 2. At most one of these is checked, since they share a
                    // RadioGroup.
                    for (int i = 0; i < ((RadioGroup) ((ScrollView) llMain.getChildAt(0)).getChildAt(0)).getChildCount() - 2; i++) {
                        RadioButton radioButton = (RadioButton) ((RadioGroup) ((ScrollView) llMain.getChildAt(0)).getChildAt(0)).getChildAt(i);
                        if (radioButton.isChecked()) {
                            // A preset reason is sent with an empty comment, which the request
                            // trims and still includes.
                            callRejectRequestAPI(radioButton.getText().toString(), "");
                        }
                    }
                    if (rbOtherReson.isChecked()) {
                        // The "other" choice is sent only when the trimmed description is
                        // non-empty. Otherwise the field shows an error and no request is made.
                        if (edtOtherReson.getText().toString().trim().length() > 0) {
                            callRejectRequestAPI(rbOtherReson.getText().toString(), edtOtherReson.getText().toString());
                        } else
                            edtOtherReson.setError(getString(R.string.error_description));
                    }
                }
            }
        } else if (id == R.id.imgLeft) {
            onBackPressed();
        }
    }

    /*
    Method to call callRejectRequestAPI
     */
    private void callRejectRequestAPI(String reason, String comment) {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // The request id is optional: when the launching Intent has no extras or no such key, it
        // is left out of the parameters.
        Bundle bundle = null;
        if (getIntent() != null && getIntent().getExtras() != null)
            bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey(constant.KEY_REQUEST_ID)) {
            params.put(constant.KEY_REQUEST_ID, bundle.getString(constant.KEY_REQUEST_ID));
        }
        params.put(constant.KEY_REASON, reason.trim());
        if (comment != null)
            params.put(constant.KEY_COMMENT, comment.trim());
        else
            params.put(constant.KEY_COMMENT, null);

        // The user type is fixed at "1", the same value the referral list shows as rider.
        params.put(constant.KEY_USER_TYPE, "1");
        LogUtil.e("Request Param callRejectRequestAPI " + params.toString());
        ApiHandler.getApiService(this).rejectReason(params).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    // This null check on response always passes here, because response.code() was
                    // already called on it.
                    if (response != null) {
                        try {
                            LogUtil.e("<<callRejectRequestAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                Intent intent = new Intent(CancelRequestResonActivity.this, HomeActivity.class);
                                // NEW_TASK with CLEAR_TASK makes HomeActivity the only activity in
                                // a new task, so this screen and everything under it are gone
                                // after success.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objUtils.setAlertMessage(response.body().getMessage(), CancelRequestResonActivity.this, objSessionManager);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    // error responses carry no parsed body
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    objUtils.setAlertMessage(message, CancelRequestResonActivity.this, objSessionManager);
                }

            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
