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

/** Change of destination and the call to the driver on the trip; a class of its own, so a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class OnTripDestinationTest extends TripFixture {

    @Test
    public void changeDestinationDuringTripAndCallDriverThroughMaskedNumber() {
        Rider rider = Rider.signedUp();
        Device device = accepted(rider);
        Trip.until(device, () -> device.current() instanceof HomeActivity && OnTripTest.onTrip(device) != null, 15000);

        device.tap("tvChangeDestination");
        AutoCompleteTextView search = (AutoCompleteTextView) device.find("autocomplete_places");
        search.setText("Indiranagar");
        Trip.until(device, () -> search.getAdapter().getCount() > 0, 10000);
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list is laid out
        search.onCommitCompletion(new CompletionInfo(0, 0, null)); // the first suggestion
        device.settle();
        Trip.until(device, () -> device.current() instanceof HomeActivity
                && OnTripTest.text(device, "tvDestinationAddress").contains("Indiranagar"), 10000);
        assertEquals(OnTripTest.text(device, "tvDestinationAddress"),
                Rider.server().backend.trips.screenState(rider.user.id).get("destination_address"));

        device.tap("tvCall");
        Trip.until(device, () -> device.screen().contains("android.intent.action.CALL tel:"), 5000);
        assertTrue(device.screen(), device.screen().contains("tel:+9180400" + requestId.substring(1)));
    }
}
