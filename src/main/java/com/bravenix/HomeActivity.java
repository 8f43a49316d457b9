/*
 * Hosts the rider's main screen by placing one of three fragments (home, Ola-style home or
 * on-trip) in R.id.container beneath a shared toolbar. Both this activity and the fragments,
 * through the HomeCommunicator setters, drive the toolbar's payment label, SOS button, title and
 * header. onCreate binds the toolbar, picks the first fragment from the launch intent and a
 * session flag, starts location updates and registers a local receiver for wallet-credit changes.
 * Location fixes, menu presses and SOS presses go to whichever fragment communicator is non-null.
 * The payment label is rebuilt from session values on every onResume and is also updated directly
 * when a credit broadcast arrives.
 */
package com.bravenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.tracking.OnTripFragment;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationEventListner;
import com.bravenix.utils.SessionManager;

import java.util.Locale;

public class HomeActivity extends BaseActivity implements HomeCommunicator, LocationEventListner, View.OnClickListener {
    private boolean isLongPressed = false;
    private ImageView imgMenu, imgHeader;
    private TextView tvTitle, tvPaymentType, tvHeader, tvSos;

    private Fragment homeFragment, onTripFragment, olaHomeFragment;
    /**
     * Each communicator is the matching fragment cast to HomeCommunicator. A non-null value is
     * what routes location, menu and SOS calls to that fragment, which is why showOnTripView nulls
     * the two home ones.
     */
    private HomeCommunicator homeFragmentCommunicator, onTripFragmentCommunicator, olaHomeFragmentCommunicator;
    /**
     * Both are assigned from the app object in onCreate, and nearly every method below reads them,
     * so none of those methods may run before onCreate.
     */
    private SessionManager objSessionManager;
    private Constant objConstant;

    /**
     * Registered in onCreate and unregistered in onDestroy, for the credit-updated action only. It
     * saves the new credit in the session so that a later setPaymentType shows the same figure,
     * then shows the currency followed by the credit: "$" and "12.50" give "$12.50".
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(objConstant.KEY_USER_CREDIT_UPDATED)) {
                objSessionManager.setStringDetail(objConstant.KEY_CREDIT, intent.getStringExtra(objConstant.KEY_USER_CREDIT));
                tvPaymentType.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), intent.getStringExtra(objConstant.KEY_USER_CREDIT)));
            }
        }
    };

    /**
     * Cuts a stored card number to its last four characters: "4242424242424242" gives "4242",
     * while a value of four or fewer characters, such as "42", is returned unchanged.
     */
    private String getLast4() {
        String last4digit = objSessionManager.getStringDetail(objConstant.KEY_LAST_4);
        if (last4digit.length() == 4) {
            return last4digit;
        } else if (last4digit.length() > 4) {
            return last4digit.substring(last4digit.length() - 4);
        } else {
            return last4digit;
        }
    }

