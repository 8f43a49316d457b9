/*
 * Shows a list of information-page entries fetched from a server, and sends a tap on an entry to a
 * phone call, a contact screen, a web browser or a content screen. onCreate reads the language
 * code and shared helpers and sets up the toolbar. initControl then starts the fetch and wires the
 * list click handler. The network callback stores the returned entries in documentDataList, which
 * both ItemAdapter and the click listener read by position, and attaches the adapter only when
 * entries arrived. Placing a call depends on CALL_PHONE; a denied request leads to a snackbar
 * rationale or a dialog that opens the app's settings page.
 */
package com.bravenix.staticpage;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.BankDetailFieldBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpaxiLiteAppActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    /**
     * Request code sent with the CALL_PHONE request; onRequestPermissionsResult acts only on
     * results carrying this value.
     */
    private static final int REQUEST_CALL = 0;
    private String TAG = "SpaxiLiteAppActivity";
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant constant;
    private ImageView imgLeft;
    /**
     * Request code for the app details settings screen started from the denial dialog.
     */
    private int PERMISSION_SETTINGS = 88;
    private LinearLayout mLayout;
    private ListView lvItem;
    /**
     * Entries from the last successful response, null until one arrives; adapter positions map
     * directly to indices in this list.
     */
    private List<BankDetailFieldBean.BankField> documentDataList;
    /**
     * Language code from the session; the adapter uses it to choose the right-to-left row text
     * view.
     */
    String langCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before any resources are resolved,
        // so strings load in the selected language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Calls only if CALL_PHONE is already granted; otherwise it asks for the permission and the
     * number is not kept, so the user taps the entry again after granting.
     */
    private void checkForPermissions(String mobileNumber) {
        if (ContextCompat.checkSelfPermission(SpaxiLiteAppActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Builds a URI of the form "tel:" plus the entry's number; ACTION_CALL dials
                // directly instead of opening the dialer.
                callIntent.setData(Uri.parse("tel:" + mobileNumber));
                startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a loading dialog, sends the organization key and user type to the static page field
     * endpoint, and fills the list when the response arrives.
     */
    private void getFields() {
        objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_loading));
        HashMap<String, String> requestHashMap = new HashMap<>();
        requestHashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        requestHashMap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);

        LogUtil.e(TAG + "REQUEST PARAM getFields" + requestHashMap.toString());
        Call<BankDetailFieldBean> call = ApiHandler.getApiService(this).staticPageField(requestHashMap);
        call.enqueue(new Callback<BankDetailFieldBean>() {
            @Override
            public void onResponse(Call<BankDetailFieldBean> call, Response<BankDetailFieldBean> response) {
                // Hidden first in both callbacks, so the loading dialog is dismissed whatever the
                // outcome.
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getFields" + response.body().toString());
                            LogUtil.e("getFields" + response.body().toString());

                            // The adapter is attached only when at least one entry came back; an
                            // empty or null list leaves the ListView without an adapter.
                            documentDataList = response.body().getBankFieldList();

                            if (documentDataList != null && documentDataList.size() > 0) {
                                lvItem.setAdapter(new ItemAdapter());
                            }

                        }
                    } else if (response.code() == 401) {
                        // A 401 status passes the server message and the session manager to a
                        // shared helper; other non-200 codes are ignored silently.
                        objUtils.setAlertMessage(response.message(), SpaxiLiteAppActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BankDetailFieldBean> call, Throwable t) {
                // A network failure only dismisses the dialog; no message is shown and the list
                // stays empty.
                objUtils.hideGifProgressDialog();
            }
        });
    }

    private void initControl() {
        // mLayout is the anchor view for the permission rationale snackbar.
        mLayout = findViewById(com.drive.rider.R.id.llMain);
        // The request is enqueued before lvItem is looked up; the response callback runs later on
        // the main thread, after lvItem has been assigned.
        getFields();

        lvItem = (ListView) findViewById(R.id.lvItem);

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Field keys are compared case-insensitively against constants; the first match
                // decides the action, and any other key falls through to the content screen.
                if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_CALL_CUSTOMER_CARE)) {
                    checkForPermissions(documentDataList.get(i).getCustomerCareNumber());
                } else if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_CONTACT_US)) {
                    Intent myIntent = new Intent(SpaxiLiteAppActivity.this, ContactUsActivity.class);
                    startActivity(myIntent);
                } else if (documentDataList.get(i).getFieldKey().equalsIgnoreCase(constant.KEY_WEBSITE)) {
                    // Opens the entry's website value in whatever app handles ACTION_VIEW for that
                    // URI.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(documentDataList.get(i).getWebsite()));
                    startActivity(browserIntent);
                } else {
                    // Generic pages pass the label as the title and the field key as "PageId" so
                    // the content screen can load that page.
                    Intent myIntent = new Intent(SpaxiLiteAppActivity.this, ContentActivity.class);
                    myIntent.putExtra(constant.KEY_TITLE, documentDataList.get(i).getFieldLabel());
                    myIntent.putExtra("PageId", documentDataList.get(i).getFieldKey());
                    // CLEAR_TOP brings an existing ContentActivity in the back stack forward
                    // instead of stacking another one.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                }
            }
        });
    }

    private void requestPermissions() {
        // Checks again because this also runs from the snackbar action, by which time the
        // permission may already be granted.
        if (ContextCompat.checkSelfPermission(SpaxiLiteAppActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        imgLeft = (ImageView) findViewById(com.drive.rider.R.id.imgBack);


        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        // The title comes from the optional "title" extra; without it the toolbar text keeps its
        // layout default.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("title")) {
            tvTitle.setText(b.getString("title"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same transition pair as opening a content page.
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this activity as its click listener.
        if (v.equals(imgLeft)) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaxi_lite_app);
        // Read before the adapter exists, since getView checks langCode for every row.
        langCode = SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_DEFAULT_LANGUAGE);
        objUtils = new Utils(this);
        // constant and objSessionManager must be set before initControl, because getFields reads
        // both straight away.
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        setToolbar();
        initControl();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            if (requestCode == REQUEST_CALL) {
                // Check if the only required permission has been granted
                if (PermissionUtil.verifyPermissions(grantResults)) {
                } else {
                    // On denial, if the system would show a rationale, a snackbar whose OK action
                    // asks again stays up until dismissed; otherwise a non-cancelable dialog
                    // offers only a button to the settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        Snackbar.make(mLayout, getString(R.string.lbl_call_rational),
                                Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestPermissions();
                            }
                        }).show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                                .setTitle(getString(R.string.lbl_app_name))
                                .setMessage(getString(R.string.lbl_grant_permissions) + "" + getString(R.string.lbl_app_name))
                                .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens this app's details settings page, built from its
                                        // own package name.
                                        startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null)), PERMISSION_SETTINGS);
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * Holds a row's views so recycled rows skip repeated findViewById lookups.
     */
    private class ViewHolder {
        private MyTextView tvItem, tvItem_rtl;
        private ImageView imgBulletIcon;

        public ViewHolder(View v) {
            tvItem = v.findViewById(R.id.tvItem);
            tvItem_rtl = v.findViewById(R.id.tvItem_rtl);
            imgBulletIcon = v.findViewById(R.id.imgBulletIcon);

        }
    }

    /**
     * Backed by documentDataList; getCount reads its size directly, so the adapter is attached
     * only once that list is non-null and non-empty.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return documentDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is given; a recycled view already carries
            // its holder as the tag.
            ViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_info_pages, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // For "ar" or "fa" the label goes in the right-aligned view and the other view is
            // hidden; each branch sets both visibilities, so a row's state never depends on its
            // inflated defaults.
            if (langCode.equals("ar") || langCode.equals("fa")) {
                holder.tvItem_rtl.setGravity(Gravity.RIGHT);
                holder.tvItem_rtl.setVisibility(View.VISIBLE);
                holder.tvItem.setVisibility(View.GONE);
                holder.tvItem_rtl.setText(documentDataList.get(i).getFieldLabel());
            } else {
                holder.tvItem.setText(documentDataList.get(i).getFieldLabel());
                holder.tvItem_rtl.setVisibility(View.GONE);
                holder.tvItem.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
