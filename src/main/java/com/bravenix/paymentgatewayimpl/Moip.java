/*
 * Settles a due amount with a saved card by sending the card and a CVV the user types to the
 * adjustPayment API. The first processPayment only shows a dialog that opens CardListActivity to
 * pick a card. When a "message_process_due_payment" event later arrives on the RxBus, processEvent
 * runs the same decision again. If the session's payment type is "2", it asks for the CVV through
 * takeCvv, which calls payWithMoip. payWithMoip announces success by posting
 * "message_due_amount_cleared" and otherwise shows the server's message. The instance registers on
 * the bus in its constructor and stays subscribed until unregisterReceiver runs.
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

public class Moip implements PaymentGateway, HttpStateCodes {

    private Context context;
    private String TAG = Moip.class.getSimpleName();
    private Utils objUtils;
    private ConfirmRequestBean confirmRequestBean;
    private ProgressDialog progressDialog;
    /**
     * Starts true so the first run always shows the card picker. processPaymentMoip clears it and
     * nothing sets it back, so later runs depend on the stored payment type.
     */
    private boolean isToShowCardPickDialog = true;
    /**
     * Both helpers are fetched from the application singleton when the instance is created.
     */
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();

    public Moip() {
        RxBus.get().register(this);
    }

    /**
     * card_id is read from the session at call time rather than passed in. Organization and card
     * id are trimmed, the amount and request id are sent as the bean holds them, and the payment
     * type is fixed at "2".
     */
    private void payWithMoip(final String cvv) {
        Map<String, String> params = new HashMap<>();
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        params.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        params.put(objConstant.KEY_PAYMENT_TYPE, "2");
        params.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        params.put(objConstant.KEY_CVV, cvv);
        params.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

        // Every attempt creates a new progress dialog that cannot be cancelled, including the
        // retries from onFailure. Both callbacks dismiss it.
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
                // Only 200 and 401 are handled. Any other status code just closes the progress
                // dialog with no message.
                switch (response.code()) {
                    case 200:
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());

                        // Status "1" counts as success and is announced on the bus. Statuses "3"
                        // and "4" go to setAlertMessage along with the session manager. Any other
                        // status shows the server message in an OK dialog, unless the Activity is
                        // finishing.
                        if (response.body().getResponseStatus().equals("1")) {
                            RxBus.get().post("message_due_amount_cleared", true);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                        } else {
                            if (!((Activity) context).isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                        break;
                    case 401:
                        // For 401 the HTTP reason phrase is passed on, not a message from the
                        // body.
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                progressDialog.dismiss();
                LogUtil.e(TAG + t.getCause());
                // When checkCause accepts the throwable, the same request is sent again with the
                // same CVV. Each retry comes back through this callback, so repeated accepted
                // failures keep retrying.
                if (objUtils.checkCause(t)) {
                    payWithMoip(cvv);
                }
            }
        });
    }

    private void processPaymentMoip() {
        // Example: the first call shows the picker and sets the flag to false. A later event with
        // payment type "2" opens the CVV dialog; with any other type the picker is shown again.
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
        // The promo code dialog layout is reused for CVV entry. Only its hint changes, so empty
        // input still shows the promo code error string.
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
        final EditText etCvvDocument = (MyEditText) alertLayout.findViewById(R.id.edtPromoCode);
        etCvvDocument.setHint(context.getString(R.string.msg_enter_cvv));
        etCvvDocument.setFocusable(true);
        TextView tvVerify = (MyTextView) alertLayout.findViewById(R.id.tvOkay);
        // The builder's own buttons are cleared, so the tvOkay view in the layout is the only way
        // to proceed, and the dialog cannot be cancelled.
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
                // Input that is empty after trimming, such as "  ", keeps the dialog open and
                // shows an error.
                if (etCvvDocument.getText().toString().trim() == null || etCvvDocument.getText().toString().trim().length() <= 0) {
                    etCvvDocument.setError(context.getString(R.string.error_promo_code_required));
                } else {
                    try {
                        // Hiding the keyboard is best effort. Any exception is printed and the
                        // payment still goes ahead.
                        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                    alertDialog.dismiss();
                    // The CVV sent is the trimmed text, the same value the validation used.
                    payWithMoip(etCvvDocument.getText().toString().trim());
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Runs for each "message_process_due_payment" post while the instance is registered. The
     * Boolean is ignored, and processPayment must already have set the context and bean.
     */
    @Subscribe(tags = {
            @Tag("message_process_due_payment")
    })
    public void processEvent(Boolean isSuccess) {
        processPaymentMoip();

    }

    /**
     * Stores the request bean and the context, which must be an Activity for takeCvv and the
     * response handling, then starts the flow.
     */
    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentMoip();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
