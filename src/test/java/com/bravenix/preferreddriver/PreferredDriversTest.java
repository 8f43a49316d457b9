package com.bravenix.preferreddriver;

import com.bravenix.Rider;
import com.bravenix.history.CompletedTripFragment;
import com.bravenix.history.HistoryDetailActivity;
import com.bravenix.history.TripHistoryTest;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Preferred drivers from the menu. */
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

    @Test
    public void driverOfACompletedTripIsAddedFromItsHistoryDetail() {
        Rider rider = Rider.signedUp();
        TripHistoryTest.completedAndCancelled(rider);
        Map<?, ?> trip = (Map<?, ?>) ((List<?>) TripHistoryTest.call(rider, "history").get("detail")).get(0);
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llTripHistory").waitQuiet();
        TripHistoryTest.open(device, TripHistoryTest.tab(device, CompletedTripFragment.class), 0);
        assertEquals(HistoryDetailActivity.class, device.current().getClass());
        device.tap("llPreferredDriver").waitQuiet();
        assertTrue(rider.user.preferredDrivers.contains(trip.get("rqst_accpt_driver_userid")));
        device.back().back().tap("llPreferredDrivers").location(12.9716, 77.5946).waitQuiet();
        assertEquals(PreferredDriverActivity.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains((String) trip.get("driver_name")));
    }
}
