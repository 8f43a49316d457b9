/*
 * Shows the rider's settings screen and sends changes to the server. onCreate reads shared
 * Constant and SessionManager instances, builds the language picker dialog, and then calls
 * initControl, which fills each row from stored session values and hides rows that resource flags
 * or session values switch off. The credit switch, the tip value and the default language are
 * stored in SessionManager. The credit and language changes are sent with Retrofit calls whose
 * callbacks update the session and the views on success. Choosing a language stores it, applies
 * the locale, posts it to the server, refreshes payment types through checkForUpgrade and restarts
 * HomeActivity in a new task.
 */
package com.bravenix.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.ChangePasswordActivity;
import com.bravenix.bean.LangaugeSet;
import com.bravenix.bean.UpgradeBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.settings.emergencycontact.SosActivity;
import com.bravenix.settings.tip.TipActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h>SettingsActivity</h>
 * <p>
 * Setting Activity to display all the option like credit use, add emergency
 * (SOS) contact, change password, default language, and display the tip amount.
 * </p>
 */
public class SettingsActivity extends AppCompatActivity implements OnClickListener,
        OnItemSelectedListener {
    /**
     * Filled from SpaxiApp.getApp().getConstant() in onCreate, the same getter as objConstant; the
     * two fields are used interchangeably for key names.
     */
    private Constant constant;
    /**
     * The switch only shows state: taps go to llCredit, and the switch moves only after the server
     * accepts the change.
     */
    private SwitchCompat swCredit;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private TextView tvTip;
    private ListView lvLanguage;
    private LanguageAdapter languageAdapter;
    /**
     * Parallel arrays: index i in languageArray is the label for the code at index i in
     * languageCodeArray, so both resource arrays must have the same length and order.
     */
    private String[] languageArray, languageCodeArray;
    private DBHelper dbHelper;
    /**
     * Writable database opened once in onCreate and used by checkForUpgrade to replace payment
     * type rows.
     */
    private SQLiteDatabase dbPayment;
    /**
     * Inflated once in onCreate and reused as the view of languageDialog each time it opens.
     */
    private View languageDialogView;
    private AlertDialog languageDialog;
    private String TAG = "SettingActivity";

    /**
     * To change the default language of user
     */
    private void callSetLanguage(final boolean isProgress) {
        // isProgress is true for the first attempt and false for retries from onFailure, so a
        // retry asks for no new progress dialog.
        if (isProgress) {
            try {
                objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
            } catch (Exception e) {
            }
        }

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        // The request uses "en-us" for the stored code "en"; other codes go as stored. The session
        // keeps "en", and checkForUpgrade sends it unchanged.
        String language = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
        if (language.equals("en")) {
            language = "en-us";
        }
        postParams.put(objConstant.KEY_LANGUAGE, language);
        postParams.put(objConstant.KEY_SECURE_TOKEN,
                objSessionManager.getStringDetail(objConstant.KEY_SECURE_TOKEN).trim());
        // keep the secure token out of the log
        Map<String, String> logParams = new HashMap<String, String>(postParams);
        logParams.remove(objConstant.KEY_SECURE_TOKEN);
        LogUtil.e(TAG + "REQUEST PARAM callsetLanguage" + logParams.toString());
        Call<LangaugeSet> langaugeSetCall = ApiHandler.getApiService(this).setLangauge(postParams);
        langaugeSetCall.enqueue(new Callback<LangaugeSet>() {

            @Override
            public void onResponse(Call<LangaugeSet> call, Response<LangaugeSet> response) {
                try {
                    objUtils.hideGifProgressDialog();
                } catch (Exception e) {
                }
                // A 200 response is handled by its response_status: "3" or "4" sets KEY_LOGIN to 0
                // and passes the message to setAlertMessage. Any other status except "1" shows the
                // message, but only while the activity is not finishing. A 401 passes the HTTP
                // message to setAlertMessage.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callsetLanguage" + response.body().toString());
                        if (response.body().getResponse_status().equals("1")) {

                        } else if (response.body().getResponse_status().equals("3") ||
                                response.body().getResponse_status().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), SettingsActivity.this,
                                    objSessionManager);
                        } else {
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }

                    }
                } else {
                    if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), SettingsActivity.this,
                                objSessionManager);
                    }
                }

            }

            @Override
            public void onFailure(Call<LangaugeSet> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // When objUtils.checkCause accepts the failure, the same request is sent again
                // with isProgress false. The stored language is read again, so the retry sends
                // whatever value is current at that point.
                if (objUtils.checkCause(t))
                    callSetLanguage(false);
            }
        });

    }

    //change credit status
    private void changeCreditChargeStatus(final boolean isProgress, final boolean status) {
        if (isProgress) {
            try {
                objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> postParams = new HashMap<>();
        postParams.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        // The value sent is the new state the caller wants, not the current one. A tap while the
        // switch is off sends "1".
        postParams.put(objConstant.KEY_CREDIT_ON_OFF, status ? "1" : "0");
        Call<LangaugeSet> langaugeSetCall = ApiHandler.getApiService(this).changeCreditStatus(postParams);
        langaugeSetCall.enqueue(new Callback<LangaugeSet>() {

            @Override
            public void onResponse(Call<LangaugeSet> call, Response<LangaugeSet> response) {
                try {
                    objUtils.hideGifProgressDialog();
                } catch (Exception e) {
                }
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callsetLanguage" + response.body().toString());
                        // On success the session stores the same "1"/"0" that was sent and the
                        // switch is set to match. initControl reads that session value on the next
                        // visit, so both stay in step.
                        if (response.body().getResponse_status().equals("1")) {
                            objSessionManager.setStringDetail(constant.KEY_IS_CREDIT_ON, status ? "1" : "0");
                            swCredit.setChecked(status);
                        } else if (response.body().getResponse_status().equals("3") ||
                                response.body().getResponse_status().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), SettingsActivity.this,
                                    objSessionManager);
                        } else {
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }

                    }
                } else {
                    if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), SettingsActivity.this,
                                objSessionManager);
                    }
                }

            }

            @Override
            public void onFailure(Call<LangaugeSet> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // The retry keeps the requested status and turns the progress dialog off.
                if (objUtils.checkCause(t))
                    changeCreditChargeStatus(false, status);
            }
        });

    }

    /**
     * use to --> get all the upgrade related information.
     */
    private void checkForUpgrade() {
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        // The request always sends "-1" as the payment type count, whatever count is stored in the
        // session.
        map.put(constant.KEY_PAYMENT_TYPE_COUNT, "-1");
        LogUtil.e(TAG + "CheckForUpgrade" + map.toString());

        Call<UpgradeBean> upgradeCall = ApiHandler.getApiService(this).checkForUpgrade(map);
        upgradeCall.enqueue(new Callback<UpgradeBean>() {
                                @Override
                                public void onResponse(Call<UpgradeBean> call, Response<UpgradeBean> response) {
                                    if (response.code() == 200) {

                                        if (response != null && response.body() != null) {
                                            LogUtil.e(TAG + response.body().toString());
                                            if (response.body().getResponseStatus().equals("1")) {
                                                // The count is stored as a string with "" + so that
                                                // it fits the session's string API. For example, a
                                                // count of 3 is stored as "3".
                                                objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_COUNT,
                                                        "" + response.body().getPaymentTypeCount());
                                                // The rows are replaced only when the list has at
                                                // least one item: all existing rows are deleted and
                                                // then the new list is inserted. A null or empty
                                                // list keeps the old rows.
                                                if (response.body().getPaymentTypeBeanList() != null && response.body().getPaymentTypeBeanList().size() > 0) {
                                                    SQLiteDatabase db = dbPayment.isOpen() ? dbPayment : dbHelper.getWritableDatabase();
                                                    dbHelper.deleteAllPaymentType(SettingsActivity.this, db);
                                                    dbHelper.insertPaymentType(response.body().getPaymentTypeBeanList(), db);
                                                    if (db != dbPayment) db.close();
                                                }

                                            } else if (response.body().getResponseStatus().equals("3") ||
                                                    response.body().getResponseStatus().equals("4")) {
                                                objUtils.setAlertMessage(response.body().getMessage(), SettingsActivity.this,
                                                        objSessionManager);
                                            } else {
                                                if (!isFinishing())
                                                    objUtils.showOk(response.body().getMessage());
                                            }


                                        }
                                    } else {
                                        if (response.code() == 401) {
                                            objUtils.setAlertMessage(response.message(), SettingsActivity.this,
                                                    objSessionManager);
                                        }
                                    }



                                }

                                @Override
                                public void onFailure(Call<UpgradeBean> call, Throwable t) {
                                    LogUtil.e(TAG + t.getCause());
                                    // The retry repeats the whole request with a new map built
                                    // from the current session values.
                                    if (objUtils.checkCause(t))
                                        checkForUpgrade();


                                }

                            }

        );


    }

    /**
     * Binds every row of the screen to session values and resource flags. It needs
     * objSessionManager, constant, objConstant, lvLanguage, languageAdapter and languageDialog,
     * which onCreate sets before calling it.
     */
    private void initControl() {

        TextView tvCredit = (TextView) findViewById(R.id.tvCredit);
        try {
            // The stored credit is parsed as a double. A positive value is shown with two
            // decimals. Zero, a negative value or a value that does not parse all show 0.00. For
            // example, "12.5" with currency "$" puts "($12.50)" into msg_use_credit.
            double credit = Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_CREDIT));
            if (credit > 0) {
                tvCredit.setText(String.format(Locale.ENGLISH, getString(R.string.msg_use_credit), "(" + objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format(Locale.ENGLISH,
                        "%.2f", credit) + ")"));
            } else {
                tvCredit.setText(String.format(Locale.ENGLISH, getString(R.string.msg_use_credit), "(" + objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format(Locale.ENGLISH,
                        "%.2f", 0.00D) + ")"));
            }
        } catch (Exception w) {
            tvCredit.setText(String.format(Locale.ENGLISH, getString(R.string.msg_use_credit), "(" + objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format(Locale.ENGLISH,
                    "%.2f", 0.00D) + ")"));
            w.printStackTrace();
        }
        swCredit = (SwitchCompat) findViewById(R.id.swCredit);

        // Only the exact string "1" counts as on. Any other stored value, including an empty one,
        // leaves the switch off.
        if (objSessionManager.getStringDetail(constant.KEY_IS_CREDIT_ON).equals("1")) {
            swCredit.setChecked(true);
        } else {
            swCredit.setChecked(false);

        }
        LinearLayout llCredit = (LinearLayout) findViewById(R.id.llCredit);
        // The credit row is shown and made clickable only when KEY_IS_TO_DISPLAY_CREDIT is "1".
        // When it is hidden, no click listener is attached.
        if (objSessionManager.getStringDetail(constant.KEY_IS_TO_DISPLAY_CREDIT).equals("1")) {
            llCredit.setVisibility(View.VISIBLE);
            llCredit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests the opposite of what the switch shows now. Because the switch
                    // changes only in the success callback, a failed request leaves it as it was.
                    changeCreditChargeStatus(true, !swCredit.isChecked());
                }
            });
        } else {
            llCredit.setVisibility(View.GONE);

        }


        TextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_setting));

        MyTextView tvAddEmergencyContact = (MyTextView) findViewById(R.id.tvAddEmergencyContact);
        tvAddEmergencyContact.setOnClickListener(this);
        MyTextView tvChangePassword = (MyTextView) findViewById(R.id.tvChangePassword);

        tvChangePassword.setOnClickListener(this);

        // The emergency contact row depends on a build-time boolean resource, not on a session
        // value. Its click listener is set either way.
        if (getResources().getBoolean(R.bool.is_sos_button_visible)) {
            tvAddEmergencyContact.setVisibility(View.VISIBLE);
        } else {
            tvAddEmergencyContact.setVisibility(View.GONE);
        }

        TextView tvAddDefaultTip = (MyTextView) findViewById(R.id.tvAddDefaultTip);

        tvTip = (TextView) findViewById(R.id.tvTip);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
