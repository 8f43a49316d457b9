/*
 * Pays an outstanding amount with a saved card through the adjustPayment API call. Each object
 * registers on the RxBus when constructed, and unregisterReceiver must be called to stop it
 * receiving events. processPayment stores the context and request, then runs a two-step flow. The
 * first pass always asks the user to choose a card in CardListActivity. Later
 * "message_process_due_payment" events, when payment type "2" is stored, send the request, and a
 * success is announced by posting "message_due_amount_cleared".
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.payment.CardListActivity;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrainTree implements PaymentGateway, HttpStateCodes {

    private String TAG = BrainTree.class.getSimpleName();

    private ProgressDialog progressDialog;

    /**
     * True only until the first processing pass, so that pass always opens the card dialog instead
     * of paying; nothing sets it back to true.
     */
    private boolean isToShowCardPickDialog = true;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Context context;
    private Utils objUtils;
    /**
     * processPayment sets this, together with context and objUtils, so it must run before any bus
     * event reaches processEvent.
     */
    private ConfirmRequestBean confirmRequestBean;

    public BrainTree() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objConstant = SpaxiApp.getApp().getConstant();
        // From here on, the object receives "message_process_due_payment" events until
        // unregisterReceiver runs.
        RxBus.get().register(this);
    }

    /**
     * The organization and card id come from the session, trimmed; the amount and request id come
     * from the stored request; the payment type is always sent as "2".
     */
    private void payWithBrainTree() {
        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        map.put(objConstant.KEY_PAYMENT_TYPE, "2");
        map.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog only closes through onResponse or onFailure.
        progressDialog.setCancelable(false);
        progressDialog.show();


        // The request runs asynchronously, and its result arrives in one of the two callbacks
        // below.
        ApiHandler.getApiService(context).adjustPayment(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                progressDialog.dismiss();
                // Only 200 and 401 are handled; any other status code just closes the loader and
                // shows nothing.
                switch (response.code()) {
                    case 200:
                        if (response != null) {
                            if (response.body() != null) {
                                LogUtil.e(TAG + response.body().toString());
                                // A status of "1" announces the cleared amount; "3" or "4" go to
                                // setAlertMessage along with the session manager; any other status
                                // shows its message in an OK dialog.
                                if (response.body().getResponseStatus().equals("1")) {
                                    RxBus.get().post("message_due_amount_cleared", true);
                                } else if (response.body().getResponseStatus().equals("3") ||
                                        response.body().getResponseStatus().equals("4")) {
                                    objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                                } else {
                                    // The cast requires the context to be an Activity; the message
                                    // is skipped if that Activity is already finishing.
                                    if (!((Activity) context).isFinishing())
                                        objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }
                        break;
                    case 401:
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                progressDialog.dismiss();
                // When checkCause returns true, the same request is sent again through
                // payWithBrainTree with a new loader; otherwise the failure ends after logging.
                if (objUtils.checkCause(t)) {
                    payWithBrainTree();
                }
            }
        });
    }

    private void processPaymentBrainTree() {

        // Example: processPayment shows the card dialog and clears the flag. A later event with
        // stored type "2" pays, while any other stored type shows the dialog again.
        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;

        } else {

            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                payWithBrainTree();
            } else {
                showPickCardDialog();
            }
        }

    }

    private void showPickCardDialog() {

        // The dialog cannot be cancelled and offers only OK, which opens CardListActivity with
        // type "2" and the due-payment flag set.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent objCard = new Intent(context, CardListActivity.class);
                        objCard.putExtra("type", "2");
                        objCard.putExtra(Constant.INTENT_IS_FROM_DUE_PAYMENT, true);
                        context.startActivity(objCard);
                    }
                })
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * Each event runs the flow again; its Boolean payload is ignored.
     */
    @Subscribe(tags = {@Tag("message_process_due_payment")})
    public void processEvent(Boolean action) {
        processPaymentBrainTree();
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentBrainTree();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
