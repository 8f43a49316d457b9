package com.bravenix.settings.emergencycontact;

import android.app.Activity;

import com.bravenix.R;
import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts from the settings. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest {

    /** The menu item as the user taps it (the host's menu() hands the activity an item without its title). */
    private static void editMode(Activity activity) {
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.actionSos));
    }

    @Test
    public void contactWithPickedCountryIsAddedListedAndDeleted() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llSettings").tap("tvAddEmergencyContact").waitQuiet();
        assertEquals(SosActivity.class, device.current().getClass());
        device.tap("tvAddContacts").tap("tvSelectCountry").waitQuiet();
        assertEquals(SelectCountryActivity.class, device.current().getClass());
        device.pick("lvCountry", 0).type("edFirstName", "Ravi").type("edPhoneNumber", "9876543210").tap("tvSave").waitQuiet();
        assertEquals(SosActivity.class, device.current().getClass());
        assertEquals(1, rider.user.contacts.size());
        String mobile = String.valueOf(rider.user.contacts.get(0).get("mobile"));
        assertTrue(mobile, mobile.endsWith("9876543210") && !mobile.startsWith("+91"));
        assertTrue(device.screen(), device.screen().contains("\"Ravi\""));

        editMode(device.current());
        device.waitQuiet().tap("imgRemove").waitQuiet();
        assertEquals(0, rider.user.contacts.size());
        assertTrue(device.screen(), !device.screen().contains("\"Ravi\""));
    }
}
