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
import com.bravenix.payment.PaymentTypeActivity;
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

/** SOS on the trip; a class of its own, so a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class OnTripSosTest extends TripFixture {

    @Test
    public void sosSendsTheEmergencyMessageToTheSavedContacts() {
        Rider rider = Rider.signedUp();
        Device device = accepted(rider);
        Trip.ask(rider, "addemergencycontact", "contacts", "[{\"name\":\"Meera Rao\",\"mobile\":\"+919812345678\"}]");
        Trip.until(device, () -> device.current() instanceof HomeActivity && OnTripTest.onTrip(device) != null, 15000);

        // the payment label opens the payment types and alerts no one
        int sent = Rider.server().backend.accounts.texts.size();
        device.tap("tvPaymentType").waitQuiet();
        assertTrue(device.current() instanceof PaymentTypeActivity);
        assertEquals(sent, Rider.server().backend.accounts.texts.size());
        device.tap("listView", 0, "rbCard").waitQuiet(); // cash, which closes the payment types
        Trip.until(device, () -> device.current() instanceof HomeActivity && OnTripTest.onTrip(device) != null, 15000);

        device.hold("tvSos");
        Trip.until(device, () -> device.screen().contains("Your emergency contacts have been alerted."), 5000);
        List<String[]> texts = Rider.server().backend.accounts.texts;
        String[] last = texts.get(texts.size() - 1);
        assertEquals("+919812345678", last[0]);
        // the message carries the rider's position
        assertEquals("Asha Rao needs help on trip " + requestId + ". Location: https://maps.google.com/?q=12.9716,77.5946", last[1]);
    }
}
