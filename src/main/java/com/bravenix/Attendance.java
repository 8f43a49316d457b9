/*
 * Shows a toolbar with the attendance title and a WebView that loads, with JavaScript on, the page
 * named by the url_attendance string. attachBaseContext applies the app locale first, and onCreate
 * then inflates the layout, wires the back image to onBackPressed and starts the load.
 */
package com.bravenix;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.custom.MyTextView;

public class Attendance extends AppCompatActivity {

    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(com.drive.rider.R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.rider.R.id.tvTitle)).setText(getString(R.string.lbl_attendance));
        ((ImageView) findViewById(com.drive.rider.R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before onCreate runs, makes the later getString calls resolve
        // in the app's chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        setToolbar();

        WebView webView = (WebView) findViewById(R.id.wvAttendance);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps link navigation inside this WebView instead of handing it to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.url_attendance));

    }
}
