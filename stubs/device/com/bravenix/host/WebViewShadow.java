package com.bravenix.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The host's WebView posts a form as a device's does (postUrl): Robolectric's keeps no trace of a
 * post, so this one sends it to the page's server and keeps the page it answers as the page loaded
 * (getLastLoadData), which is then played like any other. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
            try (InputStream in = connection.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            page = "<html><body>" + url + " can't be reached: " + e.getMessage() + "</body></html>";
        }
        loadData(page, "text/html", "utf-8");
    }
}
