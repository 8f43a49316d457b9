/*
 * Clears a due amount with a card that the user picked earlier and a CVV typed into a dialog, sent
 * to the adjustPayment API. processPayment stores the context and request and runs
 * processPaymentPaypal. The first time, that only shows a prompt that opens CardListActivity.
 * Later "message_process_due_payment" events on the RxBus rerun the same decision, and when the
 * session payment type is "2" they lead through takeCvv to payWithPayPal. A successful response
 * posts "message_due_amount_cleared", and any other outcome shows a message. The bus registration
 * made in the constructor lasts until unregisterReceiver.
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

public class PayPalImpl implements PaymentGateway, HttpStateCodes {

    private Context context;
    private String TAG = PayPalImpl.class.getSimpleName();
    private Utils objUtils;
    private ConfirmRequestBean confirmRequestBean;
    private ProgressDialog progressDialog;
    /**
     * True only until the first processPaymentPaypal run, which always shows the card picker.
     * After that the session's payment type decides.
     */
    private boolean isToShowCardPickDialog = true;
    /**
     * Taken from the application singleton when the object is built.
     */
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();

    public PayPalImpl() {
        RxBus.get().register(this);
    }

    /**
     * The request pairs the bean's amount and request id with the organization and card_id read,
     * trimmed, from the session at send time. The payment type is always "2".
     */
    private void payWithPayPal(final String cvv) {
        Map<String, String> params = new HashMap<>();
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        params.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        params.put(objConstant.KEY_PAYMENT_TYPE, "2");
        params.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        params.put(objConstant.KEY_CVV, cvv);
        params.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

        // A fresh progress dialog, which cannot be cancelled, is built for each attempt, retries
        // included, and closed in both callbacks.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<ResponseBean> call = ApiHandler.getApiService(context).adjustPayment(params);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                progressDialog.dismiss();
                // Only codes 200 and 401 lead to a message. Other codes just dismiss the progress
                // dialog.
                switch (response.code()) {
                    case 200:
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());

                        // "1" is treated as success and posted to the bus. "3" and "4" go to
                        // setAlertMessage. Anything else shows the body message in an OK dialog if
                        // the Activity is not finishing.
                        if (response.body().getResponseStatus().equals("1")) {
                            RxBus.get().post("message_due_amount_cleared", true);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objUtils.setAlertMessage(response.body().getMessage(), context,objSessionManager);
                        } else {
                            if (!((Activity) context).isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                        break;
                    case 401:
                        // A 401 passes on the HTTP reason phrase rather than a body message.
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                progressDialog.dismiss();
                // If checkCause accepts the failure, payWithPayPal resends the same CVV. The retry
                // can fail into this callback again, so accepted failures repeat without limit.
                if (objUtils.checkCause(t)) {
                    payWithPayPal(cvv);
                }
            }
        });
    }

    private void processPaymentPaypal() {
        // Trace: the first call shows the picker and clears the flag. The next event opens the CVV
        // dialog if the payment type is "2", and shows the picker again for any other value.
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
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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

    private void takeCvv() {
        // Reuses the promo code dialog layout for the CVV, changing only the hint. Its error text
        // on empty input is still the promo code one.
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
        final EditText etCvvDocument = (MyEditText) alertLayout.findViewById(R.id.edtPromoCode);
        etCvvDocument.setHint(context.getString(R.string.msg_enter_cvv));
        etCvvDocument.setFocusable(true);
        TextView tvVerify = (MyTextView) alertLayout.findViewById(R.id.tvOkay);
        // With its buttons cleared and cancelling off, the dialog closes only through the tvOkay
        // view.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(null)
                .setTitle(null)
                .setIcon(null)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .setView(alertLayout)
                .setCancelable(false)
                .create();

        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input, for example "   ", shows an error and leaves the
                // dialog open.
                if (etCvvDocument.getText().toString().trim() == null || etCvvDocument.getText().toString().trim().length() <= 0) {
                    etCvvDocument.setError(context.getString(R.string.error_promo_code_required));
                } else {
                    try {
                        // If hiding the soft keyboard throws, the exception is printed and the CVV
                        // is still submitted.
                        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                    alertDialog.dismiss();
                    // The trimmed text is passed as the CVV, the same text the check used.
                    payWithPayPal(etCvvDocument.getText().toString().trim());
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Runs for every "message_process_due_payment" post while the instance is registered, ignoring
     * the Boolean. It uses the context and bean stored by processPayment.
     */
    @Subscribe(tags = {
            @Tag("message_process_due_payment")
    })
    public void processEvent(Boolean isSuccess) {
        processPaymentPaypal();

    }

    /**
     * Saves the context, which the code casts to Activity in takeCvv and in response handling,
     * together with the request bean, then starts the flow.
     */
    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentPaypal();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
