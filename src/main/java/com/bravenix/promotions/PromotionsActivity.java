/*
 * Lists the promo codes the server returns for the user's organization and lets the user add a new
 * one through a dialog. onCreate registers a local connectivity receiver, builds the toolbar, the
 * list and the add-code dialog, then fetches the list if the network is up. getPromoCodes and
 * addPromoCode both post the organization key through Retrofit. On status "1" they replace
 * promoCodeList, which the inner adapter reads on every bind, and notify the adapter. A failed
 * call is sent again without the loading dialog when the helper's checkCause accepts the
 * throwable. The connectivity receiver only shows or hides the internet snackbar and never
 * refetches.
 */
package com.bravenix.promotions;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.PromoCodeBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the toolbar back icon and the add-promo-code label.
 */
public class PromotionsActivity extends AppCompatActivity implements View.OnClickListener,HttpStateCodes {

    private String TAG = "PromotionsActivity";
    private MyEditText edtPromoCode;
    private MyTextView tvEmpty;
    /**
     * Created in initControl; both network callbacks call notifyDataSetChanged on it after
     * replacing promoCodeList, so initControl must run before any request completes.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * One add-code dialog is built in initControl and reused for every open. A successful add
     * cancels it, and the typed text stays in edtPromoCode for the next open.
     */
    private Dialog dialog;

    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;

    private PromoCodeBean.PromoCode promoCode;
    /**
     * Source the adapter reads by field. It starts empty, so the list shows no rows before the
     * first reply.
     */
    private List<PromoCodeBean.PromoCode> promoCodeList = new ArrayList<>();

    /**
     * Last connectivity state from the broadcast; a missing extra counts as disconnected.
     */
    private boolean isConnected;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the push-up / push-down pair replaces the default
        // exit animation.
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy, so the receiver
        // stops getting broadcasts before the activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);

        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // This receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        // The toolbar and controls are set up before the first fetch because the response handler
        // uses mAdapter and tvEmpty, which initControl assigns.
        setToolbar();
        initControl();

