package com.bravenix.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bravenix.Rider;
import com.bravenix.SpaxiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message handed to the app's messaging service as the device would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void locationPushShowsItsMessageAndMarksNotificationsUnread() {
        Rider.signedUp().logIn(Rider.atLogin(), Rider.PASSWORD)
                .push("pushtype=location_based_push is_type=notification message=Rides near you are 20% off today.");
        SpaxiApp app = SpaxiApp.getApp();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals("Rides near you are 20% off today.", shadowOf(n).getContentText());
        assertTrue(app.getSessionManager().getBooleanDetail(app.getConstant().KEY_IS_UNREAD_NOTIFICATION));
    }
}
