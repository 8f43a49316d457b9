/*
 * Lets the user choose how rides are paid for. It fetches the available payment types from the
 * server, shows them in a list with one pre-checked, and sends the chosen type to the server as
 * the default. On success it stores the type in the session, either opens a follow-up screen or
 * sends a local broadcast, and then finishes. If the app holds a confirm request with a positive
 * amount, it first offers a dialog to pay that due amount through a gateway picked by the stored
 * type. The dialog closes when an RxBus event tagged message_due_amount_cleared arrives with true.
 * The RxBus registration, the connectivity receiver and the database are opened in onCreate and
 * released in onDestroy.
 */
package com.bravenix.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.PaymentTypeAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.PaymentCommunicator;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.payment.paytm.PaytmAccountDetail;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is passed to PaymentTypeAdapter. performRBClickEvent is its PaymentCommunicator
 * entry point for a chosen row, and onClick handles both the back arrow and the Continue button.
 */
public class PaymentTypeActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes,
        PaymentCommunicator {
    private static final String TAG = "PaymentTypeActivity";
    private ListView listCard;
    private MyTextView tvContinue;
    /**
     * Holds the list from the last successful fetch. The adapter is built on this same list, so a
     * bean changed by checkPaymentType shows once the adapter is told to refresh.
     */
    private ResponseBean responseBean = new ResponseBean();
    private PaymentTypeAdapter cardListAdapter;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    /**
     * Stays null when single-card mode finishes early or when the launching intent carried no
     * extras. onBackPressed and setToolbar both read it.
     */
    private Bundle extras = null;
    private boolean isConnected = true;
    /**
     * Registered through LocalBroadcastManager in onCreate and unregistered in onDestroy. It only
     * toggles the offline snackbar; coming back online does not start the payment type fetch
     * again.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                // The extra defaults to false, so a connectivity broadcast without it counts as
                // offline and shows the snackbar.
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };
    /**
     * Used by checkPaymentType when no payment type is stored, so that only the first eligible
     * bean in list order is picked. The stored-type branch clears it on every bean that does not
     * match.
     */
    private Boolean isDefaultPaymentMethodSet = false;
    private DBHelper dbHelper;
    /**
     * Opened writable in onCreate before the single-card branch, so it is open on every path that
     * reaches onDestroy, where it is closed.
     */
    private SQLiteDatabase dbPayment;

    /**
     * Stays null until the user taps OK on the due dialog. unRegisterReceiver checks for null
     * before calling unregisterReceiver on it.
     */
    private PaymentGateway paymentGateway;
    /**
     * Created only by showOutStandingDueDialog, which runs when the confirm request has a positive
     * amount. enableViews dismisses it.
     */
    private AlertDialog pendingDueDialog;

    /**
     * Wraps the base context with the app's locale before any resource is resolved, so the title
     * and dialog strings come out in the selected language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_type);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // RxBus is registered before the due dialog can start a payment. An event tagged
        // message_due_amount_cleared posted while this activity lives can then reach
        // processDueAmountClearance.
        registerReceiver();
        // The due dialog needs a confirm request whose amount is non-null and parses above zero.
        // For example, "120" shows the dialog while "0" or "-5" skip it. The amount must be a
        // numeric string, since Double.parseDouble is applied to it.
        if (SpaxiApp.getApp().getConfirmRequestBean() != null
                && SpaxiApp.getApp().getConfirmRequestBean().getAmount() != null
                && Double.parseDouble(SpaxiApp.getApp().getConfirmRequestBean().getAmount()) > 0) {
            showOutStandingDueDialog();
        }
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();

        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver,
                new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        // In single-card mode the list is skipped: CardListActivity opens with type "2" and this
        // activity finishes. The toolbar, views and extras are then never set.
        if (objSessionManager.getBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE)) {
            Intent intent = new Intent(this, CardListActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            finish();
        } else {
            // Extras are read before setToolbar because the back arrow's visibility depends on
            // them.
            extras = getIntent().getExtras();
            setToolbar();
            listCard = (ListView) findViewById(R.id.listView);
            tvContinue = (MyTextView) findViewById(R.id.tvContinue);
            tvContinue.setOnClickListener(this);
            // The list is fetched only when the network is up; otherwise the snackbar shows and
            // the list stays empty until the screen is opened again.
            if (objUtils.isNetworkAvailable())
                callGetPaymentType(true);
            else
                objUtils.showInternetSnackBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG + "onActivityResult" + "requestCode" + requestCode + "::resultCode" + resultCode);

        // -1 is the value of Activity.RESULT_OK. On that result the adapter redraws so the rows
        // reflect any change made in the launched screen.
        if (resultCode == -1) {
            cardListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when the activity was started without extras or from number
        // verification, so the user cannot leave without choosing. In every other case the default
        // back handling runs.
        if (extras == null || extras.containsKey("NumberVerificationActivity")) {
            return;
        } else {
            super.onBackPressed();
        }
    }
    //-----------------------------------------------------
    // Find all views
    //-----------------------------------------------------

    /**
     * it will set toolbar.
     */
    private void setToolbar() {
        // The back arrow and title ids come from com.drive.rider.R while the layout comes from
        // com.bravenix.R, so both ids must exist in the inflated layout.
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
        MyTextView tvtitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvtitle.setText(getResources().getString(R.string.lbl_select_payment_type));

        if (extras != null) {
            // INVISIBLE hides the arrow but keeps its space in the toolbar, which matches
            // onBackPressed ignoring Back in the same case. With no extras the arrow keeps its
            // layout default.
            imgBack.setVisibility(extras.containsKey("NumberVerificationActivity") ? View.INVISIBLE : View.VISIBLE);
        }
    }

    //-----------------------------------------------------
    // API Calling
    //-----------------------------------------------------

    /*
     * get payment types from server for selection
     * */
    private void callGetPaymentType(final boolean isLoading) {
        // Retries pass false, so a retry does not stack a second progress dialog on the first.
        if (isLoading) {
            // Any exception from showing the dialog is swallowed, and the request still goes out.
            try {
                objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
            } catch (Exception e) {
            }
        }
        HashMap<String, String> objHashmap = new HashMap<>();
        // The organization key is trimmed before sending, while the language is sent as stored.
        objHashmap.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        objHashmap.put(objConstant.KEY_LANGUAGE,
                objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM callGetPaymentType" + objHashmap.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).getPaymentType(objHashmap);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBean> call,
                                   @NonNull Response<ResponseBean> response) {
                try {
                    // The progress dialog is hidden before any status is examined, so it closes
                    // for every HTTP response, whatever its code.
                    objUtils.hideGifProgressDialog();
                } catch (Exception e) {
                }
                // Only 200 and 401 are handled; any other HTTP code leaves the screen unchanged.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType" +
                                response.body().toString());
                        // A response status of "1" fills the list. "3" or "4" resets KEY_LOGIN to
                        // 0 and shows an alert through setAlertMessage. Any other status shows the
                        // server message, unless the activity is already finishing.
                        if (response.body().getResponseStatus().equals("1")) {
                            // A non-empty list is shown. An empty list sends the user straight to
                            // CardListActivity with the KEY_ADD_CARD extra and finishes this
                            // screen.
                            if (response.body().getPaymentTypeBeanList().size() > 0) {
                                responseBean.paymentTypeBeanList =
                                        response.body().getPaymentTypeBeanList();
                                if (responseBean.paymentTypeBeanList != null && responseBean.
                                        paymentTypeBeanList.size() > 0) {
                                    tvContinue.setVisibility(View.VISIBLE);
                                    // Marks each bean that checkPaymentType approves. With nothing
                                    // stored and ids [10, 7, 2], bean 10 is skipped because 10 is
                                    // not in the fallback set, and bean 7 is checked and stored as
                                    // "7". Bean 2 is rejected, because the flag is set and the
                                    // stored value now reads "7".
                                    for (int i = 0; i <= responseBean.paymentTypeBeanList.size() - 1; i++) {
                                        if (checkPaymentType(responseBean.paymentTypeBeanList.get(i))) {
                                            Log.e("Payment Method", responseBean.paymentTypeBeanList.get(i).toString());
                                            PaymentTypeBean paymentTypeBean = responseBean.paymentTypeBeanList.get(i);
                                            paymentTypeBean.setChecked(true);
                                            responseBean.paymentTypeBeanList.set(i, paymentTypeBean);
                                        }
                                    }
                                    // A new adapter is built on every successful fetch and
                                    // replaces the old one. performRBClickEvent and
                                    // onActivityResult use whichever adapter this field holds.
                                    cardListAdapter = new PaymentTypeAdapter(
                                            PaymentTypeActivity.this, responseBean.paymentTypeBeanList);
                                    listCard.setAdapter(cardListAdapter);
                                }

                            } else {
                                Intent intent = new Intent(PaymentTypeActivity.this, CardListActivity.class);
                                intent.putExtra(objConstant.KEY_ADD_CARD, "");
                                PaymentTypeActivity.this.startActivity(intent);
                                PaymentTypeActivity.this.finish();
                            }
                        } else if (response.body().getResponseStatus().equals("3") ||
                                response.body().getResponseStatus().equals("4")) {
                            // KEY_LOGIN is cleared before the alert, so the session counts as
                            // logged out whatever the alert then does.
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), PaymentTypeActivity.this, objSessionManager);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), PaymentTypeActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBean> call, @NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // Whether and how often the fetch is retried depends on checkCause. A retry keeps
                // the parameters but shows no new progress dialog.
                if (objUtils.checkCause(t)) {
                    callGetPaymentType(false);
                }
            }
        });
    }

    /**
     * it will call api to set the default payment type
     */
    private void callSetDefaultCashAPI(final String pType, boolean showProgress) {
        if (showProgress)
            objUtils.showGifProgressDialog(this, null, getResources().getString(R.string.lbl_loadingdata));

        // The type and organization are wrapped in a JSON object, which is sent as a single string
        // value. A null organization leaves that key out, since JSONObject.put with a null value
        // removes the mapping.
        final JSONObject objectPayment = new JSONObject();
        try {
            objectPayment.put("user_organization_key",
                    objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
            objectPayment.put("payment_type", pType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final HashMap<String, String> objHashmap = new HashMap<>();
        // The server receives one form field holding serialized JSON, for example
        // {"user_organization_key":"…","payment_type":"3"}, rather than separate fields.
        objHashmap.put(objConstant.KEY_DEFAULT_CARD, objectPayment.toString());

        LogUtil.e(TAG + "REQUEST PARAM callSetDefaultCardAPI " + objHashmap.toString());
        Call<SignupBean> call = ApiHandler.getApiService(this).
                setDefaultPaymentAPI(objHashmap);

        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(@NonNull Call<SignupBean> call,
                                   @NonNull Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG +
                                "RESPONSE PARAM callSetDefaultCardAPI " + objHashmap.toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            // The session type changes only after the server confirms.
                            // KEY_PAYMENT_TYPE_NAME stays as checkPaymentType last set it, because
                            // no label is passed here.
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, pType);

                            LogUtil.e("PaymentTypeActivity<<Payment 1>>"+
                                    objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            // For type "4" with the Paytm auto-debit flag on, the next screen
                            // depends on the token. A non-empty access token whose expiry flag is
                            // not "1" opens PaytmAccountDetail; anything else opens PaytmInfo.
                            // Neither Paytm branch here sends the type broadcast, which differs
                            // from setDefaultCashPayment.
                            if(pType.equals("4")){
                                if (getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN) != null &&
                                            objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN).length() > 0 &&
                                            (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) == null ||
                                                    !objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1"))) {
                                        Intent verifyIntent = new Intent(PaymentTypeActivity.this, PaytmAccountDetail.class);
                                        startActivity(verifyIntent);
                                    }else {
                                        Intent verifyIntent = new Intent(PaymentTypeActivity.this, PaytmInfo.class);
                                        startActivity(verifyIntent);
                                    }
                                }else {
                                    // The same constant serves as the broadcast action and as the
                                    // extra key. A receiver must filter on that action string to
                                    // learn the new type.
                                    Intent intent = new Intent();
                                    intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                    intent.putExtra(objConstant.KEY_PAYMENTTYPE, pType);
                                    LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                                }
                            }else {
                                Intent intent = new Intent();
                                intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                intent.putExtra(objConstant.KEY_PAYMENTTYPE, pType);
                                LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                            }
                            // The activity finishes on every success path. A screen started just
                            // above still opens, since it was launched before finish.
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), PaymentTypeActivity.this, objSessionManager);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), PaymentTypeActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SignupBean> call, @NonNull Throwable t) {
                LogUtil.e(TAG + "<<callSetDefaultCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    // The retry passes false, so it adds no new progress dialog; how often it
                    // repeats depends on checkCause.
                    callSetDefaultCashAPI(pType, false);
                }
            }
        });

    }

    /* Marks the bean as default if it matches the stored payment type, or picks a default when none is stored.*/
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean) {

        // If a type is stored, a bean passes only when its id equals that type exactly. For
        // example, with "3" stored, bean "3" returns true and bean "5" returns false and clears
        // the flag. A stored value outside 1 to 10 rejects every bean. A matching branch writes
        // back the value it just read, so the stored type does not change.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("10")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "10");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")
                    && paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8")) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "8");
            } else {
                isDefaultPaymentMethodSet = false;
                return false;
            }
        } else {
            // With nothing stored, the first bean whose id is 1 to 9 is picked and its id stored,
            // and the flag stops later beans from being picked in this branch. Id "10" is not in
            // this fallback set, so it is never chosen as the first default.
            LogUtil.e("else" + paymentTypeBean.getPaymentTypeId());
            if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else {
                return false;
            }
        }
        // Runs only for an approved bean, so the stored name follows the checked row. A rejected
        // bean returns false before this line.
        objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
        return true;
    }

    /**
     * Id "2" goes to a screen with no server call. Every other known id asks the server to make
     * the type the default, but only when the network is up. Offline, nothing is sent and no
     * snackbar is shown.
     */
    @Override
    public void performRBClickEvent(PaymentTypeBean paymentTypeBean) {

        if (paymentTypeBean.getPaymentTypeId().equals("1")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("1", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("10")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("10", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("2")) {
            // Only null is checked for customer_id and card_id, so empty stored strings still open
            // CardListActivity. The screen finishes in both cases.
            if (objSessionManager.getStringDetail("customer_id") != null && objSessionManager.getStringDetail("card_id") != null) {
                Intent intent = new Intent(this, CardListActivity.class);
                intent.putExtra("type", paymentTypeBean.getPaymentTypeId());
                startActivity(intent);
            } else {
                startActivity(new Intent(PaymentTypeActivity.this, HomeActivity.class));
            }
            finish();
        } else if (paymentTypeBean.getPaymentTypeId().equals("3")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("3", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("4")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("4", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("9")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("9", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("5")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("5", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("6")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("6", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("7")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("7", paymentTypeBean.getLabel());
            }
        } else if (paymentTypeBean.getPaymentTypeId().equals("8")) {
            if(objUtils.isNetworkAvailable()) {
                setDefaultCashPayment("8", paymentTypeBean.getLabel());
            }
        } else {
            // Unknown ids return before the refresh, so the list is not redrawn for them.
            return;
        }
        // The refresh runs right after the request is queued, not after the server answers, so it
        // shows the checked state the adapter already holds.
        cardListAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the same request as callSetDefaultCashAPI but also stores the row's label as
     * KEY_PAYMENT_TYPE_NAME. It does not retry on failure.
     */
    public void setDefaultCashPayment(final String pType, final String name) {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));

        final HashMap<String, String> objHashmap = new HashMap<>();
        final JSONObject objectPayment = new JSONObject();
        try {
            objectPayment.put("user_organization_key",
                    objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
            objectPayment.put("payment_type", pType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        objHashmap.put(objConstant.KEY_DEFAULT_CARD, objectPayment.toString());

        LogUtil.e(TAG + "REQUEST PARAM callSetDefaultCardAPI " + objHashmap.toString());
        Call<SignupBean> call = ApiHandler.getApiService(this).
                setDefaultPaymentAPI(objHashmap);
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(@NonNull Call<SignupBean> call,
                                   @NonNull Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callSetDefaultCardAPI " + objHashmap.toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, pType);
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, name);
                            LogUtil.e("PaymentTypeActivity<<Payment 1>>"+
                                    objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            if(pType.equals("4")){
                                if (getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                                    // This is the inverse of the check in callSetDefaultCashAPI. A
                                    // missing or empty token, or an expiry flag of "1", opens
                                    // PaytmInfo. A usable token opens PaytmAccountDetail and also
                                    // broadcasts the type.
                                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN) == null ||
                                            objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN).length() <= 0 ||
                                            (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null &&
                                                    objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1"))) {
                                        Intent verifyIntent = new Intent(PaymentTypeActivity.this, PaytmInfo.class);
                                        startActivity(verifyIntent);
                                    }else {
                                        Intent verifyIntent = new Intent(PaymentTypeActivity.this, PaytmAccountDetail.class);
                                        startActivity(verifyIntent);
                                        Intent intent = new Intent();
                                        intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                        intent.putExtra(objConstant.KEY_PAYMENTTYPE, pType);
                                        LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                                    }
                                }else {
                                    Intent intent = new Intent();
                                    intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                    intent.putExtra(objConstant.KEY_PAYMENTTYPE, pType);
                                    LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                                }
                            }else {
                                Intent intent = new Intent();
                                intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                intent.putExtra(objConstant.KEY_PAYMENTTYPE, pType);
                                LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                            }
                            PaymentTypeActivity.this.finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), PaymentTypeActivity.this, objSessionManager);
                        } else {
                            // The server message is shown even if the activity is finishing,
                            // because there is no isFinishing check here.
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), PaymentTypeActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SignupBean> call, @NonNull Throwable t) {
                // On a network failure the dialog is hidden and the session is left as it was, so
                // the earlier type stays in effect.
                LogUtil.e(TAG + "<<callSetDefaultCardAPI>>" + t.toString());
                objUtils.hideGifProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.drive.rider.R.id.imgBack) {
            finish();
        } else if (id == R.id.tvContinue) {
            // Continue acts on the type stored in the session, which the fetch set through
            // checkPaymentType or a row tap updated, not on a value read from the list. For "2" it
            // makes no server call and routes on customer_id and card_id like performRBClickEvent.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("2")) {
                Intent intent;
                if (objSessionManager.getStringDetail("customer_id") != null
                        && objSessionManager.getStringDetail("card_id") != null) {
                    intent = new Intent(this, CardListActivity.class);
                    intent.putExtra("type", "2");
                } else {
                    intent = new Intent(this, HomeActivity.class);
                }
                startActivity(intent);
                finish();
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("10")) {
                // All other known types go through callSetDefaultCashAPI with a progress dialog,
                // or show the snackbar when offline. A stored value outside the handled set does
                // nothing.
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("10", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("1")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("1", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("3")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("3", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("4")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("4", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("9")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("9", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("5")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("5", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("6")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("6", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("7")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("7", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("8")) {
                if (objUtils.isNetworkAvailable()) {
                    callSetDefaultCashAPI("8", true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    }


    /**
     * A true value closes the due dialog and clears the amount owed; false is ignored.
     */
    @Subscribe(tags = {@Tag("message_due_amount_cleared")})
    public void processDueAmountClearance(Boolean isCleared) {
        if (isCleared) {
            enableViews();
        }
    }

/*================MVC : Views===================*/

    private void enableViews() {
        // The toast text is a fixed string, not a resource, so it is not localized. Dismissing the
        // dialog and resetting the due amount run in this order.
        Toast.makeText(this, "Payment Success", Toast.LENGTH_SHORT).show();
        pendingDueDialog.dismiss();
        resetDueAmount();
    }

/*=================MVC : UI Logic=================*/

    private void unRegisterReceiver() {
        // Reverses the RxBus registration from onCreate. The gateway's own receiver is released
        // only if a due payment was started.
        RxBus.get().unregister(this);
        if(paymentGateway!=null){
            paymentGateway.unregisterReceiver();
        }
    }

    private void resetDueAmount() {
        // Once the confirm request is cleared, the check in onCreate skips the due dialog the next
        // time this screen opens.
        SpaxiApp.getApp().setConfirmRequestBean(null);
    }

    @Override
    protected void onDestroy() {
        // Listeners are released before the database is closed and before super.onDestroy.
        unRegisterReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        dbPayment.close();
        super.onDestroy();
    }

    private void showOutStandingDueDialog() {
        // The message is the pending-due text, a space, then the currency followed directly by the
        // amount, with no space between those two.
        String messageDueAmount = getString(R.string.msg_pending_due) + " " +
                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) +
                SpaxiApp.getApp().getConfirmRequestBean().getAmount();
        pendingDueDialog = objUtils.getAlerDialog().setMessage(messageDueAmount).setPositiveButton(getString(R.string.lbl_ok), null).setNegativeButton(getString(R.string.lbl_cancel), null).setCancelable(true).create();
        // The buttons are looked up after show() because AlertDialog creates them only then.
        // Setting the listeners on the buttons directly bypasses the dialog's auto-dismiss, so
        // tapping OK keeps the dialog open.
        pendingDueDialog.show();
        pendingDueDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gateway is chosen from the payment type stored at the moment of the tap.
                // Each tap stores a fresh gateway in the field, and onDestroy unregisters the one
                // the field then holds.
                paymentGateway = PaymentGatewayFactory.getInstance().
                        providePaymentGateway(objSessionManager.
                                getStringDetail(objConstant.KEY_PAYMENTTYPE));
                paymentGateway.processPayment(PaymentTypeActivity.this,
                        SpaxiApp.getApp().getConfirmRequestBean());
            }
        });
        pendingDueDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel has to dismiss the dialog itself because its button listener was set
                // directly.
                pendingDueDialog.dismiss();
            }
        });
    }

    private void registerReceiver() {
        // Pairs with unRegisterReceiver, which onDestroy calls.
        RxBus.get().register(this);
    }
}
