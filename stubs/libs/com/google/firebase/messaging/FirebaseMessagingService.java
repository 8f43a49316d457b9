/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging) FirebaseMessagingService, which can't
 * be had here: nothing pushes to the device, so the host starts the service with an intent
 * instead. An intent with ACTION_NEW_TOKEN and a "token" extra reaches onNewToken; one with
 * ACTION_MESSAGING_EVENT (the action the app's manifest filters for) is a data message whose
 * string extras become RemoteMessage.getData().
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hook for subclasses: a data message arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Subclasses handle the message.
    }

    /** Hook for subclasses: the push token changed. */
    public void onNewToken(String token) {
        // Subclasses send the token to their server.
    }
}
