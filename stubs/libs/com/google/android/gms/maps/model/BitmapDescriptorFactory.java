/*
 * Stand-in for Google Maps SDK (play-services-maps) BitmapDescriptorFactory, which can't be had here.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
