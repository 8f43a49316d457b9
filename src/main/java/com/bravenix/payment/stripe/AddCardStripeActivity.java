/*
 * Collects card details from a form, checks them, turns them into a Stripe token and registers
 * that token with the server for the signed-in user. A tap on the add-card control first calls
 * checkForPaymentType, which scans the payment types stored in the local database, records the
 * chosen type in the session, and may ask the user to accept an authorization amount. addCard then
 * runs isValidCard and a network check. callAddCard validates the card with Stripe and creates a
 * token, and addCardtoStripe sends it to the server. On success the returned customer and card ids
 * go into the session, an "add_new_card" local broadcast is sent, and the screen closes. The
 * database handle opened in onCreate is shared by these steps and closed in onDestroy.
 */
package com.bravenix.payment.stripe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.AddCardBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCardStripeActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {

    private final static String TAG = "AddCardActivity";
    private SessionManager objSessionManager;
    private CreditCardForm creditCardForm;
    private Utils objUtils;
    private Constant constant;
    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;
    private String email;

    /**
     * Both flags start false, because the second is initialized from the first.
     * isDefaultPaymentMethodSet carries state from one checkPaymentType call to the next during a
     * scan.
     */
    private Boolean isPayBill = false, isDefaultPaymentMethodSet = isPayBill;
    private String stripeKey;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one returned by the app's setLocale, so resources used
        // by this screen come from that context.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Both back controls close the screen without adding a card.
            case com.drive.rider.R.id.imgBack:
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvAddCard:

                // When the selected payment type needs an authorization amount above zero, the
                // user must confirm it first. The text is currency plus amount by plain
                // concatenation, so currency "USD" and amount 5 give "USD5". The dialog cannot be
                // cancelled by tapping outside it, so the user must choose OK, which adds the
                // card, or Cancel, which leaves the screen through onBackPressed.
                PaymentTypeBean paymentTypeBean = checkForPaymentType();
                if (paymentTypeBean != null && paymentTypeBean.getAuthenticationAmount() > 0) {
                    String mAuth_amount = paymentTypeBean.getCurrency() + paymentTypeBean.getAuthenticationAmount();
                    String mMsgText = String.format(getString(R.string.msg_card_authorization), mAuth_amount);
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.lbl_app_name))
                            .setMessage(mMsgText)
                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    addCard();
                                }
                            })
                            .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }
                            })
                            .setCancelable(false).create().show();
                } else {
                    addCard();
                }
                break;
            case R.id.tvSkip:

                // Skip opens HomeActivity as a fresh task with the old task cleared, so neither
                // this screen nor anything beneath it stays on the back stack.
                Intent returnToCaller = new Intent(AddCardStripeActivity.this, HomeActivity.class);
                returnToCaller.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(returnToCaller);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        getIntent().getExtras();
        TextView tvSkip = findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);
        tvSkip.setVisibility(View.VISIBLE);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        dbHelper = new DBHelper(this.getApplicationContext());
        // The writable handle stays open for the life of the activity and is reused by
        // checkForPaymentType. onDestroy closes it.
        dbPayment = dbHelper.getWritableDatabase();

        initView();
        // The Stripe key and email are read once here, and callAddCard and addCardtoStripe use
        // them later.
        stripeKey = objSessionManager.getStringDetail(constant.KEY_STRIPE_KEY);
        LogUtil.e("<<STRIPE KEY>> " + stripeKey);
        email = objSessionManager.getStringDetail(constant.KEY_EMAIL);
    }

    /**
     * This method initializes all the elements present in the activity.
     */
    private void initView() {

        findViewById(com.drive.rider.R.id.imgBack).setOnClickListener(this);
        ((MyTextView) findViewById(R.id.tvAddCard)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvBack)).setOnClickListener(this);
        creditCardForm = (CreditCardForm) findViewById(R.id.creditCardForm);
        creditCardForm.focusCreditCard();

    }

    /**
     * This method is used to add card blank validation.
     */
    private void addCard() {
        // The blank and length checks in isValidCard come first and show their own alerts. If the
        // network is unavailable, this method does nothing further.
        if (isValidCard()) {
            if (objUtils.isNetworkAvailable()) {
                callAddCard();
            }
        }

    }
    /**
     * Asks checkPaymentType about every stored type and does not stop at the first match, so every
     * accepted bean is marked checked and the last accepted one is returned. With ids [2,1,3] and
     * "1" stored, only id 1 is accepted and returned. With nothing stored, id 2 is accepted and
     * stored first, and then 1 and 3 are compared against "2" and rejected, so bean 2 is returned.
     * It returns null for an empty list or when nothing matches.
     */
    private PaymentTypeBean checkForPaymentType() {
        List<PaymentTypeBean> paytypeList = dbHelper.getAllPaymentType(dbPayment);
        PaymentTypeBean paymentTypeBean = null;

        if (paytypeList != null && paytypeList.size() > 0) {
            for (int i = 0; i < paytypeList.size(); i++) {
                boolean isEnable = checkPaymentType(paytypeList.get(i));
                if (isEnable) {
                    paymentTypeBean = paytypeList.get(i);
                    paymentTypeBean.setChecked(true);
                    paytypeList.set(i, paymentTypeBean);
                }
            }
        }
        return paymentTypeBean;
    }

    /*
     * Checks whether the given payment type matches the stored one (or becomes the default)
     * and stores its id and label in the session.
     * */
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean) {

        // When a type id is stored, a bean is accepted only if its id equals that value; the value
        // is written back and the flag set true. A mismatch sets the flag false and rejects the
        // bean. Stored "4" is handled by the branch at the end. A stored value outside "1" to "7",
        // for example "9", falls through to the rejection further down, so every bean is refused.
        if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).length() > 0) {
            if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "1");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (!objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                    if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")) {
                        isDefaultPaymentMethodSet = true;
                        objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "5");
                    } else {
                        isDefaultPaymentMethodSet = false;
                        return false;
                    }
                } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                    if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")) {
                        isDefaultPaymentMethodSet = true;
                        objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "6");
                    } else {
                        isDefaultPaymentMethodSet = false;
                        return false;
                    }
                } else if (!objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "7");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "4");
            } else {
                isDefaultPaymentMethodSet = false;
                return false;
            }
        } else {
            // With no stored type, the first bean whose id is "1" to "7" is accepted while the
            // flag is still false, and its id is stored. Because the session then holds a value,
            // later calls in the same scan take the matching branch above, not this one.
            LogUtil.e("else" + paymentTypeBean.getPaymentTypeId());
            if ((paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")
                    && isDefaultPaymentMethodSet.booleanValue() == false) || ((paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")
                    && isDefaultPaymentMethodSet.booleanValue() == false) || ((paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")
                    && isDefaultPaymentMethodSet.booleanValue() == false) || ((paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")
                    && isDefaultPaymentMethodSet.booleanValue() == false) || ((paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")
                    && isDefaultPaymentMethodSet.booleanValue() == false) || ((paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")
                    && isDefaultPaymentMethodSet.booleanValue() == false) || (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")
                    && isDefaultPaymentMethodSet.booleanValue() == false))))))) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else {
                return false;
            }
        }
        // The label is stored only for an accepted bean. Every rejection returns before this line.
        objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
        return true;
    }

    /**
     * This method use to call the api for add card.
     */
    private void addCardtoStripe(final String id, final String cardNumber, boolean isShowDilog) {

        // isShowDilog also decides whether a failed call may be retried, so only the first attempt
        // shows the dialog and can retry.
        if (isShowDilog) {

            objUtils.showGifProgressDialog(AddCardStripeActivity.this, null, getString(R.string.lbl_loadingdata));
        }
        // The request carries the token, the value passed as cardNumber (the caller passes the
        // last four digits), the customer id if one is stored, the email, the organization key and
        // the fixed payment type "stripe".
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_STRIPE_TOKEN, id.trim());
        map.put(constant.KEY_CARD_NUMBER, cardNumber);

        if (objSessionManager.getStringDetail(constant.KEY_CUSTOMER_ID) != null &&
                objSessionManager.getStringDetail(constant.KEY_CUSTOMER_ID).length() > 0) {
            map.put(constant.KEY_CUST_ID, objSessionManager.getStringDetail(constant.KEY_CUSTOMER_ID).trim());
        }
        map.put(constant.KEY_EMAIL, email.trim());
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put("org_payment_tpe", "stripe");

        // Only the key names are logged, not the values.
        LogUtil.d(TAG + "Add card request param" + map.keySet().toString());
        ApiHandler.getApiService(AddCardStripeActivity.this).addCardStripeAPI(map).enqueue(new Callback<AddCardBean>() {

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + "<<addCardtoStripe>>" + t.getCause());
                // Retries once with the same token only when checkCause accepts the failure. The
                // retry passes false so a second progress dialog is not opened. Otherwise the
                // dialog is hidden.
                if (isShowDilog && objUtils.checkCause(t)) {
                    addCardtoStripe(id, cardNumber, false);
                } else {
                    objUtils.hideGifProgressDialog();
                }
            }

            @Override
            public void onResponse(final Call<AddCardBean> call, final Response<AddCardBean> response) {
                // The progress dialog is hidden for every response, whatever its status.
                objUtils.hideGifProgressDialog();
                Log.d("Tag", "Stripe add card " + response.code());

                // A body is examined only for HTTP 200. Status "1" means success. Status "3" or
                // "4" sets the stored login flag to 0 and shows nothing here. Any other status
                // shows the server message unless the activity is already finishing.
                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {

                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                                objUtils.hideGifProgressDialog();
                                // An empty or missing customer id or card id does not replace the
                                // value already in the session.
                                if (response.body().getStripeCustId() != null) {
                                    if (!response.body().getStripeCustId().equals("")) {
                                        objSessionManager.setStringDetail(constant.KEY_CUSTOMER_ID, response.body().getStripeCustId());
                                    }
                                }
                                if (response.body().getCardId() != null) {
                                    if (!response.body().getCardId().equals("")) {
                                        objSessionManager.setStringDetail(constant.KEY_CARD_ID, response.body().getCardId());
                                    }
                                }
                                // Local receivers listening for "add_new_card" learn that a card
                                // was added before this screen closes.
                                Intent intent = new Intent();
                                intent.setAction("add_new_card");
                                LocalBroadcastManager.getInstance(AddCardStripeActivity.this).sendBroadcast(intent);
                                finish();
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            } else {
                                if (!isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }
                    }
                } else {
                    // A 401 response goes to setAlertMessage together with the session manager.
                    // Other non-200 codes do nothing beyond hiding the dialog.
                    if (response.code() == 401) {

                        objUtils.hideGifProgressDialog();
                        objUtils.setAlertMessage(response.message(), AddCardStripeActivity.this, objSessionManager);
                    }

                }
            }
        });

    }

    /**
     * This method creates a Stripe token for the entered card and then adds the card.
     */
    private void callAddCard() {
        // The Stripe Card is built from the form values. If it fails validateCard, the checks
        // below run in order and the first one that fails picks the alert. The CVC alert appears
        // only for a non-empty CVC; anything not caught by the specific checks gets the general
        // card-detail alert.
        Card card = new Card(creditCardForm.getCreditCard().getCardNumber(), creditCardForm.getCreditCard().getExpMonth(), creditCardForm.getCreditCard().getExpYear(), creditCardForm.getCreditCard().getSecurityCode());
        boolean validation = card.validateCard();
        if (validation) {
            objUtils.showGifProgressDialog(AddCardStripeActivity.this, null, getString(R.string.lbl_loading));
            try {
                // Any exception thrown while the Stripe client is set up or the token call starts
                // is caught below, where the dialog is hidden and the message shown.
                final Stripe stripe = new Stripe(AddCardStripeActivity.this, stripeKey);
                // The token callback hides the progress dialog in both outcomes. On success, only
                // the token id and the card's last four digits are sent to the server, never the
                // card number or the CVC.
                stripe.createToken(
                        card, stripeKey,
                        new TokenCallback() {
                            public void onSuccess(Token token) {

                                Log.d("Tag", "Stripe token created");
                                objUtils.hideGifProgressDialog();
                                // The token is forwarded only while isPayBill is false. The call
                                // passes true so the server request shows its own dialog and may
                                // retry once.
                                if (!isPayBill) {
                                    addCardtoStripe(token.getId(), card.getLast4(), true);
                                }
                            }

                            // The user sees the error's localized message, and the error details
                            // are written to the log.
                            public void onError(Exception error) {
                                objUtils.hideGifProgressDialog();
                                objUtils.setAlertMessage(AddCardStripeActivity.this, null, error.getLocalizedMessage());
                                LogUtil.e(TAG + error.toString());
                                LogUtil.e(TAG + error.getCause());
                                LogUtil.e(TAG + error.getMessage());
                                LogUtil.e(TAG + error.getLocalizedMessage());
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                objUtils.hideGifProgressDialog();
                objUtils.setAlertMessage(AddCardStripeActivity.this, null, e.getLocalizedMessage());
            }
        } else if (!card.validateNumber()) {
            objUtils.setAlertMessage(AddCardStripeActivity.this, null, getString(R.string.error_enter_card_number_alert));
        } else if (!card.validateExpMonth()) {
            objUtils.setAlertMessage(AddCardStripeActivity.this, null, getString(R.string.error_enter_card_month_alert));
        } else if (!card.validateExpYear()) {
            objUtils.setAlertMessage(AddCardStripeActivity.this, null, getString(R.string.error_enter_card_year_alert));
        } else if (!card.validateExpiryDate()) {
            objUtils.setAlertMessage(AddCardStripeActivity.this, null, getString(R.string.error_enter_card_date_alert));
        } else if (!card.validateCVC() && card.getCVC().length() > 0) {
            objUtils.setAlertMessage(AddCardStripeActivity.this, null, getString(R.string.error_enter_card_cvv_alert));
        } else {
            objUtils.setAlertMessage(AddCardStripeActivity.this, null, getString(R.string.error_card_detail_alert));
        }

    }

    /**
     * This method is used to check blank fields for validation
     *
     * @return boolen true when all the fields are valid false otherwise
     */
    private boolean isValidCard() {

        // Only the lengths of the card number and security code are logged, together with the
        // month and year.
        LogUtil.d(TAG + "isValidCard() Number length :" + creditCardForm.getCreditCard().getCardNumber().length()
                + "Month : " + creditCardForm.getCreditCard().getExpMonth() + "year : " + creditCardForm.getCreditCard().getExpYear()
                + "security code length" + creditCardForm.getCreditCard().getSecurityCode().length());
        // Checks run in a fixed order and stop at the first blank field: number, month, year, then
        // security code. A null month or year means it was not entered. The security code must
        // then be 3 or 4 characters, so "12" shows the CVV alert and "1234" passes.
        if (creditCardForm.getCreditCard().getCardNumber().length() == 0) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_valid_card_number_alert));
        } else if (creditCardForm.getCreditCard().getExpMonth() == null) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_month_alert));
        } else if (creditCardForm.getCreditCard().getExpYear() == null) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_year_alert));
        } else if (creditCardForm.getCreditCard().getSecurityCode().length() == 0) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_valid_cvv_number_alert));
        } else if (!(creditCardForm.getCreditCard().getSecurityCode().length() == 3
                || creditCardForm.getCreditCard().getSecurityCode().length() == 4)) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_cvv_alert));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed, so the screen closes only through the back controls,
        // Skip, a successful add, or Cancel in the authorization dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The database handle is closed before the helper that created it.
        if (dbPayment != null) {
            dbPayment.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

}
