/*
 * Lets the user add one emergency contact, either by typing a first name, last name and phone
 * number or by picking an entry from the device's address book, and then sends it to the server.
 * On start it reads the already-saved contacts from the launching intent and sets a default dial
 * code from the session or the network country. It then loads the phone's contacts on a background
 * task into mContactList. When loading ends, two ContactAdapter instances back the name fields and
 * the number field, and each keystroke starts a ContactFilter task whose matches replace that
 * adapter's rows. Choosing a suggestion or pressing save puts the chosen name and full number in
 * slot 0 of sosMap, and addContacts posts the map and broadcasts a change on success.
 */
package com.bravenix.settings.emergencycontact;

import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ContactBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SosContactBean;
import com.bravenix.custom.CustomAutoCompleteTextView;
import com.bravenix.custom.DrawableClickListener;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RelativeTagActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, HttpStateCodes {
    /**
     * nameAdapter serves both edFirstName and edLastName, and numberAdapter serves edPhoneNumber.
     * Both stay null until the contact-loading task finishes; ContactFilter.onPostExecute pushes
     * filtered rows into them.
     */
    private ContactAdapter nameAdapter, numberAdapter;
    private String TAG = RelativeTagActivity.class.getSimpleName();
    private LinearLayout llDeathDate, llCountryCode, llClear;
    private MyEditText tvSelectCountry;
    private MyTextView tvSelectCountryName;
    private CustomAutoCompleteTextView edPhoneNumber, edFirstName, edLastName;
    private MyTextView tvSelectDeathDate;
    private SwitchCompat swtAlive;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    /**
     * The address-book contact most recently picked from a suggestion list.
     * enableDisablePhoneNumber uses it to refill the number field when the living switch is turned
     * back on.
     */
    private Contact mContact;
    /**
     * Contacts already saved, taken from the intent. A tapped suggestion whose dial code plus
     * national number equals one of these numbers is refused.
     */
    private List<ContactBean> existingSosList;
    /**
     * Filled on a background thread by AsyncTaskOnConnect. It is then the source list for every
     * ContactFilter run, and each adapter starts from its own copy of it.
     */
    private ArrayList<Contact> mContactList = new ArrayList<>();
    /**
     * Request code for SelectCountryActivity, matched again in onActivityResult.
     */
    private final int RESULT_COUNTRY = 99;
    /**
     * Current dial code without the plus sign. It is the fallback code when address-book numbers
     * are normalised, and it is set from the session, the network country or the country picker.
     */
    private int countryCode = 91;
    private String SAPARATOR = "/";
    private int livingStatus = 0; // alive
    private ContactFilter contactFilter;
    /**
     * Records the latest constraint the name or number filter received; it is written on the
     * Filter's worker thread.
     */
    private String lastFilteredText = "";
    private boolean isCancelled = false;
    /**
     * Both flags are set to false once a suggestion fills the fields or the switch restores
     * mContact's number.
     */
    public boolean isNameFilterable = true;
    public boolean isNumberFilterable = true;
    /**
     * Pending contacts keyed by slot. This screen writes only slot 0, while other slots can arrive
     * through the intent's "sosmap" extra.
     */
    private Map<Integer, SosContactBean> sosMap = new HashMap();
    /**
     * Contacts passed in along with sosmap. addContacts compares them slot by slot with sosMap and
     * drops any entry that matches.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale so that string resources load in
        // that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though edFirstName requests focus
        // during initControls.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_relative_tag_new);

        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // The saved-contact list must be in the intent, because the log call right after
        // dereferences it.
        existingSosList = getIntent().getParcelableArrayListExtra(objConstant.KEY_CONTACT);
        LogUtil.e(existingSosList.toString());
        Bundle bundle = getIntent().getExtras();
        // sosmap and contactBeanList are read only when the intent also carries KEY_SIGNUP_DATA.
        // Otherwise sosMap stays an empty map and contactBeanList an empty list.
        if (bundle != null) {
            if (bundle.containsKey(objConstant.KEY_SIGNUP_DATA)) {
                sosMap = (HashMap) getIntent().getSerializableExtra("sosmap");
                contactBeanList = getIntent().getParcelableArrayListExtra("contactBeanList");
            }
        }
        initControls();
    }

    private void initControls() {
        ImageView imgBack;
        MyTextView tvTitle;
        MyTextView tvLivingStatus;
        LinearLayout llIsAlive;
        MyTextView tvSave;
        // The back button and title views are looked up through the com.drive.rider R class; every
        // other view uses this app's R.
        imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
        tvTitle = findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_add_emergency_contact));
        edFirstName = findViewById(R.id.edFirstName);
        edFirstName.requestFocus();
        edLastName = findViewById(R.id.edLastName);
        edPhoneNumber = findViewById(R.id.edPhoneNumber);
        tvSelectCountry = findViewById(R.id.tvSelectCountry);
        tvSelectCountry.setOnClickListener(this);
        tvLivingStatus = findViewById(R.id.tvLivingStatus);
        tvSelectDeathDate = findViewById(R.id.tvSelectDeathDate);
        tvSelectCountryName = findViewById(R.id.tvSelectCountryName);
        llIsAlive = findViewById(R.id.llIsAlive);
        llDeathDate = findViewById(R.id.llDeathDate);
        llClear = findViewById(R.id.llClear);
        llClear.setOnClickListener(this);
        tvSave = findViewById(R.id.tvSave);
        swtAlive = findViewById(R.id.swtAlive);
        llIsAlive.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        llDeathDate.setOnClickListener(this);
        // getCountryCode also stores a session code in countryCode. If the stored value isn't
        // numeric, parseInt throws, the catch skips setting the text, and the field keeps its
        // layout default.
        try {
            String countryCode = getCountryCode();
            tvSelectCountry.setText("+" + countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches the dial code and country name against countries.json, so the text set just
        // above survives only when no country matches.
        setCountryCode();
        // Prefills the fields from a previously picked contact. The literal "<null>" counts as
        // missing for the last name and the number.
        if (mContact != null) {
            edFirstName.setText("" + mContact.getFirst_name());
            edFirstName.setError(null);
            edFirstName.setSelection(mContact.getFirst_name().trim().length());
            edLastName.setError(null);
            edLastName.setText("" + (mContact.getLast_name().equalsIgnoreCase("<null>") ? "" : mContact.getLast_name()));
            try {
                edLastName.setSelection(edLastName.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            edPhoneNumber.setError(null);
            edPhoneNumber.setText("" + (mContact.getPhone_number().equalsIgnoreCase("<null>") ? "" : mContact.getPhone_number()));
            try {
                edPhoneNumber.setSelection(edPhoneNumber.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty code or the text "null" falls back to the session or network code. A
            // non-numeric code is still shown, but countryCode keeps its old value because
            // parseInt throws.
            if (!TextUtils.isEmpty(mContact.getCountry_code()) && !(mContact.getCountry_code()).equalsIgnoreCase("null")) {
                tvSelectCountry.setText("+" + mContact.getCountry_code());
                tvSelectCountryName.setText("" + getCountryNameFromCode(mContact.getCountry_code()));
                try {
                    countryCode = Integer.parseInt(mContact.getCountry_code());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                setCountryCode();
            }
            if (livingStatus == 1) {
                swtAlive.setChecked(false);
                enableDisablePhoneNumber(false);
            }
        }
        tvLivingStatus.setText(getResources().getString(R.string.this_person) + " " + getResources().getString(R.string.is_living));
        // Starts the address-book load; no suggestions appear until it completes.
        getContactFromPhone();
        setupSwitchCheckChangedListner();
        // setwatcher makes a tap on the right-hand drawable clear all three fields, while
        // setTextWatcher removes the drawables when a field becomes empty.
        setwatcher(edLastName);
        setwatcher(edFirstName);
        setwatcher(edPhoneNumber);

        // remove the clear drawable once a field is emptied
        setTextWatcher(edLastName);
        setTextWatcher(edFirstName);
        setTextWatcher(edPhoneNumber);
    }

    private void getContactFromPhone() {
        // Runs on the shared thread pool rather than AsyncTask's serial executor, so it doesn't
        // wait behind other tasks.
        AsyncTaskOnConnect asyncTaskOnConnect = new AsyncTaskOnConnect();
        asyncTaskOnConnect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupSwitchCheckChangedListner() {
        // The switch means "is living". Checked keeps the number field enabled; unchecked clears
        // and disables it and shows the death-date row.
        swtAlive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                enableDisablePhoneNumber(b);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.drive.rider.R.id.imgBack:
                onBackPressed();
                break;

            // Saving joins the dial code text, plus sign included, to the typed digits: "+91" and
            // "9876543210" give "+919876543210". This replaces slot 0, so what is in the fields
            // now wins over an earlier picked suggestion.
            case R.id.tvSave:
                hideKeyboard(getCurrentFocus(), RelativeTagActivity.this);
                if (isValid()) {
                    SosContactBean sosContactBean = new SosContactBean(edFirstName.getText().toString(), tvSelectCountry.getText().toString() + edPhoneNumber.getText().toString());
                    sosMap.put(0, sosContactBean);
                    addContacts();
                }
                break;

            case R.id.llIsAlive:
                hideKeyboard(getCurrentFocus(), RelativeTagActivity.this);
                // Tapping the row toggles the switch, which fires the listener and so calls
                // enableDisablePhoneNumber.
                swtAlive.setChecked(!swtAlive.isChecked());
                break;
            case R.id.tvSelectCountry:
                // The picker answers through onActivityResult with the extras country_code and
                // country_name.
                Intent intent = new Intent(this, SelectCountryActivity.class).putExtra("from", "RelativeTagActivity");
                startActivityForResult(intent, RESULT_COUNTRY);
                break;

            // Clears only the displayed death date and hides the clear button itself.
            case R.id.llClear:
                LogUtil.e("clear clicked");
                tvSelectDeathDate.setText("");
                llClear.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called with the switch's new state. If enabling with a picked contact that has a number,
     * that number is put back and number filtering is flagged off; in every other case the number
     * field is emptied. Enabling also resets livingStatus to 0 and clears the date. Disabling
     * shows the clear button only if a date is already shown.
     */
    private void enableDisablePhoneNumber(boolean isEnable) {
        if (isEnable && mContact != null && !mContact.getPhone_number().equalsIgnoreCase("<null>")) {
            isNumberFilterable = false;
            edPhoneNumber.setText("" + mContact.getPhone_number());
        } else {
            edPhoneNumber.setText(null);
        }
        if (isEnable) {
            livingStatus = 0;
            tvSelectDeathDate.setText(null);
        } else {
            if (TextUtils.isEmpty(tvSelectDeathDate.getText().toString()))
                llClear.setVisibility(View.GONE);
            else
                llClear.setVisibility(View.VISIBLE);
        }
        // The death-date row is visible only while the person is marked not living, and the number
        // and dial code can be edited only while marked living.
        llDeathDate.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        edPhoneNumber.setEnabled(isEnable);
        edPhoneNumber.setEnabled(isEnable);
        tvSelectCountry.setEnabled(isEnable);
    }

    /**
     * Every check runs before returning, so all failing fields show their errors at once. A number
     * must be longer than six characters: "123456" is rejected, "1234567" passes. Nothing is
     * trimmed, so spaces count toward the length.
     */
    private boolean isValid() {
        boolean is_valid = true;
        if (edFirstName.getText().toString().length() <= 0) {
            edFirstName.setError(getString(R.string.lbl_name_is_required));
            is_valid = false;
        }
        if (edPhoneNumber.getText().toString().length() <= 0) {
            edPhoneNumber.setError(getString(R.string.msg_enter_phn_number));
            is_valid = false;
        }
        if (edPhoneNumber.getText().toString().length() > 0 && edPhoneNumber.getText().toString().length() <= 6) {
            edPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
            is_valid = false;
        }
        return is_valid;
    }

    /**
     * Needed to satisfy OnDateSetListener; the chosen date is not used here.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the country picker is handled. A missing country_code extra
        // gives 0, which is shown as "+0".
        if (resultCode == RESULT_OK && requestCode == RESULT_COUNTRY) {
            countryCode = data.getIntExtra("country_code", 0);
            tvSelectCountry.setText("+" + countryCode);
            tvSelectCountryName.setText("" + data.getStringExtra("country_name"));

            // update mobile number in map
            if (sosMap != null && sosMap.size() > 0) {
                SosContactBean sosContactBean = sosMap.get(0);
                sosContactBean.setNumber(tvSelectCountry.getText().toString() + edPhoneNumber.getText().toString());
                sosMap.put(0, sosContactBean);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupAutocompleteAdapter() {
        if (mContactList != null) {
            // Each adapter gets its own copy of mContactList, so replacing its rows through
            // setItems never touches the master list. Both name fields share the "name" adapter,
            // and the number field uses "number" mode.
            nameAdapter = new ContactAdapter(this, R.layout.item_contact_selection, new ArrayList<Contact>(mContactList), "name");
            numberAdapter = new ContactAdapter(this, R.layout.item_contact_selection, new ArrayList<Contact>(mContactList), "name");
            numberAdapter = new ContactAdapter(this, R.layout.item_contact_selection, new ArrayList<Contact>(mContactList), "number");
            edLastName.setAdapter(nameAdapter);
            edFirstName.setAdapter(nameAdapter);
            edPhoneNumber.setAdapter(numberAdapter);
        } else {
            LogUtil.e("list Null");
        }
    }

    /**
     * Picks the default dial code. With no code in the session, it compares the network's ISO
     * country, upper-cased, with each Country code. With a stored code, it compares the code as
     * text, so stored "44" matches a country with dial code 44. The first match sets countryCode
     * and both views, then returns. An empty network ISO writes India/+91 on each pass, and if
     * nothing matches the views keep that or their earlier text.
     */
    public void setCountryCode() {
        List<Country> countries = getCountryList();
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String code_extsting = objSessionManager.getStringDetail("country_code");
        for (Country country : countries) {
            if (TextUtils.isEmpty(code_extsting)) {
                if (TextUtils.isEmpty(mTelephonyMgr.getNetworkCountryIso())) {
                    countryCode = 91;
                    tvSelectCountryName.setText("India");
                    tvSelectCountry.setText("+" + countryCode);
                }
                if (mTelephonyMgr.getNetworkCountryIso().toUpperCase().equals(country.getCode())) {
                    countryCode = country.getDialCode();
                    tvSelectCountryName.setText("" + country.getName());
                    tvSelectCountry.setText("+" + countryCode);
                    return;
                }
            } else {
                if (String.valueOf(country.getDialCode()).equalsIgnoreCase(code_extsting)) {
                    countryCode = country.getDialCode();
                    tvSelectCountryName.setText("" + country.getName());
                    tvSelectCountry.setText("+" + countryCode);
                    return;
                }
            }

        }
    }

    /**
     * Returns the session code as stored and also parses it into countryCode. A non-numeric value
     * makes parseInt throw, and initControls catches that. With no stored code it returns "91" and
     * leaves countryCode as it is.
     */
    private String getCountryCode() {
        String code_extsting = objSessionManager.getStringDetail("country_code");
        if (!TextUtils.isEmpty(code_extsting)) {
            countryCode = Integer.parseInt(code_extsting);
            return code_extsting;
        } else {
            return "91";
        }
    }

    /**
     * Linear search by dial code text. Any code not found gives "India", including "+91", because
     * dial codes are compared without a plus sign.
     */
    public String getCountryNameFromCode(String countryCode) {
        List<Country> countries = getCountryList();
        for (Country country : countries) {
            if (String.valueOf(country.getDialCode()).equalsIgnoreCase(countryCode)) {
                return country.getName();
            }
        }
        return "India";
    }

    /**
     * Reads and parses countries.json on every call, and both setCountryCode and
     * getCountryNameFromCode call it. Gson maps the "countries" array onto Country objects, which
     * are then sorted by their natural ordering. Any read or parse failure returns an empty list,
     * so callers simply find no match.
     */
    public List<Country> getCountryList() {
        List<Country> list = new ArrayList<>();
        String loadJSONFromAsset;
        JSONObject obj;
        try {
            loadJSONFromAsset = readFileFromAssets("countries.json");
            obj = new JSONObject(loadJSONFromAsset);
            Gson gson = new GsonBuilder().create();
            Country[] countryArray = gson.fromJson(obj.getJSONArray("countries").toString(), Country[].class);
            list = Arrays.asList(countryArray);
            Collections.sort(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the whole asset as UTF-8 and joins the lines with their line breaks dropped. On an
     * exception it returns whatever was read so far, possibly an empty string.
     */
    public String readFileFromAssets(String fileName) {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream json = getAssets().open(fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Turns an address-book number into {dialCode, nationalNumber}, or returns null so the contact
     * is skipped. Only digits and '+' are kept. Lengths under 6 or over 15 and numbers starting
     * with "1800" are rejected.
     */
    public String[] formatPhoneNumber(String contact, String countryCode) {
        String[] result = new String[2];
        contact = contact.replaceAll("[^\\d+]", "");
        if (contact.length() < 6) {
            return null;
        } else if (contact.length() > 15) {
            return null;
        } else if (contact.startsWith("1800")) {
            return null;
        }

        // A leading "00" becomes "+", or else one leading "0" is dropped. For example, "0044 20
        // 7946 0000" becomes "+442079460000", which parses to {"44", "2079460000"}. "09876543210"
        // with fallback "91" becomes {"91", "9876543210"}.
        if (contact.startsWith("00")) {
            contact = contact.replaceFirst("00", "+");
        } else if (contact.startsWith("0")) {
            contact = contact.replaceFirst("0", "");
        }
        if (contact.startsWith("+")) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // libphonenumber accepts an empty region here only because the number starts with
                // '+'. A parse failure makes the contact be skipped.
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(contact, "");
                int countryCodeOfNumber = phoneNumber.getCountryCode();
                if (countryCodeOfNumber != 0)
                    countryCode = countryCodeOfNumber + "";
                contact = phoneNumber.getNationalNumber() + "";
            } catch (NumberParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        result[0] = countryCode;
        result[1] = contact;

        return result;
    }

    /**
     * A tap on the right-hand drawable of any of the three fields clears all three fields and
     * their errors and empties sosMap. Taps on other drawable positions are ignored.
     */
    private void setwatcher(final CustomAutoCompleteTextView ed) {
        ed.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        ed.requestFocus();
                        ed.setText("");
                        edFirstName.setText("");
                        edFirstName.setError(null);
                        edLastName.setText("");
                        edLastName.setError(null);
                        edPhoneNumber.setText("");
                        edPhoneNumber.setError(null);
                        sosMap.clear();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends pending contacts to the server while a progress dialog is shown. A slot is removed
     * first when its number equals, ignoring case, the number at the same index in
     * contactBeanList; the comparison is by position only.
     */
    private void addContacts() {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_adding));
        JSONArray jsonArray2 = new JSONArray();
        for (int j = 0; j < contactBeanList.size(); j++) {
            SosContactBean pending = sosMap.get(j);
            if (pending != null) {
                if ((pending.getNumber()).equalsIgnoreCase(contactBeanList.get(j).getNumber())) {
                    sosMap.remove(j);
                }
            }
        }
        LogUtil.e("<<SOS MAP>> " + sosMap.toString());
        // Each remaining entry becomes a {"name", "mobile"} object. The array is sent as a string
        // under KEY_CONTACT along with the session's organization key.
        for (Map.Entry<Integer, SosContactBean> entry : sosMap.entrySet()) {
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("name", entry.getValue().getName());
                jsonObject2.put("mobile", entry.getValue().getNumber());
                jsonArray2.put(jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        map.put(objConstant.KEY_CONTACT, jsonArray2.toString());
        LogUtil.e(TAG + "REQUEST PARAM addContacts" + map.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).addSosContact(map);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // The progress dialog is hidden in both onResponse and onFailure.
                objUtils.hideGifProgressDialog();
                try {
                    // On HTTP 200 with responseStatus "1", a local KEY_EMERGENCY_CONTACT_CHANGE
                    // broadcast goes out to receivers in this app and the screen closes. Any other
                    // status leaves the form open with no message, and 401 is handed to
                    // setAlertMessage.
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM addContacts" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                Intent intent = new Intent();
                                intent.setAction(objConstant.KEY_EMERGENCY_CONTACT_CHANGE);
                                LocalBroadcastManager.getInstance(RelativeTagActivity.this).sendBroadcast(intent);
                                onBackPressed();
                            }
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), RelativeTagActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                LogUtil.e("<<ERROR ADD SOS>> " + t.getMessage());
            }
        });
    }

    /**
     * Loads every phone row from the address book into mContactList away from the UI thread. A
     * progress dialog stays up from onPreExecute until onPostExecute.
     */
    private class AsyncTaskOnConnect extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            objUtils.showGifProgressDialog(RelativeTagActivity.this, null, getString(R.string.lbl_loading));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor phones = null;
            try {
                LogUtil.e("call started");
                // A null projection returns all columns, sorted by display name with the locale's
                // collation. There is one row per phone number, so a contact with two numbers
                // gives two entries.
                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                int indexId = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                int indexName = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int indexNumber = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // The do-while reads a first row without checking for one. An empty or null cursor
                // raises an exception that is caught below, leaving mContactList with whatever was
                // added before it.
                phones.moveToFirst();
                do {
                    LogUtil.e("Contact :----->   Contact Id :- " + phones.getString(indexId) + "  Contact Name :- " + phones.getString(indexName) + "  Number :- " + phones.getString(indexNumber));
                    Contact contact = new Contact();
                    contact.setContact_id(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
                    contact.setContact_name((Build.VERSION.SDK_INT >= 11 ? phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) : phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))));
                    // Spaces and dashes are removed here, and formatPhoneNumber later strips any
                    // other non-digit apart from '+'.
                    contact.setOriginal_number(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "").replaceAll("-", ""));
                    if (phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)) != null) {
                        contact.setContact_image(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)));
                    } else {
                        contact.setContact_image("");
                    }
                    contact.setDisplay_name("");
                    // countryCode, as set when the task runs, is the fallback dial code for
                    // numbers without an international prefix.
                    String[] countryCodeAndPhone = formatPhoneNumber(contact.getOriginal_number(), "" + countryCode);
                    if (countryCodeAndPhone == null) {
                        // skip numbers that can't be used; the loop condition moves to the next row
                        continue;
                    }
                    contact.setCountry_code(countryCodeAndPhone[0]);
                    contact.setPhone_number(countryCodeAndPhone[1]);
                    // The name is split on whitespace. "Maria" gives first "Maria" and last "".
                    // "Anna Maria Rossi" gives first "Anna" and last "Maria Rossi " with a
                    // trailing space. A name made only of whitespace gives no parts and reaches
                    // the final else.
                    if (contact.getContact_name() != null && !contact.getContact_name().equalsIgnoreCase("null")) {
                        String mContactName = contact.getContact_name();
                        String[] splited = mContactName.split("\\s+");
                        if (splited.length == 1) {
                            contact.setFirst_name(splited[0]);
                            contact.setLast_name("");
                        } else if (splited.length == 2) {
                            contact.setFirst_name(splited[0]);
                            contact.setLast_name(splited[1]);
                        } else if (splited.length > 2) {
                            contact.setFirst_name(splited[0]);
                            String last_name = "";
                            for (int i = 1; i < splited.length; i++) {
                                last_name = last_name + splited[i] + " ";
                            }
                            contact.setLast_name(last_name);
                        } else {
                            contact.setFirst_name("");
                            contact.setLast_name("");
                        }
                    } else {
                        // Missing or "null" names become empty strings, so later trim and
                        // toLowerCase calls never meet null.
                        contact.setContact_name("");
                        contact.setFirst_name("");
                        contact.setLast_name("");
                    }
                    mContactList.add(contact);
                } while (phones.moveToNext());
                phones.close();
                LogUtil.e("Call ended");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (phones != null && !phones.isClosed()) {
                    phones.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            objUtils.hideGifProgressDialog();
            // The adapters are built only here, after loading, so no field offers suggestions
            // before the contacts arrive.
            setupAutocompleteAdapter();
            super.onPostExecute(result);
        }
    }

    /**
     * Suggestion adapter for one field, in "name" or "number" mode. Visible rows change through
     * setItems: the filter starts a ContactFilter task, and that task's onPostExecute hands its
     * matches to nameAdapter or numberAdapter.
     */
    public class ContactAdapter extends BaseAdapter implements Filterable {
        private String from = "";
        private ArrayList<Contact> items;
        private int viewResourceId;
        /**
         * performFiltering runs on the Filter's worker thread. contactFilter is one field shared
         * by both adapters, so a new search from any field first stops a running one, both through
         * the flag checked in its loop and through AsyncTask.cancel. It then searches the full
         * mContactList and returns the current items unchanged.
         */
        Filter nameFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    Log.d("if", "constraint:" + constraint + ",lastFilteredText" + lastFilteredText);
                    Log.d("if", "else");
                    lastFilteredText = "" + constraint;
                    if (contactFilter != null) {
                        if (contactFilter.getStatus() == AsyncTask.Status.RUNNING) {
                            contactFilter.setCanceled(true);
                            contactFilter.cancel(true);
                        }
                    }
                    contactFilter = new ContactFilter();
                    contactFilter.setFilterString("" + constraint);
                    contactFilter.setSuggestions(mContactList);
                    contactFilter.setFrom(from);
                    contactFilter.execute();
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = items;
                    filterResults.count = items.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }

            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                if (results != null) {
                    ArrayList<String> items = (ArrayList<String>) results.values;
                    int count = results != null ? results.count : 0;
                }
            }
        };

        public ContactAdapter(Context context, int viewResourceId, ArrayList<Contact> items, String from) {
            super();
            this.items = items;
            this.from = from;
            this.viewResourceId = viewResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows reuse a ViewHolder kept in the view's tag. The photo lookup needs contact_id to
            // parse as a long.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);

                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvNumber = convertView.findViewById(R.id.tvCode);
                holder.tvTagged = convertView.findViewById(R.id.tvTagged);
                holder.imgContactPhoto = convertView.findViewById(R.id.imgContactPhoto);
                holder.llContactContainer = convertView.findViewById(R.id.llContactContainer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Contact contact = items.get(position);
            holder.tvName.setText(contact.getContact_name().trim());
            holder.tvNumber.setText("" + contact.getPhone_number());
            holder.tvTagged.setVisibility(View.GONE);
            if (loadContactPhoto(Long.parseLong(contact.getContact_id())) == null) {
                holder.imgContactPhoto.setImageResource(R.drawable.ic_person);
            } else
                holder.imgContactPhoto.setImageBitmap(loadContactPhoto(Long.parseLong(contact.getContact_id())));
            // The row container is disabled, not clickable and white, and the tagged label is
            // always hidden. Selection is handled by the click listener set on the whole row.
            holder.llContactContainer.setEnabled(false);
            holder.llContactContainer.setClickable(false);
            holder.llContactContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvTagged.setVisibility(View.GONE);

            // A tap compares the contact's dial code plus its national number with every saved
            // contact, ignoring case. A new contact goes into sosMap slot 0, fills the names, and
            // fills the number only while the switch says living. In number mode the names are
            // filled only if the first name is still empty. A duplicate shows a message and clears
            // the first name, unless the activity is finishing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(getCurrentFocus(), RelativeTagActivity.this);
                    boolean isExisted = false;
                    for (int i = 0; i < existingSosList.size(); i++) {
                        if (("+" + items.get(position).getCountry_code() + items.get(position).getPhone_number()).equalsIgnoreCase(existingSosList.get(i).getNumber())) {
                            isExisted = true;
                        }
                    }
                    if (!isExisted) {
                        final Contact clickedContact = items.get(position);
                        SosContactBean sosContactBean = new SosContactBean(items.get(position).getFirst_name(), "+" + items.get(position).getCountry_code() + items.get(position).getPhone_number());
                        sosMap.put(0, sosContactBean);
                        ContactAdapter adapter = ContactAdapter.this;
                        isNameFilterable = false;
                        if (adapter.from.equalsIgnoreCase("name")) {
                            isNameFilterable = false;
                            edFirstName.setText(clickedContact.getFirst_name());
                            edFirstName.setError(null);
                            edLastName.setText("" + clickedContact.getLast_name());
                            edLastName.setError(null);
                        } else {
                            if (TextUtils.isEmpty(edFirstName.getText().toString())) {
                                edFirstName.setText(clickedContact.getFirst_name());
                                edFirstName.setError(null);
                                edLastName.setText("" + clickedContact.getLast_name());
                                edLastName.setError(null);
                            }
                            isNumberFilterable = false;
                        }
                        if (swtAlive.isChecked()) {
                            edPhoneNumber.setText("" + clickedContact.getPhone_number());
                            edPhoneNumber.setError(null);
                            // The number is saved with the dial code shown, so it shows the contact's.
                            tvSelectCountry.setText("+" + clickedContact.getCountry_code());
                            tvSelectCountryName.setText("" + getCountryNameFromCode(clickedContact.getCountry_code()));
                            countryCode = Integer.parseInt(clickedContact.getCountry_code());
                        }
                        edFirstName.dismissDropDown();
                        edLastName.dismissDropDown();
                        edPhoneNumber.dismissDropDown();
                        // Remembered so that enableDisablePhoneNumber can put this number back
                        // after the switch is toggled off and on.
                        mContact = clickedContact;
                    } else if (!isFinishing()) {
                        objUtils.showOk(getResources().getString(R.string.lbl_contact_exists));
                        edFirstName.setText("");
                        edFirstName.setError(null);
                    }
                }
            });
            return convertView;
        }

        /**
         * Opens the contact's photo stream through ContactsContract and returns null when the
         * contact has no photo. BitmapFactory also returns null for data it can't decode, which
         * getView treats the same way, showing the default person icon.
         */
        public Bitmap loadContactPhoto(long contactId) {
            Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), photoUri);
            if (photoDataStream == null) {
                return null;
            }
            Bitmap photo = BitmapFactory.decodeStream(photoDataStream);
            return photo;
        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        @Override
        public int getCount() {
            // Rows are addressed by position in items; getItem and getItemId are not used for
            // selection, which goes through the row click listener.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Replaces the shown rows and refreshes the dropdown. ContactFilter.onPostExecute calls it
         * on the main thread.
         */
        public void setItems(ArrayList<Contact> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ArrayList<Contact> getItems() {
            return items;
        }

        public Contact getClickedContact(int position) {
            return items.get(position);
        }

        public class ViewHolder {
            public ImageView imgContactPhoto;
            public MyTextView tvName, tvNumber, tvTagged;
            public LinearLayout llContactContainer;
        }
    }

    /**
     * Searches the list given to setSuggestions. Name mode matches a case-insensitive substring of
     * the full contact name, so "ann" matches "Joanna Smith". Number mode matches a prefix of the
     * national number, so "98" matches "9876543210" but "+9198" matches nothing, because stored
     * numbers carry no dial code.
     */
    private class ContactFilter extends AsyncTask<Void, Boolean, Boolean> {
        private String from;
        private ArrayList<Contact> suggestions = new ArrayList<>();
        private ArrayList<Contact> filterResults = new ArrayList<>();
        private String filterString;
        private boolean isCanceled = false;

        @Override
        protected Boolean doInBackground(Void... params) {
            filterResults = new ArrayList<>();
            // setFrom must be called before execute, because from is read here without a null
            // check.
            if (from.equalsIgnoreCase("name")) {
                for (int i = 0; i < suggestions.size(); i++) {
                    if (isCanceled) {
                        break;
                    }
                    if (containsString(suggestions.get(i).getContact_name().toLowerCase(), filterString.toLowerCase())) {
                        filterResults.add(suggestions.get(i));
                    }
                }
            } else if (from.equalsIgnoreCase("number")) {
                for (int i = 0; i < suggestions.size(); i++) {
                    if (isCanceled) {
                        break;
                    }
                    if (compareStringStartsWith(suggestions.get(i).getPhone_number(), filterString)) {
                        filterResults.add(suggestions.get(i));
                    }
                }
            }
            // Returns false when cancelled part-way, so onPostExecute keeps the old rows. After
            // AsyncTask.cancel, the framework calls onCancelled instead of onPostExecute.
            return !isCanceled;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public ArrayList<Contact> getSuggestions() {
            return suggestions;
        }

        public void setSuggestions(ArrayList<Contact> suggestions) {
            Log.d("setSuggestions:", "items:" + suggestions.toString());
            Log.d("setSuggestions:", "items:" + suggestions.size());
            this.suggestions = suggestions;
        }

        public String getFilterString() {
            return filterString;
        }

        public void setFilterString(String filterString) {
            this.filterString = filterString;
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            // Writes to the activity's adapter for this mode rather than to the adapter that
            // started the search; both name fields share nameAdapter.
            if (bResult) {
                Log.d("Filtered Success:", "items:" + filterResults.toString());
                Log.d("Filtered Success:", "items:" + filterResults.size());
                if (from.equalsIgnoreCase("name")) {
                    nameAdapter.setItems(filterResults);
                } else if (from.equalsIgnoreCase("number")) {
                    numberAdapter.setItems(filterResults);
                }
            }
        }

        public boolean isCanceled() {
            return isCanceled;
        }

        public void setCanceled(boolean canceled) {
            isCanceled = canceled;
        }

        /**
         * An empty string on either side counts as no match, so clearing the number field empties
         * its suggestion list.
         */
        private boolean compareStringStartsWith(String mainString, String compareString) {
            if (TextUtils.isEmpty(mainString) || TextUtils.isEmpty(compareString)) {
                return false;
            }
            return mainString.startsWith(compareString);
        }

        /**
         * Same empty rule as compareStringStartsWith: an empty name query gives an empty result,
         * so the name suggestions disappear.
         */
        private boolean containsString(String mainString, String compareString) {
            if (TextUtils.isEmpty(mainString) || TextUtils.isEmpty(compareString)) {
                return false;
            }
            return mainString.contains(compareString);
        }
    }

    /**
     * Whenever the field's text becomes empty, all of its compound drawables are removed, the
     * clear icon included.
     */
    public void setTextWatcher(final CustomAutoCompleteTextView ed) {
        TextUtils.isEmpty(ed.getText().toString());

        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() <= 0) {
                    ed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
