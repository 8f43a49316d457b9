/*
 * Fetches the user's trip history over the network and shows it as tabbed pages of completed,
 * cancelled and upcoming trips. onCreate sets up the session and constant helpers, the optional
 * ResponseBean extra, the toolbar and the pager, then starts the first load through getTrips when
 * a network is available. getTrips posts the request, sorts the returned trips by status and
 * either builds a new HistoryPagerAdapter (first load) or pushes fresh lists into the existing one
 * (recall through updateData). retry repeats the first load after a short delay, and back
 * navigation cancels any request still pending.
 */
package com.bravenix.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.HistoryPagerAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.communicator.HistoryCommunicator;
import com.bravenix.communicator.InternetCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class TripHistoryActivity extends AppCompatActivity implements View.OnClickListener, InternetCommunicator, HttpStateCodes, HistoryCommunicator {
    private static final String TAG = "TripHistoryActivity";
    /* View Components */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /* Adapter Components */
    private HistoryPagerAdapter historyPagerAdapter;
    /* Bean Components */
    private ResponseBean responseBean;
    /* Class Components */
    private SessionManager sessionManager;
    /**
     * Created on the main thread in onCreate and used only by retry to delay a reload.
     */
    private Handler handler;
    private Constant constant;
    private Utils objUtils;
    private LinearLayout llProgress;
    /**
     * Holds the latest request so onBackPressed can cancel it.
     */
    private Call<TripHistoryBean> call;
    /**
     * These three lists are rebuilt from scratch on every successful response and then given to
     * the adapter, so old entries never carry over.
     */
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> completedTripList;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> cancelledTripList;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> upComingTripList;

    /**
     * isProgressVisible only controls the loading overlay; isRecalled picks between creating the
     * pager adapter (false) and refreshing the existing one (true), and is passed on unchanged
     * when onFailure retries.
     */
    private void getTrips(boolean isProgressVisible, final boolean isRecalled) {
        if (isProgressVisible)
            llProgress.setVisibility(View.VISIBLE);

        final HashMap<String, String> params = new HashMap<>();
        // The request carries the stored organization, the fixed user type and the stored default
        // language.
        params.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        params.put(constant.KEY_USER_TYPE, Constant.USER_TYPE.trim());
        params.put(constant.KEY_LANGUAGE, sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));

        LogUtil.e(TAG + "REQUEST PARAM callGetCompletedTripAPI" + params.toString());
        call = ApiHandler.getApiService(TripHistoryActivity.this).historyAPI(params);

        call.enqueue(new retrofit2.Callback<TripHistoryBean>() {
            @Override
            public void onResponse(Call<TripHistoryBean> call, Response<TripHistoryBean> response) {
                // The overlay is hidden before any status check, so it also goes away on error
                // responses.
                llProgress.setVisibility(View.GONE);
                try {
                    if (response.code() == 200) {
                        // A 200 response with no body ends here, leaving the pager as it was.
                        if (response == null || response.body() == null) return;

                        LogUtil.e(TAG + "RESPONSE PARAM callGetCompletedTripAPI " + response.body().toString());

                        if (response.isSuccessful()) {
                            // Response status "1" means trips were returned; "3" or "4" reset the
                            // stored login flag and show an alert, and any other status shows the
                            // server message.
                            if (response.body().getResponseStatus().equals("1")) {

                                completedTripList = new ArrayList<>();
                                cancelledTripList = new ArrayList<>();
                                upComingTripList = new ArrayList<>();

                                // Both branches run the same setup, so an empty response still
                                // creates the tabs, each with an empty list.
                                if (response.body().triplist.size() > 0 || response.body().getUpcomingTrip().size() > 0) {

                                    for (int i = 0; i < response.body().triplist.size(); i++) {
                                        // Status "502" goes to completed and "503" or "505" to
                                        // cancelled; trips with any other status are not shown.
                                        // For example, statuses 502, 503 and 501 give one
                                        // completed trip, one cancelled trip and one dropped.
                                        if (response.body().triplist.get(i).getTripStatus().equals("502")) {
                                            completedTripList.add(response.body().triplist.get(i));
                                        } else if (response.body().triplist.get(i).getTripStatus().equals("503") || response.body().triplist.get(i).getTripStatus().equals("505")) {
                                            cancelledTripList.add(response.body().triplist.get(i));
                                        }
                                    }

                                    // Upcoming trips come from a separate array in the body and
                                    // are added without filtering.
                                    upComingTripList.addAll(response.body().getUpcomingTrip());
                                    if (!isRecalled) {
                                        // The time format from this response is fixed into the
                                        // adapter here; a later recall updates only the lists.
                                        historyPagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), TripHistoryActivity.this, completedTripList, cancelledTripList, upComingTripList, responseBean, response.body().getTimeFormat(), getIntent());
                                        viewPager.setAdapter(historyPagerAdapter);
                                        tabLayout.setupWithViewPager(viewPager);
                                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                    } else {
                                        // A recall that arrives before any adapter exists changes
                                        // nothing.
                                        if (historyPagerAdapter == null) return;
                                        historyPagerAdapter.setCompletedTripList(completedTripList);
                                        historyPagerAdapter.setCancelledTripList(cancelledTripList);
                                        historyPagerAdapter.setUpcomingTripList(upComingTripList);
                                        historyPagerAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (!isRecalled) {
                                        historyPagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), TripHistoryActivity.this, completedTripList, cancelledTripList, upComingTripList, responseBean, response.body().getTimeFormat(), getIntent());
                                        viewPager.setAdapter(historyPagerAdapter);
                                        tabLayout.setupWithViewPager(viewPager);
                                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                    } else {
                                        if (historyPagerAdapter == null) return;
                                        historyPagerAdapter.setCompletedTripList(completedTripList);
                                        historyPagerAdapter.setCancelledTripList(cancelledTripList);
                                        historyPagerAdapter.setUpcomingTripList(upComingTripList);
                                        historyPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), TripHistoryActivity.this, sessionManager);

                            } else objUtils.showOk(response.body().getMessage());
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), TripHistoryActivity.this, sessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TripHistoryBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.getCause());
                // The same request is retried without the overlay whenever checkCause accepts the
                // throwable, keeping the original isRecalled mode.
                if (objUtils.checkCause(t)) getTrips(false, isRecalled);
            }
        });
    }

    private void initControl() {
        viewPager = findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so tab fragments are not
        // destroyed while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.sliding_tabs);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView tv = findViewById(com.drive.rider.R.id.tvTitle);
        tv.setText(getString(R.string.lbl_trip));

        ImageView imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(this);
    }

    /**
     * this method used to set the changed locale to the context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SpaxiApp mApplication = SpaxiApp.getApp();
        // The locale is applied to the base context before it is attached, so resources load in
        // the chosen language.
        super.attachBaseContext(mApplication.setLocale(newBase));
    }

    /**
     * this method cancels the pending history request and closes the screen
     */
    @Override
    public void onBackPressed() {
        // call stays null when onCreate found no network, so the check is needed before
        // cancelling.
        if (call != null && !call.isCanceled()) call.cancel();
        super.onBackPressed();
    }

    /**
     * this method used to listen the click event
     *
     * @param view view interface
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.drive.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    /**
     * Initialization tasks
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);

        handler = new Handler();
        objUtils = new Utils(TripHistoryActivity.this);
        constant = SpaxiApp.getApp().getConstant();
        sessionManager = SpaxiApp.getApp().getSessionManager();

        llProgress = findViewById(R.id.llProgress);

        // The extra is read only when all three checks pass; otherwise responseBean stays null and
        // the adapter receives null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getParcelableExtra(constant.INTENT_DATA) != null) {
            responseBean = getIntent().getParcelableExtra(constant.INTENT_DATA);
        }

        setToolbar();
        initControl();

        // The first load shows the overlay and runs as a non-recall so the adapter gets created.
        if (objUtils.isNetworkAvailable()) getTrips(true, false);
        else objUtils.showInternetSnackBar();
    }

    @Override
    public void retry() {
        // After 500 ms the first load runs again as a non-recall, so a successful response
        // replaces any existing adapter with a new one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (objUtils.isNetworkAvailable()) getTrips(true, false);
                        else objUtils.showInternetSnackBar();
                    }
                });
            }
        }, 500);
    }

    @Override
    public void updateData() {
        // Refreshes quietly as a recall so the current adapter receives new lists; with no network
        // nothing happens and no snackbar is shown.
        if (objUtils.isNetworkAvailable()) {
            getTrips(false, true);
        }
    }
}
