/*
 * Stand-in for GoogleDirectionLibrary (com.akexorcist:googledirectionlibrary), which can't be had
 * here: builds and sends a Directions API request.
 */
package com.akexorcist.googledirection.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DirectionRequest {
    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";

    private final String apiKey;
    private LatLng origin;
    private LatLng destination;
    private String transportMode;
    private boolean alternatives;

    public DirectionRequest(String apiKey) {
        this.apiKey = apiKey;
    }

    public DirectionRequest from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public DirectionRequest to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    /** "driving", "walking", "bicycling" or "transit". */
    public DirectionRequest transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    /** Asks for more than one route where the service has them. */
    public DirectionRequest alternativeRoute(boolean alternatives) {
        this.alternatives = alternatives;
        return this;
    }

    /**
     * GETs the directions on a background thread and calls back on the main thread: success with
     * the parsed body for any answer the service gives (check Direction.isOK), failure when the
     * request or parsing throws.
     */
    public void execute(final DirectionCallback callback) {
        final String url = buildUrl();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(url);
                    final Direction direction = new Gson().fromJson(body, Direction.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDirectionSuccess(direction, body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDirectionFailure(e);
                        }
                    });
                }
            }
        }, "GoogleDirection").start();
    }

    private String buildUrl() {
        Uri.Builder uri = Uri.parse(DIRECTIONS_URL).buildUpon()
                .appendQueryParameter("origin", origin.latitude + "," + origin.longitude)
                .appendQueryParameter("destination", destination.latitude + "," + destination.longitude);
        if (transportMode != null) {
            uri.appendQueryParameter("mode", transportMode);
        }
        if (alternatives) {
            uri.appendQueryParameter("alternatives", "true");
        }
        uri.appendQueryParameter("key", apiKey);
        return uri.build().toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from directions service");
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
