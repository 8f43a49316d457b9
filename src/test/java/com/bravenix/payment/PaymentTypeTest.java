package com.bravenix.payment;

import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Payment type, cards and the payment gateways. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTypeTest {

    @Test
    public void chosenPaymentTypeIsSavedAndShownOnHome() {
        Rider rider = Rider.signedUp();
        rider.user.credit = 25;
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llPayment").waitQuiet();
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"Cash\"") && screen.contains("\"Card\"") && screen.contains("\"Credit\""));
        device.tap("listView", 4, "rbCard").waitQuiet();
        String userId = rider.user.id;
        assertEquals("10", Rider.server().backend.payments.defaultCard(userId).get("payment_type"));
        device.back();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("₹25.00", ((TextView) device.find("tvPaymentType")).getText().toString());
        device.tap("imgMenu").tap("llPayment").waitQuiet();
        device.tap("listView", 0, "rbCard").waitQuiet();
        assertEquals("1", Rider.server().backend.payments.defaultCard(userId).get("payment_type"));
        device.back();
        assertEquals("Cash", ((TextView) device.find("tvPaymentType")).getText().toString());
    }
}
