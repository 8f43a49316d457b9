/*
 * Waiting screen shown while a trip request looks for a driver. It is opened with the request id
 * (KEY_REQUEST_ID) by ConfirmationActivity, NegotiationActivity, ScheduleRide, CheckAppStatusActivity
 * (state 1001) and the socket Client (reassigned request). The driver's acceptance needs nothing
 * here: the socket Client and the FCM listener open HomeActivity on the trip view in a cleared task.
 * This screen reacts to the "no taxi available" and "reassign request" broadcasts, and lets the
 * rider cancel the request through the usercancel endpoint.
 */
package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestingActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    /**
     * The request being waited on. A reassign broadcast replaces it, so a cancel always goes out
     * for the request the server is currently dispatching.
     */
    private String requestId = "";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            // The socket Client broadcasts the reassign intent with the new request id after a
            // driver dropped the trip; the rider keeps waiting on the new id.
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_REASSIGN_REQUEST)) {
                requestId = intent.getStringExtra(objConstant.KEY_REQUEST_ID);
            }
            // No driver took the request: the message is shown, the chosen car is cleared so the
            // next request starts without one, and the rider goes back home.
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS)) {
                new AlertDialog.Builder(RequestingActivity.this)
                        .setMessage(intent.getStringExtra(objConstant.KEY_MESSAGE))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, null);
                                redirectToHome();
                            }
                        }).create().show();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requesting);
        context = this;
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.KEY_REQUEST_ID)) {
            requestId = getIntent().getStringExtra(objConstant.KEY_REQUEST_ID);
        }

        initControl();

        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_REASSIGN_REQUEST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_TAXI_NOT_AVAILABLE_PROCESS));
    }

    private void initControl() {
        MyTextView tvCancelRequest = (MyTextView) findViewById(R.id.tvCancelRequest);
        tvCancelRequest.setOnClickListener(this);
    }

    /**
     * The request stays open on the server while this screen is shown, so back is swallowed; the
     * rider leaves by cancelling, or the screen is replaced when a driver accepts or none is found.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancelRequest) {
            callCancelRequestAPI();
        }
    }

    private void callCancelRequestAPI() {
        objUtils.showUnCancellableGifProgressDialog(context, "", getResources().getString(R.string.lbl_loading));
        HashMap<String, String> request = new HashMap<>();
        request.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        request.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        request.put(objConstant.KEY_REQUEST_ID, requestId);
        LogUtil.e("REQUEST PARAM callCancelRequestAPI" + request.toString());
        ApiHandler.getApiService(this).userCancelRequestAPI(request).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        LogUtil.e("RESPONSE PARAM callCancelRequestAPI" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) { // REQUEST CANCELED
                            // With the cancel-reason setting on, the rider picks a reason for this
                            // request first; that screen goes home once the reason is sent.
                            if (objSessionManager.getStringDetail(objConstant.KEY_IS_TO_SHOW_CANCEL_REASON).equals("1")) {
                                Intent intent = new Intent(RequestingActivity.this, CancelRequestResonActivity.class);
                                intent.putExtra(objConstant.KEY_REQUEST_ID, requestId);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            } else {
                                redirectToHome();
                            }
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                        } else {
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e("<<callCancelRequestAPI>>" + t.getCause());
                // Retried for as long as checkCause accepts the failure, as the other screens do.
                if (objUtils.checkCause(t)) {
                    callCancelRequestAPI();
                }
            }
        });
    }

    /**
     * Home is brought to the front with CLEAR_TOP, which also closes the confirmation screen left
     * under this one.
     */
    private void redirectToHome() {
        Intent intent = new Intent(RequestingActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        objUtils.hideGifProgressDialog();
        super.onDestroy();
    }
}
