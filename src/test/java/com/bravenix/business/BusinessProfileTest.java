package com.bravenix.business;

import com.bravenix.HomeActivity;
import com.bravenix.MainActivity;
import com.bravenix.Rider;
import com.bravenix.SpaxiApp;
import com.bravenix.host.Device;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Business profile from the menu. */
@RunWith(RobolectricTestRunner.class)
public class BusinessProfileTest {

    @Test
    public void employeeCodeLinksTheProfileThenTheMenuSwitchesIt() {
        SessionManager session = SpaxiApp.getApp().getSessionManager();
        Constant constant = SpaxiApp.getApp().getConstant();
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llBusinessProfile");
        assertEquals(LinkProfileTemp.class, device.current().getClass());
        device.type("edtEmployeeCode", "NOPE-1").tap("tvdone").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("Invalid employee code."));
        device.dialog("positive").type("edtEmployeeCode", "ACME-002").tap("tvdone").waitQuiet();
        assertEquals(MainActivity.class, device.current().getClass());
        assertEquals("EMP1002", rider.user.employeeId);
        assertEquals("2", session.getStringDetail(constant.KEY_USER_PROFILE));

        device.tap("llBusinessProfile").tap("rbPersonal").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("1", session.getStringDetail(constant.KEY_USER_PROFILE));
        device.location(12.9716, 77.5946).waitQuiet().tap("imgMenu").tap("llBusinessProfile").tap("rbBusiness").waitQuiet();
        assertEquals("2", session.getStringDetail(constant.KEY_USER_PROFILE));
    }
}
