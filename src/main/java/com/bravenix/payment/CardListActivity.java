/*
 * Lists the user's saved payment cards for the gateway named in the session, lets the user pick,
 * add or delete one, and saves the pick as the server-side default. For most gateways, onCreate
 * and the "add_new_card" receiver call a gateway-specific fetch that replaces
 * cardDetailBean.cardLists, marks the stored default through checkCard and installs a new
 * CardListAdapter. Row picks set selectedIndex through onCardChange. Deletes go through
 * deleteCard, a gateway delete request and manageDeleteCard, which keeps selectedIndex and the
 * session's saved position aligned. Done or Continue calls callSetDefaultCardAPI, which on success
 * writes the card to the session, broadcasts the payment type and finishes.
 */
package com.bravenix.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.CardListAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CardDetailBean;
import com.bravenix.bean.HashBean;
import com.bravenix.bean.PayuCardBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.CardCommunicator;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.paypal.AddCardPaypalActivity;
import com.bravenix.payment.stripe.AddCardStripeActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is a payment activity, used for manage default payment
 */
public class CardListActivity extends AppCompatActivity implements View.OnClickListener, CardCommunicator, HttpStateCodes {
    /**
     * Prefix joined straight onto each log message here with no separator, so request and response
     * lines read as the tag followed directly by their label.
     */
    private static final String TAG = "PaymentActivity";
    private Constant objConstant;
    /**
     * Payment type taken from the launching intent's "type" extra; it stays null when the intent
     * has no extras. callSetDefaultCardAPI stores it in the session under KEY_PAYMENTTYPE and
     * sends it in the local broadcast after a successful save.
     */
    private String type;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private MyTextView tvNocard;
    /**
     * Holds the list the screen shows. Each successful non-empty fetch replaces its cardLists with
     * the server's list object, manageDeleteCard removes rows from it, and the Done handler treats
     * a null cardLists the same as an empty one.
     */
    private CardDetailBean cardDetailBean = new CardDetailBean();
    private ListView listCard;
    /**
     * Rebuilt on every successful non-empty fetch over the same list object as
     * cardDetailBean.cardLists, which is why manageDeleteCard can remove from that list and then
     * only notify this adapter.
     */
    private CardListAdapter cardListAdapter;
    /**
     * Index into cardDetailBean.cardLists of the card to save as default. It starts at 0, is set
     * by onCardChange when a row is picked and by checkCard when a fetched row matches the saved
     * position, and is shifted by manageDeleteCard after a delete. callSetDefaultCardAPI reads it
     * directly, so it must be a valid index whenever that call runs.
     */
    private int selectedIndex = 0;
    /**
     * Progress overlay shown at the start of most requests when their show flag is true and hidden
     * again in their response handlers.
     */
    private LinearLayout llProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        llProgress = findViewById(R.id.llProgress);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            type = b.getString("type");
        }

        setToolbar();

        // Add Card is routed through onClick, which picks the add-card screen from the gateway
        // string.
        MyTextView tvContinueAddCard = findViewById(R.id.tvAddCard);
        tvContinueAddCard.setOnClickListener(this);

        MyTextView tvContinue = findViewById(R.id.tvContinue);
        tvContinue.setOnClickListener(this);
        // Continue starts hidden yet keeps its click handler, so if it is ever shown it runs the
        // same save as Done, without Done's disabling.
        tvContinue.setVisibility(View.GONE);

        tvNocard = findViewById(R.id.tvNocard);
        listCard = findViewById(R.id.listCard);

        // Gateway dispatch: the session's gateway string, compared ignoring case, picks one fetch
        // method, each started with the overlay on. A string that matches none of the branches
        // starts no request at all, so the list stays empty.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
            getAllPaypalCard(true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
            getPeachCardAPI(true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
            // This branch also needs a stored customer id. With a non-empty one, the list is
            // fetched with isAlreadyCard false, so opening the screen never auto-saves a single
            // card as default; with a missing or empty id, the add-card screen opens straight away
            // with an empty KEY_ADD_CARD extra and no list request is made.
            if (objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID) != null && objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).length() > 0) {
                getAllStripeCardAPI(false, true);
            } else {
                Intent i = new Intent(CardListActivity.this, AddCardStripeActivity.class);
                i.putExtra(objConstant.KEY_ADD_CARD, "");

                startActivity(i);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
            }
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
            getBrainTreeCard(true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
            getMoipCard(true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
            getByeBankCard(true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
            getPayStackCard(true);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
            // This branch only requests a hash; getPayuHash logs the reply and leaves the card
            // list untouched.
            getPayuHash();
        }

        // Registered after the first request has been started and removed in onDestroy; while
        // registered, each "add_new_card" local broadcast makes mReceiver fetch the list again
        // with the overlay off.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("add_new_card"));
    }

    /**
     * Sets up the toolbar title, the back arrow (handled in onClick) and the Done action. Done
     * disables itself as soon as it is pressed so one press sends at most one save; setDoneEnabled
     * turns it back on when callSetDefaultCardAPI gets a response or a failure it does not retry.
     */
    private void setToolbar() {

        Toolbar toolbar = findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView myFont = findViewById(com.drive.rider.R.id.tvTitle);
        myFont.setText(getResources().getString(R.string.lbl_payment).toUpperCase());

        ImageView imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);

        final MyTextView tvAction = findViewById(R.id.tvAction);
        tvAction.setText(getString(R.string.lbl_done));
        tvAction.setVisibility(View.VISIBLE);

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before any check so taps during a running save are ignored; each path
                // below that does not start a save re-enables it right away.
                tvAction.setClickable(false);
                tvAction.setEnabled(false);
                Intent i;
                if (cardDetailBean.cardLists != null) {
                    if (cardDetailBean.cardLists.size() > 0) {
                        // Offline, Done is re-enabled and nothing is shown; the save only starts
                        // when a network is available.
                        if (objUtils.isNetworkAvailable()) {
                            callSetDefaultCardAPI(true);
                        } else {
                            tvAction.setClickable(true);
                            tvAction.setEnabled(true);
                        }
                    } else {
                        // With no cards there is nothing to save, so Done goes home instead;
                        // NEW_TASK together with CLEAR_TASK clears the existing task so
                        // HomeActivity starts as its only screen.
                        tvAction.setClickable(true);
                        tvAction.setEnabled(true);
                        i = new Intent(CardListActivity.this, HomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                } else {
                    tvAction.setClickable(true);
                    tvAction.setEnabled(true);
                    i = new Intent(CardListActivity.this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before the activity loads any resources, so
        // the title, toolbar action and dialog strings are resolved in that locale.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Sends the card at selectedIndex to the server as the default payment. The request is a
     * single form field, KEY_DEFAULT_CARD, whose value is a JSON string with the organization key,
     * payment_type "2", the gateway string and the card's last digits, id and brand. Callers check
     * the list is non-empty first; for example, with two cards and selectedIndex 1 the second
     * card's fields are sent. isShowDailog only decides whether the overlay is shown; retries pass
     * false because it is still up.
     */
    private void callSetDefaultCardAPI(boolean isShowDailog) {
        if (isShowDailog) {
            llProgress.setVisibility(View.VISIBLE);
        }
        JSONObject objParam = new JSONObject();
        try {
            objParam.put("user_organization_key", objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
            objParam.put("payment_type", "2");
            objParam.put("org_payment_type", objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY));
            objParam.put("last_digit", cardDetailBean.cardLists.get(selectedIndex).getLast4());
            objParam.put("card_id", cardDetailBean.cardLists.get(selectedIndex).getCard_id());
            objParam.put("card_brand", cardDetailBean.cardLists.get(selectedIndex).getBrand());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_DEFAULT_CARD, objParam.toString());
        LogUtil.e(TAG + "REQUEST PARAM callSetDefaultCardAPI" + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).setDefaultPaymentAPI(mapParam).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(@NotNull Call<SignupBean> call,@NotNull  Response<SignupBean> response) {
                // Every response, success or not, hides the overlay and re-enables Done, so the
                // user can press again after an error message.
                llProgress.setVisibility(View.GONE);
                setDoneEnabled();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callSetDefaultCardAPI" + response.body().toString());
                        // Status "1" means the server accepted the card: it is written to the
                        // session, announced, any due payment is resumed and the screen closes.
                        if ((response.body().getResponseStatus()).equals("1")) {
                            LogUtil.e(TAG + "<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            LogUtil.e(TAG + "btnContinue" + objConstant.KEY_SELECTED_CARD_ITEM_POSITION + objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION)
                                    + objConstant.KEY_STRIPE_CARD_ID + objSessionManager.getStringDetail(objConstant.KEY_STRIPE_CARD_ID)
                                    + objConstant.KEY_BRAND + objSessionManager.getStringDetail(objConstant.KEY_BRAND)
                                    + objConstant.KEY_LAST_4 + objSessionManager.getStringDetail(objConstant.KEY_LAST_4));

                            // Saves the selected index, the intent's payment type, and the card's
                            // id, brand and last digits under KEY_CARD_ID, KEY_BRAND and
                            // KEY_LAST_4. checkCard reads KEY_SELECTED_CARD_ITEM_POSITION on the
                            // next fetch to mark this same row again.
                            objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, selectedIndex);
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, type);
                            objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, selectedIndex);
                            objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(selectedIndex).getCard_id());
                            objSessionManager.setStringDetail(objConstant.KEY_BRAND, cardDetailBean.cardLists.get(selectedIndex).getBrand());
                            objSessionManager.setStringDetail(objConstant.KEY_LAST_4, cardDetailBean.cardLists.get(selectedIndex).getLast4());

                            // Local broadcast whose action string is the KEY_PAYMENTTYPE constant,
                            // carrying the payment type as an extra under that same key; only
                            // receivers registered in this process for that action get it.
                            Intent intent = new Intent();
                            intent.setAction(objConstant.KEY_PAYMENTTYPE);
                            intent.putExtra(objConstant.KEY_PAYMENTTYPE, type);
                            LocalBroadcastManager.getInstance(CardListActivity.this).sendBroadcast(intent);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // processDuePayment posts its event before finish, and
                            // overridePendingTransition right after finish applies the push
                            // animation to this exit.
                            processDuePayment();
                            finish();
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else {
                            // Other statuses show the server message in an OK dialog, skipped once
                            // the activity is finishing.
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    // An HTTP 401 passes the HTTP reason phrase, not a body message, to the same
                    // alert used for statuses "3" and "4", but leaves the login flag as it is.
                    // Codes other than 200 and 401 only hide the overlay and re-enable Done.
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<callSetDefaultCardAPI>>" + t.getCause());
                // When objUtils.checkCause accepts the throwable the same request is sent again
                // without re-showing the overlay, and Done stays disabled until that retry ends.
                // Any other failure hides the overlay and re-enables Done without a message.
                if (objUtils.checkCause(t))
                    callSetDefaultCardAPI(false);
                else {
                    llProgress.setVisibility(View.GONE);
                    setDoneEnabled();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Handles the back arrow, Continue and Add Card; Done has its own listener set in
        // setToolbar.
        switch (view.getId()) {
            case com.drive.rider.R.id.imgBack:
                // Routed through onBackPressed so the due-payment event is posted exactly as on a
                // hardware back press.
                onBackPressed();
                break;
            case R.id.tvContinue:
                // Same rule as Done without disabling anything: the save runs only with at least
                // one card and a network, and otherwise the tap does nothing.
                if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                    if (objUtils.isNetworkAvailable()) {

                        callSetDefaultCardAPI(true);
                    }
                }
                break;
            case R.id.tvAddCard:
                Intent intent;
                // Chooses the add-card screen from the gateway string: the customer-id gateway
                // opens AddCardStripeActivity, the other seven listed open AddCardPaypalActivity,
                // and an unmatched string returns before startActivity so nothing opens. Unlike
                // the screens opened after an empty fetch, no KEY_ADD_CARD extra is added here.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                    intent = new Intent(this, AddCardPaypalActivity.class);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                    intent = new Intent(this, AddCardPaypalActivity.class);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                    intent = new Intent(this, AddCardStripeActivity.class);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                    intent = new Intent(this, AddCardPaypalActivity.class);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                    intent = new Intent(this, AddCardPaypalActivity.class);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
                    intent = new Intent(this, AddCardPaypalActivity.class);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                    intent = new Intent(this, AddCardPaypalActivity.class);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                    intent = new Intent(this, AddCardPaypalActivity.class);
                } else {
                    return;
                }
                startActivity(intent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
        }
    }

    /**
     * Refetches the list when an "add_new_card" local broadcast arrives, using the same gateway
     * dispatch as onCreate but with the overlay off. For the customer-id gateway it passes
     * isAlreadyCard true, so if the fetched list holds exactly one card that card is saved as
     * default straight away. The action is compared ignoring case.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("add_new_card")) {

                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal"))
                    getAllPaypalCard(false);
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach"))
                    getPeachCardAPI(false);
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe"))
                    getAllStripeCardAPI(true, false);
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree"))
                    getBrainTreeCard(false);
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip"))
                    getMoipCard(false);
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk"))
                    getByeBankCard(false);
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack"))
                    getPayStackCard(false);
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz"))
                    getPayuHash();

            }
        }
    };

    /**
     * Fetches the list for the customer-id gateway by posting the trimmed customer id and
     * organization key. On status "1" with cards, the response list replaces
     * cardDetailBean.cardLists, checkCard marks the stored default and a new adapter is installed;
     * isAlreadyCard then decides whether a lone card is saved as default. isShowDailog only
     * controls the overlay.
     */
    private void getAllStripeCardAPI(final boolean isAlreadyCard, boolean isShowDailog) {
        if (isShowDailog)
            llProgress.setVisibility(View.VISIBLE);

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM getAllStripeCardAPI" + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).getAllStripeCardAPI(mapParam).enqueue(new Callback<CardDetailBean>() {
            @Override
            public void onResponse(@NotNull Call<CardDetailBean> call,@NotNull Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM getAllStripeCardAPI" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            // Status "1" with a null or empty list takes the else branch, which
                            // shows the no-card text and opens the add-card screen with an empty
                            // KEY_ADD_CARD extra.
                            if (response.body().cardLists != null && response.body().cardLists.size() > 0) {
                                tvNocard.setVisibility(View.GONE);

                                // Assigning the response list itself means the adapter,
                                // manageDeleteCard and callSetDefaultCardAPI all work on this one
                                // list object.
                                cardDetailBean.cardLists = response.body().cardLists;
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    // Each row is offered to checkCard, which also updates
                                    // selectedIndex and the session when it matches; a matching
                                    // row is flagged checked and written back at the same index so
                                    // the adapter draws it as selected.
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList data = cardDetailBean.cardLists.get(i);
                                        data.setChecked(true);

                                        cardDetailBean.cardLists.set(i, data);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            } else {
                                tvNocard.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(CardListActivity.this, AddCardStripeActivity.class);
                                intent.putExtra(objConstant.KEY_ADD_CARD, "");

                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            }
                            // Auto-default: with isAlreadyCard, exactly one card and a network,
                            // index 0 and that card's id, brand and last digits are stored and
                            // callSetDefaultCardAPI runs. For example, after a first card is added
                            // the add_new_card broadcast arrives, this fetch returns one card, and
                            // the save then closes the screen. onCreate passes false, so this
                            // never runs on first load.
                            if (isAlreadyCard && (response.body().cardLists.size() == 1) && objUtils.isNetworkAvailable()) {
                                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, 0);
                                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, 0);
                                objSessionManager.setStringDetail(objConstant.KEY_STRIPE_CARD_ID, response.body().cardLists.get(0).getCard_id());
                                objSessionManager.setStringDetail(objConstant.KEY_BRAND, response.body().cardLists.get(0).getBrand());
                                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, response.body().cardLists.get(0).getLast4());

                                callSetDefaultCardAPI(true);
                            }
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else {
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // A throwable accepted by objUtils.checkCause resends the request with the overlay
                // flag false; other failures are only logged.
                if (objUtils.checkCause(t))
                    getAllStripeCardAPI(isAlreadyCard, false);
            }
        });
    }

    /**
     * Posts true on RxBus under "message_process_due_payment" only when the launching intent
     * carries INTENT_IS_FROM_DUE_PAYMENT set to true; a missing key or a false value posts
     * nothing. It is called after a successful save and on back.
     */
    private void processDuePayment() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Constant.INTENT_IS_FROM_DUE_PAYMENT)) {
            boolean isFromDuePayment = getIntent().getExtras().getBoolean(Constant.INTENT_IS_FROM_DUE_PAYMENT);
            if (isFromDuePayment)
                RxBus.get().post("message_process_due_payment", true);
        }
    }

    /**
     * Decides whether row index is the default and, if so, records it. With a saved position other
     * than -1, only the row at that position matches; it sets selectedIndex and re-stores the
     * trimmed id, brand and last digits. With -1, which manageDeleteCard leaves when the default
     * was deleted and no card remained, the row at selectedIndex matches and its index becomes the
     * saved position. Example: saved 2 over three rows checks row 2 and sets selectedIndex to 2;
     * saved 5 over three rows checks none and leaves selectedIndex unchanged.
     */
    private boolean checkCard(int index, CardDetailBean.CardList item) {
        boolean isSelected = false;

        // The stored position is read afresh on every call, so once one row becomes the saved
        // default during a loop, later rows are compared against that new value.
        if (objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) != -1) {
            if (objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) == index) {
                isSelected = true;
                selectedIndex = index;
                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, index);
                objSessionManager.setStringDetail(objConstant.KEY_STRIPE_CARD_ID, item.getCard_id().trim());
                objSessionManager.setStringDetail(objConstant.KEY_BRAND, item.getBrand().trim());
                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, item.getLast4().trim());
            }
        } else if (selectedIndex == index) {
            isSelected = true;
            objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, index);
            objSessionManager.setStringDetail(objConstant.KEY_STRIPE_CARD_ID, item.getCard_id().trim());
            objSessionManager.setStringDetail(objConstant.KEY_BRAND, item.getBrand().trim());
            objSessionManager.setStringDetail(objConstant.KEY_LAST_4, item.getLast4().trim());
        }
        return isSelected;
    }

    /**
     * Called through CardCommunicator with the row to delete. It asks for confirmation in a dialog
     * that back and outside taps cannot dismiss; Yes sends the delete for the session's gateway
     * only when a network is available, so offline, or with an unmatched gateway, nothing happens.
     * position is used later as an index into cardDetailBean.cardLists, both to build the request
     * and in manageDeleteCard.
     */
    @Override
    public void deleteCard(final int position) {
        Dialog dialog = new AlertDialog.Builder(this).setIcon(
                getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(
                getString(R.string.app_name)).setMessage(
                getString(R.string.lbl_delete_card))
                .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {

                            if (objUtils.isNetworkAvailable())
                                deletePaypalCard(position);
                        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {

                            if (objUtils.isNetworkAvailable())
                                deletePeachCard(position);
                        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {

                            if (objUtils.isNetworkAvailable())
                                deleteStripeCard(position);
                        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {

                            if (objUtils.isNetworkAvailable())
                                deleteBrainTreeCard(position);
                        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {

                            if (objUtils.isNetworkAvailable())
                                deleteMoipCard(position);
                        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {

                            if (objUtils.isNetworkAvailable())
                                deleteByeBnkCard(position);
                        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {

                            if (objUtils.isNetworkAvailable())
                                deletePayStackCard(position);
                        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {

                            if (objUtils.isNetworkAvailable())
                                deletePayuCard(true, position);
                        }
                    }
                }).setNegativeButton(getString(R.string.lbl_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Deletes one card on the customer-id gateway by posting the row's trimmed card id with the
     * customer id and organization key. Status "1" removes the row through manageDeleteCard; "3"
     * or "4" clears the login flag and alerts; "12" shows the message and sets the stored
     * organization key to an empty string; any other status shows the message. deletePeachCard
     * through deletePayStackCard share this response handling and differ only in endpoint and
     * parameters.
     */
    public void deleteStripeCard(final int position) {
        llProgress.setVisibility(View.VISIBLE);
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
        mapParam.put(objConstant.KEY_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM callDeleteStripeCardAPI " + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).deleteStripeCardAPI(mapParam).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBean> call,@NotNull Response<ResponseBean> response) {
                llProgress.setVisibility(View.GONE);
                // Only HTTP 200 reaches the status checks; a 401 goes to the alert, and any other
                // code only hides the overlay.
                if (response.code() == 200) {
                    // A 200 with no body returns after the overlay is hidden, and the row stays in
                    // the list.
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM callDeleteStripeCardAPI " + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        manageDeleteCard(position);
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else if (response.body().getResponseStatus().equals("12")) {
                        objUtils.showOk(response.body().getMessage());
                        // After this, other requests on this screen read the organization key from
                        // the session and send it as an empty string.
                        objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }

            }

            // A network failure is logged, the progress view is hidden and the error is shown.
            @Override
            public void onFailure(Call<ResponseBean> call, @NonNull Throwable t) {
                LogUtil.e(TAG + "<<callDeleteStripeCardAPI>>" + t.toString());
                showDeleteFailure();
            }
        });
    }

    /*Peach card API delete*/
    public void deletePeachCard(final int position) {
        // Same flow as deleteStripeCard without the customer id: only the trimmed card id and
        // organization key are posted.
        llProgress.setVisibility(View.VISIBLE);
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM callDeletePeachCardAPI " + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).deletePeachCardAPI(mapParam).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call,@NotNull Response<ResponseBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM callDeletePeachCardAPI " + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        manageDeleteCard(position);
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else if (response.body().getResponseStatus().equals("12")) {
                        objUtils.showOk(response.body().getMessage());
                        objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, @NonNull Throwable t) {
                LogUtil.e(TAG + "<<callDeletePeachCardAPI>>" + t.toString());
                showDeleteFailure();
            }
        });
    }

    //for paypal card delete
    public void deletePaypalCard(final int position) {
        // Same request and handling as deletePeachCard on another endpoint; an exception thrown
        // while building or enqueuing the call is caught and printed.
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + "REQUEST PARAM callDeletePaypalCardAPI " + mapParam.toString());
            ApiHandler.getApiService(CardListActivity.this).deletePaypalCardAPI(mapParam).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(@NotNull Call<ResponseBean> call,@NotNull Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + "RESPONSE PARAM callDeletePaypalCardAPI " + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, @NonNull Throwable t) {
                    // The failure path hides the overlay and reports the server as unreachable;
                    // there is no retry here.
                    LogUtil.e(TAG + "<<callDeleteStripeCardAPI>>" + t.toString());
                    showDeleteFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a confirmed delete locally: removes the row at position, refreshes the adapter, and
     * moves selectedIndex so it still points at the same card, or at row 0 when that card was the
     * deleted one. Example: selectedIndex 3 and delete 1 gives 2; selectedIndex 1 and delete 1
     * gives 0; selectedIndex 0 and delete 2 leaves 0.
     */
    private void manageDeleteCard(int position) {
        cardDetailBean.cardLists.remove(position);
        cardListAdapter.notifyDataSetChanged();
        if (selectedIndex > position) {
            selectedIndex--;
        } else if (selectedIndex == position) {
            selectedIndex = 0;
        }

        // A deleted default is promoted or cleared; deleting an earlier row shifts the saved
        // index down by one.
        if (objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) == position) {
            // Example: saved 1, delete 1, two cards left: the position goes to -1 and the fields
            // to null, then row 0 becomes the saved position with payment type "2" and its id
            // under KEY_CARD_ID, while KEY_STRIPE_CARD_ID stays null. No server request is made
            // for this new default.
            objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, -1);
            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, null);

            objSessionManager.setStringDetail(objConstant.KEY_STRIPE_CARD_ID, null);
            objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, null);
            objSessionManager.setStringDetail(objConstant.KEY_BRAND, null);
            objSessionManager.setStringDetail(objConstant.KEY_LAST_4, null);

            Intent i;
            if (cardDetailBean.cardLists.size() > 0) {
                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, 0);
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");

                objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(0).getCard_id());
                objSessionManager.setStringDetail(objConstant.KEY_BRAND, cardDetailBean.cardLists.get(0).getBrand());
                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, cardDetailBean.cardLists.get(0).getLast4());

                i = new Intent();
                i.setAction(objConstant.KEY_PAYMENTTYPE);
                i.putExtra(objConstant.KEY_PAYMENTTYPE, "2");
            } else {
                tvNocard.setVisibility(View.VISIBLE);

                i = new Intent();
                i.setAction(objConstant.KEY_PAYMENTTYPE);
                i.putExtra(objConstant.KEY_PAYMENTTYPE, "");
            }
            // Uses the same action as a successful save, with "2" when a card was promoted and an
            // empty string when none is left.
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else {
            // Example: saved 3 and delete 1 gives saved 2; saved 0 and delete 2 leaves 0. The
            // no-card text shows once the last row has gone.
            if (objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) > position) {
                objSessionManager.setIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION, objSessionManager.getIntDetail(objConstant.KEY_SELECTED_CARD_ITEM_POSITION) - 1);
            }
            if (cardDetailBean.cardLists.size() <= 0) {
                tvNocard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same shape as deletePeachCard on another endpoint; the log lines use only the bare tag.
     */
    public void deleteBrainTreeCard(final int position) {
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> mapParam = new HashMap<>();

            mapParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + mapParam.toString());
            ApiHandler.getApiService(CardListActivity.this).deleteBrainTreeCardAPI(mapParam).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(@NotNull Call<ResponseBean> call,@NotNull Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, @NonNull Throwable t) {
                    LogUtil.e(TAG + t.toString());
                    showDeleteFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow again on another endpoint, posting the trimmed card id and organization key.
     */
    public void deleteMoipCard(final int position) {
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + mapParam.toString());
            ApiHandler.getApiService(CardListActivity.this).deleteMoipCardAPI(mapParam).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(@NotNull Call<ResponseBean> call,@NotNull Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, @NonNull Throwable t) {
                    LogUtil.e(TAG + t.toString());
                    showDeleteFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow on another endpoint; this one does not log the response body.
     */
    public void deleteByeBnkCard(final int position) {
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + mapParam.toString());
            ApiHandler.getApiService(CardListActivity.this).deleteByeBnkCardAPI(mapParam).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(@NotNull Call<ResponseBean> call,@NotNull Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call,  Throwable t) {
                    LogUtil.e(TAG + t.toString());
                    showDeleteFailure();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same flow on the last of the organization-key delete endpoints.
     */
    public void deletePayStackCard(final int position) {
        try {
            llProgress.setVisibility(View.VISIBLE);
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put(objConstant.KEY_CARD_ID, cardDetailBean.cardLists.get(position).card_id.trim());
            mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
            LogUtil.e(TAG + mapParam.toString());
            ApiHandler.getApiService(CardListActivity.this).deletePayStackCardAPI(mapParam).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(@NotNull Call<ResponseBean> call,@NotNull Response<ResponseBean> response) {
                    llProgress.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e(TAG + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            manageDeleteCard(position);
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("12")) {
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    LogUtil.e(TAG + t.toString());
                    showDeleteFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*PAYPAL APIS*/
    private void getAllPaypalCard(boolean isDailog) {
        // Fetches the list by posting only the trimmed organization key, with the overlay call
        // wrapped in a try that prints any exception. getPeachCardAPI, getMoipCard,
        // getPayStackCard and getBrainTreeCard follow this pattern; getByeBankCard differs in not
        // opening an add-card screen when the list is empty.
        if (isDailog) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + "REQUEST PARAM getAllPaypalCard" + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).getAllPaypalCardAPI(mapParam).enqueue(new Callback<CardDetailBean>() {
            @Override
            public void onResponse(Call<CardDetailBean> call,@NotNull Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM getAllPaypalCard" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // An empty list shows the no-card text and opens AddCardPaypalActivity
                        // with an empty KEY_ADD_CARD extra; this activity stays underneath with
                        // its receiver still registered for "add_new_card".
                        if (response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);

                            cardDetailBean.cardLists = response.body().cardLists;
                            // The list was just assigned from a non-empty response and
                            // cardDetailBean is never reassigned, so this check passes whenever it
                            // is reached.
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList data = cardDetailBean.cardLists.get(i);
                                        data.setChecked(true);

                                        cardDetailBean.cardLists.set(i, data);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // A throwable accepted by objUtils.checkCause resends the request with the overlay
                // flag false; the log label reuses the getAllStripeCardAPI text.
                if (objUtils.checkCause(t))
                    getAllPaypalCard(false);
            }
        });
    }

    /**
     * Posts the due-payment event, when the intent asks for it, before the default back handling
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        processDuePayment();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate so later "add_new_card" broadcasts no longer
        // start fetches from this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /** A delete that failed: the progress view is hidden and the user is told the server can't be reached. */
    private void showDeleteFailure() {
        llProgress.setVisibility(View.GONE);
        if (!isFinishing())
            objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
    }

    /**
     * Turns Done back on after a save ends; the view is looked up by id each time because
     * setToolbar keeps its reference local.
     */
    private void setDoneEnabled() {
        View tvAction = findViewById(R.id.tvAction);
        tvAction.setClickable(true);
        tvAction.setEnabled(true);
    }

    /**
     * CardCommunicator callback for a row pick. It only records the index; the session and the
     * checked flags change only when a save succeeds, so leaving without Done keeps the previously
     * stored default.
     */
    @Override
    public void onCardChange(int position) {
        selectedIndex = position;
    }

    /*Peach card list API*/
    private void getPeachCardAPI(boolean isShowDailog) {
        // Same fetch pattern for another gateway, but it checks cardLists for null before its
        // size, shows the overlay without a try and logs no request map.
        if (isShowDailog) {
            llProgress.setVisibility(View.VISIBLE);
        }
        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        ApiHandler.getApiService(CardListActivity.this).getAllPeachCardAPI(map).enqueue(new Callback<CardDetailBean>() {
            @Override
            public void onResponse(Call<CardDetailBean> call,@NotNull Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM getAllPeachCardAPI" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists != null && response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);

                            cardDetailBean.cardLists = response.body().cardLists;
                            for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                    CardDetailBean.CardList data = cardDetailBean.cardLists.get(i);
                                    data.setChecked(true);

                                    cardDetailBean.cardLists.set(i, data);
                                }
                            }
                            cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                            listCard.setAdapter(cardListAdapter);
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllPEACHCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t))
                    getPeachCardAPI(false);
            }
        });
    }

    /**
     * Same fetch pattern, except that an empty list only shows the no-card text and opens no
     * add-card screen, and responses are not logged.
     */
    private void getByeBankCard(boolean isShowDailog) {
        if (isShowDailog) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).getByebnkCardAPI(mapParam).enqueue(new Callback<CardDetailBean>() {
            @Override
            public void onResponse(Call<CardDetailBean> call,@NotNull Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);

                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList data = cardDetailBean.cardLists.get(i);
                                        data.setChecked(true);

                                        cardDetailBean.cardLists.set(i, data);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllByeBankCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t))
                    getByeBankCard(false);
            }
        });
    }

    /**
     * Same fetch pattern against this gateway's endpoint, opening the add-card screen when the
     * list is empty.
     */
    private void getMoipCard(boolean isShowDailog) {
        if (isShowDailog) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).getMoipCardAPI(mapParam).enqueue(new Callback<CardDetailBean>() {
            @Override
            public void onResponse(Call<CardDetailBean> call,@NotNull Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);

                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList data = cardDetailBean.cardLists.get(i);
                                        data.setChecked(true);

                                        cardDetailBean.cardLists.set(i, data);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t))
                    getMoipCard(false);
            }
        });
    }

    /**
     * Same fetch pattern again; the failure log label reuses the getAllStripeCardAPI text.
     */
    private void getPayStackCard(boolean isShowDailog) {
        if (isShowDailog) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).getPayStackCardAPI(mapParam).enqueue(new Callback<CardDetailBean>() {
            @Override
            public void onResponse(Call<CardDetailBean> call,@NotNull Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);

                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList data = cardDetailBean.cardLists.get(i);
                                        data.setChecked(true);

                                        cardDetailBean.cardLists.set(i, data);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t))
                    getPayStackCard(false);
            }
        });
    }

    /**
     * Same fetch pattern on the last organization-key list endpoint.
     */
    private void getBrainTreeCard(boolean isShowDailog) {
        if (isShowDailog) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).getBrainTreeCardAPI(mapParam).enqueue(new Callback<CardDetailBean>() {
            @Override
            public void onResponse(Call<CardDetailBean> call,@NotNull Response<CardDetailBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().cardLists.size() > 0) {
                            tvNocard.setVisibility(View.GONE);

                            cardDetailBean.cardLists = response.body().cardLists;
                            if (cardDetailBean != null && cardDetailBean.cardLists != null && cardDetailBean.cardLists.size() > 0) {
                                for (int i = 0; i < cardDetailBean.cardLists.size(); i++) {
                                    if (checkCard(i, cardDetailBean.cardLists.get(i))) {
                                        CardDetailBean.CardList data = cardDetailBean.cardLists.get(i);
                                        data.setChecked(true);

                                        cardDetailBean.cardLists.set(i, data);
                                    }
                                }
                                cardListAdapter = new CardListAdapter(CardListActivity.this, cardDetailBean.cardLists);
                                listCard.setAdapter(cardListAdapter);
                            }
                        } else {
                            tvNocard.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(CardListActivity.this, AddCardPaypalActivity.class);
                            intent.putExtra(objConstant.KEY_ADD_CARD, "");
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), CardListActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), CardListActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<CardDetailBean> call,@NonNull Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                if (objUtils.checkCause(t))
                    getBrainTreeCard(false);
            }
        });
    }

    /**
     * Posts the trimmed organization key to the hash endpoint with no overlay. The reply is only
     * logged and a failure is ignored, so the list, the no-card text and the session stay as they
     * were.
     */
    private void getPayuHash() {
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        Log.d(TAG, "getPayuHash: " + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).getHash(mapParam).enqueue(new Callback<HashBean>() {
            @Override
            public void onResponse(Call<HashBean> call, Response<HashBean> response) {
                // body() can be null on a non-2xx reply, so it is logged through concatenation.
                Log.d(TAG, "onResponse: " + response.body());
            }

            @Override
            public void onFailure(Call<HashBean> call, Throwable t) {

            }
        });
    }

    /**
     * Deletes a card through a command endpoint rather than the organization-key endpoints used by
     * the other deletes. The parameters are VAR1, VAR2, KEY and COMMAND; for example, a merchant
     * key "mk" and user id "42" give VAR1 "mk:42", VAR2 is the trimmed card id, KEY is the
     * merchant key and COMMAND is COMMAND_DELETE_CARD. isShowDailog is true from deleteCard and
     * false on a retry.
     */
    private void deletePayuCard(final boolean isShowDailog, final int position) {
        if (isShowDailog) {
            try {
                llProgress.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> mapParam = new HashMap<>();
        // merchant key and user id joined by ':'
        mapParam.put(objConstant.VAR1, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY) + ":" + objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        mapParam.put(objConstant.VAR2, cardDetailBean.cardLists.get(position).card_id.trim());
        mapParam.put(objConstant.KEY, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY));
        mapParam.put(objConstant.COMMAND, objConstant.COMMAND_DELETE_CARD);
        LogUtil.e(TAG + mapParam.toString());
        ApiHandler.getApiService(CardListActivity.this).deletePayuCard(mapParam).enqueue(new Callback<PayuCardBean>() {
            @Override
            public void onResponse(@NotNull Call<PayuCardBean> call,@NotNull Response<PayuCardBean> response) {
                llProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());

                    // This reply is a PayuCardBean read through getStatus: "1" removes the row,
                    // and anything else shows its message. There are no login or organization
                    // branches, and a non-200 reply only hides the overlay.
                    if (response.body().getStatus().equals("1")) {
                        manageDeleteCard(position);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<PayuCardBean> call, @NonNull Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // Unlike the other deletes, a failure accepted by objUtils.checkCause is retried
                // with the overlay flag false; only other failures show the unreachable-server
                // message.
                if (objUtils.checkCause(t))
                    deletePayuCard(false, position);
                else {
                    showDeleteFailure();
                }
            }
        });
    }
}
