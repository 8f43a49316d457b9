/*
 * Runs a staging payment through PaytmPGService using order details typed into form fields.
 * onCreate sets up helpers and calls initOrderId, which fills the order id field and then asks the
 * backend, through ApiHandler, for a checksum over the form values. A successful reply stores that
 * checksum in Checksumhash. onStartTransaction later reads the same fields again, adds the stored
 * checksum and hands the order to the SDK, whose callbacks report results as toasts. The checksum
 * request must finish before a transaction starts, and the fields must not change in between.
 */
package com.bravenix.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ChecksumBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaytmActivity extends AppCompatActivity {
    private static final String TAG = "PaytmActivity";
    private Constant constant;
    public Utils objUtils;

    private EditText orderIdEditText;
    private String Checksumhash;
    private SessionManager objSessionManager;

    /**
     * Sends the form values plus the session's organization key to the checksum endpoint while a
     * progress dialog is shown. The order id is read from its field, so initOrderId must set it
     * first. Only a non-null body whose status is the exact string TRUE stores a checksum. A 401
     * shows an alert that is passed the session manager, other error codes leave Checksumhash as
     * it was, and a transport failure shows a server-unreachable message.
     */
    private void callGenertateCheckSumAPI()
    {
        objUtils.showGifProgressDialog(PaytmActivity.this, null, getString(R.string.lbl_loading));
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put(constant.KEY_CALLBACK_URL, "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp");
        hashMap.put(constant.KEY_CHANEL_ID, ((EditText) findViewById(R.id.channel_id)).getText().toString());
        hashMap.put("customer_id", "CUST123");
        hashMap.put(constant.KEY_PAYTM_EMAIL, ((EditText) findViewById(R.id.cust_email_id)).getText().toString());
        hashMap.put(constant.KEY_INDUSTRY_TYPE_ID, ((EditText) findViewById(R.id.industry_type_id)).getText().toString());
        hashMap.put(constant.KEY_MERCHANT_ID, ((EditText) findViewById(R.id.merchant_id)).getText().toString());
        hashMap.put(constant.KEY_PAYTM_MOBILE, ((EditText) findViewById(R.id.cust_mobile_no)).getText().toString());
        hashMap.put(constant.KEY_ORDER_ID, ((EditText) findViewById(R.id.order_id)).getText().toString());
        hashMap.put(constant.KEY_TRANSACTION_AMOUNT, ((EditText) findViewById(R.id.transaction_amount)).getText().toString());
        hashMap.put(constant.KEY_WEBSITE, ((EditText) findViewById(R.id.website)).getText().toString());
        hashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        LogUtil.e(TAG + "REQUEST PARAM " + "callReferalcodeAPI" + hashMap.toString());
        Call<ChecksumBean> call = ApiHandler.getApiService(PaytmActivity.this).GetCheckSumDetails(hashMap);
        call.enqueue(new Callback<ChecksumBean>() {
            @Override
            public void onResponse(Call<ChecksumBean> call, Response<ChecksumBean> response) {

                // The dialog is closed before the body is checked, so it goes away on both success
                // and HTTP errors.
                objUtils.hideGifProgressDialog();
                if (response.body() != null && response.body().getResponseStatus().equals("TRUE")) {
                    Checksumhash = response.body().getPaytmChecksum();
                    LogUtil.e(TAG + "RESPONSE PARAM " + "callReferalcode" + response.body().toString());
                } else {
                    if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), PaytmActivity.this,objSessionManager);
                    }
                }

            }

            @Override
            public void onFailure(Call<ChecksumBean> call, Throwable t) {
                objUtils.showOk( getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Builds the order id from the trimmed organization key, the current time in milliseconds and
     * a random number from 0 to 9999, joined with no separator or padding. For key AB, time
     * 1234567890123 and random 42, the id is AB123456789012342. It must be written into the field
     * before callGenertateCheckSumAPI runs, since that request reads it back.
     */
    private void initOrderId() {
        Random r = new Random(System.currentTimeMillis());
        String orderId = objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim() + System.currentTimeMillis() + r.nextInt(10000);
        orderIdEditText = (EditText) findViewById(R.id.order_id);
        orderIdEditText.setText(orderId);
        callGenertateCheckSumAPI();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchantapp);

        // objUtils, constant and objSessionManager must all be set before initOrderId, which uses
        // each of them directly and through the checksum request.
        objUtils = new Utils(this);

        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        initOrderId();

        // Keeps the soft keyboard hidden when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Builds the SDK order with the same values the checksum was requested for, under the
     * gateway's own parameter names, and starts the transaction on the staging service.
     * Checksumhash is null until a checksum reply has succeeded. The other fields are read anew,
     * so they must still match what was sent for the checksum.
     */
    public void onStartTransaction(View view) {

        PaytmPGService Service = PaytmPGService.getStagingService();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CALLBACK_URL", "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp");
        paramMap.put("CHANNEL_ID", ((EditText) findViewById(R.id.channel_id)).getText().toString());
        paramMap.put("CUST_ID", "CUST123");
        paramMap.put("EMAIL", ((EditText) findViewById(R.id.cust_email_id)).getText().toString());
        paramMap.put("INDUSTRY_TYPE_ID", ((EditText) findViewById(R.id.industry_type_id)).getText().toString());
        paramMap.put("MID", ((EditText) findViewById(R.id.merchant_id)).getText().toString());
        paramMap.put("MOBILE_NO", ((EditText) findViewById(R.id.cust_mobile_no)).getText().toString());
        paramMap.put("ORDER_ID", ((EditText) findViewById(R.id.order_id)).getText().toString());
        paramMap.put("TXN_AMOUNT", ((EditText) findViewById(R.id.transaction_amount)).getText().toString());
        paramMap.put("WEBSITE", ((EditText) findViewById(R.id.website)).getText().toString());
        paramMap.put("CHECKSUMHASH", Checksumhash);
        PaytmOrder Order = new PaytmOrder(paramMap);
        Service.initialize(Order, null);

        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {

                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        Toast.makeText(getApplicationContext(), "Ui/Webview error occured.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        Toast.makeText(getApplicationContext(), "Payment Transaction response " + inResponse.toString(), Toast.LENGTH_LONG).show();

                        // RESPMSG carries the gateway's message text. Any value other than the
                        // exact success text is shown as a short toast, between two long toasts of
                        // the whole response bundle.
                        String hasAppInvoke = inResponse.getString("RESPMSG");

                        if (!hasAppInvoke.equals("Txn Successful.")){
                            Toast.makeText(getApplicationContext(), hasAppInvoke , Toast.LENGTH_SHORT).show();
                        }

                        Toast.makeText(getApplicationContext(), "Payment Transaction response "+inResponse.toString(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void networkNotAvailable() {
                        Toast.makeText(getBaseContext(), "No Internet connection.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        Toast.makeText(getBaseContext(), "Client Authentication Failed.", Toast.LENGTH_LONG).show();
                    }

                    // Page load errors, back-press cancellation and explicit cancellation do
                    // nothing here, so the activity stays open with no message in those cases.
                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {

                    }
                });
    }

}
