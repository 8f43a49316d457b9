/*
 * Pays a due amount by placing a phone call to a dialing code that carries the amount.
 * processPayment stores the context and request, then shows a dialog that the user cannot cancel,
 * and its OK button leads to payWithMcash. payWithMcash makes sure the CALL_PHONE permission is
 * held before selectCall dials. selectCall posts "message_due_amount_cleared" on the RxBus as soon
 * as the call activity starts. The constructor registers the instance on the bus, and
 * unregisterReceiver is the matching call that removes it.
 */
package com.bravenix.paymentgatewayimpl;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.RunTimePermission;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.Locale;

public class Mcash implements PaymentGateway, HttpStateCodes {

    private String TAG = Mcash.class.getSimpleName();
    private Utils objUtils;
    private Context context;
    private int REQUEST_CALL = 99;
    private ConfirmRequestBean confirmRequestBean;
    private ProgressDialog progressDialog;
    /**
     * Both helpers are fetched from the application singleton once, when the instance is created.
     */
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();

    public Mcash() {
        RxBus.get().register(this);
    }

    /**
     * The context is cast to Activity here and inside the listener, so processPayment must have
     * received an Activity, or the cast throws ClassCastException.
     */
    private void payWithMcash() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            RunTimePermission runTimePermission = new RunTimePermission((Activity) context);
            runTimePermission.requestPermission(new String[]{Manifest.permission.CALL_PHONE}, new RunTimePermission.RunTimePermissionListener() {
                @Override
                public void permissionDenied() {
                    // If a rationale should be shown, the Snackbar stays until its OK action runs
                    // this method again, which repeats the check and the request. Otherwise a
                    // short message appears and the dialog from objUtils.getSettingDialog is
                    // opened.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                        // Snackbar.make uses the llMain view in the Activity's current layout as
                        // its anchor, so that view must be present.
                        Snackbar.make(((Activity) context).findViewById(com.drive.rider.R.id.llMain), context.getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE)
                                .setAction(context.getResources().getString(R.string.lbl_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payWithMcash();
                                    }
                                }).show();
                    } else {
                        Snackbar.make(((Activity) context).findViewById(com.drive.rider.R.id.llMain), context.getString(R.string.msg_permission_not_requesting_storage),
                                Snackbar.LENGTH_SHORT).show();
                        objUtils.getSettingDialog(context).show();
                    }
                }

                @Override
                public void permissionGranted() {
                    selectCall();
                }
            });
        } else {
            selectCall();
        }
    }

    private void processPaymentMcash() {
        showMcashMessage();
    }

    private void selectCall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The amount string is parsed and formatted with no decimals, using Locale.ENGLISH so the
        // digits stay ASCII. For an amount of "150.6" the number is the fixed prefix, then "*",
        // then "151". A null or non-numeric amount makes parseDouble throw.
        String number = "*402*20015916" + "*" + String.format(Locale.ENGLISH, "%.0f", Double.parseDouble(confirmRequestBean.getAmount()));
        Log.e("number", number);
        // Uri.encode turns "#" into "%23". A raw "#" would be parsed as the start of a URI
        // fragment and left out of the dialed number.
        intent.setData(Uri.parse("tel:" + number + Uri.encode("#")));
        context.startActivity(intent);
        // The cleared event is posted right after the call activity starts and does not wait for
        // any result from the call.
        RxBus.get().post("message_due_amount_cleared", true);
    }

    private void showMcashMessage() {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWithMcash();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Entry point. Every later step reads the fields set here, so this must run before the dialog
     * or the call uses them.
     */
    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentMcash();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
