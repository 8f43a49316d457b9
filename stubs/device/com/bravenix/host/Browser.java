package com.bravenix.host;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's browser behind a WebView, which loads no pages under Robolectric: it fetches
 * what the app pointed the WebView at from the stand-in servers, tells the app's WebViewClient of
 * each page, runs the app's one kind of injected script (window.NAME.method(page html)), submits
 * the pages' self-submitting forms, follows their redirects, and hands an app link (spaxi://) to
 * the WebViewClient or, as Android does, to the activity that declares it. Returns the pages' URLs.
 */
final class Browser {

    private Browser() {
    }

    /** Browses in the first WebView of the current screen. */
    static String browse(Device device) throws Exception {
        WebView web = device.current() == null ? null : (WebView) Device.first(device.current().getWindow().getDecorView(), v -> v instanceof WebView);
        if (web == null) {
            throw new IllegalStateException("no web page on screen");
        }
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        String page = url != null ? fetch(url, null) : shadow.getLastLoadData().data;
        if (url == null) {
            url = "about:blank";
        }
        StringBuilder visited = new StringBuilder();
        while (url != null) {
            visited.append(url).append('\n');
            WebViewClient client = shadow.getWebViewClient();
            if (url.startsWith("spaxi://")) {
                if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ResolveInfo target = device.app().getPackageManager().resolveActivity(view, 0);
                    view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                    device.current().startActivity(view);
                }
                break;
            }
            Document doc = Jsoup.parse(page);
            if (client != null) {
                ReflectionHelpers.setField(shadow, "lastUrl", null);   // to see what the client loads now
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
                String script = shadow.getLastLoadedUrl();
                Matcher call = Pattern.compile("^javascript:window\\.(\\w+)\\.(\\w+)\\(").matcher(script == null ? "" : script);
                if (call.find()) {
                    Object target = shadow.getJavascriptInterface(call.group(1));
                    Method method = target.getClass().getMethod(call.group(2), String.class);
                    method.invoke(target, "<head>" + doc.selectFirst("html").html() + "</head>");
                }
            }
            device.waitQuiet();
            Element refresh = doc.selectFirst("meta[http-equiv=refresh]");
            Element form = doc.selectFirst("form");
            if (refresh != null) {
                url = refresh.attr("content").replaceFirst("^\\d+;\\s*url=", "");
                page = url.startsWith("spaxi://") ? null : fetch(url, null);
            } else if (form != null && page.contains("submit()")) {
                StringJoiner body = new StringJoiner("&");
                for (Element input : form.select("input[name]")) {
                    body.add(URLEncoder.encode(input.attr("name"), "UTF-8") + "=" + URLEncoder.encode(input.attr("value"), "UTF-8"));
                }
                url = form.attr("action");
                page = fetch(url, body.toString());
            } else {
                url = null;
            }
        }
        device.waitQuiet();
        return visited.toString();
    }

    /** GET, or POST of a form when body is given, from the stand-in servers (through the hosts file). */
    static String fetch(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
