package com.bravenix;

import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Offers, charity and notifications from the menu. */
@RunWith(RobolectricTestRunner.class)
public class OffersNotificationsTest {

    @Test
    public void offersCharitiesAndNotificationsShowWhatTheServerHoldsAndDonationIsKept() {
        Rider rider = Rider.signedUp();
        Rider.server().backend.accounts.notify(rider.user.id, "Trips", "Your ride to the airport is booked.");
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llOffers").waitQuiet();
        assertEquals(OffersActivity.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("Ride to the airport at a fixed fare every weekend."));

        device.back().tap("llCharity").waitQuiet();
        assertEquals(CharityActivity.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("\"Akshaya Patra\"") && device.screen().contains("Green Earth Trust"));
        device.tap("rbCharity").tap("tvSave").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("2% of your fares will go to Akshaya Patra"));
        assertEquals("1", rider.user.charityId);

        device.dialog("positive").tap("frmNotification").waitQuiet();
        assertEquals(NotificationActivity.class, device.current().getClass());
        String screen = device.screen();
        assertTrue(screen, screen.contains("Trips") && screen.contains("Your ride to the airport is booked."));
    }
}
