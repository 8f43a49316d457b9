package com.bravenix.utils;

import android.widget.ListView;
import android.widget.RatingBar;

import com.bravenix.R;
import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Driver reviews from the menu (issue: on trip, SOS, invoice, rating and tip). */
@RunWith(RobolectricTestRunner.class)
public class DriverReviewsTest {

    @Test
    public void menuListsTheReviewsDriversGaveTheRider() {
        Rider rider = Rider.signedUp();
        Map<String, Object> review = new HashMap<>();
        review.put("driver_userid", "101");
        review.put("ratting", "4.5");
        review.put("feedback_reason_message", "Ready at the pickup");
        review.put("reason_text", "Pleasant rider");
        Rider.server().backend.accounts.addReview(rider.user.id, review);
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();

        device.tap("imgMenu").tap("llDriverReviews").waitQuiet();
        assertEquals(DriverReviewsActivity.class, device.current().getClass());
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"Ravi Kumar\"") && screen.contains("\"Ready at the pickup\"")
                && screen.contains("\"Pleasant rider\""));
        ListView list = (ListView) device.find("lvDriverReviews");
        assertEquals(1, list.getCount());
        assertEquals(4.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rbDriver)).getRating(), 0);
    }
}
