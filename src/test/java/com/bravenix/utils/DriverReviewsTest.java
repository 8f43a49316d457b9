package com.bravenix.utils;

import android.widget.ListView;
import android.widget.RatingBar;

import com.bravenix.R;
import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.server.Trips;
import com.bravenix.tracking.Trip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Driver reviews from the menu. */
@RunWith(RobolectricTestRunner.class)
public class DriverReviewsTest {

    @Test
    public void menuListsTheReviewTheTripsDriverGaveTheRider() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        long step = Trips.STEP_MS;
        Trips.STEP_MS = 0;
        try {
            Trip.end(Trip.book(rider));     // Suresh, the nearest Sedan driver, drives the trip to its end
        } finally {
            Trips.STEP_MS = step;
        }
        Trip.ask(rider, "rateandreview", "ratting", "5");
        device.restart().waitQuiet();

        device.tap("imgMenu").tap("llDriverReviews").waitQuiet();
        assertEquals(DriverReviewsActivity.class, device.current().getClass());
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"Suresh Gowda\"") && screen.contains("\"Polite\"")
                && screen.contains("\"Thank you for riding\""));
        ListView list = (ListView) device.find("lvDriverReviews");
        assertEquals(1, list.getCount());
        assertEquals(5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rbDriver)).getRating(), 0);
    }
}
