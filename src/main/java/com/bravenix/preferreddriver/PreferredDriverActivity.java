/*
 * Shows the rider the preferred drivers near their current position and lets them remove one, book
 * a ride with one now, or schedule one. The first location fix is reverse-geocoded on the device.
 * The address and coordinates are saved in the session, and the country code and coordinates are
 * posted to fetch the driver list. That list lives in a field that the list adapter reads on every
 * call. Tapping ride stores the chosen car and driver, requests a travel time, then opens the
 * confirmation screen with that driver's fares. A local broadcast toggles an offline snackbar, and
 * retry repeats the first load once a fix exists.
 */
package com.bravenix.preferreddriver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.asynchandler.onTaskComplete;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetail;
import com.bravenix.bean.PreferredDriverBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.communicator.InternetCommunicator;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyTextView;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Location fixes, connection callbacks and retry all arrive as overridden callbacks. All screen
 * state is held in the fields below and shared by the network callbacks and the adapter.
 */
public class PreferredDriverActivity extends BaseActivity implements LocationEventListner, InternetCommunicator, HttpStateCodes {
    public Utils objUtils;
    private String TAG = "PreferredDriverActivity";
    private LinearLayout mLayout, llProgress;
    /**
     * Replaced wholesale by the server's list on a successful load, not refilled. The adapter
     * reads the field on each call, so it follows the new reference.
     */
    private List<DriverDetail> driverDetailList;
    private ListView lvPreferredDriver;
    private PreferredDriverAdapter preferredDriverAdapter;
    private Handler handler;
    private Location location;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private Geocoder geocoder;
    private String countryCode = "";
    /**
     * Set from the chosen driver's fare percentage just before the confirmation screen is opened.
     */
    private double percent = 0;
    /**
     * Guards the one-time geocode and driver request. Both onLocationChanged and retry clear it
     * only after calling getAddress while online.
     */
    private boolean isFirstTime = true;
    private boolean isConnected = true;
    private ResponseBean responseBean;
    /**
     * Taken from the driver-list response and forwarded unchanged to the schedule screen.
     */
    private int preferredThresholdTime = 0;
    private Restriction restriction;
    private MyTextView emptyView;

