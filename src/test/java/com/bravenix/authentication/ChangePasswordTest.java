package com.bravenix.authentication;

import android.widget.EditText;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Change password from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private static Device change(Device device, String current, String next, String retype) {
        return device.type("edtCurrentPassword", current).type("edtNewPassword", next).type("edtRetypePassword", retype)
                .tap("tvChangePassword").waitQuiet();
    }

    /** Signs in again; the cleared session asks for the organization key once more. */
    private static void logIn(Device device, Rider rider, String password) {
        device.type("edtMobileNumber", rider.number).type("edtPassword", password).tap("tvSignIn").waitQuiet();
        if (device.screen().contains("#edtOrganizationKey")) {
            device.type("edtOrganizationKey", Rider.ORGANIZATION).tap("tvOkay").waitQuiet();
        }
    }

    @Test
    public void newPasswordLogsInOldDoesNotAndWrongOrMismatchedAreRefused() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llSettings").tap("tvChangePassword");
        assertEquals(ChangePasswordActivity.class, device.current().getClass());

        change(device, "wrong-pass", "newpass34", "newpass34");
        assertTrue(device.screen(), device.screen().contains("The current password is incorrect."));
        change(device.dialog("positive"), Rider.PASSWORD, "newpass34", "newpass99");
        assertNotNull(((EditText) device.find("edtRetypePassword")).getError());
        assertEquals(Rider.PASSWORD, rider.user.password);

        change(device, Rider.PASSWORD, "newpass34", "newpass34");
        assertEquals(LoginActivity.class, device.current().getClass());
        logIn(device, rider, Rider.PASSWORD);
        assertTrue(device.screen(), device.screen().contains("Incorrect password."));
        logIn(device.dialog("positive"), rider, "newpass34");
        assertEquals(HomeActivity.class, device.current().getClass());
    }
}
