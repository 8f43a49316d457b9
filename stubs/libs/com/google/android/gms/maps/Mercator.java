/*
 * Part of the stand-in for Google Maps SDK (play-services-maps), which can't be had here:
 * Web Mercator maths shared by the camera updates and the stand-in map view.
 */
package com.google.android.gms.maps;

/**
 * Converts between degrees and world coordinates in [0, 1) (x east, y south). At zoom z the
 * whole world is TILE_DP * 2^z density-independent pixels wide.
 */
final class Mercator {
    static final double TILE_DP = 256.0;

    private Mercator() {
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    /** World width in pixels at the given zoom. */
    static double worldPixels(float zoom, float density) {
        return TILE_DP * density * Math.pow(2, zoom);
    }
}
