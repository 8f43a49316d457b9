package com.bravenix.staticpage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description you tell us and we help you related Activity
 */

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private static final String TAG = "ContactUsActivity";
    private MyEditText edtContactUs;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private LinearLayout mLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Utils and session objects are set up before any click can reach callContactUsAPI.
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // Runs before setContentView, so no layout is attached yet and this lookup finds nothing.
        mLayout = findViewById(com.drive.rider.R.id.llMain);
        setContentView(R.layout.activity_contact_us);
        setToolbar();
        initControl();
    }

    /*
     *  Initialize
     * */
    private void initControl() {
        MyTextView tvSubmit = findViewById(com.drive.rider.R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        edtContactUs = findViewById(R.id.edtContactUs);
    }

    /*
     * Used for setting toolbar data
     * */
    private void setToolbar() {
        Toolbar toolbar = findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_contact_us));
        ImageView imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == com.drive.rider.R.id.imgBack) {
            onBackPressed();

        } else if (id == com.drive.rider.R.id.tvSubmit) {
            // Empty input shows an error on the field; whitespace-only text still passes because
            // the length is checked before trimming.
            if (edtContactUs.getText().length() > 0) {
                // Without a network nothing happens here and no progress dialog is shown.
                if (objUtils.isNetworkAvailable())
                    callContactUsAPI();
            } else {
                edtContactUs.setError(getResources().getString(R.string.lbl_please_enter_your_data));
            }
        }
    }

    private void clearData() {
        edtContactUs.setText("");
    }


    /*
     *  Used for CallContactUsAPI
     * */
    private void callContactUsAPI() {
        // The progress dialog is hidden in both onResponse and onFailure, so every path that
        // returns ends it.
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
        HashMap<String, String> map = new HashMap<>();
        // Values are trimmed before sending; a missing session string would fail at trim if
        // getStringDetail returns null.
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        map.put(constant.KEY_COMMENT, edtContactUs.getText().toString().trim());

        LogUtil.e(TAG + "REQUEST PARAM callContactUsAPI" + map.toString());
        Call<SignupBean> call = ApiHandler.getApiService(this).contactUsAPI(map);

        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, final Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callContactUsAPI" + response.body().toString());
                        // Status 1 is success, 3 or 4 end the session, anything else is shown as a
                        // message.
                        if (response.body().getResponseStatus().equals("1")) {
                            // Skips the dialog once the activity is finishing, since showing it
                            // then would have no window to attach to.
                            if (!isFinishing()) {
                                final Dialog dialogMessage = new Dialog(ContactUsActivity.this, R.style.DialogSlideAnim);
                                dialogMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialogMessage.setContentView(R.layout.dialog);
                                MyTextView tvContent = dialogMessage.findViewById(R.id.tvDialogContent);
                                tvContent.setText(response.body().getMessage());
                                MyTextView tvOk = dialogMessage.findViewById(R.id.tvOk);
                                tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogMessage.dismiss();
                                        clearData();
                                        finish();
                                        overridePendingTransition(R.animator.push_up_in,
                                                R.animator.push_down_out);
                                    }
                                });
                                dialogMessage.show();
                            }
                        } else if (response.body().getResponseStatus().equals("3") ||
                                response.body().getResponseStatus().equals("4")) {
                            // Marks the user as logged out before the alert, so the session state
                            // is already cleared when the user acts on it.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), ContactUsActivity.this, objSessionManager);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                            // The text is cleared on other statuses even if the message could not
                            // be shown.
                            clearData();
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 shows the HTTP reason phrase, not a body message, and leaves the login
                    // flag as it was.
                    objUtils.setAlertMessage(response.message(), ContactUsActivity.this, objSessionManager);
                }


            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // Failures are only logged; the typed text stays so the user can submit again.
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callContactUsAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callContactUsAPI>>" + call.request());
                LogUtil.e(TAG + "<<callContactUsAPI>>" + t.getCause());
            }
        });
    }

}
