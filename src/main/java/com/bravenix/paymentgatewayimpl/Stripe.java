/*
 * Charges a saved card for a due amount through one adjustPayment request. The first
 * processPayment call always shows the card-pick dialog. Each later "message_process_due_payment"
 * event sends the request at once, without a CVV, when the session payment type is "2", and
 * otherwise shows the picker again. Response status "30" hands the same bean, now holding a 3-D
 * Secure URL, to the gateway the factory gives for the session payment type. HTTP codes other than
 * 200 and 401 only dismiss the progress dialog.
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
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

public class Stripe implements PaymentGateway, HttpStateCodes {

    private ConfirmRequestBean confirmRequestBean;
    private SessionManager objSessionManager;
    private Constant objConstant;
    /**
     * Cast to Activity when a result message is shown, so callers must pass an Activity context.
     */
    private Context context;
    private Utils objUtils;
    private String TAG = Stripe.class.getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * True only until the first processPaymentStripe call, which always shows the card picker.
     */
    private boolean isToShowCardPickDialog = true;

    public Stripe() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objConstant = SpaxiApp.getApp().getConstant();
        // Registered from construction, so processPayment must set the context, bean and Utils
        // before any due-payment event is posted.
        RxBus.get().register(this);
    }

    /**
     * <p>To pay with stripe server</p>
     */
    private void payWithStripe() {
        // Sends the trimmed session organization, customer id and card id, the bean's amount and
        // request id, and a fixed payment type of "2".
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        requestParams.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        requestParams.put(objConstant.KEY_PAYMENT_TYPE, "2");
        requestParams.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        requestParams.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
        requestParams.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiHandler.getApiService(context).adjustPayment(requestParams).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                progressDialog.dismiss();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + response.body().toString());
                        // Status "1" tells listeners of "message_due_amount_cleared" that the
                        // amount was paid.
                        if (response.body().getResponseStatus().equals("1")) {
                            RxBus.get().post("message_due_amount_cleared", true);
                        } else if (response.body().getResponseStatus().equals("30")) {
                            objSessionManager.setStringDetail(objConstant.KEY_IS_STRIPE_3D_SECURE, response.body().getIsStripe3dSecure());
                            confirmRequestBean.setPaymentTransactionUrl(response.body().getThreeDSecureTransactionUrl());
                            // The gateway picked here depends only on the session payment type. It
                            // gets this same context and bean, so its processPayment sees the new
                            // transaction URL.
                            PaymentGatewayFactory.getInstance().providePaymentGateway(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE)).processPayment(context, confirmRequestBean);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                        } else {
                            if (!((Activity) context).isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                progressDialog.dismiss();
                LogUtil.e(TAG + t.getCause());
                // When checkCause accepts the failure, the whole request is built again from the
                // current session values and sent.
                if (objUtils.checkCause(t))
                    payWithStripe();
            }
        });
    }

    /**
     * <p>To process due amount payment</p>
     */
    private void processPaymentStripe() {
        // Example: the first call shows the picker. A later event with session type "2" sends the
        // payment, while any other type shows the picker again.
        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;
        } else {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                payWithStripe();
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
        processPaymentStripe();
    }


    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentStripe();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }

}
