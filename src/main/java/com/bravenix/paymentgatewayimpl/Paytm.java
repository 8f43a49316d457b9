/*
 * Runs a Paytm payment for the amount in the stored ConfirmRequestBean. processPayment saves the
 * context, request and Utils. payWithPaytm then shows a non-cancellable progress dialog,
 * initOrderId builds an order id, callGenerateCheckSumAPI asks the backend for a checksum over the
 * order fields, and onStartTransaction hands the same fields plus that checksum to the Paytm SDK.
 * When the SDK reports TXN_SUCCESS, CallgettxnStatus asks the backend for the order status, and
 * only a status of "1" there posts true on "message_due_amount_cleared". The instance registers on
 * RxBus when constructed and stays registered until unregisterReceiver is called.
 */
package com.bravenix.paymentgatewayimpl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ChecksumBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>Paytm</h1>
 * <p>This class will handle the paytm integration</p>
 */
public class Paytm implements PaymentGateway, HttpStateCodes {

    private String TAG = Paytm.class.getSimpleName();
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();
    private Context context;
    /**
     * Created in payWithPaytm and shared by the later callbacks, which dismiss it but never create
     * it, so they depend on payWithPaytm having run first.
     */
    private ProgressDialog progressDialog;
    private Utils objUtils;
    private ConfirmRequestBean confirmRequestBean;

    public Paytm() {
        RxBus.get().register(this);
    }

