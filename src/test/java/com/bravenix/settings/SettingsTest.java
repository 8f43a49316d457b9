package com.bravenix.settings;

import android.view.View;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.SpaxiApp;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Language and default tip in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Rider rider = Rider.signedUp();

    private Device settings() {
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        return device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llSettings");
    }

    @Test
    public void arabicTurnsTextsAndLayoutRightToLeft() {
        Device device = settings().tap("tvDefaultLanguage").pick("lvLanguage", 2).dialog("positive").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals(View.LAYOUT_DIRECTION_RTL, device.current().getWindow().getDecorView().getLayoutDirection());
        assertEquals("ar", device.current().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ar", rider.user.language);
        String screen = device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llSettings").screen();
        assertTrue(screen, screen.contains("\"الإعدادات\"") && screen.contains("\"تغيير كلمة المرور\""));
    }

    @Test
    public void customTipIsKeptAsTheDefault() {
        Device device = settings().tap("tvTip").type("edtTip", "15").dialog("positive");
        assertTrue(device.screen(), device.screen().contains("\"15%\""));
        assertEquals(15, SpaxiApp.getApp().getSessionManager().getIntDetail(SpaxiApp.getApp().getConstant().KEY_TIP_DEFAULT));
    }
}
