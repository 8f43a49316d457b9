/*
 * Stand-in for Play services location (play-services-location) LocationSettingsResponse, which
 * can't be had here.
 */
package com.google.android.gms.location;

/**
 * The answer of a successful settings check (at least one location provider is on); the app only
 * waits for it and reads nothing from it.
 */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
