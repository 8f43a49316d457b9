/*
 * Stand-in for the Paystack Android SDK (co.paystack.android), which can't be had here.
 */
package co.paystack.android;

public class Paystack {
    private Paystack() {
    }

    public interface TransactionCallback {
        void onSuccess(Transaction transaction);

        void beforeValidate(Transaction transaction);

        void onError(Throwable error, Transaction transaction);
    }
}
