package com.bravenix.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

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
            page = Browser.fetch(url, new String(postData, StandardCharsets.UTF_8));
        } catch (Exception e) {
            page = "<html><body>" + url + " can't be reached: " + e.getMessage() + "</body></html>";
        }
        loadData(page, "text/html", "utf-8");
    }
}
