package com.bravenix.payment;

import android.view.View;

import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying a trip's invoice through the factory's gateway. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePaymentTest {

    @After
    public void apiOutOfReach() {
        com.stripe.android.Stripe.api = null;
    }

    /**
     * A trip of the rider's paid by card, booked and driven to its end on the server (unpaid); the
     * app restarted opens its invoice.
     */
    static Device invoiceOfEndedTrip(Rider rider, Device device) {
        Backend backend = Rider.server().backend;
        Map<String, String> form = new HashMap<>();
        form.put("car_id", (String) backend.trips.carTypes().get(0).get("car_type_id"));
        form.put("pick_lat", "12.9716");
        form.put("pick_lon", "77.5946");
        form.put("dest_lat", "12.9352");
        form.put("dest_lon", "77.6245");
        form.put("payment_type", "2");
        Map<String, String> headers = new HashMap<>();
        headers.put("securetoken", rider.user.token);
        String id = (String) ((Map<?, ?>) backend.answer("bookingrequest", form, headers, new byte[0])).get("request_id");
        for (int i = 0; i < 4; i++) {
            backend.trips.advance(id);
        }
        device.restart().waitQuiet();
        assertEquals(InvoiceActivity.class, device.current().getClass());
        return device;
    }

    static String paymentStatus(Rider rider) {
        Map<String, String> headers = new HashMap<>();
        headers.put("securetoken", rider.user.token);
        return (String) ((Map<?, ?>) Rider.server().backend.answer("invoice", new HashMap<>(), headers, new byte[0])).get("payment_status");
    }

    @Test
    public void payInvoiceByCash() {
        Rider rider = Rider.signedUp();
        Device device = invoiceOfEndedTrip(rider, rider.logIn(Rider.atLogin(), Rider.PASSWORD));
        assertEquals(View.VISIBLE, device.find("tvPay").getVisibility());
        device.tap("tvPay").waitQuiet();
        // The rider pays by cash (the session's type), to the driver: the invoice can be submitted.
        assertEquals(View.VISIBLE, device.find("tvSubmit").getVisibility());
        assertEquals(View.GONE, device.find("tvPay").getVisibility());
    }

    /** The card payment goes through Stripe; the bank asks for 3-D Secure, whose page returns unpaid. */
    @Test
    public void payInvoiceByCardThroughThe3dSecurePage() throws Exception {
        CardTest.stripeAnswers();
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        CardTest.toCards(device.location(12.9716, 77.5946).waitQuiet());
        CardTest.enterCard(device, "4242424242424242");

        invoiceOfEndedTrip(rider, device);
        device.tap("tvPay").dialog("positive").waitQuiet();     // pick the card to pay with
        assertEquals(CardListActivity.class, device.current().getClass());
        device.tap("tvAction").waitQuiet();
        assertEquals(PaymentWebView.class, device.current().getClass());
        assertTrue(device.browse().contains("/threedsecure?request_id="));
        assertEquals(InvoiceActivity.class, device.current().getClass());
        assertEquals(View.VISIBLE, device.find("tvPay").getVisibility());
        assertEquals("0", paymentStatus(rider));
    }
}
