package com.bravenix.requesttrip;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.NegotiationActivity;
import com.bravenix.R;
import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.server.Relay;
import com.bravenix.server.Trips;
import com.bravenix.socket.SocketManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm and request a ride. */
@RunWith(RobolectricTestRunner.class)
public class RequestTripTest {

    /** Logged in, pickup at Cubbon Park, drop-off MG Road, the first car type (Sedan), "get ride". */
    static Device atConfirmation(Rider rider) throws InterruptedException {
        return withDropOff(rider).tap("tvGetRide").waitQuiet();
    }

    /** As atConfirmation, then the ride requested: the app waits for a driver. */
    static Device requested(Rider rider) throws InterruptedException {
        Device device = atConfirmation(rider).tap("tvConfirmAndGetRide");
        until(device, () -> device.current() instanceof RequestingActivity);
        return device;
    }

    /** Logged in, pickup at Cubbon Park, drop-off MG Road chosen on home. */
    public static Device withDropOff(Rider rider) throws InterruptedException {
        Rider.server().relay.logOutAll(); // no app of an earlier test reads on the relay any more
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        device.tap("tvDestinationAddress").waitQuiet();
        device.type("autocomplete_places", "MG Road").waitQuiet();
        return device.pick("autocomplete_places", 0).waitQuiet();
    }

    /** Lets the device run, its clock going with real time, until the condition holds (up to 20 s). */
    static void until(Device device, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!holds(condition) && System.currentTimeMillis() < deadline) {
            device.settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        device.settle();
        assertTrue(device.screen(), holds(condition));
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false; // not on the screen that has it (yet)
        }
    }

    static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    static Map<String, Object> trip(Rider rider) {
        return Rider.server().backend.trips.screenState(rider.user.id);
    }

    @Test
    public void confirmShowsFareAndTakesValidPromoOnly() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = atConfirmation(rider);
        assertEquals(ConfirmationActivity.class, device.current().getClass());
        assertEquals("MG Road, Bengaluru", text(device, "tvDropOffLocation"));
        // Sedan: 50 + 12 a km x 1.212 km + 1.5 a minute x 145 s (Cubbon Park to MG Road), and 20% above it
        assertEquals("₹ 68.17 - ₹ 81.80", text(device, "tvFareTotal"));

        device.tap("tvPromoCode").waitQuiet().tap("tvAddPromoCode");
        EditText code = (EditText) device.find("edtPromoCode");
        View ok = device.find("tvOkay");
        code.setText("NOSUCH");
        ok.performClick();
        device.waitQuiet();
        assertEquals("Invalid promo code.", String.valueOf(code.getError()));
        code.setText("RIDE10");
        ok.performClick();
        device.waitQuiet().back().waitQuiet();
        assertEquals(ConfirmationActivity.class, device.current().getClass());
        assertEquals("RIDE10", text(device, "tvPromoCode"));
        assertEquals(List.of("RIDE10"), rider.user.promoCodes);
    }

    @Test
    public void negotiationOfferThenDriversCounterOfferAccepted() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = withDropOff(rider);
        device.slide("rangebar1", 2).waitQuiet() // the third car type, Auto, takes offers
                .tap("tvGetRide").waitQuiet().tap("tvConfirmAndGetRide").dialog("positive");
        assertEquals(NegotiationActivity.class, device.current().getClass());
        // the rider drops an offer (5% off the estimate's top) on the fare, the driver answers,
        // then the lowest offer (10% off), and the driver answers again
        device.drag("tvFivePercent", "tvFare");
        assertEquals(text(device, "tvFivePercent"), text(device, "tvFare"));
        counterOffer(device, rider, "2");
        device.drag("tvTenPercent", "tvFare");
        assertEquals(text(device, "tvTenPercent"), text(device, "tvFare"));
        counterOffer(device, rider, "4");
        device.tap("imgConfirmRide").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertTrue(((Number) trip(rider).get("statecode")).intValue() >= 1002); // the driver took the trip
    }

    /** Waits, as the README's wait does, until the driver's counter-offer (the given round) shows on the fare. */
    private static void counterOffer(Device device, Rider rider, String round) {
        int waits = 0;
        do { // the offer's own answer first hides the controls, the driver's counter-offer shows them
            device.waitQuiet();
        } while (++waits < 5 && (device.find("imgConfirmRide").getVisibility() != View.VISIBLE
                || !round.equals(trip(rider).get("count_of_negotiation_request"))));
        Map<String, Object> state = trip(rider);
        assertEquals(round, state.get("count_of_negotiation_request"));
        assertEquals("₹" + state.get("negotiation_fare"), text(device, "tvFare"));
    }

    @Test
    public void requestWaitsThenAcceptedOpensTripView() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = requested(rider);
        assertEquals(1001, trip(rider).get("statecode"));
        until(device, () -> device.current() instanceof HomeActivity);
        String driver = Rider.server().backend.accounts.drivers.get((String) trip(rider).get("driver_userid")).name;
        until(device, () -> text(device, "tvDriverName").equals(driver));
        assertTrue(text(device, "tvTripStatus"), text(device, "tvTripStatus").startsWith(driver));
    }

    @Test
    public void requestWithRelayDownGoesOverHttpAndRetryBringsAccepted() throws Exception {
        Rider rider = Rider.signedUp();
        Relay relay = Rider.server().relay;
        relay.stop(); // no socket from the start: the app keeps retrying it every 3 s
        long step = Trips.STEP_MS;
        Trips.STEP_MS = 0; // no driver takes the trip until the test says so
        try {
            Device device = requested(rider);
            assertEquals(1001, trip(rider).get("statecode")); // booked over HTTP
            assertTrue(device.screen(), device.screen().contains(device.app().getString(R.string.msg_finding_driver)));
            relay.start();
            until(device, () -> relaySocket() != null && relaySocket().isConnected()); // the app's own retry
            long retried = System.currentTimeMillis() + 4000; // any retry under way ends its 3 s wait
            until(device, () -> System.currentTimeMillis() > retried);
            assertEquals(RequestingActivity.class, device.current().getClass());
            Rider.server().backend.trips.advance((String) trip(rider).get("request_id"));
            String driver = Rider.server().backend.accounts.drivers.get((String) trip(rider).get("driver_userid")).name;
            until(device, () -> text(device, "tvDriverName").equals(driver));
        } finally {
            Trips.STEP_MS = step;
            relay.start();
        }
    }

    private static Socket relaySocket() {
        return ReflectionHelpers.getStaticField(SocketManager.class, "socket");
    }

    @Test
    public void cancelRequestWithReasonGoesHome() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = requested(rider);
        device.tap("tvCancelRequest").waitQuiet();
        assertEquals(CancelRequestResonActivity.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("My plans changed"));
        device.tap("tvSubmit").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertNull(trip(rider));
        assertEquals("The driver is taking too long", Rider.server().backend.trips.lastCancelReason(rider.user.id));
    }
}
