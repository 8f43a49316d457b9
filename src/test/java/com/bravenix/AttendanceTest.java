package com.bravenix;

import android.webkit.WebView;

import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance from the menu: its page, served at its own host. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Test
    public void menuOpensTheAttendancePage() throws Exception {
        Device device = Rider.signedUp().logIn(Rider.atLogin(), Rider.PASSWORD).location(12.9716, 77.5946).waitQuiet();
        device.tap("imgMenu").tap("llAttendance").waitQuiet();
        assertEquals(Attendance.class, device.current().getClass());
        String url = shadowOf((WebView) device.find("wvAttendance")).getLastLoadedUrl();
        assertEquals("https://attendance.example.com/", url);
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h3>Attendance</h3>"));
        }
    }
}
