/*
 * Holds the Maps receive permission name as a string constant.
 */
package com.bravenix;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.drive.rider.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
