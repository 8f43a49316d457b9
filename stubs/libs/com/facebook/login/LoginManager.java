/*
 * Stand-in for the Facebook SDK LoginManager, which can't be had here. There is no Facebook app
 * or web sign-in to open, so every sign-in comes back through the registered callback as
 * cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public final class LoginManager {
    /** Request code the sign-in result would come back under. */
    static final int LOGIN_REQUEST_CODE = 0xFB10;

    private static LoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }


    /**
     * Sign-in results reaching callbackManager under the sign-in request code go to callback:
     * RESULT_CANCELED as onCancel, anything else as onError, since no token can come back.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook sign-in returned no access token"));
                }
                return true;
            }
        });
    }

    /**
     * Would open the sign-in screen asking for the read permissions. With nothing to open, the
     * sign-in ends at once: cancelled through the registered callback manager, or as an error
     * when the SDK was not initialised.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager == null) {
                    return;
                }
                if (!FacebookSdk.isInitialized()) {
                    callback.onError(new FacebookException("The Facebook SDK has not been initialized"));
                } else {
                    callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
