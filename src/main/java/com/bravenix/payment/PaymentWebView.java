/*
 * Shows a payment page in a WebView or, when started without a URL extra, acts as the return point
 * of a payment deep link. onCreate chooses the path. A non-empty URL extra is loaded with
 * JavaScript on. Otherwise the launch data URI is compared with one fixed URI, the Boolean result
 * is posted on the app's RxBus under the message_payment tag, and the activity finishes. closeMe
 * subscribes to that same tag, so an open instance can finish when the result arrives.
 */
package com.bravenix.payment;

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
import com.bravenix.utils.Utils;

public class PaymentWebView extends AppCompatActivity {

    private String TAG = PaymentWebView.class.getSimpleName();
    private WebView wvPayment;
    private Constant constant;
    private Utils utils;

    private void registerReceiver() {
        RxBus.get().register(this);
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before the framework uses it, so resources
        // resolve in the chosen language.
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
        // Registration here is paired with removal in onDestroy, which limits when closeMe can be
        // called.
        registerReceiver();
        constant = SpaxiApp.getApp().getConstant();
        utils = new Utils(this);

        String url = "";
        try {
            url = getIntent().getStringExtra(constant.INTENT_EXTRAS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null extra and an empty extra both lead to the deep-link branch.
        if (url != null && url.length() > 0) {
            wvPayment = (WebView) findViewById(R.id.wvPayment);
            wvPayment.setWebChromeClient(new WebChromeClient());
            wvPayment.getSettings().setJavaScriptEnabled(true);
            wvPayment.loadUrl(url);
        } else {
            // Opened through the payment deep link: report the result and close
            Boolean paymentDone = false;
            String uri = getIntent().getData().toString();

            if (uri.equals("spaxi://payment")) {
                paymentDone = true;
            }
            RxBus.get().post("message_payment", paymentDone);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        super.onDestroy();
    }
}