    /**
     * Picks the first fragment. The on-trip view is used when the launch intent carries a
     * KEY_IS_TO_SHOW_ON_TRIP_VIEW extra set to true. Otherwise the Ola home view is used when the
     * session's slider type is "1", and the standard home view in every other case, including a
     * missing or false extra.
     */
    private void manageView() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW) && getIntent().getExtras().getBoolean(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW)) {
            showOnTripView(getIntent());
        } else {
            if (objSessionManager.getStringDetail(objConstant.IS_SLIDER_TYPE).equals("1")) {
                showOlaHomeView();
            } else {
                showHomeView();
            }

        }
    }

    /**
     * Set Card icon by Brand name
     */
    private void setCardIcon() {
        // Brands are matched case-insensitively, and any unmatched brand gets the default card
        // icon. Each branch calls setBounds because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws a drawable at its current bounds, so an
        // icon without bounds would have no size.
        if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("visa")) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.visa, null);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            tvPaymentType.setCompoundDrawables(image, null, null, null);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("mastercard")) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.master_card, null);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            tvPaymentType.setCompoundDrawables(image, null, null, null);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("american express")) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.americanexpress, null);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            tvPaymentType.setCompoundDrawables(image, null, null, null);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("discover")) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.discover, null);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            tvPaymentType.setCompoundDrawables(image, null, null, null);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("diners club")) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.diners_club, null);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            tvPaymentType.setCompoundDrawables(image, null, null, null);
        } else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("jcb")) {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.jcb, null);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            tvPaymentType.setCompoundDrawables(image, null, null, null);
        } else {
            Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.default_card_icon, null);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            tvPaymentType.setCompoundDrawables(image, null, null, null);
        }
    }

    /**
     * Binds the toolbar views and shows either the logo or the text header, depending on the
     * is_show_header_logo resource. When is_emergency_contact is true, a tap on SOS only shows an
     * OK dialog with msg_sos and a long press runs performSosAction. Otherwise a plain tap goes
     * through onClick and runs it directly.
     */
    private void setupToolbar() {
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(this);
        tvHeader = (MyTextView) findViewById(R.id.tvHeader);
        imgHeader = findViewById(R.id.imgHeder);
        tvPaymentType = (MyTextView) findViewById(R.id.tvPaymentType);
        tvPaymentType.setOnClickListener(this);

        if (getResources().getBoolean(R.bool.is_show_header_logo)) {
            imgHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.GONE);
        } else {
            imgHeader.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
        }

        tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_tracking).toUpperCase());
        tvSos = (MyTextView) findViewById(R.id.tvSos);
        if (getResources().getBoolean(R.bool.is_emergency_contact)) {
            tvSos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    objUtils.getAlerDialog().setMessage(getString(R.string.msg_sos)).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create().show();
                }
            });

            tvSos.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    performSosAction();
                    return true;
                }
            });
        } else {
            tvSos.setOnClickListener(this);
        }
    }

    /**
     * Replaces whatever fragment the container holds and passes it the launch extras. The cast
     * requires HomeFragment to implement HomeCommunicator; if it did not, a ClassCastException
     * would be thrown.
     */
    private void showHomeView() {
        homeFragment = new HomeFragment();
        homeFragment.setArguments(getIntent().getExtras());
        homeFragmentCommunicator = (HomeCommunicator) homeFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commit();
    }

    /**
     * Works like showHomeView but uses OlaHomeFragment, which manageView chooses when the
     * session's slider type is "1".
     */
    private void showOlaHomeView() {
        olaHomeFragment = new OlaHomeFragment();
        olaHomeFragment.setArguments(getIntent().getExtras());
        olaHomeFragmentCommunicator = (HomeCommunicator) olaHomeFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, olaHomeFragment).commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before any resources are resolved,
        // so strings and layouts load in that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public Location getCurrentLocation() {
        return mLastLocation;
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return mGoogleApiClient;
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing it, so this screen and
        // its current fragment are kept for when the user returns.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                performMenuAction();
                break;
            // Tapping the payment label only opens the payment screen when the option is enabled.
            case R.id.tvPaymentType:
                if (objSessionManager.getBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION)) {
                    Intent paymentIntent = new Intent(HomeActivity.this, PaymentTypeActivity.class);
                    startActivity(paymentIntent);
                }
                break;
            // This case is reached only when is_emergency_contact is false, because otherwise
            // setupToolbar gives tvSos its own tap and long-press listeners.
            case R.id.tvSos:
                performSosAction();
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // These must be assigned before setupToolbar and manageView, both of which read them.
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objConstant = SpaxiApp.getApp().getConstant();

        // The toolbar views are bound before any fragment is chosen, because the HomeCommunicator
        // setters and onResume's setPaymentType all write to them.
        setupToolbar();
        manageView();
        setLocationEventListner(this);
        startLocationProcess();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(objConstant.KEY_USER_CREDIT_UPDATED));
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate so it cannot touch the views after they are
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes go to each home communicator that is set. After showOnTripView both are null, so
        // the trip fragment receives no fixes through this method.
        if (homeFragmentCommunicator != null) {
            homeFragmentCommunicator.onLocationChanged(location);
        }
        if (olaHomeFragmentCommunicator != null) {
            olaHomeFragmentCommunicator.onLocationChanged(location);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on only to attached OnTripFragment instances, then to the
        // default handling.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnTripFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the payment label each time the activity comes back to the front, for example
        // after PaymentTypeActivity, opened from onClick, is closed.
        setPaymentType();
    }

    @Override
    public void performMenuAction() {
        // Exactly one fragment receives the menu press, in priority order: home, then Ola home,
        // then on-trip. isDone stops the later checks once a target has been found.
        boolean isDone = false;
        if (homeFragmentCommunicator != null) {
            isDone = true;
            homeFragmentCommunicator.performMenuAction();
        }
        if (!isDone) {
            if (olaHomeFragmentCommunicator != null) {
                isDone = true;
                olaHomeFragmentCommunicator.performMenuAction();
            }
        }
        if (!isDone) {
            if (onTripFragmentCommunicator != null) {
                onTripFragmentCommunicator.performMenuAction();
            }
        }
    }

    @Override
    public void performSosAction() {
        // SOS goes only to the on-trip fragment, so while a home view is shown this does nothing.
        if (onTripFragmentCommunicator != null) {
            onTripFragmentCommunicator.performSosAction();
        }
    }

    @Override
    public void setHomeToolbar() {
        // Shows the header chosen by the flag and the payment label, and hides SOS and the title.
        // imgMenu's visibility is left as it was.
        if (getResources().getBoolean(R.bool.is_show_header_logo)) {
            imgHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.GONE);
        } else {
            imgHeader.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
        }
        tvPaymentType.setVisibility(View.VISIBLE);
        tvSos.setVisibility(View.GONE);

        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void setOnTripToolbar() {
        // Hides the header, payment label and SOS and shows the title. The menu icon stays visible
        // only if is_menu_accessible_while_on_trip is true.
        imgHeader.setVisibility(View.GONE);
        tvHeader.setVisibility(View.GONE);
        tvPaymentType.setVisibility(View.GONE);
        tvSos.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        if (getResources().getBoolean(R.bool.is_menu_accessible_while_on_trip)) {
            imgMenu.setVisibility(View.VISIBLE);
        } else {
            imgMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPaymentType() {
        // Maps the stored payment code to label text. Codes "1", "3" and "4" to "9" show the
        // stored payment-type name, "2" shows a card, "10" shows the wallet balance, and any other
        // code is shown as raw text.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
            tvPaymentType.setText(objSessionManager.getStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME));
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            /*Payment Type== CARD TYPE*/
            tvPaymentType.setText(getLast4());
            // The card branch returns before the last line of the method, so the brand icon that
            // setCardIcon sets is not cleared again.
            if (objSessionManager.getStringDetail(objConstant.KEY_BRAND) != null) {
                setCardIcon();
            }
            return;
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
            tvPaymentType.setText(objSessionManager.getStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME));
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
            /*Payment type = WALLET*/
            if (objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) != null && objSessionManager.getStringDetail(objConstant.KEY_CREDIT) != null && !objSessionManager.getStringDetail(objConstant.KEY_CREDIT).isEmpty()) {
                // The wallet shows the currency followed by the stored credit, or followed by "0"
                // when the credit is missing or empty: "$" with "" gives "$0".
                tvPaymentType.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), objSessionManager.getStringDetail(objConstant.KEY_CREDIT)));
            } else {
                tvPaymentType.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "0"));
            }
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") || objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") || objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5") || objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6") || objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7") || objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
            tvPaymentType.setText(objSessionManager.getStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME));
        } else {
            tvPaymentType.setText(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
        }
        // Every non-card branch ends here and clears any card icon left from an earlier card
        // selection.
        tvPaymentType.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void setPaymentTypeDrawable(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        // The drawables are drawn at their own bounds, so callers must set those bounds, as
        // setCardIcon does.
        tvPaymentType.setCompoundDrawables(start, top, end, bottom);
    }

    @Override
    public void setPaymentTypeText(String s) {
        tvPaymentType.setText(s);
    }

    @Override
    public void setPaymentTypeVisibility(int visibility) {
        tvPaymentType.setVisibility(visibility);
    }

    @Override
    public void setSosVisibility(int visibility) {
        tvSos.setVisibility(visibility);
    }

    @Override
    public void setTitleText(String s) {
        tvTitle.setText(s);
    }

    @Override
    public void showOnTripView(Intent intent) {
        // Called from manageView with the launch intent, and public through HomeCommunicator.
        // Nulling the two home communicators sends later menu presses to the trip fragment and
        // stops location forwarding.
        onTripFragment = new OnTripFragment();
        onTripFragment.setArguments(intent.getExtras());
        onTripFragmentCommunicator = (HomeCommunicator) onTripFragment;
        homeFragmentCommunicator = null;
        olaHomeFragmentCommunicator = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, onTripFragment).commit();
    }


}
