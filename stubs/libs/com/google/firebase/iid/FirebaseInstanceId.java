/*
 * Stand-in for Firebase Instance ID (firebase-iid), which can't be had here: no Firebase server
 * can be reached, so the id and token are made on the device once per install and kept in
 * SharedPreferences.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid.stand_in";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * The instance for the running application. Firebase finds the application through its own
     * start-up provider; the stand-in asks the framework for it.
     */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    /**
     * Completes with the stored id and token, making and storing them on first use: a 22
     * character id and a token of the id, a colon and 140 random characters, all URL-safe Base64.
     */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        String token = preferences.getString(KEY_TOKEN, null);
        if (id == null || token == null) {
            id = randomBase64(16).substring(0, 22);
            token = id + ":" + randomBase64(105).substring(0, 140);
            preferences.edit().putString(KEY_ID, id).putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(new InstanceIdResult(id, token));
    }

    private static String randomBase64(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Application application = (Application) activityThread.getMethod("currentApplication").invoke(null);
            return application.getApplicationContext();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
