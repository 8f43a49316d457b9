package com.bravenix.paymentgatewayimpl.webredirection;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.communicator.RxBus;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;

/**
 * GTPay payment page, opened by paymentgatewayimpl/Gtpay with the customer id, customer name,
 * amount and request id (the echo data). The four values are posted under their GTPay field names
 * to the server page that prepares the GTPay transaction. The page flow ends on the app's own
 * spaxi:// payment link: spaxi://payment means paid, any other spaxi:// link means not paid, as
 * PaymentWebView reads it. The result goes out on RxBus as "message_payment", which Gtpay relays
 * as the cleared event, and the screen closes.
 */
public class Gtpaywebview extends AppCompatActivity {

    private String TAG = Gtpaywebview.class.getSimpleName();
    private WebView wvPayment;
    private Constant constant;
    private SessionManager objSessionManager;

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

    /**
     * Any payment screen that reports a result closes this one too.
     */
    @Subscribe(tags = {@Tag(value = "message_payment")})
    public void closeMe(Boolean paymentDone) {
        Log.d(TAG, "closeMe: ");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_webview);
        registerReceiver();
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // The extras are keyed by the GTPay field names themselves, so each goes into the form
        // under the key it arrived with. Values are percent-encoded, so a customer name such as
        // "Ada Obi" is sent as "Ada%20Obi".
        StringBuilder postData = new StringBuilder();
        postData.append(constant.KEY_GTPAY_CUST_ID + "=" + Uri.encode(getIntent().getStringExtra(constant.KEY_GTPAY_CUST_ID)));
        postData.append("&" + constant.KEY_GTPAY_CUST_NAME + "=" + Uri.encode(getIntent().getStringExtra(constant.KEY_GTPAY_CUST_NAME)));
        postData.append("&" + constant.KEY_GTPAY_TRANX_AMT + "=" + Uri.encode(getIntent().getStringExtra(constant.KEY_GTPAY_TRANX_AMT)));
        postData.append("&" + constant.KEY_GTPAY_ECHO_DATA + "=" + Uri.encode(getIntent().getStringExtra(constant.KEY_GTPAY_ECHO_DATA)));
        postData.append("&" + constant.KEY_USER_ORGANIZATION_KEY + "=" + Uri.encode(objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim()));
        LogUtil.e(TAG + "REQUEST PARAM gtpay " + postData.toString());

        wvPayment = (WebView) findViewById(R.id.wvPayment);
        wvPayment.setWebChromeClient(new WebChromeClient());
        wvPayment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The payment link is not a web page, so it is answered here instead of loaded.
                if (url.startsWith("spaxi://")) {
                    RxBus.get().post("message_payment", url.equals("spaxi://payment"));
                    finish();
                    return true;
                }
                return false;
            }
        });
        wvPayment.getSettings().setJavaScriptEnabled(true);
        wvPayment.postUrl("https://admin.rideapp.example/v1.0/api/requestdatagtpay", postData.toString().getBytes());
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        super.onDestroy();
    }
}
