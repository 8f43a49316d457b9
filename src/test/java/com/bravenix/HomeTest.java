package com.bravenix;

import android.widget.TextView;

import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen (issue: home screen, menu, pickup and drop-off). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsPickupFromGeocodeAndCarTypesFromServer() {
        Device device = Rider.signedUp().logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("Cubbon Park, Bengaluru", ((TextView) device.find("tvPickupPlace")).getText().toString());
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"Sedan\"") && screen.contains("\"SUV\""));
    }
}
