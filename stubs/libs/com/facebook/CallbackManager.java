/*
 * Stand-in for the Facebook SDK CallbackManager, which can't be had here.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Routes activity results to the SDK callbacks registered for their request codes. The app
 * forwards its onActivityResult here.
 */
public interface CallbackManager {
    /** True when a callback was registered for the request code and handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
