package com.bravenix.staticpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.StaticPageBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description : Static Page
 */

public class ContentActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {

    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private MyTextView tvTitle;
    private WebView webView;
    private LinearLayout mLayout;
    private String TAG = "ContentActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        mLayout = findViewById(com.drive.rider.R.id.llMain);

        // setToolbar must run before initControl because initControl writes the title into
        // tvTitle, which setToolbar looks up.
        setToolbar();
        initControl();
    }


    /*
     *  Initialize
     * */
    private void initControl() {
        webView = findViewById(R.id.webView);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Concatenation with "" turns a missing extra into the text "null" rather than a null
            // reference.
            String title = "" + extras.getString("title");
            tvTitle.setText(title);
            String pagesId = "" + extras.getString("PageId");
            // The page is only requested when a network is available; otherwise the web view stays
            // empty.
            if (objUtils.isNetworkAvailable())
                callStaticPageAPI(pagesId);

        }

    }

    /*
     * Used for setting toolbar data
     * */
    private void setToolbar() {
        Toolbar toolbar = findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        tvTitle = findViewById(com.drive.rider.R.id.tvTitle);
        ImageView imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.drive.rider.R.id.imgBack) {
            finish();
            overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
        }
    }


    /*
     *  Used for CallStaticPageAPI
     * */
    private void callStaticPageAPI(String pagesId) {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put("PageId", pagesId.trim());
        // User type is always sent as 1 for this request.
        map.put(constant.KEY_USER_TYPE, "1");

        LogUtil.e(TAG + "REQUEST PARAM callStaticPageAPI" + map.toString());
        Call<StaticPageBean> call = ApiHandler.getApiService(this).staticPagesAPI(map);

        call.enqueue(new Callback<StaticPageBean>() {
            @Override
            public void onResponse(Call<StaticPageBean> call, final Response<StaticPageBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callStaticPageAPI" + response.body().toString());
                        // Status 1 loads the page HTML into the web view; 3 or 4 log the user out;
                        // other values show the server message.
                        if (response.body().getResponseStatus().equals("1")) {
                            // loadData takes the content as given, with no base URL, as UTF-8
                            // HTML.
                            webView.loadData(response.body().getStaticpages().getContent(), "text/html", "UTF-8");
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), ContentActivity.this, objSessionManager);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 shows the HTTP reason phrase and does not change the login flag.
                    objUtils.setAlertMessage(response.message(), ContentActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<StaticPageBean> call, Throwable t) {
                // The dialog is hidden on failure too, and the web view keeps whatever it showed
                // before.
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callStaticPageAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callStaticPageAPI>>" + call.request());
                LogUtil.e(TAG + "<<callStaticPageAPI>>" + t.getCause());
            }
        });
    }

}
