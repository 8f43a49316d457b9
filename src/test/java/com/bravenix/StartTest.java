package com.bravenix;

import com.bravenix.authentication.LoginActivity;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start: a new user reaches the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserWithLocationOnReachesLogin() {
        Device device = new Device(System.out).location(12.9716, 77.5946);
        device.start().waitQuiet();
        assertEquals(LoginActivity.class, device.current().getClass());
    }

    @Test
    public void locationOffAsksForSettingsThenGoesOn() {
        Device device = new Device(System.out).locationEnabled(false);
        device.start().waitQuiet();
        assertEquals(SplashActivity.class, device.current().getClass());
        assertTrue(device.screen().contains("outside the app"));
        // The user switches location on in the settings the app opened and comes back.
        device.location(12.9716, 77.5946).back().waitQuiet();
        assertEquals(LoginActivity.class, device.current().getClass());
    }
}
