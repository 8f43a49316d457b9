/*
 * Pays an outstanding amount with a saved card through the backend's adjustPayment call, after
 * first sending the user to CardListActivity to pick a card. processPayment stores the context and
 * request and starts the flow. The first pass always shows the pick-card dialog. Each later
 * "message_process_due_payment" bus event re-enters processPaymentPayStack, which pays when the
 * stored payment type is "2" and otherwise asks for a card again. The instance registers on RxBus
 * in its constructor and stays registered until unregisterReceiver is called. A successful payment
 * is announced by posting true on "message_due_amount_cleared".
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

/**
 * <h1>PayStack</h1>
 * <p>This class will handle the paystack integration</p>
 */
public class PayStack implements PaymentGateway, HttpStateCodes {

    private String TAG = PayStack.class.getSimpleName();
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();
    private Context context;
    private ConfirmRequestBean confirmRequestBean;
    private ProgressDialog progressDialog;
    /**
     * Starts true so that the first processPaymentPayStack call always asks for a card, whatever
     * payment type is stored; it is cleared after that first dialog and never set back in this
     * class.
     */
    private boolean isToShowCardPickDialog = true;
    /**
     * Created in processPayment and used by the payment callbacks, so processPayment must run
     * before any bus event triggers a payment.
     */
    private Utils objUtils;

    public PayStack() {
        RxBus.get().register(this);
    }

    /**
     * This method will pay the due amount with the selected card
     */
    private void payWithPayStack() {

        // Builds the request from session values and the stored ConfirmRequestBean; the card id is
        // read from the session, so it must already be saved there when this runs.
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
        // The dialog cannot be cancelled, so only onResponse or onFailure closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<ResponseBean> call = ApiHandler.getApiService(context).adjustPayment(map);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

                progressDialog.dismiss();
                // Only 200 and 401 are handled; for any other HTTP code the dialog is closed and
                // nothing else happens.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {

                        LogUtil.e(TAG + response.body().toString());
                        // Status "1" clears the due amount, "3" or "4" goes to setAlertMessage,
                        // and any other status shows the server message in a dialog, but only
                        // while the Activity that context is cast to is still running.
                        if (response.body().getResponseStatus().equals("1")) {
                            RxBus.get().post("message_due_amount_cleared", true);
                        }

                        else if (response.body().getResponseStatus().equals("3") ||
                                response.body().getResponseStatus().equals("4")) {

                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                        }

                        else if (!((Activity) context).isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }
                else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }
            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

                progressDialog.dismiss();
                LogUtil.e(TAG + t.getCause());
                // When checkCause accepts the failure, the whole request is sent again with a
                // fresh progress dialog; no retry count is kept here.
                if (objUtils.checkCause(t)) {
                    payWithPayStack();
                }
            }
        });
    }

    /**
     * This method will process the payment for Paystack
     */
    private void processPaymentPayStack() {

        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;
        }
        else {

            // Compared ignoring case; any stored value other than "2" leads back to the card
            // picker instead of paying.
            String paymentType = objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE);
            if (paymentType.equalsIgnoreCase("2")) {
                payWithPayStack();
            }
            else {
                showPickCardDialog();
            }
        }
    }

    /**
     * This method will show select card dialog
     */
    private void showPickCardDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                        // The extras tell CardListActivity the list is for payment type "2" and
                        // that it was opened from a due payment; the dialog cannot be closed
                        // without pressing OK.
                        Intent intent = new Intent(context, CardListActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra(Constant.INTENT_IS_FROM_DUE_PAYMENT, true);
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Subscribe(tags = {@Tag("message_process_due_payment")})
    public void processEvent(Boolean aBoolean) {
        processPaymentPayStack();
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {

        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        this.objUtils = new Utils(context);
        processPaymentPayStack();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
