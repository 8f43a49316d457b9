package com.bravenix.requesttrip;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.PlacesAutoCompleteAdapter;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.asynchandler.onTaskComplete;
import com.bravenix.custom.MyTextView;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pickup search screen. The rider types a place, picks a suggestion, the place id is resolved
 * with the Google geocode API and the place goes back to the caller as the pickup, under result
 * code 2. Opened from the home screen, the pickup is also stored in the session (the home screen
 * reads the address from there). Opened from ScheduleRide (INTENT_DATA holds its class name), the
 * session pickup is left alone and the caller keeps the place from the result only.
 */
public class SearchPickupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "SearchPickupActivity";
    private static final int RESULT_CODE_PICKUP = 2;
    private AutoCompleteTextView mAutocompleteView;
    private PlacesAutoCompleteAdapter mAdapter;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private LinearLayout llProgress;
    private LinearLayout llContent;
    private boolean isFromScheduleRide = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so this screen's strings match the chosen
        // language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        objUtils.hideSoftKeyboard(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pickup);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // ScheduleRide marks itself in INTENT_DATA; any other caller works on the session pickup.
        if (getIntent() != null && getIntent().getStringExtra(constant.INTENT_DATA) != null) {
            isFromScheduleRide = getIntent().getStringExtra(constant.INTENT_DATA).equals(ScheduleRide.class.getSimpleName());
        }
        setToolbar();
        initControl();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_pick_up_location).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.drive.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    private void initControl() {
        mAutocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete_places);
        mAutocompleteView.setHint(R.string.lbl_enter_pickup);
        mAdapter = new PlacesAutoCompleteAdapter(this, R.layout.list_item);
        mAutocompleteView.setAdapter(mAdapter);
        mAutocompleteView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final String str = (String) adapterView.getItemAtPosition(position);
        mAutocompleteView.setSelection(str.length());
        String placeId = mAdapter.getPlaceId(position);
        String title = mAdapter.getTitle(position);
        if (objUtils.isNetworkAvailable()) {
            callGetAddressAPI(placeId, title);
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
    }

    /**
     * Resolves the place id into coordinates, the formatted address and its city, state, country
     * and postal code, then returns the place as the pickup.
     */
    private void callGetAddressAPI(final String placeId, final String title) {
        disableViews();
        llProgress.setVisibility(View.VISIBLE);
        String URL = "https://maps.google.com/maps/api/geocode/json?place_id=" + placeId + "&key=" + getResources().getString(R.string.lbl_google_api_key) + "&sensor=false"; /* Google geocode API */
        new CallApiByAsync(URL, null, null, new onTaskComplete() {
            @Override
            public void onComplete(String response) {
                llProgress.setVisibility(View.GONE);
                enableViews();
                LogUtil.d(TAG + "<<callGetAddressAPI>>" + response);
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Everything is read from results[0]; an empty result list throws and
                        // the rider stays on this screen to pick again.
                        JSONObject pickupAddressObj = jsonObj.getJSONArray(constant.KEY_RESULTS).getJSONObject(0);
                        String lat = "" + pickupAddressObj.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                        String lng = "" + pickupAddressObj.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                        String fullAddress = pickupAddressObj.getString("formatted_address").trim();
                        // The short address is the text before the first comma, e.g. "12 Main St,
                        // Springfield, US" gives "12 Main St".
                        String address = fullAddress.split(",")[0].trim();
                        String city = "", state = "", country = "", countryCode = "", postalCode = "";
                        JSONArray address_components = pickupAddressObj.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                        for (int i = 0; i < address_components.length(); i++) {
                            JSONObject obj = address_components.getJSONObject(i);
                            JSONArray jsonArray = obj.getJSONArray(constant.KEY_TYPES);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String strVal = jsonArray.getString(j);
                                if (strVal.equals(constant.KEY_LOCALITY)) {
                                    city = obj.getString(constant.KEY_LONG_NAME);
                                }
                                if (strVal.equals(constant.KEY_ADMINISTRATIVE_AREA_LEVEL_1)) {
                                    state = obj.getString(constant.KEY_LONG_NAME);
                                }
                                if (strVal.equals(constant.KEY_COUNTRY)) {
                                    country = obj.getString(constant.KEY_LONG_NAME);
                                    countryCode = obj.getString(constant.KEY_SHORT_NAME);
                                }
                                if (strVal.equals(constant.KEY_POSTAL_CODE)) {
                                    postalCode = obj.getString(constant.KEY_LONG_NAME);
                                }
                            }
                        }

                        // Schedule ride keeps its own pickup, so only the home screen's pickup is
                        // written to the session.
                        if (!isFromScheduleRide) {
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION, address);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, fullAddress);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_LAT, lat);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_LNG, lng);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_PLACE_ID, placeId);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_CITY, city);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_STATE, state);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_COUNTRY, country);
                            objSessionManager.setStringDetail(constant.KEY_PICKUP_POSTAL_CODE, postalCode);
                        }

                        Intent intent = new Intent();
                        intent.putExtra(constant.KEY_PICKUP_LAT, lat);
                        intent.putExtra(constant.KEY_PICKUP_LNG, lng);
                        intent.putExtra(constant.INTENT_ADDRESS, fullAddress);
                        intent.putExtra(constant.INTENT_PLACE_ID, placeId);
                        intent.putExtra(constant.INTENT_CITY, city);
                        intent.putExtra(constant.INTENT_COUNTRY_CODE, countryCode);
                        intent.putExtra(constant.INTENT_DATA, title);
                        setResult(RESULT_CODE_PICKUP, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Restores full opacity and typing once the lookup has answered.
     */
    private void enableViews() {
        llContent.setAlpha(1.0f);
        mAutocompleteView.setEnabled(true);
    }

    /**
     * Dims the content and blocks typing while a lookup is in flight, so a second pick cannot
     * start another one.
     */
    private void disableViews() {
        llContent.setAlpha(0.3f);
        mAutocompleteView.setEnabled(false);
    }
}
