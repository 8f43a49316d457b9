/*
 * Stand-in for Google Maps SDK (play-services-maps) BitmapDescriptor, which can't be had here.
 */
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as the drawable resource id it was made from.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
