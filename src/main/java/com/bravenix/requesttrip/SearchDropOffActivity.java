/*
 * Lets the rider pick a drop-off place in one of three ways and hands the choice back to the
 * calling screen with setResult before finishing: by picking a place suggestion, by tapping a
 * saved favourite, or by tapping a recent address. A picked suggestion goes through
 * callGetAddressAPI, which fetches the place's geocode JSON and copies its coordinates and address
 * parts into the shared fields and SessionManager. It then calls callRangeCheckAPI, and the
 * server's reply decides whether a result is sent. Favourite and recent taps skip both requests
 * and build the result from stored values. Intent extras read at start choose the
 * single-destination, multi-destination or schedule-ride flow and the result code. The favourite
 * and recent-address databases opened at creation serve every read, insert and delete until
 * onDestroy closes them.
 */
package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.PlaceListAdapter;
import com.bravenix.adapter.PlacesAutoCompleteAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.asynchandler.onTaskComplete;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.LatLngBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.database.RecentAddressDBHelper;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the back image and its own item listener for the main
 * suggestion field (see onItemClick).
 */
public class SearchDropOffActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpStateCodes {

    private static final String TAG = "SearchDropOffActivity";
    private AutoCompleteTextView mAutocompleteView;
    private Utils objUtils;
    private Context mContext;
    private Constant constant;
    private PlacesAutoCompleteAdapter mAdapter;
    private SessionManager objSessionManager;
    /**
     * Filled by callGetAddressAPI from the geocode reply, or, for lat and lng, by a history tap.
     * address is the text before the first comma of fullAddress. callRangeCheckAPI sends lat and
     * lng as the destination and calls trim on them, so they must be set before it runs.
     */
    private String address, fullAddress, lat, lng;
    private ListView lvPlaceList;
    /**
     * Place history kept in SessionManager preferences and capped at five entries.
     * callGetAddressAPI reloads it from preferences before each update and appends new places at
     * the end, so the oldest entry is at index 0.
     */
    private List<PlaceHistoryBean> placeHistoryBeanArrayList = new ArrayList<>();
    /**
     * A single instance that callGetAddressAPI fills in and appends to placeHistoryBeanArrayList.
     */
    private PlaceHistoryBean placeHistoryBean = new PlaceHistoryBean();
    /**
     * Result code for single-destination results. It is 10 by default, 11 when the launch extras
     * contain "confirmationActivity" and 100 when they contain "liveTrackingActivity" (set in
     * onCreate). Multi-destination results use 10 or 999 instead, whatever this holds.
     */
    private int resultCode = 10;
    private PlaceListAdapter placeListAdapter;
    /**
     * Set when INTENT_DATA equals ScheduleRide's simple name. The pickup then comes from
     * latLngBean instead of the session, history is not saved to preferences, and several session
     * drop-off writes are skipped.
     */
    private boolean isFromScheduleRide = false;
    private LatLngBean latLngBean = null;
    /**
     * Set at launch for a destination-change request, or later by the "enter next destination"
     * button. When true, every selection path fills destinationBean instead of going through the
     * single-drop-off range check.
     */
    private boolean isMultipleAddressEnabled = false;
    private boolean isMultipleAddressEnabledAtOrganizationLevel=true; // Set to false to use the place history list below.
    /**
     * Destinations gathered in multi-destination mode. placeListAdapter shows this list, and the
     * Done button returns it as a parcelable list with result code 10.
     */
    private ArrayList<PlaceHistoryBean> destinationList = new ArrayList<>();
    /**
     * Destination being added or changed in multi-destination mode. Each selection path builds it
     * with place id and address lines before the coordinates are set.
     */
    private PlaceHistoryBean destinationBean;
    private TextView tvDoneMultipleDestination;
    private TextView tvAddressCategory;
    /**
     * Filled from the geocode address components. countryCode holds the country's short name; it
     * is compared with the session's KEY_COUNTRY_ID and stored by saveRecentDropOf for schedule
     * rides.
     */
    private String city = "", countryCode = "";
    private SQLiteDatabase dbrecentaddress;
    private RecentAddressDBHelper recentAddressDBHelper;
    /**
     * Place id of the most recent range check, read by saveRecentDropOf for schedule rides. Local
     * variables named placeId in other methods shadow this field.
     */
    private String placeId = "";
    private LinearLayout llProgress;
    private AutoCompleteTextView actvFavoriteAddress;
    /**
     * Footer holding the favourite list and the add-favourite form. It is added to lvPlaceList
     * only when favourites are enabled, and removed once multi-destination entry starts.
     */
    private View footerView;
    private PlacesAutoCompleteAdapter favoriteAutoCompleteAdapter;
    private LinearLayout llFavoriteAddress;
    private EditText etFavoriteDestinationTitle;
    /**
     * Loaded once from the favourite database in initControl. The adapter, the tap handler and the
     * delete menu all index it by list position, so every add or delete updates both the database
     * and this list.
     */
    private List<FavoriteAddressBean> favoriteAddressBeanList;
    private FavoriteAddressAdapter favoriteAddressAdapter;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private SQLiteDatabase dbFavoriteAddress;
    /**
     * Favourite being added. It is created when the user confirms a title, then completed with
     * coordinates and country code in callGetAddressAPI before it is inserted.
     */
    private FavoriteAddressBean favoriteAddressBean;
    private LinearLayout llContent;
    /**
     * True when the screen was opened to replace one destination of an existing list. The chosen
     * destination is then returned alone with result code 999, together with the integer passed in
     * INTENT_DATA (default -1).
     */
    private boolean isMultipleAddressChange;
    private LinearLayout llRecentLocation;
    /**
     * Pending range-check request, kept so onBackPressed can cancel it. Each retry replaces it.
     */
    private Call<SignupBean> call;
    /**
     * Tap handler saved by disableViews so that enableViews can put it back on lvPlaceList.
     */
    private AdapterView.OnItemClickListener placeListItemClickListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources load, so the strings
        // read in onCreate and later come out in that locale.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Any range check still in flight is cancelled before closing. finish is called directly
        // without setResult here, so the caller gets only a result set earlier, if any.
        try {
            if (call != null && !call.isCanceled()) {
                // Cancelling here is guarded by isCanceled, so calling it twice does no harm.
                call.cancel();
            }
            objUtils.hideSoftKeyboard(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // dbFavoriteAddress is opened in onCreate and dbrecentaddress in initControl; every
        // database read, insert and delete in this class goes through these two handles.
        super.onDestroy();
        dbFavoriteAddress.close();
        dbrecentaddress.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        // The favourite database must be open before initControl, which reads
        // favoriteAddressBeanList from it right away.
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(getApplicationContext());
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extras only choose the single-destination result code. If both keys are
                // present, confirmationActivity wins because it is checked first.
                if (bundle.containsKey("confirmationActivity")) {
                    resultCode = 11;
                } else if (bundle.containsKey("liveTrackingActivity")) {
                    resultCode = 100;
                }
            }
        }
        // Both calls need the layout set above. initControl also sets the mode flags from the
        // intent before any view reads them.
        setToolbar();
        initControl();

    }

    private void setToolbar() {
        // Toolbar views are looked up through the com.drive.rider R class, while the rest of the
        // screen uses com.bravenix.R.
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tt = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tt.setText(getResources().getString(R.string.lbl_search_destination).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is routed here; the other buttons have their own anonymous
        // listeners.
        if (view.getId() == com.drive.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    /**
     * Builds the whole screen in a fixed order. It reads the intent to set the mode flags, wires
     * the multi-destination buttons, fills the favourite footer and its add form, chooses what
     * lvPlaceList shows, attaches the main suggestion field and draws the recent addresses. The
     * visibility rules and the list choice read the flags, so the intent checks must stay first.
     */
    private void initControl() {
        recentAddressDBHelper = new RecentAddressDBHelper(this);
        dbrecentaddress = recentAddressDBHelper.getWritableDatabase();
        llRecentLocation = (LinearLayout) findViewById(R.id.llRecentLocation);
        mContext = this;
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // A schedule-ride launch is recognised by INTENT_DATA equal to ScheduleRide's simple name.
        // It also supplies the pickup as a LatLngBean under INTENT_ADDRESS, which
        // callRangeCheckAPI reads for pick_lat, pick_lon and pick_placeid.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra(constant.INTENT_DATA) != null) {
            if (getIntent().getStringExtra(constant.INTENT_DATA).equals(ScheduleRide.class.getSimpleName())) {
                isFromScheduleRide = true;
                latLngBean = getIntent().getParcelableExtra(constant.INTENT_ADDRESS);
            }
        }
        // Any other INTENT_DATA extra, checked with hasExtra so its type does not matter, opens
        // the screen to change one destination. Both multi-destination flags are set here.
        if (getIntent().getExtras() != null && getIntent().hasExtra(constant.INTENT_DATA) && !isFromScheduleRide) {
            isMultipleAddressEnabled = true;
            isMultipleAddressChange = true;
        }
        tvDoneMultipleDestination = (TextView) findViewById(R.id.tvDoneMultipleDestination);
        // Returns every collected destination with result code 10 and the multi-address flag.
        // saveRecentDropOf then records the current session drop-off as a recent address, and
        // finish closes the screen.
        tvDoneMultipleDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: " + destinationList.toString());
                Intent intent = new Intent();
                intent.putExtra(constant.INTENT_IS_MULTIPLE_ADDRESS, true);
                intent.putParcelableArrayListExtra(constant.INTENT_DATA, destinationList);
                setResult(10, intent);
                saveRecentDropOf();
                finish();
            }
        });

        TextView tvEnterNextDestination = (TextView) findViewById(R.id.tvEnterNextDestination);
        tvAddressCategory = (TextView) findViewById(R.id.tvAddressCategory);
        // The list header reads favourite or location depending on the favourites setting. Tapping
        // "enter next destination" later replaces it with the destinations label.
        if (getResources().getBoolean(R.bool.is_favourite_enable)) {
            tvAddressCategory.setText(getString(R.string.lbl_favorite));
        } else {
            tvAddressCategory.setText(getString(R.string.lbl_location));
        }
        // Switches the screen into collecting destinations. lvPlaceList drops the favourite footer
        // and shows destinationList, and later picks are appended to that list instead of being
        // returned at once.
        tvEnterNextDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMultipleAddressEnabled = true;
                tvDoneMultipleDestination.setVisibility(View.VISIBLE);
                tvEnterNextDestination.setVisibility(View.GONE);
                tvAddressCategory.setText(getString(R.string.lbl_destinations));
                // The footer is removed before the adapter is swapped so the favourites no longer
                // appear under the destination list.
                lvPlaceList.removeFooterView(footerView);
                lvPlaceList.setAdapter(null);
                placeListAdapter = new PlaceListAdapter(SearchDropOffActivity.this, destinationList);
                lvPlaceList.setAdapter(placeListAdapter);
            }
        });
        // The is_multiple_destination check just below runs after this one and decides the
        // button's final visibility. With that setting on, the button shows even while changing a
        // single destination; with it off, the button is always hidden.
        if (isMultipleAddressChange) {
            tvEnterNextDestination.setVisibility(View.GONE);
        } else {
            tvEnterNextDestination.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.is_multiple_destination)) {
            tvEnterNextDestination.setVisibility(View.VISIBLE);
        } else {
            tvEnterNextDestination.setVisibility(View.GONE);
        }
        MyTextView tt = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tt.setText(getResources().getString(R.string.lbl_search_destination).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
        lvPlaceList = (ListView) findViewById(R.id.lvPlaceList);
        // The footer is inflated without a parent; its views are looked up here, before it is
        // attached to the list.
        footerView = getLayoutInflater().inflate(R.layout.footer_dropoff_list, null);
        TextView tvAddFavoriteAddress = (TextView) footerView.findViewById(R.id.tvAddFavoriteAddress);
        TextView tvDone = (TextView) footerView.findViewById(R.id.tvDone);
        llFavoriteAddress = (LinearLayout) footerView.findViewById(R.id.llFavoriteAddress);
        ListView lvFavoriteAddress = (ListView) footerView.findViewById(R.id.lvFavoriteAddress);
        etFavoriteDestinationTitle = (EditText) footerView.findViewById(R.id.etFavoriteDestinationTitle);
        // While changing a destination, the add-favourite link is hidden, but existing favourites
        // stay visible and can still be picked.
        if (getResources().getBoolean(R.bool.is_favourite_enable)) {
            if (isMultipleAddressChange) {
                tvAddFavoriteAddress.setVisibility(View.GONE);
            }
            lvFavoriteAddress.setVisibility(View.VISIBLE);
        } else {
            tvAddFavoriteAddress.setVisibility(View.GONE);
            llFavoriteAddress.setVisibility(View.GONE);
            lvFavoriteAddress.setVisibility(View.GONE);
        }
        // Only reveals the add-favourite form. Saving happens through tvDone after a suggestion
        // has been picked in actvFavoriteAddress.
        tvAddFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFavoriteAddress.setVisibility(View.VISIBLE);
            }
        });

        // Read once here. Later inserts and deletes update both the database and this list, so the
        // adapter never needs a reload.
        favoriteAddressBeanList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);
        favoriteAddressAdapter = new FavoriteAddressAdapter();
        lvFavoriteAddress.setAdapter(favoriteAddressAdapter);
        // Favourite taps never touch the network. In single mode the favourite's stored values go
        // into the session and are returned with resultCode; in multi mode it becomes
        // destinationBean. In both modes the pickup must be available and the address must differ
        // from the pickup, or no result is set and the screen stays open.
        lvFavoriteAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = null;
                if (!isMultipleAddressEnabled) {
                    String dropLocationAddress;
                    String placeId = favoriteAddressBeanList.get(position).getPlaceId();
                    // The drop-off place id is written to the session before the checks below, so
                    // it is stored even when the choice is then refused.
                    if (!isFromScheduleRide) {
                        objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placeId);
                    }
                    if (objUtils.isPickupAvailable(objSessionManager)) {

                        // A favourite in the session's country also copies state, country name and
                        // postal code. One from another country writes only location, address and
                        // coordinates, so those three session keys keep their earlier values.
                        if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(favoriteAddressBeanList.get(position).getCountryCode())) {
                            // Both addresses lose their commas and are trimmed, then compared
                            // ignoring case. For example "5 Main St, Springfield" and "5 main st
                            // Springfield" both become "5 Main St Springfield" up to case, so the
                            // pick is refused.
                            String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            dropLocationAddress = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();
                            if (dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                            } else {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, favoriteAddressBeanList.get(position).getState());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, favoriteAddressBeanList.get(position).getCountryName());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, favoriteAddressBeanList.get(position).getPostalCode());
                                // For a schedule ride the chosen place travels in the result
                                // extras: its coordinates under the KEY_PICKUP_LAT and
                                // KEY_PICKUP_LNG keys, plus address, place id and country code.
                                // Otherwise the intent stays empty until the title is added below.
                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    intent = new Intent();
                                    intent.putExtra(constant.KEY_PICKUP_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                    intent.putExtra(constant.KEY_PICKUP_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                    intent.putExtra(constant.INTENT_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                    intent.putExtra(constant.INTENT_PLACE_ID, favoriteAddressBeanList.get(position).getPlaceId());
                                    intent.putExtra(constant.INTENT_COUNTRY_CODE, favoriteAddressBeanList.get(position).getCountryCode());
                                }
                            }
                        } else {
                            String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            dropLocationAddress = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();
                            if (dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                            } else {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    intent = new Intent();
                                    intent.putExtra(constant.KEY_PICKUP_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                    intent.putExtra(constant.KEY_PICKUP_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                    intent.putExtra(constant.INTENT_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                    intent.putExtra(constant.INTENT_PLACE_ID, favoriteAddressBeanList.get(position).getPlaceId());
                                    intent.putExtra(constant.INTENT_COUNTRY_CODE, favoriteAddressBeanList.get(position).getCountryCode());
                                }
                            }
                        }
                    }
                } else {
                    // In multi-destination mode a favourite becomes destinationBean. It is
                    // returned through the closing result below.
                    String addressTitle = favoriteAddressBeanList.get(position).getTitle();
                    String description = favoriteAddressBeanList.get(position).getDescription();
                    String placeId = favoriteAddressBeanList.get(position).getPlaceId();
                    destinationBean = new PlaceHistoryBean();
                    destinationBean.setPlaceID(placeId);
                    destinationBean.setAddressLine1(addressTitle);
                    destinationBean.setAddressLine2(description);
                    // The pickup and same-address checks still apply in multi mode. On success the
                    // session drop-off is overwritten with this favourite, and saveRecentDropOf
                    // later records those session values.
                    if (objUtils.isPickupAvailable(objSessionManager)) {

                        if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(favoriteAddressBeanList.get(position).getCountryCode())) {
                            String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            String dropLocationAddress = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();
                            if (dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                            } else {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    intent = new Intent();

                                }
                            }
                        } else {
                            String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            String dropLocationAddress = favoriteAddressBeanList.get(position).getDescription().replaceAll(",", "").trim();
                            if (dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                            } else {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, favoriteAddressBeanList.get(position).getDescription());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, favoriteAddressBeanList.get(position).getLatitude());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, favoriteAddressBeanList.get(position).getLongitude());
                                if (!isFromScheduleRide) {
                                    intent = new Intent();
                                } else {
                                    intent = new Intent();
                                }
                            }
                        }
                    }
                }
                // Only an accepted selection returns a result and closes the screen.
                if (intent != null) {
                    // In multi mode the favourite's stored coordinate strings are parsed into
                    // destinationBean. A value that is not a number makes Double.parseDouble throw
                    // NumberFormatException.
                    if (isMultipleAddressEnabled) {
                        setMultipleDestinationResult(intent, favoriteAddressBeanList.get(position).getLatitude(), favoriteAddressBeanList.get(position).getLongitude());
                    } else {
                        // In single mode the favourite's title goes back under INTENT_DATA, next
                        // to any schedule-ride extras added above.
                        intent.putExtra(constant.INTENT_DATA, favoriteAddressBeanList.get(position).getTitle());
                        setResult(resultCode, intent);
                    }
                    // The result is set before saveRecentDropOf and finish so the caller receives
                    // it. In single mode, saveRecentDropOf reads the session keys written above.
                    saveRecentDropOf();
                    finish();
                }
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
            }
        });
        // Search field inside the add-favourite form. It has its own suggestion adapter so it does
        // not disturb the main drop-off search.
        actvFavoriteAddress = (AutoCompleteTextView) footerView.findViewById(R.id.actvFavoriteAddress);
        actvFavoriteAddress.setHint(R.string.lbl_search_dropOff);
        favoriteAutoCompleteAdapter = new PlacesAutoCompleteAdapter(mContext, R.layout.list_item);
        actvFavoriteAddress.setAdapter(favoriteAutoCompleteAdapter);
        // Picking a suggestion saves nothing yet. It rebinds tvDone so that a later tap saves this
        // place under the typed title. Each new pick replaces that listener, so only the latest
        // suggestion is saved.
        actvFavoriteAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final String str = (String) adapterView.getItemAtPosition(position);
                favoriteAutoCompleteAdapter.getTitle(position);
                final String description = favoriteAutoCompleteAdapter.getDescription(position);
                actvFavoriteAddress.setSelection(str.length());
                final String placeId = favoriteAutoCompleteAdapter.getPlaceId(position);
                tvDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty title gets a field error. Otherwise the bean is created with
                        // place id, title and description and sent for geocoding;
                        // callGetAddressAPI completes it and inserts it.
                        if (etFavoriteDestinationTitle.getText().toString().length() > 0) {
                            favoriteAddressBean = new FavoriteAddressBean(placeId, etFavoriteDestinationTitle.getText().toString(), description);
                            // isFavoriteAddress true with isMultipleAddress false sends the reply
                            // to the favourite-save branch of callGetAddressAPI.
                            callGetAddressAPI(placeId, true, false, "");
                        } else {
                            etFavoriteDestinationTitle.setError(getString(R.string.error_enter_title));
                        }
                    }
                });
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
            }
        });
        if (getResources().getBoolean(R.bool.is_favourite_enable)) {
            lvPlaceList.addFooterView(footerView);
        }
        // With isMultipleAddressEnabledAtOrganizationLevel at its initial value, the else branch
        // runs and the list shows destinationList, which is empty at start. The history list needs
        // that flag false and favourites disabled as well.
        if (!isMultipleAddressEnabledAtOrganizationLevel) {
            if (objSessionManager.getStringArrayPref(this) != null && !getResources().getBoolean(R.bool.is_favourite_enable)) {
                // History is stored oldest first because callGetAddressAPI appends at the end, so
                // reversing it puts the newest entry at the top.
                placeHistoryBeanArrayList = objSessionManager.getStringArrayPref(this);
                if (placeHistoryBeanArrayList != null) {
                    Collections.reverse(placeHistoryBeanArrayList);
                    placeListAdapter = new PlaceListAdapter(SearchDropOffActivity.this, placeHistoryBeanArrayList);
                    lvPlaceList.setAdapter(placeListAdapter);
                    // A history tap refuses a place equal to the pickup. Otherwise it takes lat
                    // and lng from the stored entry (and, outside schedule rides, fills the
                    // session drop-off) and goes straight to callRangeCheckAPI without geocoding
                    // again.
                    lvPlaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                            fullAddress = placeHistoryBeanArrayList.get(i).getAddressLine2();
                            if (fullAddress.replaceAll(",", "").trim().equalsIgnoreCase(pickup_addr)) {
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                return;
                            } else {
                                if (!isFromScheduleRide) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, placeHistoryBeanArrayList.get(i).getAddressLine1());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, placeHistoryBeanArrayList.get(i).getAddressLine2());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, placeHistoryBeanArrayList.get(i).getLatitude().toString());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, placeHistoryBeanArrayList.get(i).getLongitude().toString());
                                }
                                lat = placeHistoryBeanArrayList.get(i).getLatitude().toString();
                                lng = placeHistoryBeanArrayList.get(i).getLongitude().toString();
                                if (!isFromScheduleRide) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placeHistoryBeanArrayList.get(i).getPlaceID());
                                }
                                if (!isFromScheduleRide) {
                                    // Outside a schedule ride both the pickup and the drop-off
                                    // must be present in the session. If either is missing, the
                                    // tap ends after a log line.
                                    if (!objUtils.isPickupAvailable(objSessionManager) || !objUtils.isDropOffAvailable(objSessionManager)) {
                                        LogUtil.d("SearchDropOffActivityData not available");
                                        return;
                                    }
                                    // Check network connection.
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }
                                } else {
                                    // Check network connection.
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }
                                }
                                // The empty title means the range-check result carries an empty
                                // string under INTENT_DATA.
                                callRangeCheckAPI(placeHistoryBeanArrayList.get(i).getPlaceID(), "");
                            }
                        }
                    });
                } else {
                    lvPlaceList.setAdapter(null);
                }
            } else {
                lvPlaceList.setAdapter(null);
            }
        } else {
            // The adapter is bound to the destinationList object itself, so later additions show
            // after notifyDataSetChanged.
            placeListAdapter = new PlaceListAdapter(SearchDropOffActivity.this, destinationList);
            lvPlaceList.setAdapter(placeListAdapter);
        }
        // Retrieve the AutoCompleteTextView that will display Place suggestions.
        mAutocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete_places);
        mAutocompleteView.setHint(R.string.lbl_search_dropOff);
        // Suggestions come from PlacesAutoCompleteAdapter; the place id, title and description are
        // read back from it by position in onItemClick.
        mAdapter = new PlacesAutoCompleteAdapter(mContext, R.layout.list_item);
        mAutocompleteView.setAdapter(mAdapter);
        mAutocompleteView.setOnItemClickListener(this);

        // Recent addresses are drawn last, once objUtils, which sizes the rows, and the mode flags
        // read by their tap handlers are ready.
        fillRecentAddress(recentAddressDBHelper.getAllRecentAddress(dbrecentaddress));
    }

    /**
     * Handles a pick in the main suggestion field. In single mode it stores the place id in the
     * session (except for schedule rides) and geocodes it on the range-check path, but only when a
     * network is available. In multi mode it builds destinationBean from the suggestion's title
     * and description and geocodes it on the destination path, with no network check.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!isMultipleAddressEnabled) {
            final String str = (String) adapterView.getItemAtPosition(position);
            // Moves the cursor to the end of the picked text.
            mAutocompleteView.setSelection(str.length());
            String placeId = mAdapter.getPlaceId(position);
            if (!isFromScheduleRide) {
                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placeId);
            }
            if (objUtils.isNetworkAvailable()) {
                callGetAddressAPI(placeId, false, false, "");
            }
        } else {
            final String str = (String) adapterView.getItemAtPosition(position);
            String addressTitle = mAdapter.getTitle(position);
            final String description = mAdapter.getDescription(position);
            mAutocompleteView.setSelection(str.length());
            String placeId = mAdapter.getPlaceId(position);
            destinationBean = new PlaceHistoryBean();
            destinationBean.setPlaceID(placeId);
            destinationBean.setAddressLine1(addressTitle);
            destinationBean.setAddressLine2(description);
            // isFavoriteAddress true routes the reply to the non-range-check branch, and
            // isMultipleAddress true picks destination handling there instead of the favourite
            // save.
            callGetAddressAPI(placeId, true, true, "");
        }
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
    }

    /**
     * RETRIEVES PLACE DETAILS USING PLACE ID
     */
    private void callGetAddressAPI(String placeId, final boolean isFavoriteAddress, final boolean isMultipleAddress, final String title) {
        // The flags decide what the reply does. Both false resolves a drop-off and continues to
        // callRangeCheckAPI with title. isFavoriteAddress true together with isMultipleAddress
        // adds or returns a destination, and without it saves favoriteAddressBean. Only the
        // drop-off path disables input; the other paths just dim the content.
        if (!isFavoriteAddress) {
            disableViews();
        } else {
            llContent.setAlpha(0.3f);
        }
        llProgress.setVisibility(View.VISIBLE);
        // The place id and the API key from resources are joined into the geocode query string as
        // they are.
        String URL = "https://maps.google.com/maps/api/geocode/json?place_id=" + placeId + "&key=" + getResources().getString(R.string.lbl_google_api_key) + "&sensor=false"; /* Google geocode API */
        // Runs on AsyncTask's thread-pool executor, which lets more than one lookup run at the
        // same time.
        new CallApiByAsync(URL, null, null, new onTaskComplete() {
            @Override
            public void onComplete(String response) {
                // Only progress and opacity are reset here. The search field and the list taps are
                // turned back on separately through enableViews.
                llProgress.setVisibility(View.GONE);
                llContent.setAlpha(1.0f);
                LogUtil.d("SearchDropOffActivity<<callGetAddressAPI>>" + response);
                // A null response ends the callback with no message.
                if (response != null) {
                    try {
                        final JSONObject jsonObj = new JSONObject(response);
                        if (!isFavoriteAddress) {
                            // All of these values come from results[0]. An empty or missing
                            // "results" array throws a JSON exception, which the outer catch logs
                            // and reports to the user, enabling input again so another place can
                            // be picked.
                            lat = "" + ((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                            lng = "" + ((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                            fullAddress = "" + ((JSONArray) jsonObj.get("results")).getJSONObject(0).getString("formatted_address");
                            // The part before the first comma becomes the short address. For
                            // example "10 Park Rd, Leeds, UK" gives address "10 Park Rd" and keeps
                            // the whole string as fullAddress.
                            String[] separated = fullAddress.split(",");
                            LogUtil.d("SearchDropOffActivity<<callGetAddressAPI>>" + lat + lng + fullAddress + placeId);
                            address = separated[0].trim();
                            fullAddress = fullAddress.trim();

                            // Skip the range check if the drop-off equals the pickup address.
                            String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();

                            // Both sides lose their commas and are trimmed, then compared ignoring
                            // case at the pickup check below.
                            String drop_addr = fullAddress.replaceAll(",", "").trim();

                            // results[0] is read again for its address components. The length test
                            // always passes here, because reading results[0] above would already
                            // have thrown on an empty array.
                            JSONArray result = jsonObj.getJSONArray(constant.KEY_RESULTS);
                            if (result.length() > 0) {
                                JSONObject dropOffAddressObj = result.getJSONObject(0);
                                JSONArray address_components = dropOffAddressObj.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);

                                // Each component carries a list of types, and one component can
                                // match several keys. Locality sets city and the session city, the
                                // first-level area sets the state, country sets the country name
                                // and countryCode (its short name), and postal code sets the
                                // postal code. Keys missing from the reply keep their earlier
                                // values.
                                for (int i = 0; i < address_components.length(); i++) {
                                    JSONObject obj = address_components.getJSONObject(i);
                                    JSONArray jsonArray = obj.getJSONArray(constant.KEY_TYPES);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        String strVal = jsonArray.getString(j);
                                        if (strVal.equals(constant.KEY_LOCALITY)) {
                                            city = obj.getString(constant.KEY_LONG_NAME);
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_CITY, city);
                                        }

                                        if (strVal.equals(constant.KEY_ADMINISTRATIVE_AREA_LEVEL_1)) {
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, obj.getString(constant.KEY_LONG_NAME));
                                        }
                                        if (strVal.equals(constant.KEY_COUNTRY)) {
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, obj.getString(constant.KEY_LONG_NAME));
                                            countryCode = obj.getString(constant.KEY_SHORT_NAME);
                                        }
                                        if (strVal.equals(constant.KEY_POSTAL_CODE)) {
                                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, obj.getString(constant.KEY_LONG_NAME));
                                        }
                                    }
                                }
                            }

                            // A drop-off equal to the pickup gets a message and input is enabled
                            // again; no range check runs.
                            if (!drop_addr.equalsIgnoreCase(pickup_addr)) {

                                // The same-country branch and the other-country branch below do
                                // the same work: record the place in history, then move on to the
                                // range check.
                                if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(countryCode)) {
                                    // The place counts as new unless a stored history entry has
                                    // the same place id, compared ignoring case.
                                    Boolean isNewPlace = true;

                                    // History is read again from preferences here instead of
                                    // reusing the copy loaded in initControl.
                                    if (objSessionManager.getStringArrayPref(SearchDropOffActivity.this) != null) {

                                        placeHistoryBeanArrayList = objSessionManager.getStringArrayPref(SearchDropOffActivity.this);
                                        if (placeHistoryBeanArrayList != null && placeHistoryBeanArrayList.size() > 0) {
                                            for (int i = 0; i < placeHistoryBeanArrayList.size(); i++) {
                                                if (placeHistoryBeanArrayList.get(i).getPlaceID().equalsIgnoreCase(placeId)) {
                                                    isNewPlace = false;
                                                }
                                            }
                                        }
                                    }

                                    if (isNewPlace) {
                                        // If preferences returned null, placeHistoryBeanArrayList
                                        // keeps its previous value, which starts as an empty list.
                                        if (placeHistoryBeanArrayList != null) {
                                            // History is capped at five. With five entries the
                                            // oldest, at index 0, is removed before the new place
                                            // is appended, so five becomes five again with the new
                                            // place last.
                                            if (placeHistoryBeanArrayList.size() >= 5) {

                                                placeHistoryBeanArrayList.remove(0);

                                                placeHistoryBean.setPlaceID(placeId);
                                                placeHistoryBean.setAddressLine1(separated[0].trim());
                                                placeHistoryBean.setAddressLine2(fullAddress);
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));
                                                placeHistoryBeanArrayList.add(placeHistoryBean);


                                                // Schedule-ride picks change the list in memory but
                                                // are not written to preferences.
                                                if (!isFromScheduleRide) {
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);
                                                }

                                            } else {
                                                placeHistoryBean.setPlaceID(placeId);
                                                placeHistoryBean.setAddressLine1(separated[0].trim());
                                                placeHistoryBean.setAddressLine2(fullAddress);
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));
                                                placeHistoryBeanArrayList.add(placeHistoryBean);
                                                if (!isFromScheduleRide) {
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);
                                                }
                                            }
                                        }
                                    }
                                    // A schedule ride only needs a network. Other flows also need
                                    // a pickup in the session and a non-null fullAddress. Each
                                    // early return ends here without a message.
                                    if (isFromScheduleRide) {
                                        // Check network connection.
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }

                                        // title is passed on so callRangeCheckAPI can return it
                                        // under INTENT_DATA.
                                        callRangeCheckAPI(placeId, title);


                                    } else {
                                        if (!objUtils.isPickupAvailable(objSessionManager) || fullAddress == null) {
                                            LogUtil.d("SearchDropOffActivityData not available");
                                            return;
                                        }
                                        // Check network connection.
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }

                                        callRangeCheckAPI(placeId, title);

                                    }
                                } else {
                                    // This branch repeats the same-country branch above line for
                                    // line, so any change there has to be made here too.
                                    Boolean isNewPlace = true;

                                    if (objSessionManager.getStringArrayPref(SearchDropOffActivity.this) != null) {

                                        placeHistoryBeanArrayList = objSessionManager.getStringArrayPref(SearchDropOffActivity.this);
                                        if (placeHistoryBeanArrayList != null && placeHistoryBeanArrayList.size() > 0) {
                                            for (int i = 0; i < placeHistoryBeanArrayList.size(); i++) {
                                                if (placeHistoryBeanArrayList.get(i).getPlaceID().equalsIgnoreCase(placeId)) {
                                                    isNewPlace = false;
                                                }
                                            }
                                        }
                                    }

                                    if (isNewPlace) {
                                        if (placeHistoryBeanArrayList != null) {
                                            if (placeHistoryBeanArrayList.size() >= 5) {

                                                placeHistoryBeanArrayList.remove(0);

                                                placeHistoryBean.setPlaceID(placeId);
                                                placeHistoryBean.setAddressLine1(separated[0].trim());
                                                placeHistoryBean.setAddressLine2(fullAddress);
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));
                                                placeHistoryBeanArrayList.add(placeHistoryBean);


                                                if (!isFromScheduleRide) {
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);
                                                }

                                            } else {
                                                placeHistoryBean.setPlaceID(placeId);
                                                placeHistoryBean.setAddressLine1(separated[0].trim());
                                                placeHistoryBean.setAddressLine2(fullAddress);
                                                placeHistoryBean.setLatitude(Double.parseDouble(lat));
                                                placeHistoryBean.setLongitude(Double.parseDouble(lng));
                                                placeHistoryBeanArrayList.add(placeHistoryBean);


                                                if (!isFromScheduleRide) {
                                                    objSessionManager.setStringArrayPref(SearchDropOffActivity.this, placeHistoryBeanArrayList);
                                                }
                                            }
                                        }
                                    }
                                    if (isFromScheduleRide) {
                                        // Check network connection.
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }

                                        callRangeCheckAPI(placeId, title);

                                    } else {
                                        if (!objUtils.isPickupAvailable(objSessionManager) || fullAddress == null) {
                                            LogUtil.d("SearchDropOffActivityData not available");
                                            return;
                                        }
                                        // Check network connection.
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }

                                        callRangeCheckAPI(placeId, title);
                                    }
                                }
                            } else {
                                // A drop-off equal to the pickup is refused here; enableViews lets
                                // the user search again.
                                objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                enableViews();
                                return;
                            }
                        } else {
                            // Add address to database and list view
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // When changing a destination, only this destination is
                                        // returned, with result code 999 and the integer from
                                        // INTENT_DATA, and the screen finishes. Otherwise it is
                                        // appended to destinationList and the list refreshes while
                                        // the screen stays open for more.
                                        if (isMultipleAddress) {
                                            if (isMultipleAddressChange) {
                                                // The coordinates come from
                                                // results[0].geometry.location, the same path the
                                                // drop-off branch reads.
                                                destinationBean.setLatitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                                destinationBean.setLongitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                                mAutocompleteView.setText("");
                                                Intent intent = new Intent();
                                                intent.putExtra(constant.INTENT_DATA, getIntent().getIntExtra(constant.INTENT_DATA, -1));
                                                intent.putExtra(constant.INTENT_EXTRAS, destinationBean);
                                                setResult(999, intent);
                                                saveRecentDropOf();
                                                finish();
                                            } else {
                                                destinationBean.setLatitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat"));
                                                destinationBean.setLongitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                                                mAutocompleteView.setText("");
                                                // The search text was cleared above so the next
                                                // destination can be typed straight away.
                                                destinationList.add(destinationBean);
                                                placeListAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // Favourite coordinates are stored as strings. Of the
                                            // address components, only the country's short name is
                                            // copied into the bean.
                                            favoriteAddressBean.setLatitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat") + "");
                                            favoriteAddressBean.setLongitude(((JSONArray) jsonObj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng") + "");
                                            JSONArray result = jsonObj.getJSONArray(constant.KEY_RESULTS);
                                            JSONObject dropOffAddressObj = result.getJSONObject(0);
                                            JSONArray address_components = dropOffAddressObj.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);

                                            for (int i = 0; i < address_components.length(); i++) {
                                                JSONObject obj = address_components.getJSONObject(i);
                                                JSONArray jsonArray = obj.getJSONArray(constant.KEY_TYPES);
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    String strVal = jsonArray.getString(j);
                                                    if (strVal.equals(constant.KEY_COUNTRY)) {
                                                        favoriteAddressBean.setCountryCode(obj.getString(constant.KEY_SHORT_NAME));
                                                    }
                                                }
                                            }

                                            // A failed insert stops here, leaving the form open
                                            // and the list unchanged.
                                            if (!saveFavoriteAddressToDb(favoriteAddressBean)) {
                                                return;
                                            }
                                            actvFavoriteAddress.setText("");
                                            llFavoriteAddress.setVisibility(View.GONE);
                                            // The bean is also added to the in-memory list, so the
                                            // footer shows it without reading the database again.
                                            favoriteAddressBeanList.add(favoriteAddressBean);
                                            favoriteAddressAdapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parse errors on the drop-off path turn input back on and show a retry
                        // message unless the screen is finishing. Errors on the favourite and
                        // multi-destination paths are only printed.
                        e.printStackTrace();
                        if (!isFavoriteAddress) {
                            enableViews();
                            if (!isFinishing()) {
                                objUtils.showOk(getString(R.string.lbl_try_again));
                            }
                        }
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks the server whether a trip from the pickup to the chosen destination is allowed, sending
     * the organisation key and both places' coordinates and place ids. lat and lng must already be
     * set. On status "1" it writes the drop-off to the session (except for schedule rides),
     * returns address, place id and title with resultCode, records a recent address and finishes.
     */
    private void callRangeCheckAPI(final String placeId, final String title) {
        // Stored for saveRecentDropOf, which uses it as the place id for schedule rides.
        this.placeId = placeId;
        disableViews();
        llProgress.setVisibility(View.VISIBLE);
        Map<String, String> values = new HashMap<>();
        // Outside a schedule ride the pickup and destination place ids come from the session keys,
        // and the destination id was written there before this call. For a schedule ride the
        // pickup comes from latLngBean and the destination id is the argument.
        if (!isFromScheduleRide) {
            values.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            values.put("pick_lat", objSessionManager.getStringDetail("pickup_lat").trim());
            values.put("pick_lon", objSessionManager.getStringDetail("pickup_lng").trim());
            values.put("dest_lat", lat.trim());
            values.put("dest_lon", lng.trim());
            values.put("pick_placeid", objSessionManager.getStringDetail("pickup_place_id").trim());
            values.put("dest_placeid", objSessionManager.getStringDetail("dropoff_place_id").trim());
        } else {
            values.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            values.put("pick_lat", latLngBean.getLat());
            values.put("pick_lon", latLngBean.getLng());
            values.put("dest_lat", lat.trim());
            values.put("dest_lon", lng.trim());
            values.put("pick_placeid", latLngBean.getPlaceId());
            values.put("dest_placeid", placeId);
        }
        LogUtil.e("SearchDropOffActivityREQUEST PARAM callRangeCheckAPI" + values.toString());
        // Stored in call so that a back press can cancel it.
        call = ApiHandler.getApiService(this).rangeCheckAPI(values);
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // The request is retried only when checkCause accepts the failure. Otherwise the
                // progress view is hidden, the views are enabled again and the error is shown.
                if (objUtils.checkCause(t)) {
                    // A retry calls disableViews again and replaces call, so a back press cancels
                    // the newest request.
                    callRangeCheckAPI(placeId, title);
                } else {
                    llProgress.setVisibility(View.GONE);
                    enableViews();
                    if (!isFinishing()) {
                        objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                    }
                }
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                llProgress.setVisibility(View.GONE);
                // Only 200 and 401 are handled; any other HTTP code just hides the progress view.
                switch (response.code()) {
                    case 200:
                        // A 200 reply without a body returns with no message.
                        if (response == null || response.body() == null) {
                            return;
                        }
                        LogUtil.e("SearchDropOffActivityRESPONSE PARAM callRangeCheckAPI" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {

                            // The session drop-off is rewritten only when this screen resolved all
                            // four values, and never for a schedule ride.
                            if (address != null && fullAddress != null && lat != null && lng != null && !isFromScheduleRide) {
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address);
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, fullAddress);
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, lat.trim());
                                objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, lng.trim());
                            }
                            Intent intent;
                            // Outside schedule rides the result carries the session's pickup
                            // coordinates under the KEY_PICKUP_* keys. For a schedule ride those
                            // same keys carry the drop-off lat and lng.
                            if (!isFromScheduleRide) {
                                intent = new Intent();
                                intent.putExtra(constant.KEY_PICKUP_LAT, objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT).trim());
                                intent.putExtra(constant.KEY_PICKUP_LNG, objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG).trim());
                            } else {
                                intent = new Intent();
                                intent.putExtra(constant.KEY_PICKUP_LAT, lat);
                                intent.putExtra(constant.KEY_PICKUP_LNG, lng);
                            }
                            intent.putExtra(constant.INTENT_ADDRESS, fullAddress);
                            intent.putExtra(constant.INTENT_PLACE_ID, placeId);
                            // Every call in this class passes an empty title, so INTENT_DATA is an
                            // empty string here.
                            intent.putExtra(constant.INTENT_DATA, title);
                            setResult(resultCode, intent);
                            saveRecentDropOf();
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), SearchDropOffActivity.this, objSessionManager);
                        } else {
                            enableViews();
                            if (!isFinishing()) {
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchDropOffActivity.this);
                                alertDialogBuilder.setTitle(R.string.lbl_alert_name);
                                alertDialogBuilder.setMessage(response.body().getMessage());
                                alertDialogBuilder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        mAutocompleteView.setText("");
                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        }
                        break;
                    // A 401 shows the HTTP status message through the same setAlertMessage helper
                    // used for statuses "3" and "4".
                    case 401:
                        objUtils.setAlertMessage(response.message(), SearchDropOffActivity.this, objSessionManager);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Restores full opacity and input, and restores the list tap handler that disableViews removed.
     */
    private void enableViews() {
        llContent.setAlpha(1.0f);
        mAutocompleteView.setEnabled(true);
        // If disableViews found no listener, null is set here, which leaves the list without a tap
        // handler, as it was before.
        lvPlaceList.setOnItemClickListener(placeListItemClickListener);
    }

    /**
     * Completes destinationBean with the given coordinate strings and sets the result on intent.
     * The caller must build destinationBean first and calls finish afterwards. In change mode only
     * this destination is returned, with code 999 and the integer from INTENT_DATA. In collect
     * mode it is appended and the whole list returned with code 10.
     */
    private void setMultipleDestinationResult(Intent intent, String latitude, String longitude) {
        destinationBean.setLatitude(Double.parseDouble(latitude));
        destinationBean.setLongitude(Double.parseDouble(longitude));
        if (isMultipleAddressChange) {
            intent.putExtra(constant.INTENT_DATA, getIntent().getIntExtra(constant.INTENT_DATA, -1));
            intent.putExtra(constant.INTENT_EXTRAS, destinationBean);
            setResult(999, intent);
        } else {
            destinationList.add(destinationBean);
            intent.putExtra(constant.INTENT_IS_MULTIPLE_ADDRESS, true);
            intent.putParcelableArrayListExtra(constant.INTENT_DATA, destinationList);
            setResult(10, intent);
        }
    }

    /**
     * Paired with enableViews: dims the content, disables the main search field and detaches the
     * list's tap handler after saving it. The null check stops a second call, made while already
     * disabled, from overwriting the saved listener with null.
     */
    private void disableViews() {
        llContent.setAlpha(0.3f);
        mAutocompleteView.setEnabled(false);
        if (lvPlaceList.getOnItemClickListener() != null) {
            placeListItemClickListener = lvPlaceList.getOnItemClickListener();
        }
        lvPlaceList.setOnItemClickListener(null);
    }

    //Save favorite address to db
    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        // Returns the helper's insert result; callGetAddressAPI updates the list only when it is
        // true.
        boolean isFavoriteAddressSave = favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
        return isFavoriteAddressSave;
    }

    //Delete favorite address from db
    private boolean deleteFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        // The delete menu removes the entry from the list only when this returns true.
        boolean isFavoriteAddressDeleted = favoriteAddressDBHelper.deleteFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
        return isFavoriteAddressDeleted;
    }

    /**
     * Shows favoriteAddressBeanList by position. getItem and getItemId return null and 0, so the
     * tap handlers read the list itself, not the adapter.
     */
    private class FavoriteAddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return favoriteAddressBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewHolder kept in the view's tag. Each bind sets the
         * text, the icon and the delete listener again, so a recycled row keeps nothing from its
         * previous position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_favorite_address, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tvLocationTitle.setText(favoriteAddressBeanList.get(position).getTitle());
            viewHolder.tvLocationName.setText(favoriteAddressBeanList.get(position).getDescription());

            final ViewHolder finalViewHolder = viewHolder;
            // The listener captures this row's position. Delete removes the database row first
            // and, only on success, the list entry, then refreshes the list.
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(SearchDropOffActivity.this, finalViewHolder.ivDelete);
                    popupMenu.inflate(R.menu.menu_favorite_address);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.itmDelete) {
                                if (deleteFavoriteAddressToDb(favoriteAddressBeanList.get(position))) {
                                    favoriteAddressBeanList.remove(position);
                                    favoriteAddressAdapter.notifyDataSetChanged();
                                }
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });

            // Titles exactly equal to the localised home or work strings get matching icons; any
            // other title gets the heart icon. The comparison is case-sensitive.
            if (favoriteAddressBeanList.get(position).getTitle().equals(getString(R.string.lbl_home))) {
                viewHolder.imgTitle.setImageDrawable(getResources().getDrawable(R.drawable.home));
            } else if (favoriteAddressBeanList.get(position).getTitle().equals(getString(R.string.lbl_work))) {
                viewHolder.imgTitle.setImageDrawable(getResources().getDrawable(R.drawable.work));
            } else {
                viewHolder.imgTitle.setImageDrawable(getResources().getDrawable(R.drawable.heart));
            }
            return view;
        }

        /**
         * Caches the four row views so getView does not search the row again on each bind.
         */
        private class ViewHolder {
            private TextView tvLocationTitle;
            private TextView tvLocationName;
            private ImageView ivDelete;
            private ImageView imgTitle;

            public ViewHolder(View view) {
                tvLocationTitle = (TextView) view.findViewById(R.id.tvLocationTitle);
                tvLocationName = (TextView) view.findViewById(R.id.tvLocationName);
                ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                imgTitle = (ImageView) view.findViewById(R.id.imgTitle);
            }
        }
    }

    /**
     * Show recent locations
     */
    private void fillRecentAddress(List<FavoriteAddressBean> listAddressBeanList) {
        // Builds one row per recent address in llRecentLocation. With more than five entries it
        // walks backward from the end through index size-6, which gives six rows; for 8 entries
        // the indices are 7, 6, 5, 4, 3 and 2. With five or fewer, the list is shown in stored
        // order, not reversed.
        List<FavoriteAddressBean> reverseOrderList = new ArrayList<>();
        if (listAddressBeanList.size() > 5) {
            for (int i = listAddressBeanList.size() - 1; i >= listAddressBeanList.size() - 6; i--) {
                reverseOrderList.add(listAddressBeanList.get(i));
            }
        } else {
            reverseOrderList = listAddressBeanList;
        }
        // Each row is a pin image next to a vertical block holding the 12 sp address text.
        for (final FavoriteAddressBean address : reverseOrderList) {
            LinearLayout llHorizontal = getHorizontalLinearLayout();
            ImageView imageView = getImageView();
            llHorizontal.addView(imageView);
            LinearLayout llVertical = getVerticalLinearLayout();
            MyTextView textView = getTextView(address.getDescription(), 12);
            llVertical.addView(textView);
            llHorizontal.addView(llVertical);
            // Follows the favourite tap rules from initControl, except that a schedule ride skips
            // the pickup, same-country and same-address checks in single mode, so a recent address
            // is always accepted there.
            llHorizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    String placeId;
                    if (!isMultipleAddressEnabled) {
                        String dropLocationAddress;
                        placeId = address.getPlaceId();
                        if (!isFromScheduleRide) {
                            objSessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placeId);
                        }
                        if (isFromScheduleRide || objUtils.isPickupAvailable(objSessionManager)) {
                            if (isFromScheduleRide || objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(address.getCountryCode())) {
                                String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                dropLocationAddress = address.getDescription().replaceAll(",", "").trim();
                                if (isFromScheduleRide || !dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());
                                    // Only same-country addresses copy state, country name and
                                    // postal code into the session; the other-country branch below
                                    // writes just location and coordinates.
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, address.getState());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, address.getCountryName());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, address.getPostalCode());
                                    if (!isFromScheduleRide) {
                                        intent = new Intent();
                                    } else {
                                        intent = new Intent();
                                        intent.putExtra(constant.KEY_PICKUP_LAT, address.getLatitude());
                                        intent.putExtra(constant.KEY_PICKUP_LNG, address.getLongitude());
                                        intent.putExtra(constant.INTENT_ADDRESS, address.getDescription());
                                        intent.putExtra(constant.INTENT_PLACE_ID, address.getPlaceId());
                                        intent.putExtra(constant.INTENT_COUNTRY_CODE, address.getCountryCode());
                                    }
                                } else {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                }
                            } else {
                                String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                dropLocationAddress = address.getDescription().replaceAll(",", "").trim();
                                if (isFromScheduleRide || !dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());
                                    if (!isFromScheduleRide) {
                                        intent = new Intent();
                                    } else {
                                        intent = new Intent();
                                        intent.putExtra(constant.KEY_PICKUP_LAT, address.getLatitude());
                                        intent.putExtra(constant.KEY_PICKUP_LNG, address.getLongitude());
                                        intent.putExtra(constant.INTENT_ADDRESS, address.getDescription());
                                        intent.putExtra(constant.INTENT_PLACE_ID, address.getPlaceId());
                                        intent.putExtra(constant.INTENT_COUNTRY_CODE, address.getCountryCode());
                                    }
                                } else {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                }
                            }
                        }
                    } else {
                        // In multi-destination mode a recent address becomes destinationBean, and
                        // is returned in the closing result below.
                        String addressTitle = address.getTitle();
                        String description = address.getDescription();
                        placeId = address.getPlaceId();
                        destinationBean = new PlaceHistoryBean();
                        destinationBean.setPlaceID(placeId);
                        destinationBean.setAddressLine1(addressTitle);
                        destinationBean.setAddressLine2(description);
                        // In multi mode a pickup must be available and the address must differ
                        // from it, or no result is set and the screen stays open.
                        if (objUtils.isPickupAvailable(objSessionManager)) {

                            if (objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID).equalsIgnoreCase(address.getCountryCode())) {
                                String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                String dropLocationAddress = address.getDescription().replaceAll(",", "").trim();
                                if (dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                } else {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());
                                    if (!isFromScheduleRide) {
                                        intent = new Intent();
                                    } else {
                                        intent = new Intent();
                                    }

                                }
                            } else {
                                String pickup_addr = objSessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).replaceAll(",", "").trim();
                                String dropLocationAddress = address.getDescription().replaceAll(",", "").trim();
                                if (dropLocationAddress.equalsIgnoreCase(pickup_addr)) {
                                    objUtils.showOk(getString(R.string.lbl_pick_destination_cannot_be_same));
                                } else {
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address.getDescription());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, address.getLatitude());
                                    objSessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, address.getLongitude());
                                    if (!isFromScheduleRide) {
                                        intent = new Intent();
                                    } else {
                                        intent = new Intent();
                                    }
                                }
                            }
                        }
                    }
                    // Only an accepted selection returns a result and closes the screen.
                    if (intent != null) {
                        // Multi mode parses the stored coordinate strings into destinationBean.
                        // Single mode returns the title under INTENT_DATA with resultCode.
                        if (isMultipleAddressEnabled) {
                            setMultipleDestinationResult(intent, address.getLatitude(), address.getLongitude());
                        } else {
                            intent.putExtra(constant.INTENT_DATA, address.getTitle());
                            setResult(resultCode, intent);
                        }
                        saveRecentDropOf();
                        finish();
                    }
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                }
            });
            // Nothing clears llRecentLocation first; this method is called once, from initControl.
            llRecentLocation.addView(llHorizontal);
        }
    }

    /**
     * Full-width vertical container with 5 dp padding on each side; it holds the row's address
     * text.
     */
    private LinearLayout getVerticalLinearLayout() {
        LinearLayout llVertical = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llVertical.setLayoutParams(params);
        llVertical.setPadding(objUtils.getDp(5), objUtils.getDp(5), objUtils.getDp(5), objUtils.getDp(5));
        llVertical.setOrientation(LinearLayout.VERTICAL);
        return llVertical;
    }

    /**
     * Text size is given in scaled pixels, so it follows the user's font-size setting.
     */
    private MyTextView getTextView(String strAddress, int intTextSize) {
        MyTextView textView = new MyTextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextColor(ContextCompat.getColor(this, R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, intTextSize);
        textView.setText(strAddress);
        return textView;
    }

    /**
     * Pin icon with 10 dp padding, centred vertically in the row.
     */
    @NonNull
    private ImageView getImageView() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams linImgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linImgParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(linImgParams);
        imageView.setPadding(objUtils.getDp(10), objUtils.getDp(10), objUtils.getDp(10), objUtils.getDp(10));
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pickup_pin_small_one));
        return imageView;
    }

    /**
     * White full-width row with a 4 dp bottom margin, which leaves a gap between recent-address
     * rows.
     */
    @NonNull
    private LinearLayout getHorizontalLinearLayout() {
        LinearLayout llHorizontal = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, objUtils.getDp(4));
        llHorizontal.setLayoutParams(params);
        llHorizontal.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        llHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        return llHorizontal;
    }

    //Save recent address to db
    private boolean saveRecentAddressTODb(FavoriteAddressBean recentAddressBean) {
        // Returns the helper's insert result; saveRecentDropOf ignores it.
        boolean isRecentAddressSave = recentAddressDBHelper.insertRecentAddress(recentAddressBean, dbrecentaddress);
        return isRecentAddressSave;
    }

    /**
     * Records the drop-off just chosen as a recent address, so it must run after the values it
     * reads are set. Outside schedule rides every field comes from the session drop-off keys. For
     * a schedule ride, description, coordinates and country code come from this screen's fields
     * and the place id from the field set by callRangeCheckAPI. State, country name and postal
     * code always come from the session.
     */
    private void saveRecentDropOf() {

        FavoriteAddressBean recentAddressBean;
        String placeId;
        if (!isFromScheduleRide) {
            recentAddressBean = new FavoriteAddressBean();
            // The country code stored here is the session's KEY_COUNTRY_ID, not one read from the
            // chosen address.
            recentAddressBean.setCountryCode(objSessionManager.getStringDetail(constant.KEY_COUNTRY_ID));
            recentAddressBean.setDescription(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS).trim());
            recentAddressBean.setLatitude(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT));
            recentAddressBean.setLongitude(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
            recentAddressBean.setState(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_STATE));
            recentAddressBean.setCountryName(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_COUNTRY));
            recentAddressBean.setPostalCode(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE));
            placeId = objSessionManager.getStringDetail(constant.KEY_DROP_OFF_PLACE_ID);
        } else {
            recentAddressBean = new FavoriteAddressBean();
            recentAddressBean.setCountryCode(countryCode);
            recentAddressBean.setDescription(fullAddress);
            recentAddressBean.setLatitude(lat);
            recentAddressBean.setLongitude(lng);
            recentAddressBean.setState(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_STATE));
            recentAddressBean.setCountryName(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_COUNTRY));
            recentAddressBean.setPostalCode(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE));
            placeId = this.placeId;
        }
        recentAddressBean.setPlaceId(placeId);
        // The insert result is not checked, so a failed save goes unnoticed by the caller.
        saveRecentAddressTODb(recentAddressBean);

    }
}