//-----------------Tip----------------------------//
        if (!(objSessionManager.getStringDetail(objConstant.KEY_IS_TIP_AVAILABLE)).equalsIgnoreCase("1")) {
            tvAddDefaultTip.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        } else
            //----------- Tip Option------------- //
            if (getResources().getBoolean(R.bool.is_custom_tip_range_enabled)) {
                tvTip.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                int num = objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT);
                if (num > 0) {
                    tvTip.setText(String.format(Locale.ENGLISH, "%s%s", num, "%"));

                } else {
                    tvTip.setText(String.format(Locale.ENGLISH, "%s%s", 0, "%"));

                }
                tvTip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View views) {
                        takeCustomTip();
                    }
                });
            } else {
                // In spinner mode the same KEY_TIP_DEFAULT holds a position in tip_array, not a
                // percentage. onItemSelected writes it, and -1 means no position is restored.
                tvTip.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                        R.array.tip_array, R.layout.row_default_tip);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // The stored index must be less than the number of tip_array entries, because it
                // goes straight to setSelection.
                if (objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT) != -1) {
                    spinner.setSelection(objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
                }
            }


        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(this);

        TextView tvDefaultLanguage = (TextView) findViewById(R.id.tvDefaultLanguage);
        if (getResources().getBoolean(R.bool.is_default_language)) {
            tvDefaultLanguage.setVisibility(View.VISIBLE);
        } else {
            tvDefaultLanguage.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is hidden, but a hidden view cannot be
        // tapped.
        tvDefaultLanguage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the adapter and setting it again makes the list rebuild all rows, so
                // the check mark follows the default language stored in the session now.
                lvLanguage.setAdapter(null);
                lvLanguage.setAdapter(languageAdapter);
                languageDialog.show();
            }
        });
    }

    /**
     * Asks for a custom tip percentage; values outside 0-100 are reset to 100,
     * an empty value shows an error, otherwise the value is saved as the default tip.
     */
    private void takeCustomTip() {
        // The dialog is built fresh on each call, so no text typed earlier is kept.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_tip, null);
        final TextView tvTipValue = (TextView) dialogView.findViewById(R.id.tvTipValue);
        tvTipValue.setVisibility(View.GONE);
        final EditText edtTip = (EditText) dialogView.findViewById(R.id.edtTip);
        final AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this)
                .setTitle(null).setMessage(null).setPositiveButton(getString(R.string.lbl_ok), null)
                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setView(dialogView).create();

        edtTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any parsed value outside 0 to 100 is replaced with "100" and the cursor is moved
                // to the end. For example, typing "150" becomes "100". The setText call runs this
                // watcher again with "100", which is in range, so it does not loop.
                if (s.toString().length() > 0) {
                    Double tipDouble = Double.parseDouble(s.toString());
                    if (!(tipDouble >= 0 && tipDouble <= 100)) {
                        edtTip.setText(String.valueOf(100));
                        edtTip.setSelection(edtTip.getText().toString().length());
                    }
                } else {
                    // With empty input the hidden tvTipValue is cleared. The empty value is then
                    // rejected by the OK button.
                    tvTipValue.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();

        // The OK listener is replaced after show() because getButton returns the button only once
        // the dialog is shown. This custom listener also lets an empty value keep the dialog open
        // with an error instead of closing it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edtTip.getText().toString().length() > 0) {
                            dialog.dismiss();
                            // The text is stored as an int percentage under KEY_TIP_DEFAULT, and
                            // the label is updated to match. For example, "20" stores 20 and shows
                            // "20%".
                            objSessionManager.setIntDetail(objConstant.KEY_TIP_DEFAULT,
                                    Integer.valueOf(edtTip.getText().toString()));
                            tvTip.setText(String.format(Locale.ENGLISH, "%s%s", edtTip.getText().toString(), "%"));
                        } else {
                            edtTip.setError(getString(R.string.err_tip));
                        }
                    }
                });


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every new base context passes through SpaxiApp.setLocale, so this activity's strings
        // come from the locale that SpaxiApp applies, not only the device default.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Handles only views that registered this activity as their listener. Each navigation case
        // opens its screen with the same push-up/push-down animation, and back uses that animation
        // too.
        switch (view.getId())

        {
            // imgBack and tvTitle come from the shared header layout and use com.drive.rider.R
            // ids, not this package's R.
            case com.drive.rider.R.id.imgBack:
                onBackPressed();
                this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;

            case R.id.tvAddDefaultTip:
                intent = new Intent(SettingsActivity.this, TipActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvAddEmergencyContact:
                intent = new Intent(SettingsActivity.this, SosActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvChangePassword:
                intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;


        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Constant and SessionManager must be ready before anything reads the session. They are
        // fetched again at 503-505 from the same getters, with constant added there.
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objUtils = new Utils(this);
        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);

        dbHelper = new DBHelper(getApplicationContext());
        // The writable database stays open for the life of the activity and is used by
        // checkForUpgrade's callback.
        dbPayment = dbHelper.getWritableDatabase();
        objUtils = new Utils(this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);
        languageAdapter = new LanguageAdapter();
        // The id argument is the list position and is used as an index into both parallel arrays.
        // For example, position 1 stores languageCodeArray[1] and names languageArray[1] in the
        // confirmation.
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
                objSessionManager.setStringDetail(objConstant.KEY_DEFAULT_LANGUAGE, languageCodeArray[id]);
                // The locale is applied to this activity before the confirmation text is built,
                // and the new code is already stored when callSetLanguage later reads it.
                SpaxiApp.getApp().setLocale(SettingsActivity.this);
                languageDialog.cancel();
                String message = String.format(getString(R.string.lbl_default_language_set), languageArray[id]);
                objUtils.getAlerDialog().setMessage(message).
                        setPositiveButton(SettingsActivity.this.getString(R.string.lbl_ok), new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        // The server update and payment refresh run only when the
                                        // network is available. HomeActivity restarts either way,
                                        // so the new locale always takes effect locally.
                                        if (objUtils.isNetworkAvailable()) {

                                            callSetLanguage(true);
                                            checkForUpgrade();

                                        } else {
                                            objUtils.showInternetSnackBar();
                                        }

                                        Intent intent = new Intent(SettingsActivity.this,
                                                HomeActivity.class);
                                        // These flags clear the existing task and start
                                        // HomeActivity at the root, so screens made with the old
                                        // locale are dropped.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        SettingsActivity.this.startActivity(intent);
                                    }
                                }).setCancelable(false).create().show();
            }
        });
        // The dialog is created once here and shown again from the language row. Its only button
        // is labelled cancel and just closes it.
        languageDialog = objUtils.getAlerDialog()
                .setMessage(getString(R.string.lbl_set_uour_default_language))
                .setView(languageDialogView).setPositiveButton(getString(R.string.lbl_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }).create();
        // Must run last, because the row listeners it installs use the dialog, list and adapter
        // built above.
        initControl();
    }

    @Override
    protected void onDestroy() {
        if (dbPayment != null) dbPayment.close();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Logs the value stored before this selection; the new position is written after.
        LogUtil.e("Selected Position index" + objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
        // Writes the spinner position, not a tip amount, into KEY_TIP_DEFAULT, and initControl
        // restores it with setSelection. The Spinner also reports its first selection after
        // layout, so this can store 0 without a tap.
        objSessionManager.setIntDetail(objConstant.KEY_TIP_DEFAULT, position);


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Caches the two row views in each row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View view) {
            tvLanguage = (TextView) view.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) view.findViewById(R.id.cbDefaultLanguage);
        }

    }

    /**
     * Lists the supported languages with one row per entry of languageArray. Item clicks are
     * handled by position in onCreate, so getItem and getItemId return placeholders.
     */
    private class LanguageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return languageArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is passed in. A recycled view
            // already has its ViewHolder in its tag from the first inflation.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_language, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvLanguage.setText(languageArray[position]);
            // The check box is shown only on the row whose code equals the stored default, as an
            // exact string match. If no code matches, no row is checked.
            if (languageCodeArray[position].equals(objSessionManager
                    .getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE))) {
                holder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            } else {
                holder.cbDefaultLanguage.setVisibility(View.GONE);
            }
            return convertView;
        }

    }
}
