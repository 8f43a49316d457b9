package com.bravenix.requesttrip;

import android.widget.TextView;

import com.bravenix.Rider;
import com.bravenix.goods.GoodsType;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pickup and drop-off from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchPlaceTest {

    private static Device home() {
        return Rider.signedUp().logIn(Rider.atLogin(), Rider.PASSWORD).location(12.9716, 77.5946).waitQuiet();
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private static Device searchDropOff(Device device, String input) {
        return device.tap("tvDestinationAddress").type("autocomplete_places", input).waitQuiet()
                .pick("autocomplete_places", 0).waitQuiet();
    }

    @Test
    public void dropOffBySearchFromRecentPlacesAndFromAFavourite() {
        Device device = home();
        device.tap("tvDestinationAddress").type("autocomplete_places", "MG Road").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("suggestion \"MG Road MG Road, Bengaluru\""));
        device.pick("autocomplete_places", 0).waitQuiet();
        assertEquals("MG Road, Bengaluru", text(device, "tvDestinationAddress"));
        searchDropOff(device, "Lalbagh");
        assertEquals("Lalbagh Botanical Garden, Bengaluru", text(device, "tvDestinationAddress"));

        device.tap("tvDestinationAddress").pick("llRecentLocation", 0).waitQuiet();
        assertEquals("MG Road, Bengaluru", text(device, "tvDestinationAddress"));

        device.tap("tvDestinationAddress").tap("tvAddFavoriteAddress").type("etFavoriteDestinationTitle", "Gym")
                .type("actvFavoriteAddress", "Koramangala").waitQuiet().pick("actvFavoriteAddress", 0)
                .tap("tvDone").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("\"Gym\""));
        device.back().tap("tvDestinationAddress").pick("lvFavoriteAddress", 0).waitQuiet();
        assertEquals("Koramangala Forum Mall, Bengaluru", text(device, "tvDestinationAddress"));
    }

    @Test
    public void pickupBySearchCarTypeAndGoodsType() {
        Device device = home();
        device.tap("llPickupLocation").type("autocomplete_places", "Lalbagh").waitQuiet().pick("autocomplete_places", 0).waitQuiet();
        assertEquals("Lalbagh Botanical Garden, Bengaluru", text(device, "tvPickupPlace"));

        device.slide("rangebar1", 4).waitQuiet(); // the fifth car type, Truck, carries goods

        // The goods type is chosen on the confirm screen: its delivery block shows for a car type with a payload.
        searchDropOff(device, "MG Road").tap("tvGetRide").waitQuiet();
        assertEquals(android.view.View.VISIBLE, device.find("llGoodsType").getVisibility());
        device.tap("llGoodsType").waitQuiet();
        assertEquals(GoodsType.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("\"Documents\"") && device.screen().contains("\"Furniture\""));
        device.pick("elvGoods", 1).type("edtGoodsQuantity", "2").tap("tvOk").waitQuiet();
        assertEquals(ConfirmationActivity.class, device.current().getClass());
        assertEquals("Furniture | 2", text(device, "tvGoodsType"));
    }

    @Test
    public void searchWithNoMatchOrNothingTypedShowsNoSuggestions() {
        Device device = home();
        device.tap("tvDestinationAddress").type("autocomplete_places", "MG Road").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("suggestion "));
        device.type("autocomplete_places", "Atlantis").waitQuiet();
        assertFalse(device.screen(), device.screen().contains("suggestion "));
        device.type("autocomplete_places", "MG Road").waitQuiet().type("autocomplete_places", "").waitQuiet();
        assertFalse(device.screen(), device.screen().contains("suggestion "));
        assertEquals(SearchDropOffActivity.class, device.current().getClass());
        device.back();
        assertEquals("", text(device, "tvDestinationAddress"));
    }

    @Test
    public void aDropOffAtThePickupIsRefused() {
        Device device = home();
        searchDropOff(device, "Cubbon Park");
        assertEquals(SearchDropOffActivity.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("Pickup and destination cannot be the same."));
        device.dialog("positive").back();
        assertEquals("", text(device, "tvDestinationAddress"));
    }
}
