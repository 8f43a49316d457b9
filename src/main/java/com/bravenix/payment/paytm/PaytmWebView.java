/*
 * Starts a payment by posting order details to a backend checksum page inside a WebView, and
 * closes when a payment result is broadcast. onCreate reads the token and amount from the intent
 * extras. initOrderId then creates an order id, builds a form-encoded body and posts it, so the
 * backend's response page runs in the WebView with JavaScript on. closeMe listens on the
 * message_payment tag, the same one PaymentWebView posts from its deep-link branch, and finishes
 * this activity. It is registered in onCreate and removed in onDestroy.
 */
package com.bravenix.payment.paytm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.communicator.RxBus;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.Random;

public class PaytmWebView extends AppCompatActivity {

    private String TAG = PaytmWebView.class.getSimpleName();
    private WebView wvPayment;
    private Constant constant;
    private Utils objUtils;
    private SessionManager objSessionManager;

    private String accesstoken;
    private String actualPayment;
    private String paytmorderId;
    private String auth;

    /**
     * The order id is the trimmed organization key, the current milliseconds and a random number
     * from 0 to 9999, joined without separators. The body is key=value pairs joined by &, so
     * accesstoken and actualPayment must already be read from the extras.
     */
    private void initOrderId() {
        Random r = new Random( System.currentTimeMillis() );
        paytmorderId = objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim() + System.currentTimeMillis()
                + r.nextInt(10000); // Order Id

        StringBuilder paymentapi_url = new StringBuilder();

        paymentapi_url.append("merchant_id="+getResources().getString(R.string.sample_merchant_id_staging));
        paymentapi_url.append("&sso_token="+accesstoken);
        paymentapi_url.append("&callback_url=https://staging.admin.example/v1.0/api/paytmaddmoneyresponse");
        paymentapi_url.append("&order_id="+paytmorderId);
        paymentapi_url.append("&customer_id=CUST123");
        paymentapi_url.append("&industry_type_id=Retail");
        paymentapi_url.append("&chanel_id=WAP");
        paymentapi_url.append("&transaction_amount="+actualPayment);
        paymentapi_url.append("&website=APP_STAGING");
        paymentapi_url.append("&user_organization_key="+objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        wvPayment = (WebView)findViewById(R.id.wvPayment);
        wvPayment.setWebChromeClient(new WebChromeClient());
        wvPayment.getSettings().setJavaScriptEnabled(true);
        // postUrl sends the bytes as a POST body, and getBytes encodes them with the platform's
        // default charset.
        wvPayment.postUrl("https://staging.admin.example/v1.0/api/addmoneypaytmchecksum", paymentapi_url.toString().getBytes());
    }


    private void registerReceiver() {
        RxBus.get().register(this);
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Subscribe(tags = {@Tag(value = "message_payment")})
    public void closeMe(Boolean paymentDone) {
        Log.d(TAG, "closeMe: ");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);
        getIntent();
        registerReceiver();
        constant = SpaxiApp.getApp().getConstant();
        objUtils = new Utils(PaytmWebView.this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // Both extras are read before initOrderId, which places them in the request body.
        // getExtras must not return null here.
        accesstoken = getIntent().getExtras().getString(constant.KEY_SSO_TOKEN);
        actualPayment = getIntent().getExtras().getString(constant.KEY_PAYTM_AMOUNT);

        initOrderId();
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        super.onDestroy();
    }
}
