/*
 * Lets the user pick a charity from a server-supplied list, or skip the choice, and then posts the
 * result. onCreate builds the helpers and views and then calls getCharity, which sends the
 * session's organization key and fills the list view with a CharityAdapter. onCharitySelected
 * stores the picked id. The Save and Skip buttons both call insertCharityData, which sends that
 * id, or an empty one when skipping, and closes the screen once the user accepts the server's
 * message. A 401 reply on either call sets the stored login flag to 0 and shows an alert.
 */
package com.bravenix;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.adapter.CharityAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CharityBean;
import com.bravenix.communicator.CharityCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CharityActivity extends AppCompatActivity implements HttpStateCodes, CharityCommunicator {

    private Context context;
    private Constant constant;
    private Utils objUtils;
    private SessionManager objSessionmanager;
    private ListView lvCharity;
    private TextView tvNoCharity;
    private MyTextView tvSave, tvSkipCharity;
    private int selectedIndex = 0;
    /**
     * Holds the id from the last onCharitySelected call and stays null until one arrives;
     * onCharityUnSelected does not clear it, so Save sends the last picked id.
     */
    private String selectedCharityId;
    /**
     * Set by the Skip button and cleared by the Save button, so insertCharityData sends an empty
     * charity id only for a skip.
     */
    private boolean isSkipCharity;

    private void getCharity() {
        // The progress dialog is hidden when the callback below receives a reply or a failure.
        objUtils.showGifProgressDialog(context, "", getResources().getString(R.string.lbl_loading));

        Map<String, String> objMap = new HashMap<>();
        objMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        objMap.put(constant.KEY_USER_TYPE_CHARITY, "1");
        Call<CharityBean> objCharityBeanCall = ApiHandler.getApiService(context).callGetCharity(objMap);

        // Retrofit runs the request off the main thread and delivers these callbacks on the
        // Android main thread, so setting the adapter inside them touches the views from the
        // correct thread.
        objCharityBeanCall.enqueue(new Callback<CharityBean>() {
            @Override
            public void onResponse(Call<CharityBean> call, Response<CharityBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // A response status of "1" counts as success; any other status shows the
                        // server's message through showOk.
                        if (response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            // The adapter is set only for a non-null, non-empty list, so an empty
                            // reply leaves the list view with no adapter and no rows.
                            if (response.body().getData()!=null && !response.body().getData().isEmpty()) {
                                CharityAdapter objCharityAdapter = new CharityAdapter(context, response.body().getData());
                                lvCharity.setAdapter(objCharityAdapter);
                            }
                        } else {
                            objUtils.hideGifProgressDialog();
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.hideGifProgressDialog();
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(context, "",
                            response.body() != null ? response.body().getMessage() : "");
                }
            }

            @Override
            public void onFailure(Call<CharityBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(t.getMessage());
            }
        });
    }

    private void insertCharityData() {
        objUtils.showGifProgressDialog(context, "", getResources().getString(R.string.lbl_loading));

        Map<String, String> objMap = new HashMap<>();
        objMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        // Skipping sends an empty string as the charity id. Otherwise selectedCharityId is sent,
        // and it may still be null if nothing was picked.
        if (isSkipCharity) {
            objMap.put(constant.KEY_CHARITY_ID, "");
        } else {
            objMap.put(constant.KEY_CHARITY_ID, selectedCharityId);
        }
        Call<CharityBean> objCharityBeanCall = ApiHandler.getApiService(context).callInsertCharityData(objMap);

        objCharityBeanCall.enqueue(new Callback<CharityBean>() {
            @Override
            public void onResponse(Call<CharityBean> call, Response<CharityBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            // The dialog cannot be cancelled, so its OK button, which calls
                            // finish, is the only way to dismiss it after a successful save.
                            objUtils.getAlerDialog()
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).setCancelable(false)
                                    .create().show();
                        } else {
                            objUtils.hideGifProgressDialog();
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.hideGifProgressDialog();
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(context, "",
                            response.body() != null ? response.body().getMessage() : "");
                }
            }

            @Override
            public void onFailure(Call<CharityBean> call, Throwable t) {
                // Any network or parsing failure hides the dialog and shows the error.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(t.getMessage());
            }
        });
    }

    /**
     * Installs the shared toolbar as the action bar, sets the charity title, and makes the back
     * image behave like the system back button.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_charity));
        final ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charity);

        // These helpers must exist before getCharity runs below, because it uses objUtils,
        // constant and objSessionmanager at once.
        context = this;
        objUtils = new Utils(CharityActivity.this);
        constant = new Constant();
        objSessionmanager = new SessionManager(context);
        lvCharity = findViewById(R.id.lvCharity);
        tvNoCharity = findViewById(R.id.tvNoCharity);
        tvSave = findViewById(R.id.tvSave);
        tvSkipCharity = findViewById(R.id.tvSkipCharity);

        setToolbar();
        getCharity();

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSkipCharity = false;
                insertCharityData();
            }
        });

        tvSkipCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the call because insertCharityData reads it to choose an
                // empty charity id over the selected one.
                isSkipCharity = true;
                insertCharityData();
            }
        });
    }

    @Override
    public void onCharitySelected(int position, CharityBean.CharityDataBean objCharityDataBean) {
        // Only the id is kept; the position is ignored, so a later selection simply overwrites the
        // earlier one.
        selectedCharityId = objCharityDataBean.getCharityId();
    }

    /**
     * Deselecting does nothing, so the previously stored selectedCharityId is still sent on Save.
     */
    @Override
    public void onCharityUnSelected(int position, CharityBean.CharityDataBean objCharityDataBean) {
    }
}
