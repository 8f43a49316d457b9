/*
 * Runs a saved-card due-amount payment through a CVV prompt and one adjustPayment request. The
 * first processPayment call always shows the card-pick dialog. Each later
 * "message_process_due_payment" event either asks for the CVV, when the session payment type is
 * "2", or shows the card-pick dialog again. The entered CVV, the session organization and card id,
 * and the bean's amount and request id are sent together while a blocking progress dialog is
 * shown. processPayment must run before any bus event arrives, because it sets the context, bean
 * and Utils that the dialogs and the request use.
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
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

public class Peach implements PaymentGateway, HttpStateCodes {

    /**
     * Set by processPayment; supplies the amount and request id for every request, including
     * retries.
     */
    private ConfirmRequestBean confirmRequestBean;
    private SessionManager objSessionManager;
    private Constant objConstant;
    /**
     * Cast to Activity in takeCvv and in the response handler, so callers must pass an Activity
     * context.
     */
    private Context context;
    /**
     * Null until processPayment creates it; the network callbacks use it for every alert and for
     * the retry decision.
     */
    private Utils objUtils;
    private String TAG = Peach.class.getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Starts true, so the first processPaymentPeach call shows the card picker whatever card type
     * the session already holds. It is cleared right after that, and nothing here sets it back.
     */
    private boolean isToShowCardPickDialog = true;

    public Peach() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objConstant = SpaxiApp.getApp().getConstant();
        // Registration happens at construction, so a due-payment event posted before
        // processPayment would run with a null context and bean. unregisterReceiver is the only
        // way to stop receiving events.
        RxBus.get().register(this);
    }

    /**
     * <p>To pay with peach server</p>
     */
    private void payWithPeach(String cvv) {
        // Six fields go into the request: the trimmed session organization and card id, the bean's
        // amount and request id, the CVV, and a fixed payment type of "2".
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        requestParams.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        requestParams.put(objConstant.KEY_PAYMENT_TYPE, "2");
        requestParams.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        requestParams.put(objConstant.KEY_CVV, cvv);
        requestParams.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

        // The field is replaced on every call, including retries from onFailure; each callback
        // dismisses whichever dialog the field holds when it runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays up until onResponse or onFailure dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiHandler.getApiService(context).adjustPayment(requestParams).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                progressDialog.dismiss();
                // 200 and 401 have their own handling; any other HTTP code shows the status message.
                if (response.code() == 200) {
                    // A 200 with no body only dismisses the progress dialog and shows nothing to
                    // the user.
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + response.body().toString());
                        // Status "1" means the due amount was paid; listeners of
                        // "message_due_amount_cleared" receive true.
                        if (response.body().getResponseStatus().equals("1")) {
                            RxBus.get().post("message_due_amount_cleared", true);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                        } else {
                            // Skips the dialog when the Activity is already closing, so nothing is
                            // attached to a window that is going away.
                            if (!((Activity) context).isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                } else if (!((Activity) context).isFinishing()) {
                    objUtils.showOk(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                progressDialog.dismiss();
                LogUtil.e(TAG + t.getCause());
                // When checkCause accepts the failure, the same request is sent again with the
                // same CVV. Each retry shows a new progress dialog, and no retry count is kept
                // here.
                if (objUtils.checkCause(t))
                    payWithPeach(cvv);
            }
        });
    }

    /**
     * <p>To process due amount payment</p>
     */
    private void processPaymentPeach() {
        // Example: processPayment shows the picker and clears the flag. A later event with session
        // payment type "2" then opens the CVV prompt, while any other type shows the picker again.
        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;
        } else {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                takeCvv();
            } else
                showPickCardDialog();
        }

    }

    /**
     * <p>To show pick card dialog</p>
     */
    private void showPickCardDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), (dialog, which) -> {
                    dialog.dismiss();
                    // The extras mark the card list as opened from a due payment, with type "2".
                    Intent intent = new Intent(context, CardListActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra(objConstant.INTENT_IS_FROM_DUE_PAYMENT, true);
                    context.startActivity(intent);
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Subscribe(tags = {
            @Tag("message_process_due_payment"),
    })
    public void processEvent(Boolean isMessageComes) {
        processPaymentPeach();
    }


    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentPeach();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }

    /**
     * <p>To ask cvv</p>
     */
    private void takeCvv() {
        // Reuses the promo-code dialog layout and only changes the hint to ask for a CVV.
        LayoutInflater factory = ((Activity) context).getLayoutInflater();
        final View addPromoCodeDialogView = factory.inflate(R.layout.dialog_add_promo_code, null);
        final EditText etCvvDocument = (MyEditText) addPromoCodeDialogView.findViewById(R.id.edtPromoCode);
        etCvvDocument.setHint(context.getString(R.string.msg_enter_cvv));
        etCvvDocument.setFocusable(true);
        final TextView tvOkay = (MyTextView) addPromoCodeDialogView.findViewById(R.id.tvOkay);
        // Not cancelable and without buttons, so the dialog closes only through tvOkay with
        // non-empty input.
        final androidx.appcompat.app.AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(null)
                .setTitle(null)
                .setIcon(null)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .setView(addPromoCodeDialogView)
                .setCancelable(false)
                .create();

        tvOkay.setOnClickListener(view -> {

            // trim() never returns null, so only the length check can reject input; the value sent
            // is the trimmed text.
            if (etCvvDocument.getText().toString().trim() != null &&
                    etCvvDocument.getText().toString().trim().length() > 0) {

                // A failure to hide the keyboard is only printed; the dialog still closes and the
                // payment still proceeds.
                try {
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();
                // Sends the trimmed text, so " 123 " is sent as "123".
                payWithPeach(etCvvDocument.getText().toString().trim());
            } else {
                etCvvDocument.setError(context.getString(R.string.error_promo_code_required));
            }
        });
        alertDialog.show();
    }

}
