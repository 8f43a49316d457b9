package com.bravenix.authentication;

import android.widget.EditText;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.SpaxiApp;
import com.bravenix.host.Device;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sign-in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final SessionManager session = SpaxiApp.getApp().getSessionManager();
    private final Constant constant = SpaxiApp.getApp().getConstant();

    @Test
    public void existingAccountLogsInAndOpensHome() {
        Rider rider = Rider.signedUp();
        // the organization key prompt, closed with back, opens again at the next sign-in
        Device device = Rider.atLogin().type("edtMobileNumber", rider.number).type("edtPassword", Rider.PASSWORD).tap("tvSignIn").back();
        rider.logIn(device, Rider.PASSWORD);
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals(1, session.getIntDetail(constant.KEY_LOGIN));
        assertEquals(rider.user.id, session.getStringDetail(constant.KEY_USER_ID));
    }

    @Test
    public void wrongPasswordAndEmptyNumberAreRefused() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), "wrong-password");
        assertEquals(LoginActivity.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("Incorrect password."));
        assertEquals("", session.getStringDetail(constant.KEY_USER_ID));

        device.dialog("positive").type("edtMobileNumber", "").type("edtPassword", Rider.PASSWORD).tap("tvSignIn");
        assertNotNull(((EditText) device.find("edtMobileNumber")).getError());
        assertEquals(LoginActivity.class, device.current().getClass());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmail() {
        Rider rider = Rider.signedUp();
        Device device = Rider.atLogin().tap("tvForgotPassword");
        assertEquals(ForgotPasswordActivity.class, device.current().getClass());
        device.type("edtEmail", "nobody@example.com").tap("tvSubmit").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("No account"));
        device.dialog("positive").type("edtEmail", rider.user.email).tap("tvSubmit").waitQuiet();
        device.dialog("positive");
        assertEquals(LoginActivity.class, device.current().getClass());
    }

    @Test
    public void restartWhileLoggedInRoutesHomeThenLogoutClearsSession() {
        Rider rider = Rider.signedUp();
        rider.logIn(Rider.atLogin(), Rider.PASSWORD);

        Device again = new Device(System.out).location(12.9716, 77.5946);
        again.start().waitQuiet();
        assertEquals(HomeActivity.class, again.current().getClass());

        again.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llLogout").tap("tvLogout").waitQuiet();
        assertEquals(LoginActivity.class, again.current().getClass());
        assertEquals("", session.getStringDetail(constant.KEY_USER_ID));
        assertEquals(null, rider.user.token);
    }
}
