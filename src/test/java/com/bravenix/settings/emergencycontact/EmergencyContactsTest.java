package com.bravenix.settings.emergencycontact;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.AutoCompleteTextView;

import com.bravenix.R;
import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts from the settings. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest {

    /** The phone's address book: one contact, with a number from the United Kingdom. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!uri.equals(Phone.CONTENT_URI)) {
                return null;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI});
            phones.addRow(new Object[]{1, 7, "Priya Shah", "+44 20 7946 0000", null});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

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

    @Test
    public void addressBookContactKeepsItsOwnDialCode() {
        Robolectric.setupContentProvider(AddressBook.class, Phone.CONTENT_URI.getAuthority());
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llSettings").tap("tvAddEmergencyContact").waitQuiet();
        device.tap("tvAddContacts").waitQuiet();
        // a tap on the address book's contact among the name suggestions
        ((AutoCompleteTextView) device.find("edFirstName")).getAdapter().getView(0, null, null).performClick();
        device.tap("tvSave").waitQuiet();
        assertEquals(1, rider.user.contacts.size());
        assertEquals("+442079460000", String.valueOf(rider.user.contacts.get(0).get("mobile")));
    }
}
