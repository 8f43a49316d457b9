/*
 * Stand-in for Google Maps SDK (play-services-maps) CameraUpdate, which can't be had here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, worked out against the current camera and the map view's size in pixels.
 * Made by CameraUpdateFactory.
 */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
