/*
 * Scans a payment card with the card.io scanner as soon as the activity starts, then registers the
 * card with the server through whichever gateway the session names. onCreate prepares any gateway
 * SDK and launches the scanner. onActivityResult picks the user's payment type from the local
 * database and may ask the user to accept an authorisation amount. addCard then dispatches on the
 * gateway value to a direct Retrofit request, an input dialog that first asks for a tax number, a
 * Braintree nonce, or a Paystack charge. Each of the six server requests handles its reply the
 * same way: on success it broadcasts "add_new_card" locally and finishes, on statuses "3"/"4" it
 * clears the login flag, and otherwise it shows the server message. The session manager,
 * constants, utilities and the writable database are set in onCreate and used by every later step.
 */
package com.bravenix.payment.paypal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Charge;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.AddCardBean;
import com.bravenix.bean.AddPeachCardBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the Braintree listener interfaces so that the fragment created for this activity in
 * onCreate reports its nonce, cancellations and errors back to the methods below;
 * View.OnClickListener serves only the back-view check in onClick.
 */
public class AddCardPaypalActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes,
        PaymentMethodNonceCreatedListener, ConfigurationListener, BraintreeCancelListener, BraintreeErrorListener {
    /**
     * Request code passed to startActivityForResult when launching the scanner; onActivityResult
     * does not compare against it, so any returned result is treated as a scan result.
     */
    private int MY_SCAN_REQUEST_CODE = 100;
    private int MY_EMAIL_REQUEST_CODE = 200;
    /**
     * Created in onCreate only when the gateway is "braintree", and stays null if creation throws
     * InvalidArgumentException; getBrainTreeNonce tokenizes through it.
     */
    private BraintreeFragment braintreeFragment;
    private String accessToken;
    private String TAG = "PaypalActivity";
    private DBHelper dbHelper;
    /**
     * Opened writable in onCreate and closed in onDestroy; checkForPaymentType reads the stored
     * payment types from it.
     */
    private SQLiteDatabase dbPayment;
    /**
     * Carries state between successive checkPaymentType calls while checkForPaymentType walks the
     * list; once true, the empty-session branch stops choosing further ids, and a rejected bean in
     * the stored-type branch resets it to false.
     */
    private Boolean isDefaultPaymentMethodSet = false;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;

    /**
     * Sends a Braintree nonce with the organisation key. isRetry true opens the progress dialog;
     * the re-send from onFailure passes false so a second dialog is not opened over the first one,
     * which onResponse hides.
     */
    private void addBrainTreeCardAPI(String nonce, boolean isRetry) {
        if (isRetry) {
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(objConstant.KEY_CARD_TOKEN, nonce);
        // The organisation key is read from the session and trimmed; every request in this class
        // adds it under the same constant.
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        LogUtil.e(TAG + paramMap.toString());
        ApiHandler.getApiService(AddCardPaypalActivity.this).addBrainTreeCard(paramMap).enqueue(new Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 are acted on; any other code just closes the progress
                // dialog. Within 200, status "1" means the card was saved, so the local
                // "add_new_card" broadcast lets receivers registered for that action react before
                // the activity finishes.
                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                                Intent intent = new Intent();
                                intent.setAction("add_new_card");
                                LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                                finish();
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                // Statuses "3" and "4" set the session login flag to 0 without
                                // closing this screen or showing a message.
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            } else {
                                if (!isFinishing())
                                    objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    // On 401 the HTTP reason phrase is handed to the session-aware alert helper
                    // together with the session manager.
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                // When checkCause accepts the failure, the same nonce is sent again with isRetry
                // false; this repeats for as long as checkCause keeps accepting failures.
                // Otherwise the failure is only logged.
                if (objUtils.checkCause(t)) {
                    addBrainTreeCardAPI(nonce, false);
                }
            }
        });
    }

    /**
     * Sends the scanned card details plus the CPF number typed in takeCpfNumber to the "byebnk"
     * endpoint; reply handling and the re-send rule match addBrainTreeCardAPI.
     */
    private void addByeBnkCardApi(CreditCard scanResult, String taxDocument, boolean isRetry) {
        if (isRetry) {
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));
        }

        // getFormattedCardNumber groups the digits with spaces; removing them leaves bare digits,
        // e.g. "1234 5678" becomes "12345678".
        String formattedCardNo = scanResult.getFormattedCardNumber().replace(" ", "");

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(objConstant.KEY_CARD_NUMBER, formattedCardNo);
        // Month and year are sent as plain numbers with no zero padding, so month 7 goes out as
        // "7", unlike the "paypal" and "peach" paths.
        paramMap.put(objConstant.KEY_EXPIRATION_MONTH, String.valueOf(scanResult.expiryMonth));
        paramMap.put(objConstant.KEY_EXPIRATION_YEAR, String.valueOf(scanResult.expiryYear));
        paramMap.put(objConstant.KEY_SECURITY_CODE, String.valueOf(scanResult.cvv));
        paramMap.put(objConstant.KEY_CARD_HOLDER, scanResult.cardholderName);
        paramMap.put(objConstant.KEY_CPF_NUMBER, taxDocument);
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        // Only the key set is logged here, so the card values themselves are not written to the
        // log.
        LogUtil.e(TAG + paramMap.keySet());
        ApiHandler.getApiService(AddCardPaypalActivity.this).addByeBnkCardAPI(paramMap).enqueue(new Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                            Intent intent = new Intent();
                            intent.setAction("add_new_card");
                            LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        } else {
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                if (objUtils.checkCause(t)) {
                    addByeBnkCardApi(scanResult, taxDocument, false);
                }
            }
        });
    }

    /**
     * Runs after the scanner returns, either directly or after the authorisation dialog. Without
     * the scan-result extra, e.g. when data is null because the scan was abandoned, it leaves
     * through onBackPressed. Otherwise each branch reads the gateway name from the session,
     * compares it ignoring case, and hands the card to the matching path; a gateway value not
     * listed here leads to no request.
     */
    private void addCard(Intent data) {
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            String formattedCardNo = scanResult.getFormattedCardNumber().replace(" ", "");

            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                // Pads single-digit months to two characters: 7 becomes "07", while 12 stays "12".
                String expireMonth = scanResult.expiryMonth < 10 ? "0" + scanResult.expiryMonth : String.valueOf(scanResult.expiryMonth);
                String cardType = String.valueOf(scanResult.getCardType());
                // For "paypal" the raw cardNumber field is sent rather than the formatted one,
                // with the card type's string form lower-cased.
                callAddCardAPI(scanResult.cardNumber, expireMonth, String.valueOf(scanResult.expiryYear), scanResult.cvv, scanResult.cardholderName, cardType.toLowerCase());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
                // "byebnk" and "moip" both need an extra tax number, so they open an input dialog
                // first and the request is sent from that dialog's button.
                takeCpfNumber(scanResult);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                // isRetry true makes addPeachCardApi open the progress dialog before its request.
                addPeachCardApi(scanResult, true);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                // Braintree needs a nonce first; the server request is sent later from
                // onPaymentMethodNonceCreated.
                getBrainTreeNonce(scanResult);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                takeTaxDocumentNumber(scanResult);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                // The card is charged through the Paystack SDK before any server request is made.
                processPayStackCard(scanResult);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {

            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Sends the card number as bare digits, the expiry and the tax document from
     * takeTaxDocumentNumber to the "moip" endpoint; no CVV or holder name is included. Reply
     * handling and the re-send rule match addBrainTreeCardAPI.
     */
    private void addMoipCardAPI(CreditCard scanResult, String taxDocument, boolean isRetry) {
        if (isRetry) {
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));
        }

        String formattedCardNo = scanResult.getFormattedCardNumber().replace(" ", "");

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put(objConstant.KEY_CARD_NUMBER, formattedCardNo);
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        paramMap.put(objConstant.KEY_EXPIRY_MONTH, String.valueOf(scanResult.expiryMonth));
        paramMap.put(objConstant.KEY_EXPIRY_YEAR, String.valueOf(scanResult.expiryYear));
        // The tax document is sent as typed, untrimmed, because the dialog trims only for its
        // emptiness check.
        paramMap.put(objConstant.KEY_TAX_DOCUMENT, taxDocument);

        LogUtil.e(TAG + paramMap.keySet());
        ApiHandler.getApiService(AddCardPaypalActivity.this).addMoipCardAPI(paramMap).enqueue(new Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                                Intent intent = new Intent();
                                intent.setAction("add_new_card");
                                LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                                finish();
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            } else {
                                if (!isFinishing())
                                    objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                if (objUtils.checkCause(t)) {
                    addMoipCardAPI(scanResult, taxDocument, false);
                }
            }
        });
    }

    /**
     * Registers a card already charged by Paystack: the server receives the transaction reference
     * and the email used for the charge, not card details. processPayStackCard calls it with
     * isRetry true.
     */
    private void addPayStackCardAPI(String referenceNumber, String email, boolean isRetry) {
        if (isRetry) {
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));
        }

        HashMap<String, String> paramMap = new HashMap<>();
        // The reference comes from the Transaction passed to the Paystack onSuccess callback.
        paramMap.put(objConstant.KEY_REFERENCE_NUMBER, referenceNumber);
        paramMap.put(objConstant.KEY_EMAIL, email);
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        LogUtil.e(TAG + paramMap.toString());
        ApiHandler.getApiService(AddCardPaypalActivity.this).addPayStackCardAPI(paramMap).enqueue(new Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                                Intent intent = new Intent();
                                intent.setAction("add_new_card");
                                LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                                finish();
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            } else {
                                if (!isFinishing())
                                    objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                if (objUtils.checkCause(t)) {
                    addPayStackCardAPI(referenceNumber, email, false);
                }
            }
        });
    }

    /**
     * Sends the raw card data to the "peach" endpoint together with a type code taken from the
     * card type's name.
     */
    private void addPeachCardApi(CreditCard scanResult, boolean isRetry) {
        if (isRetry) {
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));
        }
        // Same zero padding as the "paypal" path: month 3 becomes "03".
        String expMonth = scanResult.expiryMonth < 10 ? "0" + scanResult.expiryMonth : String.valueOf(scanResult.expiryMonth);
        // The card type's string form is what the following split works on.
        String cardData = String.valueOf(scanResult.getCardType());
        // split the card type name at its upper-case letters
        String data[] = cardData.split("(?=\\p{Upper})");

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(objConstant.KEY_CARD_NUMBER, scanResult.cardNumber);
        paramMap.put(objConstant.KEY_EXPIRY_MONTH, expMonth);
        paramMap.put(objConstant.KEY_EXPIRY_YEAR, String.valueOf(scanResult.expiryYear));
        paramMap.put(objConstant.KEY_CVV4, scanResult.cvv);
        // The element at index 1 of the split pieces is sent upper-cased as the card type code.
        paramMap.put(objConstant.KEY_CAR_TYPE_DATA1, data[1].toString().toUpperCase());
        paramMap.put(objConstant.KEY_CARD_HOLDER, scanResult.cardholderName);
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        LogUtil.e(TAG + paramMap.keySet());
        ApiHandler.getApiService(AddCardPaypalActivity.this).addCardPeachAPI(paramMap).enqueue(new Callback<AddPeachCardBean>() {
            @Override
            public void onResponse(Call<AddPeachCardBean> call, Response<AddPeachCardBean> response) {
                // Peach replies are parsed into AddPeachCardBean but read exactly as the
                // AddCardBean replies elsewhere.
                LogUtil.e("<<Response>>" + response.body());
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                                Intent intent = new Intent();
                                intent.setAction("add_new_card");
                                LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                                finish();
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            } else {
                                if (!isFinishing())
                                    objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddPeachCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                if (objUtils.checkCause(t)) {
                    addPeachCardApi(scanResult, false);
                }
            }
        });
    }

    /**
     * The "paypal" request always opens the progress dialog (it takes no isRetry) and uses literal
     * key names instead of constants; the month arrives already padded from addCard.
     */
    private void callAddCardAPI(String cardNumber, String expireMonth, String expireYear, String cvv, String cardHolderName, String cardType) {
        objUtils.showGifProgressDialog(AddCardPaypalActivity.this, null, getString(R.string.lbl_loadingdata));
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        paramMap.put("number", cardNumber);
        paramMap.put("type", cardType);
        paramMap.put("expire_month", String.valueOf(expireMonth));
        paramMap.put("expire_year", String.valueOf(expireYear));
        paramMap.put("cvv", cvv);
        paramMap.put("holder_name", cardHolderName);

        LogUtil.e(TAG + "Add card REQUEST PARAM" + paramMap.keySet());
        Call<AddCardBean> call = ApiHandler.getApiService(AddCardPaypalActivity.this).addCardPaypalAPI(paramMap);
        call.enqueue(new retrofit2.Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + "Add card RESPONSE PARAM" + response.body());
                objUtils.hideGifProgressDialog();

                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {

                                Intent intent = new Intent();
                                intent.setAction("add_new_card");
                                LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                                finish();
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            } else {
                                if (!isFinishing())
                                    objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                // Failures here are only logged; this request is not re-sent through checkCause.
                LogUtil.e(TAG + "<<addCardtoStripe>>" + t.toString());

            }
        });
    }

    /**
     * Walks every payment type stored in the database and asks checkPaymentType about each one.
     * Returns the last one accepted, or null when the list is null, empty or nothing matches. Each
     * accepted bean is marked checked in place. Example with an empty stored type and ids
     * "10","2","3": "10" is skipped because the empty branch only picks "1" to "7"; "2" is stored
     * and accepted; by "3" the session holds "2", so "3" is rejected and the "2" bean is returned.
     */
    private PaymentTypeBean checkForPaymentType() {
        PaymentTypeBean typeBean = null;
        List<PaymentTypeBean> lstPaymentType = dbHelper.getAllPaymentType(dbPayment);
        if (lstPaymentType != null && lstPaymentType.size() > 0) {
            for (int i = 0; i < lstPaymentType.size(); i++) {
                if (checkPaymentType(lstPaymentType.get(i))) {
                    typeBean = lstPaymentType.get(i);
                    lstPaymentType.get(i).setChecked(true);
                    lstPaymentType.set(i, lstPaymentType.get(i));
                }
            }
        }
        return typeBean;
    }

    /**
     * Decides whether bean is the payment type to use, with effects on the session. With a stored
     * type, only a bean whose id equals it is accepted, and the same id is stored again; any other
     * bean clears the flag and is rejected. With no stored type, the first bean with id "1" to "7"
     * seen while the flag is false is chosen and its id stored, so later calls take the
     * stored-type branch. Every acceptance also stores the bean's label.
     */
    private boolean checkPaymentType(final PaymentTypeBean bean) {
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (bean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
                if (bean.getPaymentTypeId().equalsIgnoreCase("10")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "10");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (bean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                if (bean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                if (bean.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                if (bean.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                if (bean.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else {
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")
                        && bean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            }

        } else {
            // With no stored type, id "10" cannot be chosen here, unlike in the stored-type
            // branch.
            LogUtil.e("else" + bean.getPaymentTypeId());
            if (bean.getPaymentTypeId().equalsIgnoreCase("1") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, bean.getPaymentTypeId());
            } else if (bean.getPaymentTypeId().equalsIgnoreCase("2") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, bean.getPaymentTypeId());
            } else if (bean.getPaymentTypeId().equalsIgnoreCase("3") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, bean.getPaymentTypeId());
            } else if (bean.getPaymentTypeId().equalsIgnoreCase("4") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, bean.getPaymentTypeId());
            } else if (bean.getPaymentTypeId().equalsIgnoreCase("5") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, bean.getPaymentTypeId());
            } else if (bean.getPaymentTypeId().equalsIgnoreCase("6") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, bean.getPaymentTypeId());
            } else if (bean.getPaymentTypeId().equalsIgnoreCase("7") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, bean.getPaymentTypeId());
            } else {
                return false;
            }
        }

        objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, bean.getLabel());
        return true;
    }

    /**
     * Builds a Braintree card from the scanned fields and starts tokenizing through
     * braintreeFragment. The nonce comes back asynchronously to onPaymentMethodNonceCreated and
     * errors to onError(Exception). The expiry month is sent unpadded, e.g. "7".
     */
    private void getBrainTreeNonce(CreditCard response) {
        CardBuilder cardBuilder = new CardBuilder();
        cardBuilder.cardNumber(response.cardNumber);
        cardBuilder.cardholderName(response.cardholderName);
        cardBuilder.cvv(response.cvv);
        cardBuilder.expirationMonth("" + response.expiryMonth);
        cardBuilder.expirationYear("" + response.expiryYear);

        Card.tokenize(braintreeFragment, cardBuilder);
    }

    /**
     * Charges the card through the Paystack SDK using the session email and the amount constant
     * KEY_PAYSTACK_MINIMUM_CHARGE; only a successful charge leads to the server request. Each of
     * the three callbacks closes the progress dialog opened here.
     */
    private void processPayStackCard(CreditCard card) {
        String userEmail = objSessionManager.getStringDetail(objConstant.KEY_EMAIL);
        final Charge charge = new Charge();
        // The fully qualified name is needed because the simple name Card already refers to the
        // Braintree class imported above; number, month, year and CVV come straight from the scan.
        charge.setCard(new co.paystack.android.model.Card.Builder(card.cardNumber, card.expiryMonth, card.expiryYear, card.cvv).build());
        charge.setEmail(userEmail);
        charge.setAmount(objConstant.KEY_PAYSTACK_MINIMUM_CHARGE);

        objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));
        PaystackSdk.chargeCard(AddCardPaypalActivity.this, charge, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction transaction) {
                // This is called only after transaction is deemed successful.
                // Send the transaction reference to the server.
                objUtils.hideGifProgressDialog();
                // isRetry true reopens the progress dialog for the server call just after the
                // charge dialog was hidden.
                addPayStackCardAPI(transaction.getReference(), userEmail, true);
            }

            @Override
            public void beforeValidate(Transaction transaction) {
                // This is called only before requesting OTP.
                objUtils.hideGifProgressDialog();
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                // Skips the alert when the activity is already destroyed, so no dialog is shown on
                // a dead window; otherwise the user must press OK, which leaves the screen.
                if (!isDestroyed()) {
                    objUtils.hideGifProgressDialog();
                    objUtils.getAlerDialog().setMessage(error.getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    }).setCancelable(false).create().show();
                }
            }
        });
    }

    /**
     * Reuses the promo-code dialog layout as a single-field prompt for the CPF number. The dialog
     * has no buttons of its own; its OK text view validates the field and sends the request, and
     * the dialog can be dismissed with back or an outside tap.
     */
    private void takeCpfNumber(CreditCard scanResult) {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
        final EditText etTaxDocument = (MyEditText) view.findViewById(R.id.edtPromoCode);
        etTaxDocument.setHint(getString(R.string.msg_enter_cpf_number));
        etTaxDocument.setFocusable(true);
        MyTextView mTextView = (MyTextView) view.findViewById(R.id.tvOkay);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and shows the required error; the request
                // receives the untrimmed text.
                if (etTaxDocument.getText().toString().trim() != null && etTaxDocument.getText().toString().trim().length() > 0) {
                    // Without a network the snackbar is shown and the dialog stays open for
                    // another try.
                    if (objUtils.isNetworkAvailable()) {
                        addByeBnkCardApi(scanResult, etTaxDocument.getText().toString(), true);
                    } else {
                        objUtils.showInternetSnackBar();
                    }
                } else {
                    etTaxDocument.setError(getString(R.string.msg_cpf_number_is_required));
                }
            }
        });

        // All built-in dialog parts are cleared, so the inflated view is the whole dialog.
        new AlertDialog.Builder(AddCardPaypalActivity.this)
                .setMessage(null)
                .setTitle(null)
                .setIcon(null)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .setView(view)
                .setCancelable(true)
                .create().show();
    }

    /**
     * Same prompt as takeCpfNumber but for the "moip" tax document.
     */
    private void takeTaxDocumentNumber(CreditCard scanResult) {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
        final EditText etTaxDocument = (MyEditText) view.findViewById(R.id.edtPromoCode);
        etTaxDocument.setHint(getString(R.string.msg_enter_tax_document));
        etTaxDocument.setFocusable(true);
        MyTextView mTextView = (MyTextView) view.findViewById(R.id.tvOkay);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTaxDocument.getText().toString().trim() != null && etTaxDocument.getText().toString().trim().length() > 0) {
                    if (objUtils.isNetworkAvailable()) {
                        addMoipCardAPI(scanResult, etTaxDocument.getText().toString(), true);
                    } else {
                        objUtils.showInternetSnackBar();
                    }
                } else {
                    etTaxDocument.setError(getString(R.string.msg_tax_document_is_required));
                }
            }
        });

        // setCancelable(false) means back or an outside tap does not close this dialog, unlike the
        // CPF prompt.
        new AlertDialog.Builder(AddCardPaypalActivity.this)
                .setMessage(null)
                .setTitle(null)
                .setIcon(null)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .setView(view)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Wraps the base context with the app's locale before the activity uses it, so resources
     * resolve in that language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    /**
     * Every return from the scanner lands here, whatever the request and result codes. The payment
     * type is resolved first because its authentication amount decides whether the user must
     * confirm an authorisation before the card is processed. Confirming calls addCard; cancelling
     * leaves through onBackPressed.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also updates the stored payment type and label in the session as a side effect of
        // checkPaymentType.
        PaymentTypeBean typeBean = checkForPaymentType();
        if (typeBean != null) {
            if (typeBean.getAuthenticationAmount() > 0) {
                // The placeholder in msg_card_authorization receives the currency text immediately
                // followed by the amount, with no separator.
                String message = String.format(getString(R.string.msg_card_authorization), (typeBean.getCurrency() + "" + typeBean.getAuthenticationAmount()));
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.lbl_app_name))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addCard(data);
                            }
                        }).setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                }).setCancelable(false).create().show();

            } else
                addCard(data);

        } else
            addCard(data);

    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onClick(View view) {
        // Tapping the view with id imgBack leaves the screen.
        if (view.getId() == com.drive.rider.R.id.imgBack) {
            onBackPressed();
        }

    }

    @Override
    public void onConfigurationFetched(Configuration configuration) {

    }

    /**
     * Order matters: the session and constants must be loaded before the gateway is read, and the
     * gateway SDK is prepared before the scanner starts because scan results are later processed
     * through it. The activity sets no layout; what the user sees is the scanner and the dialogs
     * raised afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
            try {
                // R.string.client_id is passed as the Braintree authorization string; on
                // InvalidArgumentException braintreeFragment stays null.
                braintreeFragment = BraintreeFragment.newInstance(AddCardPaypalActivity.this, getString(R.string.client_id));
            } catch (InvalidArgumentException e) {
// There was an issue with your authorization string.
                e.printStackTrace();
            }
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
            // The Paystack SDK must be initialised before chargeCard runs in processPayStackCard.
            PaystackSdk.initialize(getApplicationContext());
        }
        // Base scanner options apply to every gateway: the expiry is scanned and required, the CVV
        // is required, and no postal code is asked for.
        Intent scanIntent = new Intent(this, CardIOActivity.class);

// customize these values to suit your needs.
        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true); // default: false
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true); // default: false
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false); // default: false
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.parseColor("#33b5e5"));

        // Gateway-specific options override the base ones: "payubiz" turns the CVV off and asks
        // for the holder name; "braintree", "peach", "byebnk" and "paypal" ask for the holder
        // name; the "paystack" line sets the CVV to true, which it already is.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree"))
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
        else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack"))
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        }

        // For this one organisation key the scanner UI is forced to the "pt_PT" locale; other
        // organisations use the scanner's default language.
        if (objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).equals("NNMY7T"))
            scanIntent.putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, "pt_PT");

        // false keeps the scanner's manual-entry option available, so a card can be typed when
        // scanning fails.
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);


// MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * Braintree's error callback, distinct from the Paystack onError inside processPayStackCard;
     * it takes no action.
     */
    @Override
    public void onError(Exception error) {

    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down;
        // checkForPaymentType must not run after this.
        dbPayment.close();
        super.onDestroy();
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        addBrainTreeCardAPI(paymentMethodNonce.getNonce(), true);
    }

}
