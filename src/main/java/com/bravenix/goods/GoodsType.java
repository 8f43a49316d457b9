/*
 * Loads the goods types for the signed-in organization from the API and shows them in an
 * expandable list, one group per type with a single child row for entering a quantity.
 * getGoodTypes sends the request, keeps the Retrofit call so onBackPressed can cancel it, and
 * installs GoodsAdapter once a non-empty list arrives. Pressing Ok or the loose row calls
 * sendDataToCaller, which returns the quantity, type id and type name to the calling activity with
 * result code 10 and closes the screen. A local connectivity broadcast re-runs the fetch when the
 * network comes back. onCreate must set up objUtils, objConstant and objSessionManager before the
 * first fetch, because the fetch and its callback read them.
 */
package com.bravenix.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drive.rider.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.GoodTypeBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsType extends AppCompatActivity implements HttpStateCodes {

    private String     TAG          = "<<GOODS TYPE>>";
    /**
     * Holds the latest request so onBackPressed can cancel it; each getGoodTypes call replaces it.
     */
    private Call<GoodTypeBean> call;
    private LinearLayout llProgress;
    /**
     * Stays null until a response with status "1" arrives; GoodsAdapter reads it by position
     * instead of through getGroup.
     */
    private List<GoodTypeBean.Goodstype> goodsTypeList;
    private ExpandableListView elvGoods;
    /**
     * Passed to setResult in place of RESULT_OK, so the caller has to match on 10 to pick up the
     * chosen goods.
     */
    private int                RESULT_CODE       = 10;
    private Utils       objUtils;
    /**
     * Last connectivity state delivered by connectivityReceiver; a broadcast without the extra
     * counts as disconnected.
     */
    private boolean     isConnected       = true;
    private Constant    objConstant;
    private SessionManager objSessionManager;

    /**
     * Sends the organization key from the session and handles the reply asynchronously; isProgress
     * is false on automatic retries, so the spinner is not shown again.
     */
    private void getGoodTypes(boolean isProgress) {
        if(isProgress)
            llProgress.setVisibility(View.VISIBLE);
        HashMap<String ,String >map=new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG+map.toString());
        // The call is stored before enqueue so that a back press during the request can cancel it.
        call = ApiHandler.getApiService(this).getGoodTypes(map);
        call.enqueue(new Callback<GoodTypeBean>() {
            @Override
            public void onResponse(Call<GoodTypeBean> call, Response<GoodTypeBean> response) {
                // The spinner is hidden for every HTTP response, whatever the status code.
                llProgress.setVisibility(View.GONE);
                try {
                    // Only HTTP 200 is parsed and 401 goes to the session alert; any other code
                    // leaves the screen unchanged.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + response.body().toString());
                            // "1" means success; if getResponseStatus returns null, the
                            // NullPointerException is caught below and nothing is shown.
                            if (response.body().getResponseStatus().equals("1")) {
                                goodsTypeList = response.body().getGoodstype();
                                // An empty or null list installs no adapter, so the list stays
                                // blank rather than showing zero groups.
                                if (goodsTypeList != null && goodsTypeList.size() > 0){
                                    elvGoods.setAdapter(new GoodsAdapter());
                                }
                            } else {
                                // Status "5" shows the server message and closes the screen when
                                // Ok is tapped; other non-success statuses are ignored.
                                if(response.body().getResponseStatus().equals("5")){
                                    // Skips the dialog while the activity is finishing, because
                                    // showing one on a closing window fails.
                                    if (!isFinishing()) {
                                        new AlertDialog.Builder(GoodsType.this).setMessage(response.body().getMessage()).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).create().show();
                                    }
                                }
                            }
                        }
                    } else if (response.code() == 401){
                        // Passes the HTTP message and the session manager to Utils for the
                        // unauthorized case.
                        objUtils.setAlertMessage(response.message(),GoodsType.this,objSessionManager);
                    }

                } catch (Exception e) {
                    // Any failure while reading the body is printed and swallowed, leaving the
                    // list as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GoodTypeBean> call, Throwable t) {
                LogUtil.e("<<Preferred Driver >> " + call.toString());
                LogUtil.e(TAG + "<<Preferred Drive>>" + call.request());
                LogUtil.e(TAG + "<<Preferred Drive>>" + t.getCause());
                // Retries without the spinner whenever Utils.checkCause accepts the throwable;
                // nothing counts the attempts, so retries repeat as long as it keeps returning
                // true.
                if(objUtils.checkCause(t)){
                    getGoodTypes(false);
                }
            }
        });
    }

    /**
     * Registered in onCreate and removed in onDestroy; on a connected broadcast it hides the
     * offline snackbar and fetches again with the spinner.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);

                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                    getGoodTypes(true);
                } else {
                    objUtils.showInternetSnackBar();
                }
            }
        }
    };

    /**
     * Caches the category title view of a group row so recycled rows skip findViewById.
     */
    private class ParentViewHolder {
        private TextView tvGoodsCategory;

        public ParentViewHolder(View view) {
            tvGoodsCategory = (TextView) view.findViewById(com.bravenix.R.id.tvGoodsCategory);
        }
    }

    /**
     * One per inflated child row; the list recycles child rows across groups, so the holder tracks
     * which group it currently shows.
     */
    private class ChildViewHolder {
        private LinearLayout llLoose;
        private EditText     edtGoodsQuantity;
        private TextView     tvOk;
        private TextView     tvLoose;
        /**
         * -1 means not yet bound, so the first bind clears the field. Example: a holder bound to
         * group 2 and reused for group 5 clears the text; binding group 5 again keeps what was
         * typed.
         */
        private int          boundGroup = -1;

        public ChildViewHolder(View view) {
            tvOk = (TextView) view.findViewById(com.bravenix.R.id.tvOk);
            tvLoose = (TextView) view.findViewById(com.bravenix.R.id.tvLoose);
            llLoose = (LinearLayout) view.findViewById(com.bravenix.R.id.llLoose);
            edtGoodsQuantity = (EditText) view.findViewById(com.bravenix.R.id.edtGoodsQuantity);

            // Clears focus from whichever view holds it before focusing this field, so focus moves
            // to the tapped row inside the list.
            edtGoodsQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view=getCurrentFocus();
                    if(view!=null){
                        view.clearFocus();
                    }
                    edtGoodsQuantity.requestFocus();
                }
            });
            // Ok appears once the field has at least one character and hides when it is emptied;
            // the text itself is not checked here.
            edtGoodsQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {
                        tvOk.setVisibility(View.VISIBLE);
                    } else {
                        tvOk.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Each goods type is one group with exactly one child; getGroup and getChild return null and
     * every id is 0, so the views take their data from goodsTypeList by position.
     */
    private class GoodsAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Requires goodsTypeList to be non-null; the adapter is only created after the list
            // has been checked as non-empty.
            return goodsTypeList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentViewHolder objParentViewHolder;
            if (convertView == null) {
                // Inflates a row only when no recycled view is offered; otherwise the holder is
                // taken from the view's tag.
                convertView = getLayoutInflater().inflate(com.bravenix.R.layout.row_good_type_parent, parent, false);
                objParentViewHolder = new ParentViewHolder(convertView);
                convertView.setTag(objParentViewHolder);
            } else {
                objParentViewHolder = (ParentViewHolder) convertView.getTag();
            }
            objParentViewHolder.tvGoodsCategory.setText(goodsTypeList.get(groupPosition).getGoodsType());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder objChildViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(com.bravenix.R.layout.row_good_types_child, parent, false);
                objChildViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(objChildViewHolder);
            } else {
                objChildViewHolder = (ChildViewHolder) convertView.getTag();
            }
            // Clears text left over from another group while keeping input when the same group is
            // rebound.
            if (objChildViewHolder.boundGroup != groupPosition) {
                objChildViewHolder.edtGoodsQuantity.setText("");
                objChildViewHolder.boundGroup = groupPosition;
            }
            final ChildViewHolder finalChildViewHolder = objChildViewHolder;

            // Listeners are set again on every bind so they capture the current groupPosition; a
            // recycled row therefore sends the type it now shows.
            objChildViewHolder.tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the typed text as the quantity along with the id and name of the
                    // group's type.
                    sendDataToCaller(finalChildViewHolder.edtGoodsQuantity.getText().toString(), goodsTypeList.get(groupPosition).getGoodsTypeId(),goodsTypeList.get(groupPosition).getGoodsType());
                }
            });

            objChildViewHolder.llLoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loose row sends its own label text in place of a typed quantity.
                    sendDataToCaller(finalChildViewHolder.tvLoose.getText().toString(), goodsTypeList.get(groupPosition).getGoodsTypeId(),goodsTypeList.get(groupPosition).getGoodsType());
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; choosing goes through the Ok and loose click listeners.
            return false;
        }
    }

    /**
     * Packs quantity, type id and type name as extras, sets result code 10, and closes through
     * onBackPressed so the keyboard is hidden and a pending request is cancelled.
     */
    private void sendDataToCaller(String goodsQuantity, String goodsCategoryId,String goodType) {
        Intent objIntent = new Intent();
        objIntent.putExtra(objConstant.INTENT_GOOD_TYPE, goodsQuantity);
        objIntent.putExtra(objConstant.INTENT_CATEGORY_ID, goodsCategoryId);
        objIntent.putExtra(objConstant.INTENT_CATEGORY,goodType);
        setResult(RESULT_CODE, objIntent);
        onBackPressed();
    }

    private void setToolbar() {
        Toolbar objToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(objToolbar);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MyTextView textView = (MyTextView)findViewById(R.id.tvTitle);
        // The title is upper-cased with the device's default locale.
        textView.setText(getResources().getString(com.bravenix.R.string.lbl_goods_type_and_quantity).toUpperCase());
    }

    @Override
    public void onBackPressed() {
        objUtils.hideSoftKeyboard(this);
        // Cancels an unfinished request before the activity closes.
        if(call != null && !call.isCanceled()){
            call.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setToolbar runs before objUtils is created; that is fine because its back button only
        // uses objUtils when clicked.
        setContentView(com.bravenix.R.layout.activity_goods_type);
        setToolbar();
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        llProgress = (LinearLayout)findViewById(com.bravenix.R.id.llProgress);
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver,new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        elvGoods =(ExpandableListView)findViewById(com.bravenix.R.id.elvGoods);
        getGoodTypes(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }
}
