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
import com.bravenix.server.Trips;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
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

/** On trip (issue: on trip, SOS, invoice, rating and tip). */
@RunWith(RobolectricTestRunner.class)
public class OnTripTest {

    private final long step = Trips.STEP_MS;
    private String requestId;

    @After
    public void endTrip() {
        Trips.STEP_MS = step;
        Trip.end(requestId);
    }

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

    @Test
    public void changeDestinationDuringTripAndCallDriverThroughMaskedNumber() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        Trips.STEP_MS = 0;
        requestId = Trip.book(rider);
        Rider.server().backend.trips.advance(requestId); // a driver accepts
        Trip.until(device, () -> device.current() instanceof HomeActivity && onTrip(device) != null, 15000);

        device.tap("tvChangeDestination");
        AutoCompleteTextView search = (AutoCompleteTextView) device.find("autocomplete_places");
        search.setText("Indiranagar");
        Trip.until(device, () -> search.getAdapter().getCount() > 0, 10000);
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list is laid out
        search.onCommitCompletion(new CompletionInfo(0, 0, null)); // the first suggestion
        device.settle();
        Trip.until(device, () -> device.current() instanceof HomeActivity
                && text(device, "tvDestinationAddress").contains("Indiranagar"), 10000);
        assertEquals(text(device, "tvDestinationAddress"),
                Rider.server().backend.trips.screenState(rider.user.id).get("destination_address"));

        device.tap("tvCall");
        Trip.until(device, () -> device.screen().contains("android.intent.action.CALL tel:"), 5000);
        assertTrue(device.screen(), device.screen().contains("tel:+9180400" + requestId.substring(1)));
    }

    @Test
    public void sosSendsTheEmergencyMessageToTheSavedContacts() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        Trip.ask(rider, "addemergencycontact", "contacts", "[{\"name\":\"Meera Rao\",\"mobile\":\"+919812345678\"}]");
        Trips.STEP_MS = 0;
        requestId = Trip.book(rider);
        Rider.server().backend.trips.advance(requestId);
        Trip.until(device, () -> device.current() instanceof HomeActivity && onTrip(device) != null, 15000);

        device.find("tvSos").performLongClick();
        Trip.until(device, () -> device.screen().contains("Your emergency contacts have been alerted."), 5000);
        List<String[]> texts = Rider.server().backend.accounts.texts;
        String[] last = texts.get(texts.size() - 1);
        assertEquals("+919812345678", last[0]);
        // the trip view follows no location of its own, so the message carries none
        assertEquals("Asha Rao needs help on trip " + requestId + ".", last[1]);
    }

    static OnTripFragment onTrip(Device device) {
        return (OnTripFragment) ((FragmentActivity) device.current()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnTripFragment).findFirst().orElse(null);
    }

    private static String status(Device device) {
        return text(device, "tvTripStatus");
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /** Where the car marker is, or null. */
    private static LatLng car(Device device) {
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
