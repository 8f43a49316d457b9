/*
 * Stand-in for Google Maps SDK (play-services-maps) CameraUpdateFactory, which can't be had here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return position;
            }
        };
    }

    /** Moves the target and keeps zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        };
    }

    /**
     * Centres on the bounds and picks the highest zoom at which they fit inside the view less
     * padding pixels on every side, facing north with no tilt. Before the view has a size only the
     * target changes.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double west = Mercator.x(bounds.southwest.longitude);
                double east = Mercator.x(bounds.northeast.longitude);
                if (east < west) {
                    east += 1.0;
                }
                double north = Mercator.y(bounds.northeast.latitude);
                double south = Mercator.y(bounds.southwest.latitude);
                LatLng center = new LatLng(Mercator.latitude((north + south) / 2.0),
                        Mercator.longitude((west + east) / 2.0));
                if (width <= 0 || height <= 0) {
                    return new CameraPosition(center, current.zoom, 0f, 0f);
                }
                double tile = Mercator.TILE_DP * density;
                double spanX = east - west;
                double spanY = south - north;
                double zoom = MAX_ZOOM;
                if (spanX > 0) {
                    zoom = Math.min(zoom, log2(Math.max(1, width - 2 * padding) / (tile * spanX)));
                }
                if (spanY > 0) {
                    zoom = Math.min(zoom, log2(Math.max(1, height - 2 * padding) / (tile * spanY)));
                }
                zoom = Math.max(MIN_ZOOM, zoom);
                return new CameraPosition(center, (float) zoom, 0f, 0f);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
