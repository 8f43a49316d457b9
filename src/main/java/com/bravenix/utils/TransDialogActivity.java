/*
 * Translucent screen that shows one server message as a dialog over whatever is on screen, so it
 * can be raised from the socket Client and the FCM listener (started with NEW_TASK). The intent
 * carries KEY_TYPE (KEY_BUSINESS_ERROR_MESSAGE, KEY_OTHER_LOGIN or KEY_DRIVER_CANCEL_TRIP) and
 * KEY_MESSAGE; OK acts on the type and closes the screen. The see-through window comes from the
 * translucent theme given to this activity in the manifest.
 */
package com.bravenix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.authentication.LoginActivity;

public class TransDialogActivity extends AppCompatActivity {
    private Constant objConstant;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objConstant = SpaxiApp.getApp().getConstant();
        showMessageDialog(getIntent().getStringExtra(objConstant.KEY_TYPE), getIntent().getStringExtra(objConstant.KEY_MESSAGE));
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out and the type's action always runs.
     */
    private void showMessageDialog(final String type, String message) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.lbl_alert_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        performAction(type);
                    }
                }).create().show();
    }

    private void performAction(String type) {
        if (objConstant.KEY_BUSINESS_ERROR_MESSAGE.equals(type)) {
            // The screens waiting on a booking (confirmation, negotiation) listen for this action
            // and return home themselves.
            Intent intent = new Intent();
            intent.setAction(objConstant.KEY_BUSINESS_ERROR_MESSAGE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (objConstant.KEY_OTHER_LOGIN.equals(type)) {
            // The session was already cleared by the sender, so the rider starts again at login
            // in a fresh task.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (objConstant.KEY_DRIVER_CANCEL_TRIP.equals(type)) {
            // The trip is gone, so home opens in a fresh task in place of any trip screen.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
