package com.bravenix;


import android.view.View;

import com.bravenix.host.Device;
import com.bravenix.server.Trips;
import com.bravenix.tracking.Trip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A rental package from home, now or later: the package, then the car, booked; the fare is the package's. */
@RunWith(RobolectricTestRunner.class)
public class RentalTest {

    @Test
    public void rentalPackageChosenAndBooked() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD).location(12.9716, 77.5946).waitQuiet();
        device.tap("tvDestinationAddress").type("autocomplete_places", "MG Road").waitQuiet().pick("autocomplete_places", 0).waitQuiet();
        device.slide("rangebar1", 5); // the sixth car type, Rental
        long step = Trips.STEP_MS;
        Trips.STEP_MS = 0;
        try {
            device.waitQuiet().tap("tvGetRide").waitQuiet().pick("lvPackage", 0).waitQuiet();   // 2 hr 20 km
            device.pick("lvPackage", 0).waitQuiet().tap("tvConfirmAndGetRide").waitQuiet();      // a Sedan
            String requestId = (String) Rider.server().backend.trips.screenState(rider.user.id).get("request_id");
            Trip.end(requestId);
        } finally {
            Trips.STEP_MS = step;
        }
        Map<?, ?> invoice = Trip.ask(rider, "invoice");
        assertEquals("400.00", invoice.get("base_fare"));
        assertEquals("Sedan", invoice.get("car_type"));
    }

    @Test
    public void rideLaterOnlyOnRental_scheduledRentalOpensAndUpdateAsksForDestination() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD).location(12.9716, 77.5946).waitQuiet();
        assertEquals(View.GONE, device.find("tvRideLater").getVisibility()); // Sedan
        device.slide("rangebar1", 5).waitQuiet();
        device.tap("tvRideLater").date(String.format("%tF", Calendar.getInstance().getTimeInMillis() + 86400000L)).dialog("positive");
        device.time("10:30").dialog("positive").waitQuiet();
        device.pick("lvPackage", 0).waitQuiet().pick("lvPackage", 0).waitQuiet().tap("tvConfirmAndGetRide").waitQuiet();
        assertEquals(1, ((List<?>) Trip.ask(rider, "history").get("schedule")).size()); // booked with no drop-off

        device.dialog("positive").tap("imgMenu").tap("llScheduleRide").waitQuiet().pick("lvHistory", 0).waitQuiet();
        device.tap("tvScheduleRide");
        assertEquals(device.app().getString(R.string.lbl_enter_destination), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
