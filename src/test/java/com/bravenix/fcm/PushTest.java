package com.bravenix.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravenix.Rider;
import com.bravenix.SpaxiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message handed to the service as Firebase would (issue: promotions, ..., push). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void locationPushShowsItsMessageAndMarksNotificationsUnread() {
        Rider.signedUp().logIn(Rider.atLogin(), Rider.PASSWORD);
        SpaxiApp app = SpaxiApp.getApp();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(app.getConstant().KEY_PUSH_TYPE, app.getConstant().KEY_LOCATION_BASED_PUSH)
                .putExtra(app.getConstant().KEY_IS_TYPE, app.getConstant().KEY_TYPE_NOTIFICATION)
                .putExtra(app.getConstant().KEY_RESPONSE_MESSAGE, "Rides near you are 20% off today.");
        Robolectric.buildService(FcmInstanceIdListener.class, push).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals("Rides near you are 20% off today.", shadowOf(n).getContentText());
        assertTrue(app.getSessionManager().getBooleanDetail(app.getConstant().KEY_IS_UNREAD_NOTIFICATION));
    }
}
