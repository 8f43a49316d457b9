/*
 * Part of the stand-in for Google Maps SDK (play-services-maps), which can't be had here: the
 * plain view a SupportMapFragment shows in place of map tiles.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A light, empty surface. Drags pan the camera of its GoogleMap and short taps go to it as
 * possible polyline clicks.
 */
final class MapSurface extends FrameLayout {
    private final int touchSlop;
    private GoogleMap map;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.tapAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
