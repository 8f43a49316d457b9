/*
 * Stand-in for Play services location (play-services-location) LocationCallback, which can't be
 * had here.
 */
package com.google.android.gms.location;

/**
 * Receives updates asked for with FusedLocationProviderClient.requestLocationUpdates.
 */
public abstract class LocationCallback {
    /** Hook for subclasses; the base class has nothing to do with a result. */
    public void onLocationResult(LocationResult result) {
        // Subclasses override this to use the result.
    }
}
