/*
 * Stand-in for Play services location (play-services-location) LocationListener, which can't be
 * had here.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
