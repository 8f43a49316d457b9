package com.bravenix.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Base of the screens that follow the device location. onCreate prepares the Utils object, the
 * fused location client (mGoogleApiClient) and the location request (mLocationRequest).
 * A screen registers itself with setLocationEventListner and calls startLocationProcess; every
 * fix is then kept in mLastLocation and passed to the listener until stopLocationUpdates or
 * onDestroy. The connection callbacks can be overridden by screens that need them, and
 * hideKeyboard closes the soft keyboard.
 */
public class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "BaseActivity";
    private static final long UPDATE_INTERVAL = 10000;
    private static final long FASTEST_UPDATE_INTERVAL = 5000;

    protected Utils objUtils;
    protected FusedLocationProviderClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mLastLocation;

    private LocationEventListner locationEventListner;
    private LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objUtils = new Utils(this);
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * The listener that receives the fixes collected by startLocationProcess.
     */
    public void setLocationEventListner(LocationEventListner locationEventListner) {
        this.locationEventListner = locationEventListner;
    }

    /**
     * Passes the last known location on at once and then requests regular updates. Does nothing
     * while neither location permission is granted.
     */
    public void startLocationProcess() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    onNewLocation(location);
                }
            }
        });
        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onNewLocation(locationResult.getLastLocation());
                }
            };
        }
        mGoogleApiClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Stops the updates started by startLocationProcess.
     */
    public void stopLocationUpdates() {
        if (locationCallback != null) {
            mGoogleApiClient.removeLocationUpdates(locationCallback);
        }
    }

    private void onNewLocation(Location location) {
        mLastLocation = location;
        if (locationEventListner != null) {
            locationEventListner.onLocationChanged(location);
        }
    }

    /**
     * Hides the soft keyboard shown for the given view, normally getCurrentFocus(); nothing
     * happens when no view has focus.
     */
    public void hideKeyboard(View view, Context context) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtil.d(TAG + " location services connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtil.d(TAG + " location services suspended, cause " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.e(TAG + " location services failed, error " + connectionResult.getErrorCode());
    }

    @Override
    protected void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }
}