    /**
     * Reacts only to the connectivity action. The boolean extra defaults to false, so a broadcast
     * without it is treated as offline and shows the snackbar.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so this screen's resources resolve in the
        // chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void retry() {
        // The handler is created on the main thread in onCreate, so after the 500 ms delay the
        // runnable already runs there and runOnUiThread executes its body directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (objUtils.isNetworkAvailable()) {
                            // isFirstTime stays set until a fix has been geocoded while online, so
                            // this branch loads once a location has arrived.
                            if (isFirstTime && location != null) {
                                getAddress(new LatLng(location.getLatitude(), location.getLongitude()));
                                isFirstTime = false;
                            }
                        } else {
                            objUtils.showInternetSnackBar();
                        }
                    }
                });
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferred_driver);
        // The default locale makes the returned address lines come back in the device language.
        geocoder = new Geocoder(this, Locale.getDefault());
        setLocationEventListner(this);
        // Starts location updates; the first fix drives the whole load through onLocationChanged.
        startLocationProcess();
        setToolbar();
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        preferredDriverAdapter = new PreferredDriverAdapter();
        handler = new Handler();
        // The response bean and restriction are not used on this screen; they are only forwarded
        // to the schedule and confirmation screens.
        responseBean = getIntent().getParcelableExtra(objConstant.INTENT_DATA);
        restriction = (Restriction) getIntent().getSerializableExtra(objConstant.KEY_RESTRICTION);
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        driverDetailList = new ArrayList<>();
        // Resets the preferred flag to 0 on entry. Only tapping a ride button sets it to 1, so a
        // stale preferred ride is not carried into later bookings.
        objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 0);
        mLayout = (LinearLayout) findViewById(com.drive.rider.R.id.llMain);

        emptyView = (MyTextView) findViewById(R.id.empty);
        lvPreferredDriver = (ListView) findViewById(R.id.lvPreferredDriver);
        // The list starts empty, so getCount returns 0 until the server response fills
        // driverDetailList.
        lvPreferredDriver.setAdapter(preferredDriverAdapter);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        tvTitle.setText(getResources().getString(R.string.lbl_preferred_drivers));
        // The back arrow delegates to onBackPressed so it plays the same exit animation as the
        // system back key.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // The latest fix is stored on every call, not just the first. The ride button later uses
        // it as the destination of the travel-time request.
        location = newLocation;
        // Only the first fix triggers geocoding and the driver request. The flag stays set while
        // the network is down, so retry() can load once it returns.
        if (isFirstTime) {
            if (objUtils.isNetworkAvailable()) {
                getAddress(new LatLng(newLocation.getLatitude(), newLocation.getLongitude()));
                isFirstTime = false;
            } else {
                objUtils.showInternetSnackBar();
            }
        }
    }

    /**
     * The connection callbacks do nothing here; loading depends only on location fixes and retry.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters the connectivity receiver registered in onCreate before the activity is torn
        // down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    public void getAddress(LatLng position) {
        try {
            // Geocoder lookups block the calling thread; this runs on the main thread from
            // location callbacks. An empty result makes get(0) throw, which is caught and shows
            // the empty view instead of a driver request.
            List<Address> addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
            String selectLocation;
            if (addresses.get(0).getAddressLine(1) == null) {
                selectLocation = addresses.get(0).getAddressLine(0);
            } else {
                if (addresses.get(0).getAddressLine(2) == null) {
                    selectLocation = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                } else {
                    selectLocation = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);
                }
            }
            // The same text is stored under both the pickup location key and the pickup address
            // key.
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, selectLocation);
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, selectLocation);
            // Coordinates are stored with String.valueOf, so 12.5 is saved as "12.5".
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(position.latitude));
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(position.longitude));
            countryCode = addresses.get(0).getCountryCode();
            // When the geocoder returns no country code, no request is sent and no progress is
            // shown; the list simply stays empty and the empty view is not shown.
            if (countryCode != null && position != null) {
                getPreferredDrivers(countryCode, position.latitude + "", position.longitude + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            lvPreferredDriver.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Alternative address lookup through the Google geocoding web service, run on the AsyncTask
     * thread pool. It takes the formatted address and place id of the first result, then finds the
     * country code among its address components. If the results are empty or parsing throws,
     * nothing is stored and no driver request is made.
     */
    public void getAddressOld(final LatLng latlng) {
        if (latlng != null) {
            String urlString = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" +
                    latlng.latitude + "," + latlng.longitude + "&sensor=true&key=" + getString(R.string.lbl_google_api_key) + "&language=en";
            CallApiByAsync callApiByAsync = new CallApiByAsync(urlString, null, null, new onTaskComplete() {
                @Override
                public void onComplete(String response) {
                    LogUtil.d("TAG+<<getAddress>>" + response);
                    if (response != null) {
                        try {
                            JSONArray array = new JSONObject(response).getJSONArray(objConstant.KEY_RESULTS);
                            if (array.length() > 0) {
                                JSONObject object = array.getJSONObject(0);
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, object.getString(objConstant.KEY_FORMATTED_ADDRESS));
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, object.getString(objConstant.KEY_FORMATTED_ADDRESS));
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(latlng.latitude));
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(latlng.longitude));
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, object.getString(objConstant.KEY_PLACE_ID));
                                JSONArray jsonArray = object.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                                // Scans every component's type list for the country type. When
                                // several match, the last match's short name is kept in
                                // countryCode.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject address = jsonArray.getJSONObject(i);
                                    JSONArray addressType = address.getJSONArray(objConstant.KEY_TYPES);
                                    for (int j = 0; j < addressType.length(); j++) {
                                        if (addressType.getString(j).equals(objConstant.KEY_COUNTRY))
                                            countryCode = address.getString(objConstant.KEY_SHORT_NAME);
                                    }
                                }
                                if (countryCode != null && latlng != null) {
                                    getPreferredDrivers(countryCode, latlng.latitude + "", latlng.longitude + "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            callApiByAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the progress bar, then posts the trimmed organization key, the country code and the
     * pickup latitude and longitude as strings. The progress bar is hidden again in both
     * onResponse and onFailure.
     */
    private void getPreferredDrivers(String countryCode, String pickUpLang, String pickUpLon) {
        llProgress.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_COUNTRY_CODE, countryCode);
        map.put(objConstant.KEY_PICK_LAT, pickUpLang);
        map.put(objConstant.KEY_PICK_LON, pickUpLon);
        LogUtil.e(TAG + "REQUEST PARAM getPreferredDrivers" + map.toString());
        Call<PreferredDriverBean> driverBeanCall = ApiHandler.getApiService(this).getPreferredDriver(map);
        driverBeanCall.enqueue(new Callback<PreferredDriverBean>() {
            @Override
            public void onResponse(Call<PreferredDriverBean> call, Response<PreferredDriverBean> response) {
                llProgress.setVisibility(View.GONE);
                try {
                    // Only HTTP 200 and 401 are handled. Any other code just hides the progress
                    // bar and leaves the screen unchanged.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getPreferredDrivers" + response.body().toString());
                            // Status "1" loads the list. Status "5" shows the server message in a
                            // dialog whose Ok closes this screen. Any other status is ignored.
                            if (response.body().getResponseStatus().equals("1")) {
                                preferredThresholdTime = response.body().getPreferredThresholdTime();
                                // The old list is cleared and then the field is pointed at the
                                // response's list, so the adapter sees only the new drivers.
                                driverDetailList.clear();
                                driverDetailList = response.body().getDriverDetailList();
                                // Both area values are parsed with Integer.parseInt. A non-numeric
                                // value throws, is caught below, and skips the notify and
                                // empty-view handling, so nothing is shown.
                                objSessionManager.setIntDetail(objConstant.KEY_AREA_SPECIFIC, Integer.parseInt(response.body().getAreaSpecific()));
                                objSessionManager.setIntDetail(objConstant.KEY_AREA_PRICE_PERCENT, Integer.parseInt(response.body().getAreaSpecificPricePercent()));
                                // A null or empty list hides the ListView and shows the empty view
                                // instead.
                                if (driverDetailList != null && driverDetailList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    preferredDriverAdapter.notifyDataSetChanged();
                                } else {
                                    lvPreferredDriver.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                            } else if (response.body().getResponseStatus().equals("5")) {
                                // The dialog is only built while the activity is not finishing, so
                                // no dialog is shown for a screen that is already closing.
                                if (!isFinishing()) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(PreferredDriverActivity.this).setMessage(response.body().getMessage()).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).create();
                                    alertDialog.show();
                                }
                            }

                        }
                    } else if (response.code() == 401) {
                        // An unauthorized response is passed to objUtils.setAlertMessage together
                        // with the session manager, with the HTTP reason text as the message.
                        objUtils.setAlertMessage(response.message(), PreferredDriverActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PreferredDriverBean> call, Throwable t) {
                LogUtil.e("<<Preferred Driver >> " + call.toString());
                LogUtil.e(TAG + "<<Preferred Drive>>" + call.request());
                LogUtil.e(TAG + "<<Preferred Drive>>" + t.getCause());
                llProgress.setVisibility(View.GONE);
                // On failure the progress bar is hidden and the server-unreachable message is
                // shown through objUtils.
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));

            }
        });
    }

    /**
     * Asks the server to remove the driver at the given list position as a preferred driver. The
     * position is captured when the delete dialog is confirmed. The gif progress dialog is hidden
     * in both callbacks.
     */
    private void resetDriverPreferably(final int position) {
        objUtils.showGifProgressDialog(this, "", "Please Wait...");
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_DRIVER_USER_ID, driverDetailList.get(position).getId());
        LogUtil.e(TAG + "REQUEST PARAM setDriverPreferably" + map.toString());
        Call<com.bravenix.bean.ResponseBean> responseBeanCall = ApiHandler.getApiService(this).deletePreferredDriver(map);
        responseBeanCall.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM setDriverPreferably" + response.body().toString());
                            // Only status "1" removes the row locally; any other status leaves the
                            // list as it was without a message.
                            if (response.body().responseStatus.equals("1")) {
                                driverDetailList.remove(position);
                                preferredDriverAdapter.notifyDataSetChanged();
                                // Removing the last driver swaps the list for the empty view.
                                if (driverDetailList.size() <= 0) {
                                    lvPreferredDriver.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<resetDriverPreferably>>" + t.toString());
                LogUtil.e(TAG + "<<resetDriverPreferably>>" + call.request());
                LogUtil.e(TAG + "<<resetDriverPreferably>>" + t.getCause());
                objUtils.hideGifProgressDialog();
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * The first coordinate pair becomes the origin and the second the destination of a
     * distance-matrix request. The ride button passes the driver's location first and the rider's
     * current fix second.
     */
    private void callGetTimeDistance(String restaurantLatitude, String restaurantLongitude, String driverDestLatitude, String driverDestLongitude, final int pos) {
        String origins = restaurantLatitude + "," + restaurantLongitude;
        String destination = driverDestLatitude + "," + driverDestLongitude;
        String apiKey = getString(R.string.lbl_google_api_key);
        String region = "false";
        String units = "metric";
        String language;
        // A stored language of "br" in any case, such as "BR", is sent as "pt-br". Any other
        // value, for example "en", is sent unchanged.
        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br"))
            language = "pt-br";
        else
            language = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);

        Call<DistanceBean> distanceBeanResponseCall = ApiHandler.getApiService(this).getEta(origins, destination, apiKey, region, units, language);
        distanceBeanResponseCall.enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                // Only the first element of the first row is used; a body with no rows or elements
                // ends the flow without opening any screen.
                if (response.body() != null) {
                    try {
                        List<DistanceBean.Rows> rows = response.body().getRows();
                        if (rows != null && rows.size() > 0) {
                            List<DistanceBean.Elements> elements = rows.get(0).getElements();
                            if (elements != null && elements.size() > 0) {
                                // The duration text of that element becomes the ETA extra for the
                                // confirmation screen.
                                String eta = elements.get(0).getDuration().getText();
                                elements.get(0).getDistance().getText();
                                eta.split(" ");
                                // Clears the stored drop-off location so the confirmation screen
                                // starts without a destination.
                                objSessionManager.setStringDetail("drop_off_location", null);
                                objSessionManager.setStringDetail("drop_off_location_address", null);
                                objSessionManager.setStringDetail("drop_off_lat", null);
                                objSessionManager.setStringDetail("drop_off_lng", null);
                                Intent intent = new Intent(PreferredDriverActivity.this, ConfirmationActivity.class);
                                intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                // An empty car-type bean is sent; the fares come from the chosen
                                // driver in the extras that follow.
                                intent.putExtra(objConstant.KEY_CAR_TYPE_DATA, new CarTypeBean());
                                intent.putExtra(objConstant.KEY_WITHOUT_DESTINATION, "");
                                // Base, minute and mile fares are sent as strings, while the
                                // minimum fare and distance unit are sent as returned by the
                                // driver bean.
                                intent.putExtra(objConstant.KEY_BASE_FARE, String.valueOf(driverDetailList.get(pos).getBaseFare()));
                                intent.putExtra(objConstant.KEY_MINUTE_FARE, String.valueOf(driverDetailList.get(pos).getMinuteFare()));
                                intent.putExtra(objConstant.KEY_MILE_FARE, String.valueOf(driverDetailList.get(pos).getMileFare()));
                                intent.putExtra(objConstant.KEY_DISTANCE_MESUREMENT, driverDetailList.get(pos).getDistanceMesurement());

                                intent.putExtra(objConstant.KEY_MINIMUM_FARE, driverDetailList.get(pos).getMinimumFare());
                                intent.putExtra(objConstant.KEY_ETA, eta);
                                // The fare percentage is trimmed and parsed, so " 10 " becomes
                                // 10.0 and is sent as "10.0". A value that cannot be parsed
                                // throws, is caught, and nothing is launched.
                                percent = Double.parseDouble(driverDetailList.get(pos).getFarePercentage().trim());
                                intent.putExtra(objConstant.KEY_PERCENT, String.valueOf(percent));
                                startActivity(intent);
                                // This screen finishes once the confirmation screen is started, so
                                // back from there does not return here.
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // A failed ETA request shows the server-unreachable message.
            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }

    /**
     * Plays the push-down transition after the normal back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    /**
     * Rows are addressed only by position into driverDetailList. getItem returns null and
     * getItemId returns 0, so nothing should rely on them.
     */
    private class PreferredDriverAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return driverDetailList.size();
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
            View v = convertView;
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is supplied; otherwise the holder
            // stored in the view's tag is reused.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.row_preferred_driver, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The name is shown with the car type in brackets, for example "Driver (Sedan)".
            holder.tvName.setText(driverDetailList.get(position).getName() + " (" + driverDetailList.get(position).getCarType() + ")");
            // With no profile image the recycled ImageView is cleared.
            if (driverDetailList.get(position).getProfileImage() != null && driverDetailList.get(position).getProfileImage().length() > 0) {
                // The image URL joins three string resources and the driver's image file name, in
                // that order.
                String url = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name)
                        + driverDetailList.get(position).getProfileImage();
                Picasso.with(PreferredDriverActivity.this).load(url).into(holder.imgUserProfile);
            } else {
                Picasso.with(PreferredDriverActivity.this).cancelRequest(holder.imgUserProfile);
                holder.imgUserProfile.setImageDrawable(null);
            }
            // An availability value of "1" shows the green dot and the distance. For example,
            // distance "2.3" and unit "km" give the available label, then "2.3 km", then the away
            // label. Any other value shows the red dot, the not-available text and hides the ride
            // button.
            if (driverDetailList.get(position).getIsDriverAvailable().equals("1")) {
                holder.availabilityView.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_dot));
                holder.tvAvailability.setText(getString(R.string.lbl_available) + " " + driverDetailList.get(position).getDistance() + " " +
                        driverDetailList.get(position).getDistanceMesurement() + " " + getString(R.string.lbl_away));
                // Recycled rows may have had the ride button hidden
                holder.tvRide.setVisibility(View.VISIBLE);

            } else {
                holder.availabilityView.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_dot));
                holder.tvAvailability.setText(getString(R.string.lbl_not_available));
                holder.tvRide.setVisibility(View.GONE);
            }
            holder.rbDriver.setRating(driverDetailList.get(position).getRating());
            // Listeners are set again on every bind so a recycled row acts on its current
            // position. The confirm dialog cannot be cancelled; only Yes triggers the delete.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = new AlertDialog.Builder(PreferredDriverActivity.this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.lbl_delete_preferred_driver))
                            .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    resetDriverPreferably(position);
                                }
                            })
                            .setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });

            holder.tvRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preferred flag, car id and driver id are written to the session before
                    // the network check. When offline, they stay set and nothing else happens.
                    objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 1);
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, driverDetailList.get(position).getCarId());
                    objSessionManager.setStringDetail(objConstant.KEY_PREFFARED_DRIVER_ID, driverDetailList.get(position).getId());
                    if (objUtils.isNetworkAvailable()) {
                        // The driver's location is passed as the origin and the rider's latest fix
                        // as the destination.
                        callGetTimeDistance(String.valueOf(driverDetailList.get(position).getLocation().getLatitude()), String.valueOf(driverDetailList.get(position).getLocation().getLongitude()),
                                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), position);
                    }
                }
            });
            // Opens the schedule screen with this driver as a Parcelable and the threshold time.
            // This screen is not finished, so back returns to the list.
            holder.tvSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentSchedule = new Intent(PreferredDriverActivity.this, ScheduleRide.class);
                    intentSchedule.putExtra(objConstant.INTENT_DATA, responseBean);
                    intentSchedule.putExtra(objConstant.KEY_RESTRICTION, restriction);
                    intentSchedule.putExtra(objConstant.INTENT_PREFERRED_SCHEDULE_DATA, (Parcelable) driverDetailList.get(position));
                    intentSchedule.putExtra(objConstant.INTENT_PREFERRED_THRESHOLD_TIME, preferredThresholdTime);
                    startActivity(intentSchedule);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                }
            });
            return v;
        }

        /**
         * Holds one row's views. The rating bar and the schedule button with its divider are shown
         * or hidden once, when the row is inflated.
         */
        private class ViewHolder {
            private CircleImageView imgUserProfile;
            private TextView tvName, tvAvailability, tvDelete, tvRide, tvSchedule;
            private View availabilityView, scheduleDivider;
            private RatingBar rbDriver;

            public ViewHolder(View view) {
                imgUserProfile = (CircleImageView) view.findViewById(R.id.imgUserProfile);
                tvName = (MyTextView) view.findViewById(R.id.tvName);
                availabilityView = (View) view.findViewById(R.id.availabilityView);
                scheduleDivider = (View) view.findViewById(R.id.scheduleDivider);
                tvAvailability = (MyTextView) view.findViewById(R.id.tvAvailability);
                rbDriver = (RatingBar) view.findViewById(R.id.rbDriver);
                // The rating bar is shown only when the rating-feature boolean resource is true.
                if (getResources().getBoolean(R.bool.is_rating_feature_enabled))
                    rbDriver.setVisibility(View.VISIBLE);
                else
                    rbDriver.setVisibility(View.GONE);
                tvDelete = (TextView) view.findViewById(R.id.tvDelete);
                tvRide = (TextView) view.findViewById(R.id.tvRide);
                tvSchedule = (TextView) view.findViewById(R.id.tvSchedule);
                // Scheduling is offered only when the session value equals "1"; a change to that
                // value does not affect rows that were already inflated.
                if (objSessionManager.getStringDetail(objConstant.KEY_IS_PREFERRED_SCHEDULE_ENABLE).equals("1")) {
                    tvSchedule.setVisibility(View.VISIBLE);
                    scheduleDivider.setVisibility(View.VISIBLE);
                } else {
                    tvSchedule.setVisibility(View.GONE);
                    scheduleDivider.setVisibility(View.GONE);
                }
            }
        }
    }

}
