package com.bravenix.preferreddriver;

import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Preferred drivers from the menu (issue: profile, password, settings, ..., preferred drivers). */
@RunWith(RobolectricTestRunner.class)
public class PreferredDriversTest {

    @Test
    public void preferredDriverIsListedAndRemoved() {
        Rider rider = Rider.signedUp();
        rider.user.preferredDrivers.add("102");
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llPreferredDrivers");
        assertEquals(PreferredDriverActivity.class, device.current().getClass());
        device.location(12.9716, 77.5946).waitQuiet();
        assertTrue(device.screen(), device.screen().contains("Suresh Gowda"));
        device.tap("tvDelete").dialog("positive").waitQuiet();
        assertTrue(rider.user.preferredDrivers.isEmpty());
        assertFalse(device.screen(), device.screen().contains("Suresh Gowda"));
    }
}
