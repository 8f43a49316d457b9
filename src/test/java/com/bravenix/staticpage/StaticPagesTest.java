package com.bravenix.staticpage;

import android.webkit.WebView;

import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact us and content pages from the menu. */
@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    @Test
    public void contactUsSendsTheMessageAndContentPageShowsServerText() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llSpaxiLiteApp").waitQuiet();
        assertEquals(SpaxiLiteAppActivity.class, device.current().getClass());
        device.pick("lvItem", 4).waitQuiet();
        assertEquals(ContactUsActivity.class, device.current().getClass());
        device.type("edtContactUs", "The driver was very kind.").tap("tvSubmit").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("Thank you for writing to us"));
        String[] last = Rider.server().backend.accounts.messages.get(Rider.server().backend.accounts.messages.size() - 1);
        assertEquals(rider.user.id + ": The driver was very kind.", last[0] + ": " + last[1]);

        device.tap("tvOk").pick("lvItem", 1).waitQuiet();
        assertEquals(ContentActivity.class, device.current().getClass());
        String html = shadowOf((WebView) device.find("webView")).getLastLoadData().data;
        assertTrue(html, html.contains("We keep your name, phone number and trip locations"));
    }
}
