package com.bravenix.tracking;

import android.view.View;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.authentication.SignupTest;
import com.bravenix.host.Device;
import com.bravenix.server.Accounts;
import com.bravenix.server.Trips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** SOS on the trip of a rider who has just signed up; a class of its own, so a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class SosAfterSignUpTest extends TripFixture {

    /** No app status was read since the sign-up: the trip's driver position answer tells of SOS. */
    @Test
    public void sosShownOnTheTripOfAFreshSignUp() {
        Device device = SignupTest.signUpForm("nisha@example.com", "5551239000").tap("tvSignUp").waitQuiet().dialog("negative");
        device.type("edtVerificationCode", Rider.server().backend.accounts.lastCode("+15551239000")).tap("tvConfirm").waitQuiet();
        device.location(12.9716, 77.5946).waitQuiet();
        Accounts.User user = Rider.server().backend.accounts.users.values().stream()
                .filter(u -> u.mobile.equals("+15551239000")).findFirst().get();
        Trips.STEP_MS = 0;
        Map<String, String> form = new HashMap<>(Map.of("car_id", "1", "pick_lat", "12.9716", "pick_lon", "77.5946",
                "dest_lat", "12.9756", "dest_lon", "77.6050", "payment_type", "1"));
        requestId = (String) ((Map<?, ?>) Rider.server().backend.answer("bookingrequest", form,
                new HashMap<>(Map.of("securetoken", user.token)), new byte[0])).get("request_id");
        Rider.server().backend.trips.advance(requestId);   // a driver accepts
        Trip.until(device, () -> device.current() instanceof HomeActivity && OnTripTest.onTrip(device) != null
                && device.find("tvSos").getVisibility() == View.VISIBLE, 15000);
    }
}
