/*
 * Shows the user's referral invite screen. onCreate wires tap handlers on the invite code,
 * invite-friends, details and referred-details views, then asks the server for referral details.
 * The reply fills in the invite code, a message and the share text that a later invite-friends tap
 * sends. It also supplies the list of referral uses, which decides whether the referred-details
 * link is shown. The base context is wrapped with the application's locale before the activity
 * attaches, so every getString call here follows that locale.
 */
package com.bravenix.promotions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeRides extends AppCompatActivity  {
    private static final String TAG = "FreeRides";
    /**
     * Helper bound to this activity; it shows and hides the loading dialog and raises the session
     * alert and the "server can't be reached" message.
     */
    public Utils objUtils;

    private  Constant constant;
    private SessionManager objSessionManager;
    private TextView tvInviteCode,tvInviteFriends,tvReferedDetaills,tvDetails,tvmessage;
    /**
     * Holds the referral-use entries from the last successful reply whose list was non-empty; an
     * empty list leaves the previous value in place.
     */
    private List<ReferalDataBean> mReferalDataBeen;
    /**
     * Text passed as EXTRA_TEXT by the invite-friends tap; only a successful referral reply
     * assigns it.
     */
    private String shareText;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // Runs after setContentView because setToolbar looks up views in the inflated layout.
        setToolbar();
        tvInviteCode=(TextView) findViewById(R.id.tvInviteCode);
        tvReferedDetaills=(TextView) findViewById(R.id.tvReferedDetaills);
        tvmessage=(TextView) findViewById(R.id.tvmessage);
        // copy the invite code to the clipboard on tap
        tvInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the view shows at tap time with an empty clip label, so a tap
                // before the reply arrives copies the layout's initial text.
                ClipData clip = ClipData.newPlainText("", tvInviteCode.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(FreeRides.this, getString(R.string.lbl_copied_to_clip_board), Toast.LENGTH_SHORT).show();
            }
        });
        tvInviteFriends=(TextView) findViewById(R.id.tvInviteFriends);
        tvInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an implicit ACTION_SEND intent of type text/plain, so startActivity hands
                // the share text to any app that handles plain-text sends.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,shareText );
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        tvDetails=(TextView) findViewById(R.id.tvDetails);
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(FreeRides.this)
                        .setIcon(null)
                        .setTitle(null)
                        .setMessage("Test")
                        .setPositiveButton(getString(R.string.lbl_close), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        tvReferedDetaills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ReferedDetaills screen with no extras.
                Intent in=new Intent(FreeRides.this,ReferedDetaills.class);
                startActivity(in);
            }
        });
        // Issued last, after every view lookup and listener, because the callback writes straight
        // into tvInviteCode, tvmessage and tvReferedDetaills.
        callGetReferralDetails();



    }



    /**
     * Shows the loading dialog, then posts the trimmed organization key and the stored default
     * language as a form map. Retrofit's enqueue delivers both callbacks on the Android main
     * thread, so the handlers below can touch views directly.
     */
    private void callGetReferralDetails() {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        hashMap.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));

        LogUtil.e(TAG+"REQUEST PARAM callReferalcodeAPI" + hashMap.toString());

        ApiHandler.getApiService(this).GetReferralDetails(hashMap).enqueue(new Callback<InvitecodeBean>() {
            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {

                // The dialog is hidden on every response and on every failure.
                objUtils.hideGifProgressDialog();
                // Only a present body with status "1" updates the screen; an HTTP 401 raises the
                // session alert, and any other code or status leaves the views as they were.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    LogUtil.e(TAG+"RESPONSE PARAM callReferalcode" + response.body().toString());
                    tvInviteCode.setText(response.body().getReferralCode().trim());
                    tvmessage.setText(response.body().getMessageTxt());
                    shareText=response.body().getMessageShare();
                    // A non-empty referral-use list makes the referred-details link visible and
                    // stores the list; an empty one hides the link.
                    if (response.body().getReferralUsedData().size()>0)
                    {
                        tvReferedDetaills.setVisibility(View.VISIBLE);
                        mReferalDataBeen=response.body().getReferralUsedData();
                    }
                    else
                    {
                        tvReferedDetaills.setVisibility(View.GONE);
                    }

                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), FreeRides.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // Reached on network or conversion errors; the loading dialog is hidden first so
                // the message is not covered by it.
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }

    /**
     * Installs the layout's toolbar as the action bar, sets the title text and routes the back
     * icon to onBackPressed.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar( toolbar);
        ((MyTextView) findViewById(com.drive.rider.R.id.tvTitle)).setText(getString(R.string.lbl_free_rides));
        ImageView ivMenu = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