    /**
     * This method is to call gettxnststus  api to get transactioon status
     *
     * @param MERCHANTID
     * @param orderID
     */
    private void CallgettxnStatus(String MERCHANTID, String orderID) {

        // Sends the merchant and order ids taken from the SDK response together with the
        // organization key and the request id from the ConfirmRequestBean saved in processPayment.
        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_MERCHANT_ID, MERCHANTID);
        map.put(objConstant.KEY_ORDER_ID, orderID);
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_TRIP_REQUEST_ID, confirmRequestBean.getRequestId());
        Call<ChecksumBean> call = ApiHandler.getApiService(context).gettxnstatus(map);
        call.enqueue(new Callback<ChecksumBean>() {
            @Override
            public void onResponse(Call<ChecksumBean> call, Response<ChecksumBean> response) {

                // Any reply other than status "1" or a 401 tells the user the payment failed.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {

                    progressDialog.dismiss();
                    RxBus.get().post("message_due_amount_cleared", true);
                }
                else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
                else {
                    objUtils.showOk(context.getString(R.string.lbl_payment_failed));
                }
            }

            @Override
            public void onFailure(Call<ChecksumBean> call, Throwable t) {
                // A network error or an unreadable reply ends here; the status check is not
                // retried and the due amount is not cleared.
                objUtils.showOk(context.getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * This method will generate the checksum for Paytm
     *
     * @param transactionId
     */
    private void callGenerateCheckSumAPI(final String transactionId) {

        String mobile = objSessionManager.getStringDetail(objConstant.KEY_MOBILE);
        String phoneCode = objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE);
        // Removes the phone code from the stored mobile number. Only a leading prefix is
        // removed.
        if (phoneCode != null && phoneCode.length() > 0 && mobile.startsWith(phoneCode)) {
            // For example, phone code "91" and stored mobile "911234567890" give "1234567890"; a
            // number that does not start with the code is sent as stored.
            mobile = mobile.substring(phoneCode.length());
        }
        // Each value here is rebuilt the same way in onStartTransaction, so the checksum is
        // computed over the fields the SDK later receives; the organization key is sent only here.
        final HashMap map = new HashMap<>();
        // The order id is appended to the configured callback URL, so each order gets its own
        // callback address.
        map.put(objConstant.KEY_CALLBACK_URL, context.getResources().getString(R.string.paytm_callback_url) + transactionId);
        map.put(objConstant.KEY_CHANEL_ID, "WAP");
        map.put(objConstant.KEY_CUSTOMER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        map.put(objConstant.KEY_PAYTM_EMAIL, objSessionManager.getStringDetail(objConstant.KEY_EMAIL));
        map.put(objConstant.KEY_INDUSTRY_TYPE_ID, context.getResources().getString(R.string.paytm_industry_type_id));
        map.put(objConstant.KEY_MERCHANT_ID, context.getResources().getString(R.string.sample_merchant_id_staging));
        map.put(objConstant.KEY_PAYTM_MOBILE, mobile);
        map.put(objConstant.KEY_ORDER_ID, transactionId);
        // Parses the amount and formats it with two decimals, English digits and a dot: "150"
        // becomes "150.00" and "99.999" becomes "100.00"; a non-numeric amount throws
        // NumberFormatException before any request is sent.
        map.put(objConstant.KEY_TRANSACTION_AMOUNT, String.valueOf(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(confirmRequestBean.getAmount()))));
        map.put(objConstant.KEY_WEBSITE, context.getResources().getString(R.string.paytm_website));
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM callReferalcodeAPI" + map.toString());
        Call<ChecksumBean> call = ApiHandler.getApiService(context).GetCheckSumDetails(map);
        call.enqueue(new Callback<ChecksumBean>() {
            @Override
            public void onResponse(Call<ChecksumBean> call, Response<ChecksumBean> response) {

                progressDialog.dismiss();
                // Only the exact upper-case text "TRUE" starts the SDK; a 401 goes to
                // setAlertMessage and any other reply just leaves the dialog closed.
                if (response.body() != null && response.body().getResponseStatus().equals("TRUE")) {

                    String checkSum = response.body().getPaytmChecksum();
                    LogUtil.e(TAG + "RESPONSE PARAM callReferalcode" + response.body().toString());
                    // The progress dialog is already closed when the SDK screen opens; the
                    // transaction id passed on is the order id built in initOrderId.
                    onStartTransaction(transactionId, checkSum);
                }
                else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ChecksumBean> call, Throwable t) {
                progressDialog.dismiss();
                objUtils.showOk(context.getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * This method will generate the order id to initiate the paytm integration
     */
    private void initOrderId() {

        // nextInt(10000) yields 0 to 9999 with no padding, so the id's length varies; for example
        // organization "ab", a time of 1000 ms and random 42 give "ab100042".
        SecureRandom r = new SecureRandom();
        // organization key followed by the time in milliseconds and a random number, as text
        String orderId = objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim() + System.currentTimeMillis() + r.nextInt(10000);
        callGenerateCheckSumAPI(orderId);
    }

    /**
     * This method will initiate the paytm payment
     */
    private void payWithPaytm() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        initOrderId();
    }

    /**
     * This method will process the payment for paytm
     */
    private void processPaymentPaytm() {
        payWithPaytm();
    }

    /**
     * This method will provide the paytm callback details
     *
     * @param transactionId
     * @param checksumHash
     */
    public void onStartTransaction(final String transactionId, String checksumHash) {

        // Uses the production service; the order map repeats the fields sent in
        // callGenerateCheckSumAPI under Paytm's own key names, leaves out the organization key and
        // adds the checksum returned by the backend.
        PaytmPGService service = PaytmPGService.getProductionService();
        Map map = new HashMap<>();
        // The phone code is stripped the same way as in callGenerateCheckSumAPI, so both requests
        // carry the same number.
        String mobile = objSessionManager.getStringDetail(objConstant.KEY_MOBILE);
        String phoneCode = objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE);
        if (phoneCode != null && phoneCode.length() > 0 && mobile.startsWith(phoneCode)) {
            mobile = mobile.substring(phoneCode.length());
        }
        map.put("CALLBACK_URL", context.getResources().getString(R.string.paytm_callback_url) + transactionId);
        map.put("CHANNEL_ID", "WAP");
        map.put("CUST_ID", objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        map.put("EMAIL", objSessionManager.getStringDetail(objConstant.KEY_EMAIL));
        map.put("INDUSTRY_TYPE_ID", context.getResources().getString(R.string.paytm_industry_type_id));
        map.put("MID", context.getResources().getString(R.string.sample_merchant_id_staging));
        map.put("MOBILE_NO", mobile);
        map.put("ORDER_ID", transactionId);
        map.put("TXN_AMOUNT", String.valueOf(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(confirmRequestBean.getAmount()))));
        map.put("WEBSITE", context.getResources().getString(R.string.paytm_website));
        map.put("CHECKSUMHASH", checksumHash);
        PaytmOrder Order = new PaytmOrder(map);
        service.initialize(Order, null);
        service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {

                String status = inResponse.getString("STATUS");
                // The status is compared ignoring case; a missing status or any other value shows
                // the failure message without calling the backend.
                if (status != null && status.equalsIgnoreCase("TXN_SUCCESS")) {


                    progressDialog.dismiss();
                    String transactionId = inResponse.getString("TXNID");
                    String orderId = inResponse.getString("ORDERID");
                    String merchantId = inResponse.getString("MID");
                    String orderId1 = inResponse.getString("ORDERID");
                    Log.e("transactionId", transactionId);
                    Log.e("orderId", orderId);
                    objUtils.showOk(context.getString(R.string.lbl_payment_sucess));
                    // The success message is shown before the backend status check; the due amount
                    // is only cleared if CallgettxnStatus later gets status "1". Both order id
                    // reads take the same ORDERID value.
                    CallgettxnStatus(merchantId, orderId1);

                }
                else {

                    progressDialog.dismiss();
                    /**
                     *  TXN_FAILURE
                     *  PENDING
                     */
                    objUtils.showOk(context.getString(R.string.lbl_payment_failed));
                }

            }

            // This and the remaining SDK callbacks end the flow without posting on
            // "message_due_amount_cleared".
            @Override
            public void networkNotAvailable() {
                objUtils.showOk(context.getString(R.string.lbl_no_internet));
            }

            @Override
            public void clientAuthenticationFailed(String errorMessage) {
                Toast.makeText(context, "Client Authentication Failed.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
            }

            @Override
            public void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl) {
            }

            @Override
            public void onBackPressedCancelTransaction() {
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
            }
        });
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {

        // Must run before anything else in this class, since every step reads the context, request
        // and objUtils set here; each call starts a new order with a new order id.
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        this.objUtils = new Utils(context);
        processPaymentPaytm();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}
