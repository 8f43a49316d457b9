/*
 * Lists the user's emergency contacts fetched from the server and lets the user add or delete
 * them, up to the sos_limit resource. getContacts posts the user id and organization key, replaces
 * contactList with the reply and rebuilds the ListView, showing the description layout instead of
 * the list when no contacts come back. The toolbar menu item works as a mode switch: its title
 * (edit, DONE or add) is read by each new ViewHolder to decide whether the remove icon or the
 * check box is visible, and DONE mode also attaches a footer with a second add button. The add
 * buttons open RelativeTagActivity with the current list. A local broadcast on
 * KEY_EMERGENCY_CONTACT_CHANGE reloads the list without the progress dialog.
 */
package com.bravenix.settings.emergencycontact;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ContactBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SosActivity extends AppCompatActivity implements HttpStateCodes {

    /**
     * Prefix for the request and response log lines written by the network calls.
     */
    private String TAG = "SosActivity";

    //Permission request codes
    private final int REQUEST_CONTACT = 0;

    //Permission State Groups
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};

    private LinearLayout llDescription;
    private LinearLayout llSosList;
    /**
     * Anchor view for the permission Snackbars.
     */
    private LinearLayout mLayout;
    private ListView lvSos;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private SosLvAdapter sosLvAdapter;
    /**
     * Backs every SosLvAdapter, which reads this field on each call. getContacts replaces the
     * object itself, so nothing should keep a reference to an old list. It starts empty so counts
     * and the menu title work before the first reply.
     */
    private List<ContactBean> contactList = new ArrayList<>();

    /**
     * Maximum number of contacts. Both add buttons open the add screen only while the list is
     * shorter than this. For example, with a limit of 3 and 3 contacts they show the max-limit
     * message instead.
     */
    private int sosLimit;
    /**
     * Footer holding the second add button. It is attached only when entering DONE mode and is
     * removed again on leaving that mode and on each successful reload.
     */
    private View footerView;
    /**
     * Its title encodes the current mode, which ViewHolder reads. It is null until the menu is
     * created, and in that case rows keep the visibility set in the row layout.
     */
    private MenuItem actionSos;
    private MyTextView tvAddContacts, tvAddContacts1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);

        mLayout = (LinearLayout) findViewById(com.drive.rider.R.id.llMain);
        sosLimit = getResources().getInteger(R.integer.sos_limit);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        sosLvAdapter = new SosLvAdapter();

        //Register Broadcast For Contact Changed
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(constant.KEY_EMERGENCY_CONTACT_CHANGE));

        // Starts a fetch before the views it updates are looked up. The Retrofit reply is
        // delivered later on the main thread, after onCreate has returned and those fields are
        // assigned.
        getContacts(true);
        setToolbar();

        llDescription = (LinearLayout) findViewById(R.id.llDescription);
        llSosList = (LinearLayout) findViewById(R.id.llSosList);
        lvSos = (ListView) findViewById(R.id.lvSos);

        // The header becomes list position 0, so contact rows start at list position 1.
        View headerView = getLayoutInflater().inflate(R.layout.header_sos, null);
        footerView = getLayoutInflater().inflate(R.layout.footer_sos, null);
        tvAddContacts1 = (MyTextView) footerView.findViewById(R.id.tvAddContacts);

        tvAddContacts = (MyTextView) findViewById(R.id.tvAddContacts);
        // The isFinishing check keeps the limit dialog from being shown on an activity that is
        // closing.
        tvAddContacts1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contactList.size() < sosLimit) {
                    Intent intentRelative = new Intent(SosActivity.this, RelativeTagActivity.class);
                    intentRelative.putParcelableArrayListExtra(constant.KEY_CONTACT, (ArrayList<? extends Parcelable>) contactList);
                    startActivity(intentRelative);
                } else {
                    if (!isFinishing()) {
                        objUtils.showOk(getResources().getString(R.string.lbl_sos_max_limit));
                    }
                }
            }
        });
        // Same rule as the footer button, applied to the add button in the main layout.
        tvAddContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contactList.size() < sosLimit) {
                    Intent intentRelative = new Intent(SosActivity.this, RelativeTagActivity.class);
                    intentRelative.putParcelableArrayListExtra(constant.KEY_CONTACT, (ArrayList<? extends Parcelable>) contactList);
                    startActivity(intentRelative);
                } else {
                    if (!isFinishing()) {
                        objUtils.showOk(getResources().getString(R.string.lbl_sos_max_limit));
                    }
                }
            }
        });
        // The header is added before the adapter is set, which older platform versions require.
        lvSos.addHeaderView(headerView);
        lvSos.setAdapter(sosLvAdapter);
        lvSos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Subtracts one for the header row so the log shows the contact's index.
                LogUtil.e("<<CLICKED>> " + (position - 1));

            }
        });
        LogUtil.e("size" + contactList.size());
        // Fetches a second time, now that the views are found. The screen ends up in the state of
        // whichever reply arrives last.
        getContacts(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        actionSos = menu.findItem(R.id.actionSos);
        // The title is edit when contacts exist and empty otherwise. invalidateOptionsMenu after
        // each successful fetch makes this run again.
        actionSos.setTitle((contactList != null && contactList.size() > 0) ? getResources().getString(R.string.lbl_edit) : "");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.header_text_color)), 0, s.length(), 0);
        // Cycles the mode by comparing title text. Add goes to edit. Edit goes to upper-cased DONE
        // and adds the footer. DONE goes back to edit and removes the footer. An empty title
        // matches no branch.
        if (item.getItemId() == R.id.actionSos) {
            if (item.getTitle().equals(getResources().getString(R.string.lbl_add)))
                item.setTitle(getResources().getString(R.string.lbl_edit));
            else if (item.getTitle().equals(getResources().getString(R.string.lbl_edit))) {
                item.setTitle(getResources().getString(R.string.lbl_done).toUpperCase());
                lvSos.addFooterView(footerView);
            } else if (item.getTitle().equals(getResources().getString(R.string.lbl_done).toUpperCase())) {
                item.setTitle(getResources().getString(R.string.lbl_edit));
                lvSos.removeFooterView(footerView);
            }
            // A new adapter makes the list inflate fresh rows. ViewHolder sets visibility only
            // when a row is first created, so reused rows would keep the old mode.
            lvSos.setAdapter(new SosLvAdapter());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the contacts request code is handled here. A grant reloads the list; a denial shows
        // a short Snackbar.
        if (requestCode == REQUEST_CONTACT) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                getContacts(true);

            } else {
                Snackbar.make(mLayout, getString(R.string.msg_permission_not_granted), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Adapter over the contactList field. getItem returns null and getItemId returns 0, so row
     * data is always read from contactList by position.
     */
    private class SosLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactList.size();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled row together with its ViewHolder, so the row's icon and check box
            // visibility reflect the mode at the time it was first inflated.
            ViewHolder mViewHolder;
            View mView;
            if (convertView == null) {
                mView = getLayoutInflater().inflate(R.layout.row_sos, viewGroup, false);
                mViewHolder = new ViewHolder(mView);
                mView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
                mView = convertView;

            }
            mViewHolder.tvName.setText(contactList.get(position).getName());
            mViewHolder.tvNumber.setText(contactList.get(position).getNumber());

            // The checked state is set on every bind because a recycled row still holds the
            // previous row's state.
            if (contactList.get(position).isChecked())
                mViewHolder.cbAdd.setChecked(true);
            else
                mViewHolder.cbAdd.setChecked(false);

            // The listener is replaced on each bind so it captures this row's adapter position,
            // which does not count the header.
            mViewHolder.imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteSosContact(position);

                }
            });

            return mView;
        }
    }

    /**
     * Finds the row views once and tints the remove icon dark gray with a MULTIPLY filter. It then
     * picks visibility from the actionSos title: DONE shows the remove icon, add shows the check
     * box, and edit hides both.
     */
    private class ViewHolder {

        private MyTextView tvName, tvNumber;
        private ImageView imgRemove;
        private CheckBox cbAdd;

        public ViewHolder(View mView) {
            tvName = (MyTextView) mView.findViewById(R.id.tvName);
            tvNumber = (MyTextView) mView.findViewById(R.id.tvNumber);
            cbAdd = (CheckBox) mView.findViewById(R.id.cbAdd);
            imgRemove = (ImageView) mView.findViewById(R.id.imgRemove);
            Drawable drawable = getResources().getDrawable(R.drawable.remove_circle);
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.MULTIPLY));
            imgRemove.setImageDrawable(drawable);

            if (actionSos != null && actionSos.getTitle().equals(getResources().getString(R.string.lbl_done).toUpperCase())) {
                imgRemove.setVisibility(View.VISIBLE);
                cbAdd.setVisibility(View.GONE);
            } else if (actionSos != null && actionSos.getTitle().equals(getResources().getString(R.string.lbl_add))) {
                imgRemove.setVisibility(View.GONE);
                cbAdd.setVisibility(View.VISIBLE);
            } else if (actionSos != null && actionSos.getTitle().equals(getResources().getString(R.string.lbl_edit))) {
                imgRemove.setVisibility(View.GONE);
                cbAdd.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Compares the trimmed number case-insensitively with every contact, flips the checked flag of
     * each match, refreshes sosLvAdapter, and returns true if any contact matched. For example, "
     * 555 " matches a stored "555" and toggles it. If the list holds the number twice, both
     * entries are toggled.
     */
    private boolean checkForDuplicateNumber(String number) {

        boolean isNumberAlreadyAdded = false;
        String tempNumber = number.trim();
        for (int i = 0; i < contactList.size(); i++) {
            String number1 = contactList.get(i).getNumber().trim();
            LogUtil.e("<<NUMBER>> " + tempNumber + " " + "<<TEMP NUMBER>> " + number1);

            if (tempNumber.equalsIgnoreCase(number1)) {
                isNumberAlreadyAdded = true;
                if (contactList.get(i).isChecked()) {
                    contactList.get(i).setChecked(false);
                } else {
                    contactList.get(i).setChecked(true);
                }
            }
        }
        sosLvAdapter.notifyDataSetChanged();

        return isNumberAlreadyAdded;
    }

    /**
     * Fetches contacts directly when READ_CONTACTS is already granted; otherwise it goes through
     * requestStoragePermission.
     */
    private void checkForPermission() {
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            getContacts(true);
        }
    }

    /**
     * When the platform says a rationale should be shown, an indefinite Snackbar asks first and
     * its OK action sends the request with REQUEST_CONTACT. Otherwise a short message is shown
     * along with the settings dialog returned by Utils.
     */
    private void requestStoragePermission() {

        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS)) {


            Snackbar.make(mLayout, getString(R.string.msg_storage_access_require),
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission once Action is clicked.
                    ActivityCompat.requestPermissions(SosActivity.this, PERMISSIONS_CONTACT,
                            REQUEST_CONTACT);
                }
            }).show();
        } else {

            // Contact permission has not been granted; offer the settings dialog.
            Snackbar.make(mLayout, getString(R.string.msg_permission_not_requesting_storage),
                    Snackbar.LENGTH_SHORT).show();

            objUtils.getSettingDialog(this).show();

        }
    }

    /**
     * Uses a custom title view and back image instead of the action bar title. The image calls
     * onBackPressed.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_emergency_contacts));
        ImageView imageView = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imageView.setImageResource(R.drawable.back_icon);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Get all contact of user
     */
    private void getContacts(final boolean isShowDialog) {

        // isShowDialog is false only for the broadcast reload, so changes made on other screens
        // refresh this list without a progress dialog.
        if (isShowDialog)
            objUtils.showGifProgressDialog(SosActivity.this, "", getString(R.string.lbl_loading));

        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        LogUtil.e(TAG + "REQUEST PARAM getContacts" + map.toString());
        ApiHandler.getApiService(this).getSosContacts(map).enqueue(new Callback<ContactBean>() {
            @Override
            public void onResponse(Call<ContactBean> call, Response<ContactBean> response) {


                if (isShowDialog)
                    objUtils.hideGifProgressDialog();

                try {
                    // Only HTTP 200 with responseStatus "1" changes the screen. A 401 shows the
                    // session alert through Utils. Any other code, an exception or a network
                    // failure leaves the current list as it is.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM getContacts" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                LogUtil.e("size" + contactList.size());
                                // Replaces the list object itself, so adapters are recreated below
                                // instead of being notified.
                                contactList = response.body().getContactBeanList();
                                invalidateOptionsMenu();
                                lvSos.removeFooterView(footerView);
                                // Detaching and reattaching an adapter drops all recycled rows, so
                                // each row gets a fresh ViewHolder that reads the current menu
                                // title.
                                lvSos.setAdapter(null);
                                lvSos.setAdapter(new SosLvAdapter());
                                if (contactList.size() == 0) {
                                    llDescription.setVisibility(View.VISIBLE);
                                    llSosList.setVisibility(View.GONE);
                                    // actionSos was set in onCreateOptionsMenu. An empty title
                                    // also makes the item match no mode in onOptionsItemSelected.
                                    actionSos.setTitle("");
                                } else {
                                    llDescription.setVisibility(View.GONE);
                                    llSosList.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        objUtils.setAlertMessage(response.message(), SosActivity.this, objSessionManager);

                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ContactBean> call, Throwable t) {
                if (isShowDialog)
                    objUtils.hideGifProgressDialog();
                Snackbar.make(mLayout, t.getMessage(), Snackbar.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Delete the emergency contact at the given position.
     */
    private void deleteSosContact(final int i) {
        objUtils.showGifProgressDialog(SosActivity.this, "", getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID));
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // The server identifies the contact by its number, read from contactList at the bound row
        // position when the delete starts.
        map.put(constant.KEY_CONTACT, contactList.get(i).getNumber());
        LogUtil.e(TAG + "REQUEST PARAM deleteSosContact" + map.toString());
        ApiHandler.getApiService(this).deleteSosContact(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM deleteSosContact" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // Removes the entry at the position captured when the row was
                                // bound, then rebuilds the adapter locally without refetching from
                                // the server.
                                contactList.remove(i);
                                if (contactList.size() == 0) {
                                    lvSos.removeFooterView(footerView);
                                    llDescription.setVisibility(View.VISIBLE);
                                    llSosList.setVisibility(View.GONE);
                                    actionSos.setTitle("");
                                }
                                lvSos.setAdapter(new SosLvAdapter());
                            }

                        }
                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        objUtils.setAlertMessage(response.message(), SosActivity.this, objSessionManager);

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                Snackbar.make(mLayout, t.getMessage(), Snackbar.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Refreshes the emergency contact list when the contacts change.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // A matching action reloads without the progress dialog, so a contact added on another
            // screen shows up here in the background.
            if (strAction.equalsIgnoreCase(constant.KEY_EMERGENCY_CONTACT_CHANGE)) {
                getContacts(false);
            }
        }
    };

}
