package com.bravenix.promotions;

import android.view.View;
import android.widget.EditText;

import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Promotions and free rides from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @Test
    public void promoCodeIsAddedAndListedAndUnknownCodeRefused() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llPromotions").waitQuiet();
        assertEquals(PromotionsActivity.class, device.current().getClass());
        EditText code = (EditText) device.tap("tvAddPromoCode").find("edtPromoCode");
        View okay = device.find("tvOkay");
        code.setText("NOSUCH");
        okay.performClick();
        device.waitQuiet();
        assertEquals("Invalid promo code.", String.valueOf(code.getError()));
        code.setText("RIDE10");
        okay.performClick();
        device.waitQuiet();
        assertEquals("[RIDE10]", rider.user.promoCodes.toString());
        assertTrue(device.screen(), device.screen().contains("10% off (RIDE10)"));
    }

    @Test
    public void freeRidesShowInviteCodeAndReferredFriends() {
        Rider rider = Rider.signedUp();
        Rider friend = Rider.signedUp();
        friend.user.referredBy = rider.user.id;
        friend.user.name = "Vikram Shah";
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llFreeRides").waitQuiet();
        assertEquals(FreeRides.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("\"" + rider.user.inviteCode + "\""));
        device.tap("tvReferedDetaills").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("Vikram Shah"));
    }
}
