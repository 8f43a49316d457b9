package com.bravenix;

import android.widget.TextView;

import com.bravenix.business.LinkProfileTemp;
import com.bravenix.history.TripHistoryActivity;
import com.bravenix.host.Device;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.payment.PaytmActivity;
import com.bravenix.preferreddriver.PreferredDriverActivity;
import com.bravenix.promotions.FreeRides;
import com.bravenix.promotions.PromotionsActivity;
import com.bravenix.schedule.Schedule;
import com.bravenix.settings.SettingsActivity;
import com.bravenix.staticpage.SpaxiLiteAppActivity;
import com.bravenix.user.EditProfileActivity;
import com.bravenix.utils.DriverReviewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen. */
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

    @Test
    public void eachMenuItemOpensItsScreen() {
        Device device = Rider.signedUp().logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu");
        assertEquals(MainActivity.class, device.current().getClass());
        device.tap("llRideNow");
        assertEquals(HomeActivity.class, device.current().getClass());
        device.tap("imgMenu");
        Object[][] items = {
                {"tvViewProfile", EditProfileActivity.class}, {"llPromotions", PromotionsActivity.class},
                {"llTripHistory", TripHistoryActivity.class}, {"llScheduleRide", Schedule.class},
                {"llPaymentactivity", PaytmActivity.class},
                {"llFreeRides", FreeRides.class}, {"llDriverReviews", DriverReviewsActivity.class},
                {"llPreferredDrivers", PreferredDriverActivity.class}, {"llSettings", SettingsActivity.class},
                {"llSpaxiLiteApp", SpaxiLiteAppActivity.class}, {"llOffers", OffersActivity.class},
                {"llBusinessProfile", LinkProfileTemp.class},
                // last: opened from the menu, the payment type screen keeps the rider until one is chosen
                {"llPayment", PaymentTypeActivity.class}};
        StringBuilder failed = new StringBuilder();
        for (Object[] item : items) {
            try {
                device.tap((String) item[0]).waitQuiet();
                if (device.current().getClass() != item[1]) {
                    failed.append(item[0]).append(" -> ").append(device.current().getClass().getSimpleName()).append('\n');
                }
                device.back();
                if (device.current().getClass() == HomeActivity.class) {
                    device.tap("imgMenu");
                }
            } catch (RuntimeException e) {
                failed.append(item[0]).append(": ").append(e).append('\n');
                e.printStackTrace();
            }
        }
        assertEquals("", failed.toString());
    }
}
