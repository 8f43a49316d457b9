package com.bravenix.user;

import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Edit profile from the menu. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void editedNameEmailAndVerifiedPhoneAreWhatViewprofileReturnsAndAWrongCodeIsRefused() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("tvViewProfile");
        assertEquals(EditProfileActivity.class, device.current().getClass());
        String phone = "9" + rider.number.substring(1), email = "menon" + rider.number + "@example.com";
        device.type("edtUserName", "Asha Menon").type("edtEmailAddress", email).type("edtPhoneNumber", phone)
                .tap("imgOption").waitQuiet();
        String code = Rider.server().backend.accounts.lastCode("+1" + phone);
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        // the code dialog stays while the progress dialog comes and goes: kept by reference
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) device.find("edtVerificationCode");
        field.setText(wrong);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.waitQuiet();
        assertEquals("Invalid verification code.", String.valueOf(field.getError()));
        assertEquals("+1" + rider.number, rider.user.mobile);
        field.setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.waitQuiet();
        assertTrue(device.screen(), device.current() instanceof com.bravenix.MainActivity);

        Map<String, String> headers = new HashMap<>();
        headers.put("securetoken", rider.user.token);
        String profile = String.valueOf(Rider.server().backend.answer("viewprofile", new HashMap<>(), headers, new byte[0]));
        assertTrue(profile, profile.contains("name=Asha Menon") && profile.contains("email=" + email)
                && profile.contains("mobile=+1" + phone));
    }

    @Test
    public void photoFromTheCameraIsUploadedAndKeptWithTheProfile() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("tvViewProfile");
        device.tap("imgUserProfile").tap("tvTakePhoto").photo().tap("imgOption").waitQuiet();

        assertTrue(device.screen(), device.current() instanceof com.bravenix.MainActivity);
        assertTrue(rider.user.profilePic, rider.user.profilePic.startsWith(rider.user.id + "_"));
        assertTrue(Rider.server().files.keySet().stream().anyMatch(url -> url.endsWith("/rider/profile/" + rider.user.profilePic)));
        // the menu shows the photo from where the upload put it (160 x 120), not the placeholder
        Drawable shown = ((ImageView) device.find("imgUserProfile")).getDrawable();
        assertEquals(160, shown.getIntrinsicWidth());
    }
}