        if (objUtils.isNetworkAvailable()) {
            getPromoCodes(true);

        } else {
            // When offline at start, only the snackbar is shown; nothing schedules a later fetch.
            objUtils.showInternetSnackBar();
        }
    }

    /**
     * Posts only the trimmed organization key. isToShowProgress is true for the first call and
     * false for retries from onFailure. The callback hides the loading dialog in every case, so a
     * retry does not leave it stuck.
     */
    private void getPromoCodes(final boolean isToShowProgress) {
        if (isToShowProgress) {
            objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_loading));
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        LogUtil.e(TAG + "REQUEST PARAM getPromoCodes" + hashMap.toString());

        Call<PromoCodeBean> call = ApiHandler.getApiService(this).getPromoCode(hashMap);
        call.enqueue(new Callback<PromoCodeBean>() {
            @Override
            public void onResponse(Call<PromoCodeBean> call, Response<PromoCodeBean> response) {
                objUtils.hideGifProgressDialog();

                try {
                    // Only HTTP 200 and 401 are handled; any other code changes nothing on screen.
                    // A runtime exception thrown while reading the body is caught and printed, and
                    // the list is left as it was.
                    switch (response.code()) {
                        case 200:
                            if (response == null || response.body() == null) {
                                return;
                            }

                            LogUtil.e(TAG + "RESPONSE PARAM getPromoCodes" + response.body().toString());

                            if (response.body().getResponseStatus().equals("1")) {
                                promoCodeList.clear();
                                // The list is replaced rather than refilled, so the adapter reads
                                // the new list through the field. A null list is replaced by an
                                // empty one.
                                promoCodeList=response.body().getPromoCodeList() != null ? response.body().getPromoCodeList() : new ArrayList<PromoCodeBean.PromoCode>();
                                mAdapter.notifyDataSetChanged();
                                // tvEmpty is only made visible here; the success path of
                                // addPromoCode hides it again.
                                if (promoCodeList.size() <= 0) {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }

                            }
                            break;

                        case 401:
                            objUtils.setAlertMessage(response.message(), PromotionsActivity.this, objSessionManager);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<PromoCodeBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getPromoCodes>>" + t.toString());
                LogUtil.e(TAG + "<<getPromoCodes>>" + call.request());
                LogUtil.e(TAG + "<<getPromoCodes>>" + t.getCause());

                // retry the call if checkCause allows it
                if (objUtils.checkCause(t)) {
                    // The retry passes false so no second loading dialog is opened. Each further
                    // failure that checkCause accepts issues another call.
                    getPromoCodes(false);
                }

            }
        });
    }

    /**
     * Sends the organization key and the promo code text exactly as typed. The click handler only
     * checks that the trimmed text is non-empty, so surrounding spaces are sent as entered.
     */
    private void addPromoCode(final boolean isToShowProgress) {
        if (isToShowProgress) {
            objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_adding));
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        hashMap.put(objConstant.KEY_PROMO_CODE, edtPromoCode.getText().toString());

        LogUtil.e(TAG + "REQUEST PARAM addPromoCode" + hashMap.toString());

        Call<PromoCodeBean> call = ApiHandler.getApiService(this).addPromoCode(hashMap);
        call.enqueue(new Callback<PromoCodeBean>() {
            @Override
            public void onResponse(Call<PromoCodeBean> call, Response<PromoCodeBean> response) {
                objUtils.hideGifProgressDialog();

                try {
                    switch (response.code()) {
                        case 200:
                            if (response == null || response.body() == null) {
                                return;
                            }

                            LogUtil.e(TAG + "RESPONSE PARAM addPromoCode" + response.body().toString());

                            if (response.body().getResponseStatus().equals("1")) {
                                promoCodeList.clear();
                                // The reply carries the full updated list, which replaces the one
                                // the adapter reads, with a null list becoming an empty one.
                                promoCodeList=response.body().getPromoCodeList() != null ? response.body().getPromoCodeList() : new ArrayList<PromoCodeBean.PromoCode>();
                                // Store Promo Code for Later Use
                                if (objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE).isEmpty()) {
                                    if (response.body().getPromoCodeList() != null && !response.body().getPromoCodeList().isEmpty()) {
                                        objSessionManager.setStringDetail(objConstant.KEY_APPLIED_PROMO_CODE, response.body().getPromoCodeList().get(0).getPromoCode());
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                // Cancelling closes the add dialog only on success; error statuses
                                // keep it open so the user can correct the code.
                                dialog.cancel();
                                // After a successful add the list is assumed non-empty, so the
                                // empty label is hidden.
                                tvEmpty.setVisibility(View.GONE);


                            }
                            else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                // Statuses "3" and "4" clear the stored login flag before showing
                                // the server's message through the session alert.
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), PromotionsActivity.this, objSessionManager);
                            } else {
                                // Any other status shows the server's message as an error on the
                                // input field inside the still-open dialog.
                                edtPromoCode.setError(response.body().getMessage());
                            }
                            break;

                        case 401:
                            objUtils.setAlertMessage(response.message(), PromotionsActivity.this, objSessionManager);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PromoCodeBean> call, Throwable t) {
                LogUtil.e(TAG + "<<addPromoCode>>" + t.toString());
                LogUtil.e(TAG + "<<addPromoCode>>" + call.request());
                LogUtil.e(TAG + "<<addPromoCode>>" + t.getCause());

                // retry the call if checkCause allows it
                if (objUtils.checkCause(t)) {
                    addPromoCode(false);
                }

            }
        });
    }

    private void initControl() {
        tvEmpty = (MyTextView) findViewById(R.id.empty);
        // Whether the promotion banner is shown is a boolean resource, so it can differ per build
        // or configuration without code changes.
        findViewById(R.id.ivPromotionBanner).setVisibility(getResources().getBoolean(R.bool.is_to_show_promotion_banner) ? View.VISIBLE : View.GONE);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to be visible whenever the dialog's window gets focus, so the
        // user can type the code at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(R.layout.dialog_add_promo_code);
        edtPromoCode = (MyEditText) dialog.findViewById(R.id.edtPromoCode);
        edtPromoCode.setFocusable(true);
        MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty after trimming gets the required-field error and sends no
                // request; valid input with no network only shows the snackbar.
                if (((edtPromoCode.getText().toString().trim() != null)) && (edtPromoCode.getText().toString().trim().length() > 0)) {
                    if (objUtils.isNetworkAvailable()) {
                        addPromoCode(true);
                    } else {
                        objUtils.showInternetSnackBar();
                    }
                } else {
                    edtPromoCode.setError(getString(R.string.error_promo_code_required));
                }
            }
        });

        RecyclerView rvPromoCode = (RecyclerView) findViewById(R.id.rvPromoCode);
        // Tells RecyclerView that item changes do not resize the list view itself, which lets it
        // skip some layout passes on updates.
        rvPromoCode.setHasFixedSize(true);
        rvPromoCode.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyAdapter();
        rvPromoCode.setAdapter(mAdapter);

        ((MyTextView) findViewById(R.id.tvAddPromoCode)).setOnClickListener(this);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        ((MyTextView) findViewById(com.drive.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_promotion));
        ImageView ivMenu = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        // The back icon shares the activity's onClick, where its id selects onBackPressed.
        ivMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.drive.rider.R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvAddPromoCode:
                // The dialog is not shown while the activity is finishing, because showing a
                // dialog over a window that is going away can fail with a bad window token.
                if ((!isFinishing()))
                    dialog.show();
                break;
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is acted on, even though the filter already limits
            // delivery to it.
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

    /**
     * An inner, non-static class, so every call reads the activity's current promoCodeList field.
     * That is why replacing the list and then notifying is enough.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public MyTextView tvPromoCodeAmount, tvPromoCodeDescription, tvCountry, tvValidity;

            public ViewHolder(View itemView) {
                super(itemView);
                tvPromoCodeAmount = (MyTextView) itemView.findViewById(R.id.tvPromoCodeAmount);
                tvPromoCodeDescription = (MyTextView) itemView.findViewById(R.id.tvPromoCodeDescription);
                tvCountry = (MyTextView) itemView.findViewById(R.id.tvCountry);
                tvValidity = (MyTextView) itemView.findViewById(R.id.tvValidity);
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promotions, parent, false);
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            // Shows the benefit followed by the code in parentheses; for example, benefit "10%"
            // and code "SAVE" give "10% (SAVE)".
            holder.tvPromoCodeAmount.setText(promoCodeList.get(position).getBenifit() + " (" + promoCodeList.get(position).getPromoCode() + ")");
            holder.tvPromoCodeDescription.setText(promoCodeList.get(position).getDescription());
            // Prefixes the expiry date, as the server sent it, with the localized "expires" label
            // and a space.
            holder.tvValidity.setText(getString(R.string.lbl_expires) + " " + promoCodeList.get(position).getExpiryDate());
        }

        @Override
        public int getItemCount() {
            // Count comes from the current list field, so it matches whichever list the last
            // successful reply installed.
            return promoCodeList.size();
        }
    }
}
