/*
 * Sits between the splash and the main flow: after a 2000 ms delay, logged-in users trigger an
 * upgrade check and go to CheckAppStatusActivity, while others have the login flag reset and go to
 * LoginActivity. The upgrade response can refresh the cached payment-type count and the
 * payment-type rows in a writable database that is opened in onCreate and closed in onDestroy,
 * where the pending delay is also cancelled.
 */
package com.bravenix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.UpgradeBean;
import com.bravenix.database.DBHelper;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SponsorPage extends AppCompatActivity implements HttpStateCodes {
    private  Utils objUtils;
    private  SessionManager objSessionManager;
    private DBHelper dbHelper;
    private final Handler handler = new Handler();
    private SQLiteDatabase dbPayment;
    private Constant constant;
    private String TAG="<<SPONSOR PAGE>> ";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_page);
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();
        // The session manager and constants are created here, not taken from the application
        // object.
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);
        constant = new Constant();
        // Posted on the field handler so onDestroy can cancel it if the screen goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateUser();
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Once this is closed, a later upgrade callback finds the database closed; checkForUpgrade
        // tests isOpen before writing.
        if (dbPayment != null)
            dbPayment.close();
        super.onDestroy();
    }

    private void navigateUser() {
        if (objUtils.isNetworkAvailable()) {
            LogUtil.e("objSessionManager.getIntDetail(constant.KEY_LOGIN)"+objSessionManager.getIntDetail(constant.KEY_LOGIN));
                            // The logged-in branch does not finish this activity, so it stays
                            // under CheckAppStatusActivity in the back stack; the login branch
                            // finishes it.
                            if (objSessionManager.getIntDetail(constant.KEY_LOGIN)==1) {
                                // The upgrade request is asynchronous and not awaited before the
                                // next screen opens.
                                checkForUpgrade();
                                Intent intent = new Intent(SponsorPage.this, CheckAppStatusActivity.class);
                                startActivity(intent);
                            }
                            else {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                startActivity(new Intent(SponsorPage.this, LoginActivity.class));
                                overridePendingTransition(R.animator.flip_fade_in, R.animator.flip_fade_out);
                                finish();
                            }
        } else {
            objUtils.showInternetSnackBar();

        }
    }


    /**
     * Sends the organization key, the language and the cached payment-type count, or "-1" when
     * nothing is cached, and handles the response by its status.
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
        ApiHandler.getApiService(SponsorPage.this).checkForUpgrade(map).enqueue(new Callback<UpgradeBean>() {

            @Override
            public void onResponse(Call<UpgradeBean> call, Response<UpgradeBean> response) {

                if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {

                        // An empty list here clears the old payment-type rows. The payment
                        // gateway value is not saved.
                        if (dbPayment.isOpen() && !paymentTypeCount.equals("" + response.body().getPaymentTypeCount())) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_COUNT, "" + response.body().getPaymentTypeCount());
                            dbHelper.deleteAllPaymentType(SponsorPage.this, dbPayment);
                            if (response.body().getPaymentTypeBeanList() != null && response.body().getPaymentTypeBeanList().size() > 0) {
                                dbHelper.insertPaymentType(response.body().getPaymentTypeBeanList(), dbPayment);
                            }
                        }


                    } else if (response.body().getResponseStatus().equals("3") ||
                            response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), SponsorPage.this, objSessionManager);
                    } else {
                        if (!isFinishing())//if not minized show alert
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), SponsorPage.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<UpgradeBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // Every failure that checkCause accepts starts the whole request again.
                if ( objUtils.checkCause(t))
                    checkForUpgrade();
            }
        });
    }
}
