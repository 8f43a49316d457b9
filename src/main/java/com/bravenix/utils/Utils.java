package com.bravenix.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.SplashActivity;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.DateBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.RestrictionCheckQuery;
import com.bravenix.bean.RestrictionData;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.PolyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers used by the screens: alert, progress and settings dialogs, the no-internet
 * snackbar, network and device checks, session and trip-address helpers, date conversions for
 * scheduled rides, image helpers and notifications. One instance belongs to one context; dialogs
 * and the snackbar are shown in that context, which must then be an Activity.
 *
 * Dates travel through the app as GMT text in the form "yyyy-MM-dd HH:mm:ss". The helpers named
 * Gmt keep a value in GMT; the others convert it to the device time zone.
 */
public class Utils {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "hh:mm a";
    private static final String HOUR_FORMAT = "HH:mm:ss";
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy, hh:mm a";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd hh:mm a";
    private static final String FONT_ASSET = "MyriadPro_Light.otf";
    private static final String NOTIFICATION_CHANNEL_ID = "rider_notification";
    private static final long VIBRATE_MILLIS = 300;

    private final Context context;
    private ProgressDialog progressDialog;
    private Snackbar internetSnackBar;
    private Typeface typeface;

    /**
     * Turns the message of a showing progress dialog into the server-unreachable text. Callers
     * post it to the UI thread when a request fails.
     */
    public final Runnable changeMessage = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(context.getString(R.string.lbl_server_cant_be_reached));
            }
        }
    };

    public Utils(Context context) {
        this.context = context;
    }

    // ------------------------------------------------------------------ dialogs

    /**
     * A builder already carrying the app icon and the alert title; callers add the message and
     * buttons, or replace the icon and title.
     */
    public AlertDialog.Builder getAlerDialog() {
        return new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(context.getString(R.string.lbl_alert_name));
    }

    /**
     * Shows the message in an alert with a single OK button.
     */
    public void showOk(String message) {
        getAlerDialog().setMessage(message)
                .setPositiveButton(context.getString(R.string.lbl_ok), null)
                .create().show();
    }

    /**
     * The session is no longer valid: shows the message in an alert that cannot be dismissed
     * otherwise; OK logs the user out and opens the login screen as a new task.
     */
    public void setAlertMessage(String message, final Context context, final SessionManager sessionManager) {
        new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearSession(sessionManager);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                })
                .create().show();
    }

    /**
     * Shows a plain alert with the given title and message; OK only closes it. An empty title
     * leaves the title area out.
     */
    public void setAlertMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.lbl_ok), null)
                .create().show();
    }

    /**
     * Shows why a request could not be completed. OK closes the alert and any progress dialog
     * still showing.
     */
    public void serverCannotReach(String message) {
        getAlerDialog().setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hideGifProgressDialog();
                    }
                })
                .create().show();
    }

    /**
     * An alert that asks the user to grant the app's permissions in the system settings; its
     * settings button opens the app's details page there.
     */
    public AlertDialog getSettingDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(context.getString(R.string.lbl_app_name))
                .setMessage(context.getString(R.string.lbl_grant_permissions) + context.getString(R.string.lbl_app_name))
                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create();
    }

    // ------------------------------------------------------------------ progress

    /**
     * Shows a progress dialog the user can cancel with Back. Any progress dialog this object is
     * already showing is replaced.
     */
    public void showGifProgressDialog(Context context, String title, String message) {
        showProgressDialog(context, title, message, true);
    }

    /**
     * Shows a progress dialog that stays until hideGifProgressDialog is called.
     */
    public void showUnCancellableGifProgressDialog(Context context, String title, String message) {
        showProgressDialog(context, title, message, false);
    }

    public void hideGifProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog(Context context, String title, String message, boolean isCancelable) {
        hideGifProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // ------------------------------------------------------------------ network

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the no-internet message at the bottom of the screen until hideInternetSnackBar.
     */
    public void showInternetSnackBar() {
        hideInternetSnackBar();
        View rootView = ((Activity) context).findViewById(android.R.id.content);
        internetSnackBar = Snackbar.make(rootView, context.getString(R.string.lbl_no_internet), Snackbar.LENGTH_INDEFINITE);
        internetSnackBar.show();
    }

    public void hideInternetSnackBar() {
        if (internetSnackBar != null) {
            internetSnackBar.dismiss();
            internetSnackBar = null;
        }
    }

    /**
     * Decides whether a failed request is worth sending again: true when it failed, directly or
     * through its cause, because the server did not answer in time.
     */
    public boolean checkCause(Throwable t) {
        Throwable cause = t;
        while (cause != null) {
            if (cause instanceof SocketTimeoutException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * The first message sent on the trip socket, telling the relay which rider and device the
     * connection belongs to.
     */
    public JSONObject getConnectionData() {
        Constant constant = SpaxiApp.getApp().getConstant();
        SessionManager sessionManager = SpaxiApp.getApp().getSessionManager();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(constant.KEY_USER_ID, sessionManager.getStringDetail(constant.KEY_USER_ID));
            jsonObject.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
            jsonObject.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION));
            jsonObject.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
            jsonObject.put(constant.KEY_DEVICE_ID, getDeviceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // ------------------------------------------------------------------ device

    /**
     * The device's Android id (Settings.Secure.ANDROID_ID).
     */
    public String getDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Upper-case ISO code of the country of the SIM card, or of the device locale when there is
     * no SIM country.
     */
    public String getDeviceCountry() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ENGLISH);
    }

    /**
     * True when either GPS or network location is switched on.
     */
    public boolean isLocationEnable() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void vibrateDevice() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_MILLIS);
    }

    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Posts a notification with the app name as title and the message as text. Notifications
     * with the same id replace each other; tapping one opens the app from its start screen.
     */
    public void sendNotification(int notificationId, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.lbl_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    // ------------------------------------------------------------------ sizes and fonts

    /**
     * Pixels for the given number of dp on this display.
     */
    public int getDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pixels for the given number of dp on this display.
     */
    public int sizeInDp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The app's text font, loaded once from the bundled asset.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
        }
        return typeface;
    }

    /**
     * The text with the app's font applied, for places that take a CharSequence (errors, dialog
     * titles and buttons) and would otherwise use the system font.
     */
    public SpannableString getDefaultTypeFaceSS(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TypefaceSpan(getTypeface()), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Draws the covered text with one typeface.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }
    }

    // ------------------------------------------------------------------ validation

    public boolean IsValidEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    public boolean isValidLatitude(double latitude) {
        return latitude >= -90 && latitude <= 90;
    }

    public boolean isValidLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    // ------------------------------------------------------------------ trip addresses

    /**
     * True once the pickup point's coordinates are stored in the session.
     */
    public boolean isPickupAvailable(SessionManager sessionManager) {
        Constant constant = SpaxiApp.getApp().getConstant();
        return sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).length() > 0
                && sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).length() > 0;
    }

    /**
     * True once the drop-off point's coordinates are stored in the session.
     */
    public boolean isDropOffAvailable(SessionManager sessionManager) {
        Constant constant = SpaxiApp.getApp().getConstant();
        return sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT).length() > 0
                && sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG).length() > 0;
    }

    /**
     * The pickup's city, state, country and postal code from the session, as an Address.
     */
    public Address getPickupAddressObj(SessionManager sessionManager, Constant constant) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(sessionManager.getStringDetail(constant.KEY_PICKUP_CITY));
        address.setAdminArea(sessionManager.getStringDetail(constant.KEY_PICKUP_STATE));
        address.setCountryName(sessionManager.getStringDetail(constant.KEY_PICKUP_COUNTRY));
        address.setPostalCode(sessionManager.getStringDetail(constant.KEY_PICKUP_POSTAL_CODE));
        return address;
    }

    /**
     * The drop-off's city, state, country and postal code from the session, as an Address.
     */
    public Address getDropOffAddressObj(SessionManager sessionManager, Constant constant) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(sessionManager.getStringDetail(constant.KEY_DROP_OFF_CITY));
        address.setAdminArea(sessionManager.getStringDetail(constant.KEY_DROP_OFF_STATE));
        address.setCountryName(sessionManager.getStringDetail(constant.KEY_DROP_OFF_COUNTRY));
        address.setPostalCode(sessionManager.getStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE));
        return address;
    }

    /**
     * The comma-separated address without the parts that name the state, the country or the
     * postal code of the given Address. When nothing would be left, the full address is
     * returned.
     */
    public String getShortAddress(String fullAddress, Address address) {
        String[] parts = fullAddress.split(",");
        StringBuilder shortAddress = new StringBuilder();
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.length() == 0 || containsValue(trimmed, address.getAdminArea())
                    || containsValue(trimmed, address.getCountryName()) || containsValue(trimmed, address.getPostalCode())) {
                continue;
            }
            if (shortAddress.length() > 0) {
                shortAddress.append(", ");
            }
            shortAddress.append(trimmed);
        }
        return shortAddress.length() > 0 ? shortAddress.toString() : fullAddress;
    }

    private boolean containsValue(String part, String value) {
        return value != null && value.length() > 0 && part.toLowerCase(Locale.ENGLISH).contains(value.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Great-circle distance between two points: in kilometres for unit "K", nautical miles for
     * "N" and statute miles otherwise.
     */
    public double calculateDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(theta));
        dist = Math.acos(Math.min(1.0, dist));
        dist = Math.toDegrees(dist);
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return dist;
    }

    /**
     * Checks an on-demand trip against the service areas. Each on-demand restriction names a city
     * and its boundary polygon (GeoJSON order: rings of [longitude, latitude] points, the first
     * ring being the outline). A pickup or drop-off in a restricted city must lie inside that
     * city's boundary. The points come from the query when one is given, otherwise from the
     * session. Returns null when the trip may go ahead, or the message to show.
     */
    public String isRestrictionCheckClear(Restriction restriction, SessionManager sessionManager, RestrictionCheckQuery query) {
        if (restriction == null || restriction.getOndemands() == null) {
            return null;
        }
        Constant constant = SpaxiApp.getApp().getConstant();
        String pickCity;
        String pickLat;
        String pickLng;
        String dropCity;
        String dropLat;
        String dropLng;
        if (query != null) {
            pickCity = query.getPickCity();
            pickLat = query.getPickLat();
            pickLng = query.getPickLng();
            dropCity = query.getDropCity();
            dropLat = query.getDropLat();
            dropLng = query.getDropLng();
        } else {
            pickCity = sessionManager.getStringDetail(constant.KEY_PICKUP_CITY);
            pickLat = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT);
            pickLng = sessionManager.getStringDetail(constant.KEY_PICKUP_LNG);
            dropCity = sessionManager.getStringDetail(constant.KEY_DROP_OFF_CITY);
            dropLat = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT);
            dropLng = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG);
        }
        for (RestrictionData restrictionData : restriction.getOndemands()) {
            if (isOutsideArea(restrictionData, pickCity, pickLat, pickLng)
                    || isOutsideArea(restrictionData, dropCity, dropLat, dropLng)) {
                return context.getString(R.string.lbl_out_of_service_area);
            }
        }
        return null;
    }

    /**
     * True when the point is in the restriction's city but outside its boundary. A point without
     * coordinates or in another city is not affected.
     */
    private boolean isOutsideArea(RestrictionData restrictionData, String city, String lat, String lng) {
        if (city == null || restrictionData.getCity() == null || !restrictionData.getCity().equalsIgnoreCase(city.trim())) {
            return false;
        }
        if (lat == null || lng == null || lat.trim().length() == 0 || lng.trim().length() == 0) {
            return false;
        }
        if (restrictionData.getCoordinates() == null || restrictionData.getCoordinates().isEmpty()) {
            return false;
        }
        List<LatLng> boundary = new ArrayList<>();
        for (List<Double> point : restrictionData.getCoordinates().get(0)) {
            boundary.add(new LatLng(point.get(1), point.get(0)));
        }
        LatLng latLng = new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        return !PolyUtil.containsLocation(latLng, boundary, true);
    }

    // ------------------------------------------------------------------ session

    /**
     * Signs the user out locally: the login flag goes to 0 and the user's identity, token,
     * profile and payment choice are removed. The organization key and the language stay.
     */
    public void clearSession(SessionManager sessionManager) {
        Constant constant = SpaxiApp.getApp().getConstant();
        sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
        String[] userKeys = {constant.KEY_USER_ID, constant.KEY_SECURE_TOKEN, constant.KEY_NAME,
                constant.KEY_EMAIL, constant.KEY_MOBILE, constant.KEY_PHONE_CODE, constant.KEY_PROFILE_PIC,
                constant.KEY_COUNTRY, constant.KEY_EMPLOYEE_ID, constant.KEY_USER_PROFILE,
                constant.KEY_IS_BUSINESS_MODEL, constant.KEY_BUSINESS_PROFILE_ACTIVATED,
                constant.KEY_IS_BUSINESS_CARD_ENABLE, constant.KEY_CREDIT, constant.KEY_PAYMENTTYPE,
                constant.KEY_PAYMENT_TYPE_NAME, constant.KEY_CARD_ID, constant.KEY_STRIPE_CARD_ID,
                constant.KEY_CUSTOMER_ID, constant.KEY_BRAND, constant.KEY_LAST_4,
                constant.KEY_MERCHANT_KEY, constant.KEY_STRIPE_KEY};
        for (String key : userKeys) {
            sessionManager.setStringDetail(key, null);
        }
    }

    /**
     * Clears the home screen's trip data: pickup, drop-off, chosen car, applied promo code and
     * the state of any running request.
     */
    public void clearMainData(SessionManager sessionManager) {
        Constant constant = SpaxiApp.getApp().getConstant();
        String[] tripKeys = {constant.KEY_PICKUP_LOCATION, constant.KEY_PICKUP_LOCATION_TITLE,
                constant.KEY_PICKUP_LOCATION_ADDRESS, constant.KEY_PICKUP_LAT, constant.KEY_PICKUP_LNG,
                constant.KEY_PICKUP_PLACE_ID, constant.KEY_PICKUP_CITY, constant.KEY_PICKUP_STATE,
                constant.KEY_PICKUP_COUNTRY, constant.KEY_PICKUP_POSTAL_CODE, constant.KEY_CAR_ID,
                constant.KEY_APPLIED_PROMO_CODE, constant.KEY_PUSH_TYPE, constant.KEY_REQUESTID,
                constant.KEY_DRIVERUSERID};
        for (String key : tripKeys) {
            sessionManager.setStringDetail(key, null);
        }
        sessionManager.clearDropOff(constant);
    }

    /**
     * True when a card has been chosen as the default payment card.
     */
    public boolean isDefaultCardAvailable(SessionManager sessionManager) {
        Constant constant = SpaxiApp.getApp().getConstant();
        return sessionManager.getStringDetail(constant.KEY_CARD_ID).trim().length() > 0
                || sessionManager.getStringDetail(constant.KEY_STRIPE_CARD_ID).trim().length() > 0;
    }

    /**
     * Adds the chosen card to request parameters when the payment type is card ("2"): the card
     * id in the form the gateway expects, the CVV for gateways that charge with it, and the card
     * brand and last digits. Other payment types leave the parameters unchanged.
     */
    public HashMap<String, String> fillPaymentTypeInParams(HashMap<String, String> params, String cvv) {
        Constant constant = SpaxiApp.getApp().getConstant();
        SessionManager sessionManager = SpaxiApp.getApp().getSessionManager();
        if (!sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase(Constant.KEY_CARD)) {
            return params;
        }
        String gateway = sessionManager.getStringDetail(constant.KEY_PAYMET_GATEWAY);
        String cardId = sessionManager.getStringDetail(constant.KEY_CARD_ID).trim();
        if (gateway.equalsIgnoreCase(Constant.KEY_STRIPE)) {
            params.put(constant.KEY_STRIPE_CUST_ID, sessionManager.getStringDetail(constant.KEY_CUSTOMER_ID).trim());
            params.put(constant.KEY_STRIPE_CARD_ID, cardId);
        } else if (gateway.equalsIgnoreCase(Constant.KEY_MOIP) || gateway.equalsIgnoreCase(Constant.KEY_BYE_BANK)) {
            params.put(constant.KEY_CARD_ID, cardId);
            params.put(constant.KEY_CVV, cvv);
        } else if (gateway.equalsIgnoreCase(Constant.KEY_PAYPAL) || gateway.equalsIgnoreCase(Constant.KEY_PEACH)
                || gateway.equalsIgnoreCase(Constant.KEY_BRAIN_TREE) || gateway.equalsIgnoreCase(Constant.KEY_PAYSTACK)
                || gateway.equalsIgnoreCase(Constant.KEY_PAYUBIZ)) {
            params.put(constant.KEY_CARD_ID, cardId);
        } else {
            return params;
        }
        params.put(constant.KEY_CARD_BRAND, sessionManager.getStringDetail(constant.KEY_BRAND));
        params.put(constant.KEY_LAST_DIGIT, sessionManager.getStringDetail(constant.KEY_LAST_4));
        return params;
    }

    // ------------------------------------------------------------------ images

    /**
     * Writes the bitmap as a JPEG into the app's cache and returns its file Uri, or null when it
     * cannot be written (including a null bitmap).
     */
    public Uri bitmapToUriConverter(Bitmap bitmap) {
        try {
            File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpeg");
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, Constant.COMPRESS_QUALITY, outputStream);
            outputStream.flush();
            outputStream.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A blurred copy of the bitmap: each pixel becomes the average of the square of pixels within
     * radius of it (a box blur run horizontally, then vertically).
     */
    public Bitmap blurImage(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] horizontal = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                horizontal[y * width + x] = averagePixel(pixels, y * width, 1, Math.max(0, x - radius), Math.min(width - 1, x + radius));
            }
        }
        int[] blurred = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                blurred[y * width + x] = averagePixel(horizontal, x, width, Math.max(0, y - radius), Math.min(height - 1, y + radius));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(blurred, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Average colour of the pixels at offset + i * step for i from first to last.
     */
    private int averagePixel(int[] pixels, int offset, int step, int first, int last) {
        int alpha = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        for (int i = first; i <= last; i++) {
            int pixel = pixels[offset + i * step];
            alpha += (pixel >>> 24) & 0xff;
            red += (pixel >> 16) & 0xff;
            green += (pixel >> 8) & 0xff;
            blue += pixel & 0xff;
        }
        int count = last - first + 1;
        return ((alpha / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
    }

    /**
     * An image of the view with the map snapshot underneath it, since a map surface does not
     * appear when a view draws itself.
     */
    public Bitmap takeScreenshot(View view, Bitmap mapSnapshot) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mapSnapshot, 0, 0, new Paint());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The bundled car drawable for a car icon value from the server: "car_" followed by the
     * value, or car_1 when no such drawable is bundled.
     */
    public Drawable getCarIcon(String carIcon) {
        int drawableId = context.getResources().getIdentifier("car_" + carIcon.trim(), "drawable", context.getPackageName());
        if (drawableId == 0) {
            drawableId = R.drawable.car_1;
        }
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * The car drawable for a car type's icon id, looked up by name like getCarIcon.
     */
    public Drawable getDynamicCarIcon(String carIconId) {
        return getCarIcon(carIconId);
    }

    // ------------------------------------------------------------------ dates

    private Date parseGmt(String gmtDate) {
        return parse(gmtDate, DATE_TIME_FORMAT, TimeZone.getTimeZone("GMT"));
    }

    private Date parse(String date, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + date, e);
        }
    }

    private String format(Date date, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * The GMT date shown in the device time zone, for example "05 Mar 2024, 04:30 PM".
     */
    public String convertGmtToLocalTimeZone(String gmtDate) {
        return format(parseGmt(gmtDate), DISPLAY_DATE_FORMAT, TimeZone.getDefault());
    }

    /**
     * The GMT date shown as it is, in the same form as convertGmtToLocalTimeZone.
     */
    public String getGmtDateString(String gmtDate) {
        return format(parseGmt(gmtDate), DISPLAY_DATE_FORMAT, TimeZone.getTimeZone("GMT"));
    }

    /**
     * The GMT date in the device time zone, in the server's "yyyy-MM-dd hh:mm a" form.
     */
    public String convertGmtToLocalTimeZoneForServer(String gmtDate) {
        return format(parseGmt(gmtDate), SERVER_DATE_FORMAT, TimeZone.getDefault());
    }

    /**
     * The GMT date in the server's "yyyy-MM-dd hh:mm a" form, still in GMT.
     */
    public String getGmtDateStringForServer(String gmtDate) {
        return format(parseGmt(gmtDate), SERVER_DATE_FORMAT, TimeZone.getTimeZone("GMT"));
    }

    /**
     * The day of the GMT date in the device time zone, as "yyyy-MM-dd".
     */
    public String getDateString(String gmtDate) {
        return format(parseGmt(gmtDate), DATE_FORMAT, TimeZone.getDefault());
    }

    /**
     * The day of the GMT date, as "yyyy-MM-dd" in GMT.
     */
    public String getDateStringGmt(String gmtDate) {
        return format(parseGmt(gmtDate), DATE_FORMAT, TimeZone.getTimeZone("GMT"));
    }

    /**
     * The time of day of the GMT date, as "HH:mm:ss" in GMT.
     */
    public String getGmtHour(String gmtDate) {
        return format(parseGmt(gmtDate), HOUR_FORMAT, TimeZone.getTimeZone("GMT"));
    }

    /**
     * The "yyyy-MM-dd HH:mm:ss" text read as a time in the device time zone.
     */
    public Date getDateTimeInstance(String dateTime) {
        return parse(dateTime, DATE_TIME_FORMAT, TimeZone.getDefault());
    }

    /**
     * The "yyyy-MM-dd HH:mm:ss" GMT text as the moment it names, ready to compare with times
     * read by getDateTimeInstance.
     */
    public Date getLocalDateTimeInstance(String gmtDateTime) {
        return parseGmt(gmtDateTime);
    }

    /**
     * Midnight, in the device time zone, of the day the text starts with ("yyyy-MM-dd", any time
     * after it is ignored).
     */
    public Date getDateInstance(String date) {
        return parse(date, DATE_FORMAT, TimeZone.getDefault());
    }

    /**
     * Whole hours from the first GMT date to the second.
     */
    public long getHoursBetweenDates(String fromGmtDate, String toGmtDate) {
        return TimeUnit.MILLISECONDS.toHours(parseGmt(toGmtDate).getTime() - parseGmt(fromGmtDate).getTime());
    }

    /**
     * Whole days from the first GMT date to the second.
     */
    public long getDaysBetweenDates(String fromGmtDate, String toGmtDate) {
        return TimeUnit.MILLISECONDS.toDays(parseGmt(toGmtDate).getTime() - parseGmt(fromGmtDate).getTime());
    }

    /**
     * The slot that starts the given minutes after the GMT date: its date stays GMT text, while
     * its 12-hour time ("hh:mm a") and its day ("yyyy-MM-dd") are in the device time zone.
     */
    public DateBean getTimeAfterMinutes(String gmtDate, int minutes) {
        return timeAfterMinutes(gmtDate, minutes, TimeZone.getDefault());
    }

    /**
     * Like getTimeAfterMinutes, but the time and day are given in GMT as well.
     */
    public DateBean getTimeAfterMinutesGmt(String gmtDate, int minutes) {
        return timeAfterMinutes(gmtDate, minutes, TimeZone.getTimeZone("GMT"));
    }

    private DateBean timeAfterMinutes(String gmtDate, int minutes, TimeZone displayTimeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.ENGLISH);
        calendar.setTime(parseGmt(gmtDate));
        calendar.add(Calendar.MINUTE, minutes);
        Date date = calendar.getTime();
        DateBean dateBean = new DateBean();
        dateBean.setDate(format(date, DATE_TIME_FORMAT, TimeZone.getTimeZone("GMT")));
        dateBean.setTime(format(date, TIME_FORMAT, displayTimeZone));
        dateBean.setCompareDate(format(date, DATE_FORMAT, displayTimeZone));
        return dateBean;
    }

    // ------------------------------------------------------------------ countries

    /**
     * Reads every row of the country cursor (columns country_name, country_code and
     * country_calling) into beans, then closes the cursor.
     */
    public ArrayList<CountryListBean> getCountryList(Cursor cursor) {
        ArrayList<CountryListBean> countryList = new ArrayList<>();
        while (cursor.moveToNext()) {
            CountryListBean countryListBean = new CountryListBean();
            countryListBean.setCountry_name(cursor.getString(cursor.getColumnIndexOrThrow("country_name")));
            countryListBean.setCountry_code(cursor.getString(cursor.getColumnIndexOrThrow("country_code")));
            countryListBean.setCountry_calling(cursor.getString(cursor.getColumnIndexOrThrow("country_calling")));
            countryList.add(countryListBean);
        }
        cursor.close();
        return countryList;
    }

    // ------------------------------------------------------------------ currency

    /**
     * The currency text the server sends (country_currency) as the symbol to show: HTML character
     * references such as "&#8377;" or "&euro;" become their characters, a plain symbol such as
     * "$" comes back unchanged.
     */
    public String decode(String currency) {
        return Html.fromHtml(currency).toString();
    }
}
