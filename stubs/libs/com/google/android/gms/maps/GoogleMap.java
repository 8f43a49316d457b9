/*
 * Stand-in for Google Maps SDK (play-services-maps) GoogleMap, which can't be had here. No tiles
 * are drawn: the map keeps what the app puts on it (markers, polylines, camera, settings) and its
 * plain view pans the camera on drags and reports taps on clickable polylines.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.RemoveHook, Polyline.RemoveHook {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** How close (in dp) a tap must land to a clickable line to count as a click on it. */
    private static final float POLYLINE_TOUCH_DP = 12f;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, this);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
    }

    @Override
    public void onRemoved(Marker marker) {
        markers.remove(marker);
    }

    @Override
    public void onRemoved(Polyline polyline) {
        polylines.remove(polyline);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(cameraPosition, view.getWidth(), view.getHeight(), density()));
    }

    /** Moves straight to the end position; there is no animation to watch here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Calls back once the map view has been attached and had its first layout. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    /** Kept for the my-location layer; no location source feeds it here. */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /** Draws the map view into a bitmap and hands it over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private void setCamera(CameraPosition position) {
        cameraPosition = position;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(position);
        }
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** Screen point of a coordinate for the current camera (north up, no tilt). */
    private PointF toScreen(LatLng point) {
        double world = Mercator.worldPixels(cameraPosition.zoom, density());
        double dx = Mercator.x(point.longitude) - Mercator.x(cameraPosition.target.longitude);
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = Mercator.y(point.latitude) - Mercator.y(cameraPosition.target.latitude);
        return new PointF((float) (view.getWidth() / 2.0 + dx * world), (float) (view.getHeight() / 2.0 + dy * world));
    }

    /** Drag by (dx, dy) pixels: the camera target moves the other way. */
    void panBy(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        double world = Mercator.worldPixels(cameraPosition.zoom, density());
        double x = Mercator.x(cameraPosition.target.longitude) - dx / world;
        double y = Mercator.y(cameraPosition.target.latitude) - dy / world;
        y = Math.max(0.0, Math.min(1.0, y));
        setCamera(new CameraPosition(new LatLng(Mercator.latitude(y), Mercator.longitude(x)),
                cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
    }

    /** A tap at (x, y): the topmost clickable polyline near it is reported as clicked. */
    void tapAt(float x, float y) {
        if (onPolylineClickListener == null) {
            return;
        }
        for (int i = polylines.size() - 1; i >= 0; i--) {
            Polyline polyline = polylines.get(i);
            if (!polyline.isClickable()) {
                continue;
            }
            float reach = Math.max(polyline.getWidth() / 2f, POLYLINE_TOUCH_DP * density());
            List<LatLng> points = polyline.getPoints();
            for (int p = 0; p + 1 < points.size(); p++) {
                if (distanceToSegment(x, y, toScreen(points.get(p)), toScreen(points.get(p + 1))) <= reach) {
                    onPolylineClickListener.onPolylineClick(polyline);
                    return;
                }
            }
        }
    }

    private static double distanceToSegment(float x, float y, PointF a, PointF b) {
        double vx = b.x - a.x;
        double vy = b.y - a.y;
        double lengthSquared = vx * vx + vy * vy;
        double t = lengthSquared == 0 ? 0 : ((x - a.x) * vx + (y - a.y) * vy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x - (a.x + t * vx), y - (a.y + t * vy));
    }
}
