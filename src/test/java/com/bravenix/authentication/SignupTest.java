package com.bravenix.authentication;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.server.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /** The login screen's sign-up link, the form filled, the city picked from the Places stand-in. */
    public static Device signUpForm(String email, String phone) {
        Device device = Rider.atLogin().tap("tvSignUp");
        device.type("edtFirstName", "Ravi").type("edtLastName", "Kumar").type("edtEmailAddress", email)
                .type("edtPhoneNumber", phone).type("edtPassword", "secret12").type("edtReEnterPassword", "secret12")
                .type("edtOrganizationKey", Rider.ORGANIZATION).tap("rbMale").tap("chkAgreeWithTerms").tap("edtAddress");
        return device.type("edit", "Bengaluru").waitQuiet().pick("list", 0).waitQuiet();
    }

    /** Signed up and verified while the identity proof is mandatory: the document screen. */
    private static Device documents(String email, String phone) {
        Device device = signUpForm(email, phone);
        device.tap("tvSignUp").waitQuiet().dialog("negative");
        device.type("edtVerificationCode", Rider.server().backend.accounts.lastCode("+1" + phone)).tap("tvConfirm").waitQuiet();
        assertEquals(DocumentActivity.class, device.current().getClass());
        return device;
    }

    private static boolean accountWith(String mobile) {
        return Rider.server().backend.accounts.users.values().stream().anyMatch(u -> u.mobile.equals(mobile));
    }

    @Test
    public void newRiderSignsUpAndVerifiesNumberThenHome() {
        Device device = signUpForm("ravi@example.com", "5551230000");
        device.tap("tvSignUp").waitQuiet().dialog("negative");
        assertEquals(NumberVerificationActivity.class, device.current().getClass());

        String code = Rider.server().backend.accounts.lastCode("+15551230000");
        device.type("edtVerificationCode", code).tap("tvConfirm").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertTrue(Rider.server().backend.accounts.users.values().stream()
                .anyMatch(u -> u.mobile.equals("+15551230000") && u.verified));
    }

    @Test
    public void takenEmailEmptyFieldAndWrongCodeAreRefused() {
        Rider taken = Rider.signedUp();
        Device device = signUpForm(taken.user.email, "5551230001");
        device.tap("tvSignUp").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("This email is already registered."));
        assertFalse(accountWith("+15551230001"));

        device.dialog("positive").type("edtEmailAddress", "meera@example.com").type("edtFirstName", "").tap("tvSignUp").waitQuiet();
        assertNotNull(((EditText) device.find("edtFirstName")).getError());
        assertEquals(SignupActivity.class, device.current().getClass());
        assertFalse(accountWith("+15551230001"));

        device.type("edtFirstName", "Meera").tap("tvSignUp").waitQuiet().dialog("negative");
        String code = Rider.server().backend.accounts.lastCode("+15551230001");
        device.type("edtVerificationCode", code.equals("0000") ? "1111" : "0000").tap("tvConfirm").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("Invalid verification code."));
        assertEquals(NumberVerificationActivity.class, device.current().getClass());
        assertTrue(Rider.server().backend.accounts.users.values().stream()
                .noneMatch(u -> u.mobile.equals("+15551230001") && u.verified));
    }

    @Test
    public void billingAddressAskedAfterVerificationIsSaved() {
        Rider.server().backend.accounts.settings.put("address_verification", "1");
        try {
            Device device = signUpForm("kiran@example.com", "5551230002");
            device.tap("tvSignUp").waitQuiet().dialog("negative");
            device.type("edtVerificationCode", Rider.server().backend.accounts.lastCode("+15551230002")).tap("tvConfirm").waitQuiet();
            assertEquals(AddressVerification.class, device.current().getClass());

            device.type("edtStreetAddress", "12 Residency Road").tap("edtCity");
            device.type("edit", "Bengaluru").waitQuiet().pick("list", 0).waitQuiet();
            String city = ((EditText) device.find("edtCity")).getText().toString();
            assertEquals("India", ((EditText) device.find("edtCountry")).getText().toString());
            device.type("edtState", "Karnataka").type("edtZipCode", "560025").tap("tvSubmit").waitQuiet();
            assertEquals(HomeActivity.class, device.current().getClass());
            String id = Rider.server().backend.accounts.users.values().stream()
                    .filter(u -> u.mobile.equals("+15551230002")).findFirst().get().id;
            Map<String, String> billing = Rider.server().backend.payments.billing.get(id);
            assertEquals("12 Residency Road", billing.get("street_address"));
            assertFalse(city.isEmpty());
            assertEquals(city, billing.get("city"));
            assertEquals("560025", billing.get("postal_code"));
        } finally {
            Rider.server().backend.accounts.settings.put("address_verification", "0");
        }
    }

    @Test
    public void mandatoryDocumentImageIsUploadedAndKept() throws IOException {
        String[] idProof = Rider.server().backend.accounts.rows("document").get(0);
        idProof[5] = "1";
        idProof[8] = "1";
        try {
            Device device = documents("lata@example.com", "5551230003");
            // The expiry date's picker, open while the device turns, closes; picked again, it sets the date.
            device.tap("tvExpiryDate").rotate();
            assertEquals(DocumentActivity.class, device.current().getClass());
            device.tap("tvExpiryDate").date("2030-05-17").dialog("positive");

            // No camera or storage permission yet: the app asks for them, and the user grants them.
            device.tap("tvUploadLicenseDetails");
            assertEquals(PackageManager.PERMISSION_GRANTED, device.current().checkSelfPermission(Manifest.permission.CAMERA));
            device.tap("tvUploadLicenseDetails").pick("select_dialog_listview", 0).photo();
            assertEquals(View.VISIBLE, device.find("rvDocuments").getVisibility());
            assertEquals(1, ((RecyclerView) device.find("rvDocuments")).getAdapter().getItemCount());
            device.tap("tvSubmit").waitQuiet();

            assertEquals(HomeActivity.class, device.current().getClass());
            Accounts.User user = Rider.server().backend.accounts.users.values().stream()
                    .filter(u -> u.mobile.equals("+15551230003")).findFirst().get();
            String url = user.documents.get(idProof[1]);
            assertTrue(url, url.contains("https://rider-documents.s3.amazonaws.com/rider/documents/id_proof"));
            assertEquals("2030-05-17", user.documents.get(idProof[9]));
            String file = Rider.server().files.keySet().stream().filter(url::contains).findFirst().get();
            // The papers are not for anyone who has the address.
            assertEquals(403, ((HttpURLConnection) new URL(file).openConnection()).getResponseCode());
        } finally {
            idProof[5] = "2";
            idProof[8] = "2";
        }
    }

    @Test
    public void failedUploadIsReportedAndAllImagesGoAgain() {
        String[] idProof = Rider.server().backend.accounts.rows("document").get(0);
        idProof[5] = "1";
        try {
            Device device = documents("sita@example.com", "5551230004");
            device.tap("tvUploadLicenseDetails");
            device.tap("tvUploadLicenseDetails").pick("select_dialog_listview", 0).photo();
            device.tap("tvUploadLicenseDetails").pick("select_dialog_listview", 0).photo();
            Rider.server().uploadsLeft = 1;
            device.tap("tvSubmit").waitQuiet();
            assertTrue(device.screen(), device.screen().contains("The server cannot be reached."));
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

            Rider.server().uploadsLeft = Integer.MAX_VALUE;
            device.dialog("positive").tap("tvSubmit").waitQuiet();
            assertEquals(HomeActivity.class, device.current().getClass());
            String urls = Rider.server().backend.accounts.users.values().stream()
                    .filter(u -> u.mobile.equals("+15551230004")).findFirst().get().documents.get(idProof[1]);
            assertEquals(urls, 2, urls.split("https://").length - 1);
        } finally {
            idProof[5] = "2";
            Rider.server().uploadsLeft = Integer.MAX_VALUE;
        }
    }
}
