/*
 * Fetches the offers for the session's organization as soon as the screen is created and lists
 * them, or shows an empty-state label when none come back. The request runs asynchronously through
 * Retrofit, and the loading dialog shown before it is hidden again in every response branch and on
 * failure. A 401 reply also clears the login flag in the session.
 */
package com.bravenix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.adapter.OffersAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.OffersBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffersActivity extends AppCompatActivity implements HttpStateCodes {
    private ListView lvOffers;
    private MyTextView tvEmptyOffers;

    /**
     * Holds the server's list only after a successful reply.
     */
    private ArrayList<OffersBean.OffersArrayBean> offerslist = new ArrayList<>();

    private Utils objUtils;
    private Constant constant;
    private SessionManager sessionManager;


    /**
     * Builds the request map from the session's organization value and a fixed screen type, then
     * enqueues the call, so results arrive in the callbacks below rather than as a return value.
     */
    private void callGetOffers() {
        objUtils.showGifProgressDialog(this, "", getResources().getString(R.string.lbl_loading));

        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_SCREEN_TYPE, "1");

        ApiHandler.getApiService(this).CallGetOffers(map).enqueue(new Callback<OffersBean>() {
            @Override
            public void onResponse(Call<OffersBean> call, Response<OffersBean> response) {

                if (response.code() == 200) {

                    if (response.body() != null) {

                        // Only an HTTP 200 with a body whose status is "1" counts as success; any
                        // other 200 body shows the server message in an alert instead.
                        if (response.body().getResponseStatus().equals("1")) {

                            objUtils.hideGifProgressDialog();

                            // Null or empty data hides the list and shows the empty label;
                            // non-empty data is bound through a new OffersAdapter.
                            if (response.body().getData() != null && !response.body().getData().isEmpty()) {

                                offerslist = response.body().getData();

                                OffersAdapter adapter = new OffersAdapter(OffersActivity.this, offerslist);
                                lvOffers.setAdapter(adapter);

                            } else {
                                lvOffers.setVisibility(View.GONE);
                                tvEmptyOffers.setVisibility(View.VISIBLE);
                            }

                        } else {
                            objUtils.setAlertMessage(OffersActivity.this, "", response.body().getMessage());
                            objUtils.hideGifProgressDialog();

                        }

                    } else {
                        objUtils.hideGifProgressDialog();
                    }

                } else if (response.code() == 401) {
                    objUtils.hideGifProgressDialog();
                    // Setting KEY_LOGIN to 0 marks the session as logged out; the alert uses the
                    // body's message, or an empty string when there is no body.
                    sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(OffersActivity.this, "",
                            response.body() != null ? response.body().getMessage() : "");

                } else {
                    // Other status codes, like transport failures in onFailure, only dismiss the
                    // dialog without any message.
                    objUtils.hideGifProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<OffersBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView textView = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        textView.setText(getString(R.string.lbl_offers));
        ImageView menuDrawer = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        menuDrawer.setImageResource(R.drawable.back_icon);
        menuDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        setToolbar();

        // These helpers must exist before callGetOffers runs, because the request and its callback
        // read objUtils, constant and sessionManager.
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        sessionManager = SpaxiApp.getApp().getSessionManager();

        lvOffers = (ListView) findViewById(R.id.lvOffers);
        tvEmptyOffers = (MyTextView) findViewById(R.id.tvEmptyOffers);


        callGetOffers();
    }


}
