package com.bravenix;

import com.bravenix.host.Device;
import com.bravenix.server.Accounts;
import com.bravenix.server.StubServer;

import java.util.HashMap;
import java.util.Map;

/** Test helper: a rider account on the stand-in server, and the app driven up to a screen. */
public final class Rider {

    public static final String ORGANIZATION = "DRIVE";
    public static final String PASSWORD = "secret12";
    private static int count;

    public final String number;
    public final Accounts.User user;

    private Rider(String number, Accounts.User user) {
        this.number = number;
        this.user = user;
    }

    public static StubServer server() {
        try {
            return StubServer.startOnce();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A verified account made through the server's sign-up endpoint, with a number of its own. */
    public static Rider signedUp() {
        String number = "55500" + String.format("%05d", ++count);
        Map<String, String> form = new HashMap<>();
        form.put("name", "Asha Rao");
        form.put("email", "asha" + number + "@example.com");
        form.put("mobile", "+1" + number);
        form.put("phone_code", "+1");
        form.put("password", PASSWORD);
        form.put("user_organization_key", ORGANIZATION);
        server().backend.answer("usersignup", form, new HashMap<>(), new byte[0]);
        Accounts.User user = null;
        for (Accounts.User u : server().backend.accounts.users.values()) {
            if (u.mobile.equals("+1" + number)) {
                user = u;
            }
        }
        user.verified = true;
        return new Rider(number, user);
    }

    /** The app started with location on, at the login screen. */
    public static Device atLogin() {
        server();
        Device device = new Device(System.out).location(12.9716, 77.5946);
        device.start().waitQuiet();
        return device;
    }

    /** Types the number and password, taps sign in and gives the organization key. */
    public Device logIn(Device device, String password) {
        device.type("edtMobileNumber", number).type("edtPassword", password).tap("tvSignIn");
        device.type("edtOrganizationKey", ORGANIZATION).tap("tvOkay");
        return device.waitQuiet();
    }
}
