package com.bravenix.tracking;

import android.os.Looper;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On trip. */
@RunWith(RobolectricTestRunner.class)
public class OnTripTest extends TripFixture {

    @Test
    public void carMovesAsRelaySendsPositionsAndArrivedAndStartedChangeTheScreen() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        requestId = Trip.book(rider);
        Trip.until(device, () -> device.current() instanceof HomeActivity && onTrip(device) != null, 15000);
        assertTrue(status(device), status(device).contains("has accepted your request"));

        Set<LatLng> seen = new HashSet<>();
        Trip.until(device, () -> {
            LatLng car = car(device);
            if (car != null) {
                seen.add(car);
            }
            return status(device).contains("has arrived");
        }, 15000);
        assertTrue("car positions " + seen, seen.size() >= 2);
        assertEquals(android.view.View.VISIBLE, device.find("tvCancelTrip").getVisibility());

        Trip.until(device, () -> status(device).equals("Your trip has started."), 15000);
        assertEquals(android.view.View.GONE, device.find("tvCancelTrip").getVisibility());
    }

    static OnTripFragment onTrip(Device device) {
        return (OnTripFragment) ((FragmentActivity) device.current()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnTripFragment).findFirst().orElse(null);
    }

    static String status(Device device) {
        return text(device, "tvTripStatus");
    }

    static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /** Where the car marker is, or null. */
    static LatLng car(Device device) {
        OnTripFragment fragment = onTrip(device);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapByLocation)).getMapAsync(m -> map[0] = m);
        device.settle();
        if (map[0] == null) {
            return null;
        }
        for (Marker marker : map[0].getMarkers()) {
            if (marker.getIcon().getResourceId() == R.drawable.car_106_v) {
                return marker.getPosition();
            }
        }
        return null;
    }
}
