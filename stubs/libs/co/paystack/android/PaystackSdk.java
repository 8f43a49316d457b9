/*
 * Stand-in for the Paystack Android SDK (co.paystack.android), which can't be had here. The
 * gateway can't be reached, so no card is ever charged: every charge ends in onError.
 */
package co.paystack.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.paystack.android.model.Charge;

public final class PaystackSdk {
    private static Context applicationContext;

    private PaystackSdk() {
    }

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Reports on the main thread that the charge failed, with a transaction that has no
     * reference. Charging before initialize fails the same way with its own message.
     */
    public static void chargeCard(Activity activity, Charge charge, final Paystack.TransactionCallback callback) {
        final String message;
        synchronized (PaystackSdk.class) {
            message = applicationContext == null
                    ? "Paystack SDK has not been initialized"
                    : "Paystack cannot charge card ending " + charge.getCard().getLast4digits() + " here";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new IllegalStateException(message), new Transaction(null));
            }
        });
    }
}
