/*
 * Owns the shared SessionManager and Constant instances and a static reference to itself reached
 * through getApp(). attachBaseContext runs first and builds those two objects, because setLocale
 * needs them to read and save the chosen language, then wraps the base context in one configured
 * for it. onCreate then publishes the static instance and starts Places, Crashlytics and the S3
 * transfer service.
 */
package com.bravenix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.crashlytics.android.Crashlytics;
import com.google.android.libraries.places.api.Places;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

/**
 * MultiDexApplication class is used to initialize the preliminary methods
 * This class contain Session and Constant class objects
 * This class extends the MultiDexApplication
 */

public class SpaxiApp extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getApp() returns null before the application has been created.
     */
    private static SpaxiApp app;
    private SessionManager sessionManager;
    private Constant constant;
    /**
     * Shared slot that stays null until setConfirmRequestBean is called.
     */
    private ConfirmRequestBean confirmRequestBean;
    private Configuration configuration;
    private boolean isDebug = false;

    public static SpaxiApp getApp() {
        return app;
    }

    private void startAwsService() {
        try {
            // A failure to start the service is caught and logged, so application start continues.
            getApplicationContext().startService(new Intent(getApplicationContext(), TransferService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        sessionManager = new SessionManager(base);
        constant = new Constant();
        super.attachBaseContext(setLocale(base));
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public ConfirmRequestBean getConfirmRequestBean() {
        return confirmRequestBean;
    }

    public Constant getConstant() {
        return constant;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }


    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        app = SpaxiApp.this;

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // The isInitialized check keeps Places from being initialized twice; the API key comes
            // from a string resource.
            Places.initialize(getApplicationContext(), getString(R.string.lbl_google_api_key));
        }

        Fabric.with(getApplicationContext(), new Crashlytics());
        startAwsService();

    }

    public void setConfirmRequestBean(ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
    }


    /**
     * Uses the language code stored in the session, saving the default_language resource when
     * nothing is stored. The later loop runs only while the value is still empty, which after the
     * first step happens only if that resource is empty; it then takes the device language if it
     * matches an entry of supported_language_code_array ignoring case, so a device on "fr" with
     * entries "en" and "fr" gives "fr", and otherwise falls back to the default again.
     */
    public Context setLocale(Context context) {
        String language = sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE);
        if (language.equals("")) {
            sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, context.getString(R.string.default_language));
            language = context.getString(R.string.default_language);
        }
        String[] language_code = context.getResources().getStringArray(R.array.supported_language_code_array);
        if (language == null || language.equals("")) {
            for (int i = 0; i < language_code.length; i++) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase(language_code[i])) {
                    language = language_code[i];
                    sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, language);
                }
            }
            if (language == null || language.equals("")) {
                language = getString(R.string.default_language);
                sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, language);
            }
        }
        Locale locale = new Locale(language);
        // Locale and layout direction are set together so right-to-left languages mirror layouts;
        // the returned context carries this configuration into attachBaseContext, and the field
        // keeps it for getConfiguration().
        configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(new Locale(language));
        return context.createConfigurationContext(configuration);
    }


}
