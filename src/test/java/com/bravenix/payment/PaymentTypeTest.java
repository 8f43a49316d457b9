package com.bravenix.payment;

import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Payment type, cards and the payment gateways (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTypeTest {

    /** Taps the radio of a row of the payment type list. */
    static void choose(Device device, int row) {
        ListView list = (ListView) device.find("listView");
        list.setSelection(row);    // scrolled to the row
        device.waitQuiet();
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(device.id("rbCard")).performClick();
        device.waitQuiet();
    }

    @Test
    public void chosenPaymentTypeIsSavedAndShownOnHome() {
        Rider rider = Rider.signedUp();
        rider.user.credit = 25;
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llPayment").waitQuiet();
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"Cash\"") && screen.contains("\"Card\"") && screen.contains("\"Credit\""));
        choose(device, 4);
        String userId = rider.user.id;
        assertEquals("10", Rider.server().backend.payments.defaultCard(userId).get("payment_type"));
        device.back();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("₹25.00", ((TextView) device.find("tvPaymentType")).getText().toString());
        device.tap("imgMenu").tap("llPayment").waitQuiet();
        choose(device, 0);
        assertEquals("1", Rider.server().backend.payments.defaultCard(userId).get("payment_type"));
        device.back();
        assertEquals("Cash", ((TextView) device.find("tvPaymentType")).getText().toString());
    }
}
