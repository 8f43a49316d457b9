package com.bravenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravenix.SpaxiApp;
import com.bravenix.bean.BusinessFields;
import com.bravenix.bean.PlaceHistoryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's session: every value the screens keep between launches (login state, user, payment,
 * pickup and drop-off, settings) lives in one private SharedPreferences file, under the keys
 * held by Constant. A value that was never stored reads back as "" for strings, -1 for ints and
 * false for booleans. Storing null removes the key, so it then reads back as that default too.
 */
public class SessionManager {

    private static final String PREF_NAME = "rider_session";
    private static final String KEY_PLACE_HISTORY = "place_history";
    private static final String KEY_BUSINESS_FIELDS = "business_fields";

    private final SharedPreferences sharedPreferences;

    /**
     * Uses the application's context; only valid once SpaxiApp has been created.
     */
    public SessionManager() {
        this(SpaxiApp.getApp());
    }

    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The session owned by the application object.
     */
    public static SessionManager getInstance() {
        return SpaxiApp.getApp().getSessionManager();
    }

    public String getStringDetail(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setStringDetail(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public int getIntDetail(String key) {
        return sharedPreferences.getInt(key, -1);
    }

    public void setIntDetail(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBooleanDetail(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBooleanDetail(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The places picked as destinations, oldest first, or null when none have been saved.
     */
    public ArrayList<PlaceHistoryBean> getStringArrayPref(Context context) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_PLACE_HISTORY, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<PlaceHistoryBean>>() {
        }.getType());
    }

    /**
     * Replaces the saved destination history with the given list, stored as JSON.
     */
    public void setStringArrayPref(Context context, List<PlaceHistoryBean> placeHistoryList) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PLACE_HISTORY, new Gson().toJson(placeHistoryList)).apply();
    }

    /**
     * Saves the business profile fields from the app status reply, stored as JSON.
     */
    public void setStringArray(Context context, List<BusinessFields> businessFieldsList) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_BUSINESS_FIELDS, new Gson().toJson(businessFieldsList)).apply();
    }

    /**
     * Forgets the drop-off point: its title, address, coordinates, place id and address parts.
     */
    public void clearDropOff(Constant constant) {
        sharedPreferences.edit()
                .remove(constant.KEY_DROP_OFF_LOCATION)
                .remove(constant.KEY_DROPOFF_LOCATION_TITLE)
                .remove(constant.KEY_DROP_OFF_LOCATION_ADDRESS)
                .remove(constant.KEY_DROP_OFF_LAT)
                .remove(constant.KEY_DROP_OFF_LNG)
                .remove(constant.KEY_DROP_OFF_PLACE_ID)
                .remove(constant.KEY_DROP_OFF_CITY)
                .remove(constant.KEY_DROP_OFF_STATE)
                .remove(constant.KEY_DROP_OFF_COUNTRY)
                .remove(constant.KEY_DROP_OFF_POSTAL_CODE)
                .apply();
    }

    /**
     * Removes every stored value, so the next reader sees a fresh install's session.
     */
    public void clearSession() {
        sharedPreferences.edit().clear().apply();
    }
}
