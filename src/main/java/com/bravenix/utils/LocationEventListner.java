package com.bravenix.utils;

import android.location.Location;

/**
 * Receives the location fixes that BaseActivity collects once setLocationEventListner and
 * startLocationProcess have been called.
 */
public interface LocationEventListner {

    void onLocationChanged(Location location);
}
