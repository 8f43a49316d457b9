package com.bravenix.authentication;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-up (issue: sign-up, phone verification, address, documents). */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Test
    public void newRiderSignsUpAndVerifiesNumberThenHome() {
        Device device = Rider.atLogin().tap("tvSignUp");
        device.type("edtFirstName", "Ravi").type("edtLastName", "Kumar").type("edtEmailAddress", "ravi@example.com")
                .type("edtPhoneNumber", "5551230000").type("edtPassword", "secret12").type("edtReEnterPassword", "secret12")
                .type("edtOrganizationKey", Rider.ORGANIZATION).tap("rbMale").tap("chkAgreeWithTerms").tap("edtAddress");
        // The city picker: the Places stand-in searches the maps stand-in.
        device.type("edit", "Bengaluru").waitQuiet().pick("list", 0).waitQuiet();
        device.tap("tvSignUp").waitQuiet().dialog("negative");
        assertEquals(NumberVerificationActivity.class, device.current().getClass());

        String code = Rider.server().backend.accounts.lastCode("+15551230000");
        device.type("edtVerificationCode", code).tap("tvConfirm").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertTrue(Rider.server().backend.accounts.users.values().stream()
                .anyMatch(u -> u.mobile.equals("+15551230000") && u.verified));
    }
}
