package com.bravenix.rideshare;


import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.requesttrip.RequestTripTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ride share from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RideShareTest {

    @Test
    public void pickAnAlternateRouteAndBookItsDriver() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = RequestTripTest.withDropOff(rider);
        device.slide("rangebar1", 3).waitQuiet() // the fourth car type, Share
                .tap("tvGetRide").waitQuiet().tap("tvConfirmAndGetRide").waitQuiet();

        // Of the three shared cars, two pass Cubbon Park and then MG Road; Deepak drives the other way.
        assertEquals(AlternateRoute.class, device.current().getClass());
        String routes = device.screen();
        assertTrue(routes, routes.contains("Kiran Rao") && routes.contains("Vinay Shetty"));
        assertFalse(routes, routes.contains("Deepak N"));

        device.pick("rvRoute", 1).tap("tvConfirmAndGetRide").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("Vinay Shetty"));
        assertEquals("108", Rider.server().backend.trips.screenState(rider.user.id).get("driver_userid"));
    }
}
