package com.bravenix.invoice;

import android.widget.EditText;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.tracking.Trip;
import com.bravenix.tracking.TripFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The invoice after a trip, rating, review and tip. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends TripFixture {

    @Test
    public void invoiceShowsServerFareThenRateReviewAndTipTheDriver() {
        Rider rider = Rider.signedUp();
        Device device = accepted(rider);
        Trip.until(device, () -> device.current() instanceof HomeActivity, 15000);
        for (int i = 0; i < 3; i++) {
            Rider.server().backend.trips.advance(requestId); // arrived, started, ended
        }
        Trip.until(device, () -> device.current() instanceof InvoiceActivity && text(device, "tvTotal").length() > 1, 15000);

        Map<?, ?> invoice = Trip.ask(rider, "invoice", "request_id", requestId);
        assertEquals("₹" + invoice.get("actual_payment"), text(device, "tvTotal"));
        assertEquals("₹" + invoice.get("base_fare"), text(device, "tvBaseFare"));

        device.tap("tvTip").dialog("positive"); // an empty tip is refused and the dialog stays
        assertEquals(device.app().getString(R.string.err_tip), String.valueOf(((EditText) device.find("edtTip")).getError()));
        device.type("edtTip", "10").dialog("positive");
        device.rate("ratRatting", 4).tap("tvSubmit").pick("spinnerreason", 1).type("edtcommentreason", "Smooth ride").tap("tvdone").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());

        Map<?, ?> trip = (Map<?, ?>) ((List<?>) Trip.ask(rider, "history").get("detail")).get(0);
        assertEquals("4.0", trip.get("ratting"));
        double total = Double.parseDouble((String) invoice.get("actual_payment"));
        assertEquals(String.format(Locale.US, "%.2f", total / 10), trip.get("tip_price"));
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }
}
