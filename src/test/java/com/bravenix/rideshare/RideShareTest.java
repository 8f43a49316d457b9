package com.bravenix.rideshare;

import android.view.MotionEvent;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.requesttrip.RequestTripTest;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ride share from the home screen (issue: scheduled rides, outstation trips and ride share). */
@RunWith(RobolectricTestRunner.class)
public class RideShareTest {

    @Test
    public void pickAnAlternateRouteAndBookItsDriver() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = RequestTripTest.withDropOff(rider);
        DiscreteSlider slider = (DiscreteSlider) device.find("rangebar1"); // the fourth car type, Share
        float first = DisplayUtility.dp2px(slider.getContext(), 26) + slider.getTickMarkRadius();
        float x = first + (slider.getWidth() - 2 * first) * 3 / (slider.getTickMarkCount() - 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.getHeight() / 2f, 0));
        }
        device.waitQuiet().tap("tvGetRide").waitQuiet().tap("tvConfirmAndGetRide").waitQuiet();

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
