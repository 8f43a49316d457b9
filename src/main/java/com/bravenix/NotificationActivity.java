/*
 * Fetches notifications once when the screen is created and shows them as swipeable tabs: an "All"
 * tab followed by one tab for each group the server returns. onCreate binds the views, clears the
 * session's unread flag and then starts the request. The Retrofit call is kept in a field so that
 * onDestroy can cancel it, and onFailure ignores cancelled calls. Leaving the screen by the back
 * key or the back icon runs the default back handling and then starts HomeActivity.
 */
package com.bravenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravenix.adapter.NotificationPagerAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.NotificationBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {

    private static final String TAG = "NotificationActivity";

    /**
     * Collects the items of every group for the "All" tab. It is created once in onCreate and only
     * ever appended to.
     */
    private ArrayList<NotificationBean.NotificationItem.DataItem> messages;
    private Utils objUtils;
    private Handler handler;
    private Constant constant;
    private LinearLayout llProgress;
    private SessionManager sessionManager;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept so that onDestroy can cancel a request that is still running.
     */
    private Call<NotificationBean> call;


    /**
     * The progress view is shown only when isshow is true, and is hidden on a 200 response
     * with a body, on a status other than 200 or 401, or on a failure; a 401 leaves it visible.
     */
    private void getNotificationApi(boolean isshow) {

        if (isshow) {
            llProgress.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> map = new HashMap<>();
        // The request sends the trimmed organization key and the stored default language.
        map.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_LANGUAGE, sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));

        LogUtil.e(TAG + "REQUEST PARAM " + "NotificationAPI" + map.toString());

        call = ApiHandler.getApiService(NotificationActivity.this).notificationApi(map);

        call.enqueue(new Callback<NotificationBean>() {
            @Override
            public void onResponse(Call<NotificationBean> call, Response<NotificationBean> response) {
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        llProgress.setVisibility(View.GONE);
                        LogUtil.e(TAG + response.body().toString());
                        // Links the tabs to the pager so the tab titles come from the adapter set
                        // after the loop.
                        tabLayout.setupWithViewPager(viewPager);
                        ArrayList<String> arrStrings = new ArrayList<>();
                        ArrayList<Fragment> arrFragments = new ArrayList<>();
                        // With groups A (2 items) and B (3 items), this builds the tabs "All", A
                        // and B, and messages ends up holding 5 items.
                        for (int i = 0; i < response.body().getNotification().size(); i++) {
                            messages.addAll(response.body().getNotification().get(i).getData());
                            // The "All" tab is added on the first pass so that it sits before
                            // every group tab, and it is given the shared messages list.
                            if (i == 0) {
                                arrStrings.add("All");
                                Bundle bundle = new Bundle();
                                NotificationFragment fragment = new NotificationFragment();
                                bundle.putParcelableArrayList(Constant.BUNDLE_DATA, messages);
                                fragment.setArguments(bundle);
                                arrFragments.add(fragment);
                            }
                            NotificationBean.NotificationItem item = response.body().getNotification().get(i);
                            arrStrings.add(item.getLabel());
                            Bundle bundle = new Bundle();
                            NotificationFragment fragment = new NotificationFragment();
                            bundle.putParcelableArrayList(Constant.BUNDLE_DATA, item.getData());
                            fragment.setArguments(bundle);
                            arrFragments.add(fragment);
                        }

                        // Titles and fragments are built in step, so index i of arrStrings names
                        // page i.
                        NotificationPagerAdapter adapter = new NotificationPagerAdapter(getSupportFragmentManager(), arrFragments, arrStrings);

                        viewPager.setAdapter(adapter);
                    }

                } else if (response.code() == 401) {
                    // A 401 response is handed to Utils.setAlertMessage along with the server's
                    // message and the session manager.
                    objUtils.setAlertMessage(response.message(), NotificationActivity.this, sessionManager);
                } else {
                    llProgress.setVisibility(View.GONE);
                    Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NotificationBean> call, Throwable t) {
                // A cancelled call comes from onDestroy, so no toast is shown for an activity that
                // is being destroyed.
                if (call.isCanceled()) {
                    return;
                }
                llProgress.setVisibility(View.GONE);
                Toast.makeText(NotificationActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void initControl() {

        viewPager = findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current page alive, so moving between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.sliding_tabs);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView MyTextView = findViewById(com.drive.rider.R.id.tvTitle);
        MyTextView.setText(getString(R.string.lbl_notification));

        ImageView imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Starts HomeActivity after the default back handling. The back icon also comes through
        // here, so both ways out behave the same.
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.drive.rider.R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        messages = new ArrayList<>();
        handler = new Handler();
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        sessionManager = SpaxiApp.getApp().getSessionManager();
        llProgress = findViewById(R.id.llProgress);
        setToolbar();
        initControl();
        // The unread flag is cleared before the fetch, so notifications count as read even if the
        // request fails.
        sessionManager.setBooleanDetail(constant.KEY_IS_UNREAD_NOTIFICATION, false);
        getNotificationApi(true);
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            // Stops a pending request. onFailure then sees isCanceled and returns without touching
            // the views.
            call.cancel();
        }
        super.onDestroy();
    }


}
