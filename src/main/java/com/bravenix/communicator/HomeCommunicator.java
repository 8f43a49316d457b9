/*
 * Declares what a home-screen host must provide: menu and SOS actions, title and toolbar modes,
 * payment type text, drawables and visibility, SOS visibility, showing the on-trip view from an
 * Intent, and location updates. Only two calls return values: getCurrentLocation gives a Location
 * and getGoogleApiClientInstance a FusedLocationProviderClient.
 */
package com.bravenix.communicator;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

public interface HomeCommunicator {

    void performMenuAction();

    void setTitleText(String text);

    void setHomeToolbar();

    void setOnTripToolbar();

    void setPaymentTypeText(String type);

    void setPaymentTypeDrawable(Drawable leftDrawable, Drawable topDrawable, Drawable rightDrawable, Drawable bottomDrawable);

    void setPaymentTypeVisibility(int setVisibility);

    void setSosVisibility(int setVisibility);

    void performSosAction();

    void showOnTripView(Intent intentOnTripData);

    void onLocationChanged(Location location);

    Location getCurrentLocation();

    void setPaymentType();

    /**
     * Get the fused location provider client
     *
     * @return FusedLocationProviderClient object
     */
    FusedLocationProviderClient getGoogleApiClientInstance();

}
