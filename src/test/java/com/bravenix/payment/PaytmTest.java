package com.bravenix.payment;

import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.Rider;
import com.bravenix.SpaxiApp;
import com.bravenix.host.Device;
import com.bravenix.payment.paytm.PaytmAccountDetail;
import com.bravenix.payment.paytm.PaytmAddMoney;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.payment.paytm.PaytmProcessAddMoney;
import com.bravenix.server.Payments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Paytm wallet. */
@RunWith(RobolectricTestRunner.class)
public class PaytmTest {

    static final Payments PAYMENTS = Rider.server().backend.payments;

    static String phone() {
        return SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_MOBILE);
    }

    /** Chooses Paytm (the fourth payment type) from the menu's payment types. */
    static Device choosePaytm(Device device) {
        return device.tap("imgMenu").tap("llPayment").waitQuiet().tap("listView", 3, "rbCard").waitQuiet();
    }

    /** Logs in, chooses Paytm and links the wallet with the OTP the server sent. */
    static Device linked(Rider rider) {
        Device device = choosePaytm(rider.logIn(Rider.atLogin(), Rider.PASSWORD).location(12.9716, 77.5946).waitQuiet());
        device.tap("tvNext").waitQuiet();
        device.type("edtVerificationCode", PAYMENTS.lastPaytmOtp(phone())).tap("tvConfirm").waitQuiet();
        return device.dialog("positive").waitQuiet();
    }

    @Test
    public void linkAccountWithTheOtp() {
        Rider rider = Rider.signedUp();
        Device device = choosePaytm(rider.logIn(Rider.atLogin(), Rider.PASSWORD).location(12.9716, 77.5946).waitQuiet());
        assertEquals(PaytmInfo.class, device.current().getClass());
        assertEquals(phone(), ((TextView) device.find("tvMobileNumber")).getText().toString());
        device.tap("tvNext").waitQuiet();
        String otp = PAYMENTS.lastPaytmOtp(phone());
        String wrong = otp.equals("000000") ? "111111" : "000000";
        device.type("edtVerificationCode", wrong).tap("tvConfirm").waitQuiet();
        String screen = device.screen();
        assertTrue(screen, screen.contains("Invalid OTP"));
        device.dialog("positive").type("edtVerificationCode", otp).tap("tvConfirm").waitQuiet();
        screen = device.screen();
        assertTrue(screen, screen.contains("Your Paytm wallet has been linked."));
        device.dialog("positive").waitQuiet();
        assertEquals(HomeActivity.class, device.current().getClass());
        assertEquals("4", PAYMENTS.defaultCard(rider.user.id).get("payment_type"));
    }

    @Test
    public void accountDetailShowsTheServersBalance() {
        Device device = linked(Rider.signedUp());
        PAYMENTS.paytmBalances.put(phone(), 150.5);
        choosePaytm(device);
        assertEquals(PaytmAccountDetail.class, device.current().getClass());
        assertEquals(phone(), ((TextView) device.find("tvPhoneNumber")).getText().toString());
        assertEquals("₹150.50", ((TextView) device.find("tvBalance")).getText().toString());
    }

    /** The amount goes through the checksum and Paytm's pages; nothing is charged, so the balance stays. */
    @Test
    public void addMoneyBalanceFollowsTheServer() throws Exception {
        Device device = linked(Rider.signedUp());
        PAYMENTS.paytmBalances.put(phone(), 40.0);
        choosePaytm(device).tap("tvAddMoney");
        assertEquals("₹40.00", ((TextView) device.find("tvWalletBalance")).getText().toString());
        device.tap("tvAmountFirst").tap("tvNext").waitQuiet();
        assertEquals(PaytmProcessAddMoney.class, device.current().getClass());
        String pages = device.browse();
        assertTrue(pages, pages.contains("/theia/processTransaction") && pages.contains("/theia/paytmCallback?ORDER_ID="));
        String screen = device.screen();
        assertTrue(screen, screen.contains("pending"));
        device.dialog("positive").waitQuiet();
        assertEquals(PaytmAddMoney.class, device.current().getClass());
        assertEquals("₹40.00", ((TextView) device.find("tvWalletBalance")).getText().toString());
        assertEquals(40.0, PAYMENTS.paytmBalances.get(phone()), 0);
    }
}
