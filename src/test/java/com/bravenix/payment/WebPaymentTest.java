package com.bravenix.payment;

import android.view.View;
import android.webkit.WebView;

import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.paymentgatewayimpl.webredirection.Gtpaywebview;
import com.bravenix.paymentgatewayimpl.webredirection.PaypalWebView;
import com.bravenix.paymentgatewayimpl.webredirection.SslCommerzWebView;
import com.bravenix.tracking.Trip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an invoice by ZainCash, Mcash, GTPay, SslCommerz and Paypal: nothing is charged. */
@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest {

    /** The rider chooses the payment type at this row of the payment menu; a trip of theirs ends: its invoice. */
    private static Device invoicePaidBy(Rider rider, Device home, int row) {
        home.tap("imgMenu").tap("llPayment").waitQuiet();
        home.tap("listView", row, "rbCard");
        return InvoicePaymentTest.invoiceOfEndedTrip(rider, home);
    }

    private static Device home(Rider rider) {
        return rider.logIn(Rider.atLogin(), Rider.PASSWORD).location(12.9716, 77.5946).waitQuiet();
    }

    private static void assertUnpaid(Device device, Rider rider) {
        assertEquals(InvoiceActivity.class, device.current().getClass());
        assertEquals(View.VISIBLE, device.find("tvPay").getVisibility());
        assertEquals("0", InvoicePaymentTest.paymentStatus(rider));
    }

    @Test
    public void zainCashPageReturnsUnpaid() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = invoicePaidBy(rider, home(rider), 2);
        device.tap("tvPay").waitQuiet();
        assertEquals(PaymentWebView.class, device.current().getClass());
        String visited = device.browse();
        assertTrue(visited, visited.contains("/zaincash?request_id=") && visited.endsWith("spaxi://payment_failed\n"));
        assertUnpaid(device, rider);
    }

    /** Each gateway's view posts the fare to its server page, which can't reach the gateway and returns unpaid. */
    @Test
    public void gtpaySslCommerzAndPaypalPagesReturnUnpaid() throws Exception {
        Rider rider = Rider.signedUp();
        Device device = home(rider);
        Class<?>[] views = {Gtpaywebview.class, SslCommerzWebView.class, PaypalWebView.class};
        for (int i = 0; i < views.length; i++) {
            device = invoicePaidBy(rider, device, 6 + i);
            device.tap("tvPay").waitQuiet();
            assertEquals(views[i], device.current().getClass());
            String page = shadowOf((WebView) device.find("wvPayment")).getLastLoadData().data;
            assertTrue(page, page.contains("can&#39;t be reached; nothing was charged.") || page.contains("can't be reached; nothing was charged."));
            assertTrue(device.browse().endsWith("spaxi://payment_failed\n"));
            assertUnpaid(device, rider);
            Trip.ask(rider, "rateandreview", "ratting", "5");   // reviewed: the next start is at home
            device.restart().waitQuiet();
        }
    }

    /** Mcash pays by a phone call to its code with the fare; the invoice can then be submitted. */
    @Test
    public void mcashCallsItsCodeWithTheFare() {
        Rider rider = Rider.signedUp();
        Device device = invoicePaidBy(rider, home(rider), 5);
        double fare = Double.parseDouble((String) Trip.ask(rider, "invoice").get("actual_payment"));
        device.tap("tvPay").dialog("positive").waitQuiet();
        String screen = device.screen();
        assertTrue(screen, screen.contains("android.intent.action.CALL tel:*402*20015916*" + String.format(Locale.ENGLISH, "%.0f", fare) + "%23"));
        device.back();
        assertEquals(View.VISIBLE, device.find("tvSubmit").getVisibility());
    }
}
