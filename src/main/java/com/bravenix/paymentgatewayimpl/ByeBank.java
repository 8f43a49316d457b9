/*
 * Pays an outstanding amount with a saved card and a CVV typed by the user, using the
 * adjustPayment API call. The object registers on the RxBus in its constructor and stays
 * registered until unregisterReceiver. processPayment stores the context and request, and its
 * first pass always sends the user to choose a card. Later "message_process_due_payment" events,
 * when payment type "2" is stored, open a CVV prompt. A non-empty CVV then triggers the request,
 * and a success status posts "message_due_amount_cleared".
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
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
 * To pay the due amount with a ByeBank card.
 */
public class ByeBank implements PaymentGateway, HttpStateCodes {

    private String TAG = Moip.class.getSimpleName();

    private ProgressDialog progressDialog;

    private Constant objConstant;
    private SessionManager objSessionManager;
    /**
     * Starts true, so the first processing pass always shows the card dialog; it is cleared after
     * that pass and never set back.
     */
    private boolean isToShowCardPickDialog = true;
    private Context context;
    private Utils objUtils;
    /**
     * Set in processPayment and read later by the request builder, so processPayment must run
     * before any bus event arrives.
     */
    private ConfirmRequestBean confirmRequestBean;

    public ByeBank() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objConstant = SpaxiApp.getApp().getConstant();
        // Registering here lets processEvent receive "message_process_due_payment" events before
        // processPayment has run.
        RxBus.get().register(this);
    }


    /**
     * Provide ByeBank gateway confirmation.
     *
     * @param cvv cvv code for verification.
     */
    private void payWithByeBank(final String cvv) {
        // The request holds the trimmed organization and card id from the session, the amount and
        // request id from the stored request, the fixed type "2" and the CVV argument.
        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        map.put(objConstant.KEY_PAYMENT_TYPE, "2");
        map.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        map.put(objConstant.KEY_CVV, cvv);
        map.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

        // A new non-cancelable loader is created on each call, including retries; a received
        // response or a failure dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();


        // The request is sent asynchronously, so this method returns before either callback runs.
        ApiHandler.getApiService(context).adjustPayment(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                progressDialog.dismiss();
                // Only 200 and 401 are handled; any other code just closes the loader without a
                // message.
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            LogUtil.e(TAG + response.body().toString());
                            // "1" announces the cleared amount; "3" or "4" are passed to
                            // setAlertMessage; any other status is shown in an OK dialog.
                            if (response.body().getResponseStatus().equals("1")) {
                                RxBus.get().post("message_due_amount_cleared", true);
                            } else if (response.body().getResponseStatus().equals("3") ||
                                    response.body().getResponseStatus().equals("4")) {
                                objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                            } else {
                                // The cast requires the context to be an Activity; no dialog is
                                // shown if that Activity is finishing.
                                if (!((Activity) context).isFinishing())
                                    objUtils.showOk(response.body().getMessage());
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
                progressDialog.dismiss();
                LogUtil.e(TAG + t.getCause());
                // A retry reuses the CVV captured by this call, so the user is not asked again.
                if (objUtils.checkCause(t)) {
                    payWithByeBank(cvv);
                }
            }
        });
    }

    /**
     * Method to process payment.
     */
    private void processPaymentByeBank() {

        // Example: processPayment shows the card dialog. A later event with stored type "2" opens
        // the CVV prompt; any other stored type shows the card dialog again.
        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;

        } else {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                takeCvv();
            } else {
                showPickCardDialog();
            }
        }

    }

    private void showPickCardDialog() {

        // This dialog cannot be cancelled; its only button opens CardListActivity with type "2"
        // and the due-payment flag.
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
     * Take cvv code for a card
     */
    private void takeCvv() {
        // Reuses the promo code layout: its text field gets a CVV hint, and tvOkay acts as the
        // submit button. The builder is given null title, message and buttons, so only this view
        // appears.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
        // The casts require these ids to hold MyEditText and MyTextView views in that layout.
        final EditText etCvvDocument = (MyEditText) view.findViewById(R.id.edtPromoCode);
        etCvvDocument.setHint(context.getString(R.string.msg_enter_cvv));
        etCvvDocument.setFocusable(true);

        // The inflated OK view is the only way to close this non-cancelable dialog, so the user
        // must enter a value to go on.
        final TextView okayButton = (MyTextView) view.findViewById(R.id.tvOkay);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(null).setTitle(null).setIcon(null)
                .setPositiveButton(null, null).setNegativeButton(null, null).setView(view).setCancelable(false)
                .create();
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only input with at least one non-space character goes ahead; empty or blank
                // input sets an error on the field and leaves the dialog open.
                if ((etCvvDocument.getText().toString().trim() != null && etCvvDocument.getText().toString().trim().length() > 0)) {
                    // If hiding the keyboard throws, the error is only printed and the payment
                    // still goes ahead.
                    try {
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    alertDialog.dismiss();
                    // Sends the trimmed text, so surrounding spaces do not reach the server.
                    payWithByeBank(etCvvDocument.getText().toString().trim());
                } else {
                    etCvvDocument.setError(context.getString(R.string.error_promo_code_required));
                }
            }
        });
        alertDialog.show();
    }


    /**
     * Each event runs the flow again; the Boolean payload is not used.
     */
    @Subscribe(tags = {@Tag("message_process_due_payment")})
    public void processEvent(Boolean action) {
        processPaymentByeBank();
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentByeBank();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
