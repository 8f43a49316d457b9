/*
 * Shows the referrals recorded for the signed-in user. onCreate wires the toolbar and list, then
 * posts the organisation key and language from SessionManager to GetReferralDetails through
 * Retrofit. When the response status is "1" and the referral list is not empty, the list goes to
 * the inner adapter, which builds one row per entry: the name tagged as rider or driver, the bonus
 * type, and the bonus amount with the session currency in front. The adapter reads
 * objSessionManager and constant from the outer activity, so onCreate must assign both before any
 * row is drawn.
 */
package com.bravenix.promotions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.InvitecodeBean;
import com.bravenix.bean.ReferalDataBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferedDetaills extends AppCompatActivity {
    private static final String TAG = "ReferedDetaills";
    public Utils objUtils;
    private SessionManager objSessionManager;
    private ReferedDetaillsAdapter referedDetaillsListAdapter;
    private ListView listRefered;
    private Constant constant;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so that every getString call in this
        // screen, including the row labels, uses the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refered_detaills);
        objUtils = new Utils(this);
        // Both objects come from the app-wide SpaxiApp instance, not fresh copies, so the request
        // keys and the stored organisation and currency match the rest of the app.
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        setToolbar();
        listRefered = (ListView) findViewById(R.id.listRefered);
        // The request is sent only after listRefered is assigned, because the callback sets its
        // adapter.
        callGetReferralDetails();
    }

    private void callGetReferralDetails() {

        // The loading dialog stays up until onResponse or onFailure hides it.
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));

        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // The stored language code "br" is sent as "pt-br" (compared without regard to case). Any
        // other code, such as "en", is sent as it is.
        map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));

        LogUtil.e(TAG + "REQUEST PARAM callReferalcodeAPI" + map.toString());
        Call<InvitecodeBean> objectCall = ApiHandler.getApiService(this).GetReferralDetails(map);
        objectCall.enqueue(new Callback<InvitecodeBean>() {
            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {
                objUtils.hideGifProgressDialog();
                // Only a body whose status is "1" fills the list. A 200 response with any other
                // status changes nothing on screen, and a 401 hands the HTTP message to
                // setAlertMessage together with the session.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    LogUtil.e(TAG + "RESPONSE PARAM callReferalcode" + response.body().toString());
                    // With an empty referral list no adapter is set, so the ListView stays blank.
                    if (response.body().getReferralUsedData().size() > 0) {
                        List<ReferalDataBean> referalDataBeansList = response.body().getReferralUsedData();

                        referedDetaillsListAdapter = new ReferedDetaillsAdapter(ReferedDetaills.this, referalDataBeansList);
                        listRefered.setAdapter(referedDetaillsListAdapter);
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ReferedDetaills.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    private void setToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        // The title string is upper-cased with the device's default locale before it is shown.
        tvTitle.setText(getString(R.string.lbl_refered_details).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Backed directly by the list from the response, not a copy. getCount is that list's size, and
     * getItem and getItemId both return the position.
     */
    private class ReferedDetaillsAdapter extends BaseAdapter {
        private Context mContext;
        private List<ReferalDataBean> referralUsedData = null;


        public ReferedDetaillsAdapter(Context context, List<ReferalDataBean> list) {
            this.mContext = context;
            this.referralUsedData = list;


        }

        @Override
        public int getCount() {
            return referralUsedData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // Every call inflates a fresh row and ignores convertView, so the holder exists only
            // for this call and is never stored as a tag.
            convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_referal_detaills, parent, false);
            holder.tvReferedName = (MyTextView) convertView.findViewById(R.id.tvReferedName);

            holder.tvExpiryDate = (MyTextView) convertView.findViewById(R.id.tvExpiryDate);
            holder.tvReferedLimit = (MyTextView) convertView.findViewById(R.id.tvReferedLimit);
            holder.tvReferedAmount = (MyTextView) convertView.findViewById(R.id.tvReferedAmount);

            // A user type of exactly "1" gets the rider label. Any other value, including an empty
            // one, gets the driver label, for example "Ana (Driver)".
            if(referralUsedData.get(position).getUserType().equals("1"))
                holder.tvReferedName.setText(String.format(Locale.ENGLISH, "%s (%s)", referralUsedData.get(position).getName(), mContext.getString(R.string.lbl_rider)));
            else
                holder.tvReferedName.setText(String.format(Locale.ENGLISH, "%s (%s)", referralUsedData.get(position).getName(), mContext.getString(R.string.lbl_driver)));

            // The view named tvExpiryDate shows "bonus type label: value". tvReferedLimit is found
            // but never filled.
            holder.tvExpiryDate.setText(String.format(Locale.ENGLISH, "%s: %s", mContext.getString(R.string.lbl_bonus_type), referralUsedData.get(position).getBonusType()));

            // This format has no Locale.ENGLISH, unlike the two above it. The currency comes from
            // the session, not from the row, giving e.g. "Bonus amount: $ 5".
            holder.tvReferedAmount.setText(String.format("%s: %s %s", mContext.getString(R.string.lbl_bonus_amount), objSessionManager.getStringDetail(constant.KEY_CURRENCY), referralUsedData.get(position).getBonusAmt()));

            return convertView;
        }
        private class ViewHolder {
            MyTextView tvReferedName, tvExpiryDate, tvReferedAmount,tvReferedLimit;
        }
    }
}
