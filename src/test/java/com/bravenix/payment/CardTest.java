package com.bravenix.payment;

import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.payment.stripe.AddCardStripeActivity;
import com.bravenix.server.Payments;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cards through the gateway the server names. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @After
    public void apiOutOfReach() {
        Stripe.api = null;
    }

    /** Stripe's API answers with a token (test code alone; the app's stand-in makes none). */
    static void stripeAnswers() {
        Stripe.api = card -> ReflectionHelpers.callConstructor(Token.class,
                ReflectionHelpers.ClassParameter.from(String.class, "tok_" + card.getNumber().substring(12)));
    }

    static void enterCard(Device device, String number) {
        device.type("creditCardForm", number + " 12/40 123").tap("tvAddCard").waitQuiet();
    }

    static Device toCards(Device device) {
        return device.tap("imgMenu").tap("llPayment").waitQuiet().tap("listView", 1, "rbCard").waitQuiet();
    }

    @Test
    public void addListMakeDefaultAndDeleteCards() {
        stripeAnswers();
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        Payments payments = Rider.server().backend.payments;
        device.location(12.9716, 77.5946).waitQuiet();
        toCards(device);
        assertEquals(AddCardStripeActivity.class, device.current().getClass());

        enterCard(device, "4242424242424241");   // fails the Luhn check
        String screen = device.screen();
        assertTrue(screen, screen.contains("Please enter the card number"));
        device.dialog("positive");
        enterCard(device, "4242424242424242");
        // The first card becomes the default by itself.
        assertEquals("4242", payments.defaultCard(rider.user.id).get("last_digit"));
        device.back();
        assertEquals("4242", ((TextView) device.find("tvPaymentType")).getText().toString());

        toCards(device).tap("tvAddCard");
        enterCard(device, "5555555555554444");
        ListView list = (ListView) device.find("listCard");
        assertEquals(2, list.getChildCount());
        device.tap("listCard", 1, "rb_card").tap("tvAction").waitQuiet().back();
        Map<String, Object> chosen = payments.defaultCard(rider.user.id);
        assertEquals("4444", chosen.get("last_digit"));
        assertEquals("4444", ((TextView) device.find("tvPaymentType")).getText().toString());

        toCards(device).swipe("listCard", 0).tap("listCard", 0, "layDeleteCard").dialog("positive").waitQuiet();
        assertEquals(1, ((ListView) device.find("listCard")).getChildCount());
        screen = device.screen();
        assertTrue(screen, screen.contains("xxxx-xxxx-xxxx-4444") && !screen.contains("4242"));
        assertEquals(chosen.get("card_id"), payments.defaultCard(rider.user.id).get("card_id"));
    }
}
