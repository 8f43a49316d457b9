/*
 * Lets the signed-in user change their name, phone number, email, gender and profile picture,
 * starting from the values held in SessionManager. A picture taken with the camera or picked from
 * the gallery is scaled down, written as a JPEG file and later uploaded to S3 through the
 * TransferUtility that onCreate builds once AWSMobileClient is ready. Saving starts from the check
 * icon or from Yes in the back-press dialog. If the number changed, a verification code is sent
 * first, and a successful check calls uploadProfile(true). That call uploads the picture if one is
 * pending and then calls the edit-profile API, whose success writes the sent values back to the
 * session and closes the screen. The fields file, url, profileUrl, mobileNumber and
 * showSaveProfileDialog carry state between these steps.
 */
package com.bravenix.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.google.android.material.snackbar.Snackbar;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ChangeNumberBean;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.Databasehelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * User edit profile screen. The user can upload a profile picture on this
 * screen, and edit and update basic details of his/her account.
 */
public class EditProfileActivity extends AppCompatActivity implements OnClickListener, OnFocusChangeListener, HttpStateCodes {
    /**
     * Request code for the single permission request; onRequestPermissionsResult matches it. The
     * image pickers use their own activity-result codes, 100 and 2.
     */
    private static final int REQUEST_STORAGE = 0;
    /**
     * All three permissions are requested together, and showStoragePreview opens the image chooser
     * only when every one of them is granted.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private String TAG = "EditProfileActivity";
    private MyEditText edtUserName, edtPhoneNumber, edtEmailAddress, edtCountryCode;
    private String mobileNumber = null;
    private Dialog dialog;
    private ImageView imgBlurProfile;
    private CircleImageView imgUserProfile;
    private LinearLayout llGender, llEmailaddress;
    private RadioGroup rgGender;
    /**
     * isConnected follows the connectivity broadcast. isActivityPaused is kept by onResume and
     * onPause so onBackPressed can choose between finish and the default back handling.
     * showSaveProfileDialog decides whether a back press may ask to save an edited profile.
     */
    private boolean isConnected = true, isActivityPaused = true, showSaveProfileDialog = true;
    /**
     * The compressed picture written by onActivityResult; when it is non-null, uploadProfile
     * uploads it before saving the profile.
     */
    private File file;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;
    /**
     * Registered in onCreate and unregistered in onDestroy. The boolean extra defaults to false,
     * so a broadcast without it counts as disconnected and shows the snackbar.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected)
                    objUtils.hideInternetSnackBar();
                else
                    objUtils.showInternetSnackBar();
            }
        }
    };

    /**
     * JPEG quality used when onActivityResult writes the scaled picture to disk.
     */
    private int compressQuality = Constant.COMPRESS_QUALITY;
    private LinearLayout mLayout;
    private AmazonS3 s3;
    /**
     * Stays null until the AWSMobileClient initialisation in onCreate reaches onResult; an upload
     * before then fails inside uploadProfile's try block.
     */
    private TransferUtility transferUtility;
    /**
     * url holds the bare stored image name, which is sent to the edit API when no new picture is
     * uploaded. profileUrl starts as the full download URL built in onCreate. After an upload
     * completes, both hold the new image name.
     */
    private String profileUrl, url;
    MyTextView tvEmail, tvPhone;
    /**
     * mLists keeps the full country list and filteredListArray the rows on screen. Both are
     * refilled by the CountryListAdapter constructor, and the filter replaces filteredListArray.
     */
    private List<CountryListBean> mLists;
    private List<CountryListBean> filteredListArray;
    /**
     * Built in callSendAPI and dismissed only after callVerifyAPI succeeds. Once
     * edtVerificationCode has been set, verification errors are shown on it instead of on the
     * phone field.
     */
    private AlertDialog verificationDialog;
    private MyEditText edtVerificationCode;
    /**
     * Bound, in pixels, that scaleImage compares both sides against when it chooses a sample size.
     */
    private int MAX_IMAGE_DIMENSION = 256;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale held by the app object, so resources resolve in
        // the chosen language from the first lookup.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Reads the stored orientation of the image from the media store.
     *
     * @param photoUri image uri
     * @return rotation angle, or -1 if the image is not found
     */
    private int getOrientation(Uri photoUri) {
        // Asks the media store for the orientation column of this uri. When the query does not
        // return exactly one row the result is -1, and scaleImage then skips rotation because it
        // rotates only for values above 0.
        Cursor cursor = getContentResolver().query(photoUri, new String[]
                {MediaStore.Images.ImageColumns.ORIENTATION}, null, null,
                null);
        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }
        cursor.moveToFirst();
        // Degrees clockwise as stored by the media store, for example 90 or 270.
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Stores the bitmap in the media store and returns its new uri, so a camera result can go
     * through the same uri-based scaleImage path as a gallery pick.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image", null));
    }

    /**
     * Scales the image down to MAX_IMAGE_DIMENSION keeping the aspect ratio
     * and applies its stored rotation.
     *
     * @param photoUri image uri
     * @return scaled bitmap
     * @throws IOException
     */
    @SuppressWarnings("deprecation")
    private Bitmap scaleImage(Uri photoUri) throws IOException {
        // The first decode only reads the bounds into dbo without allocating pixels. It consumes
        // the stream, so the stream is opened again before the real decode.
        InputStream is = getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();
        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(photoUri);
        Log.e(TAG, "scaleImage: " + orientation);
        // Sides are swapped for quarter turns so the limit applies to the picture as displayed.
        // Example: a 4000x3000 picture stored at 90 degrees counts as 3000 wide and 4000 high.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }
        Bitmap srcBitmap;
        is = getContentResolver().openInputStream(photoUri);
        // Subsampling happens only when a side exceeds the bound. Example: 3000x4000 gives ratios
        // 11.72 and 15.625, so maxRatio is 15.625 and the int cast gives inSampleSize 15. The
        // decoder then takes a power-of-two step no larger than that. Pictures within 256 on both
        // sides are decoded at full size.
        if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
            float widthRatio = ((float) rotatedWidth) / ((float) MAX_IMAGE_DIMENSION);
            float heightRatio = ((float) rotatedHeight) / ((float) MAX_IMAGE_DIMENSION);
            float maxRatio = Math.max(widthRatio, heightRatio);
            // Create the bitmap from file
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();
        // Turns the pixels by the stored angle so the uploaded file looks upright without
        // orientation metadata; -1 and 0 leave the bitmap as decoded.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        }
        String type = getContentResolver().getType(photoUri);
        byte[] byteArray;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is written as PNG; JPEG and any other or unknown type are written as JPEG.
        if ("image/png".equals(type)) {
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        // The bitmap is encoded at quality 100 and decoded again, so the returned bitmap comes
        // from the encoded bytes rather than the rotated one.
        byteArray = stream.toByteArray();
        srcBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        stream.close();
        return srcBitmap;
    }

    /**
     * <p>
     * Initialize layout
     * </p>
     */
    @SuppressLint("SetTextI18n")
    private void initControl() {
        // Presets the gender buttons from the session: "1" checks male and "2" checks female. Any
        // other value leaves the layout's default selection.
        llGender = (LinearLayout) findViewById(R.id.llGender);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        if (objSessionManager.getStringDetail(constant.KEY_GENDER).equals("1")) {
            ((RadioButton) rgGender.findViewById(R.id.rbMale)).setChecked(true);
            ((RadioButton) rgGender.findViewById(R.id.rbFemale)).setChecked(false);
        } else if (objSessionManager.getStringDetail(constant.KEY_GENDER).equals("2")) {
            ((RadioButton) rgGender.findViewById(R.id.rbFemale)).setChecked(true);
            ((RadioButton) rgGender.findViewById(R.id.rbMale)).setChecked(false);
        }
        // The gender row is shown only when the app both takes gender and allows editing it.
        // Otherwise it is hidden, though callEditProfileAPI still reads the radio group when
        // gender is taken.
        if (getResources().getBoolean(R.bool.is_to_take_gender) && getResources().getBoolean(R.bool.is_to_allow_edit_gender)) {
            llGender.setVisibility(View.VISIBLE);
        } else {
            llGender.setVisibility(View.GONE);
        }
        tvEmail = (MyTextView) findViewById(R.id.tvEmail);
        tvPhone = (MyTextView) findViewById(R.id.tvPhone);
        imgUserProfile = (CircleImageView) findViewById(R.id.imgUserProfile);
        llEmailaddress = (LinearLayout) findViewById(R.id.llEmailaddress);
        edtUserName = (MyEditText) findViewById(R.id.edtUserName);
        edtUserName.setOnFocusChangeListener(this);
        edtPhoneNumber = (MyEditText) findViewById(R.id.edtPhoneNumber);
        edtPhoneNumber.setOnFocusChangeListener(this);
        edtEmailAddress = (MyEditText) findViewById(R.id.edtEmailAddress);
        edtEmailAddress.setOnFocusChangeListener(this);
        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        // Tapping the country-code field opens the searchable country dialog built by
        // getCountryList.
        edtCountryCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Country picker is not offered for Arabic and Persian
                if (langCode.equals("ar") || langCode.equals("fa")) {
                } else {
                    getCountryList();
                }
            }
        });
        // Anchor view for the permission snackbars shown in onRequestPermissionsResult and
        // requestStoragePermission.
        mLayout = findViewById(com.drive.rider.R.id.llMain);
        imgUserProfile.setOnClickListener(this);
        imgBlurProfile = (ImageView) findViewById(R.id.imgBlurProfile);
        // For Arabic and Persian, the phone and email fields get explicit gravity values.
        if (langCode.equals("ar") || langCode.equals("fa")) {
            edtPhoneNumber.setGravity(3);
            edtEmailAddress.setGravity(8388611);
        }
    }

    /**
     * <p>
     * Method used to set toolbar with custom view to the activity.
     * </p>
     */
    private void setToolbar() {
        // Both the back icon and the check icon send their clicks to this activity's onClick,
        // which tells them apart by view id.
        final Toolbar toolBar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolBar);
        ((MyTextView) findViewById(com.drive.rider.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_edit_profile));
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
        ImageView imgOption = (ImageView) findViewById(com.drive.rider.R.id.imgOption);
        imgOption.setImageResource(R.drawable.save_check_icon);
        imgOption.setOnClickListener(this);
    }

    /**
     * Returns true when any tracked value differs from the session: the name and email
     * case-insensitively, the phone number without its country code, and the picture. Gender and
     * the country code alone are not compared. An exception, such as a missing session value, is
     * printed and the flags set before it are returned. As a side effect, mobileNumber is
     * refreshed from the session, and uploadProfile compares against it.
     */
    private boolean isProfileEdited() {
        boolean isEdit = false;
        try {
            if (!objSessionManager.getStringDetail(constant.KEY_NAME).trim().equalsIgnoreCase(edtUserName.getText().toString())) {
                isEdit = true;
            }
            mobileNumber = objSessionManager.getStringDetail(constant.KEY_MOBILE);
            String countryCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);
            String phoneNumber = mobileNumber;
            if (countryCode != null && countryCode.length() > 0) {
                // replace removes every occurrence of the code. Example: "+15551234" with code
                // "+1" becomes "5551234", which is compared to the field.
                phoneNumber = mobileNumber.replace(countryCode, "");
            }
            if (!phoneNumber.trim().equalsIgnoreCase(edtPhoneNumber.getText().toString())) {
                isEdit = true;
            }
            if (!objSessionManager.getStringDetail(constant.KEY_EMAIL).trim().equalsIgnoreCase(edtEmailAddress.getText().toString().trim())) {
                isEdit = true;
            }
            // profileUrl is the full URL that contains the stored name until an upload replaces it
            // with a new name. Only then does this check report a change.
            if (!profileUrl.contains(objSessionManager.getStringDetail(constant.KEY_PROFILE_PIC))) {
                isEdit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEdit;
    }

    /**
     * <p>
     * will call editProfileAPI with the entered details and store them in
     * the session on success
     * </p>
     *
     * @param pic profile image name
     */
    private void callEditProfileAPI(String pic) {
        // The request carries the current field values. The mobile number is the country-code text
        // joined to the trimmed phone text, and "" + pic turns a null pic into the text "null".
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));
        final HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        params.put(constant.KEY_NAME, edtUserName.getText().toString().trim());
        params.put(constant.KEY_USER_TYPE, Constant.USER_TYPE.trim());
        params.put(constant.KEY_PROFILE_PIC, "" + pic);
        params.put(constant.KEY_MOBILE, edtCountryCode.getText().toString() + edtPhoneNumber.getText().toString().trim());
        params.put(constant.KEY_EMAIL, edtEmailAddress.getText().toString().trim());
        params.put(constant.KEY_PHONE_CODE, edtCountryCode.getText().toString());
        // Gender is sent only when the app takes it. With neither button checked no gender key is
        // added, so the session write at 375 stores null.
        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
            if (rgGender.getCheckedRadioButtonId() == R.id.rbMale) {
                params.put(constant.KEY_GENDER, "1");
            } else if (rgGender.getCheckedRadioButtonId() == R.id.rbFemale) {
                params.put(constant.KEY_GENDER, "2");
            }
        }
        LogUtil.e(TAG + "REQUEST PARAM callEditProfileAPI " + params.toString());
        ApiHandler.getApiService(EditProfileActivity.this).callEditProfileAPI(params).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 are handled; any other code just hides the progress
                // dialog. Inside a 200 response, status "1" means success and "3" or "4" logs the
                // user out. Other statuses show the server message unless the activity is
                // finishing.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + "RESPONSE PARAM callEditProfileAPI " + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // The session is updated from the values that were sent, not from the
                        // response body, so it mirrors what the user entered.
                        objSessionManager.setStringDetail(constant.KEY_EMAIL, params.get(constant.KEY_EMAIL));
                        objSessionManager.setStringDetail(constant.KEY_MOBILE, params.get(constant.KEY_MOBILE));
                        objSessionManager.setStringDetail(constant.KEY_NAME, params.get(constant.KEY_NAME));
                        objSessionManager.setStringDetail(constant.KEY_PROFILE_PIC, params.get(constant.KEY_PROFILE_PIC));
                        objSessionManager.setStringDetail(constant.KEY_PHONE_CODE, params.get(constant.KEY_PHONE_CODE));
                        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
                            objSessionManager.setStringDetail(constant.KEY_GENDER, params.get(constant.KEY_GENDER));
                        }
                        // Clearing the flag first makes onBackPressed close the screen instead of
                        // asking to save again.
                        showSaveProfileDialog = false;
                        onBackPressed();
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        // Setting KEY_LOGIN to 0 marks the session as logged out before the alert
                        // built by setAlertMessage is shown.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), EditProfileActivity.this, objSessionManager);
                    } else {
                        if (!EditProfileActivity.this.isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), EditProfileActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callEditProfileAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callEditProfileAPI>>" + call.request());
                LogUtil.e(TAG + "<<callEditProfileAPI>>" + t.getCause());
                // On a network failure, the changeMessage runnable runs on the UI thread and then
                // the server-unreachable message is shown.
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * <p>
     * will send a verification code to the entered mobile number
     * </p>
     *
     * @param showVerificationDialog Show the dialog for entering the code
     * @param showProgress           Is progress needed or not
     */
    private void callSendAPI(final boolean showVerificationDialog, boolean showProgress) {
        // The first send passes showVerificationDialog true and builds the code dialog. Resend
        // passes false, so a new code is sent while the dialog already on screen stays open.
        if (showProgress) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_sending));
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // The number sent is the country code joined to the untrimmed phone text, the same form
        // the verify button later sends.
        params.put(constant.KEY_MOBILE, edtCountryCode.getText().toString() + edtPhoneNumber.getText().toString());
        params.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
        LogUtil.e(TAG + "REQUEST PARAM callSendAPI" + params.toString());
        ApiHandler.getApiService(EditProfileActivity.this).sendSmsForChangeNumberAPI(params).enqueue(new Callback<ChangeNumberBean>() {
            @Override
            public void onResponse(Call<ChangeNumberBean> call, Response<ChangeNumberBean> response) {
                if (response.body() != null) {
                    LogUtil.e(TAG + "RESPONSE PARAM callSendAPI" + response.body().toString());
                }
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    if (response.body().getResponseStatus().equals("1")) {
                        if (showVerificationDialog) {
                            // The buttons get null listeners at build time and their real
                            // listeners in the OnShowListener. An AlertDialog button given through
                            // the builder dismisses the dialog on click, while a listener set on
                            // the Button itself keeps it open during verification or after an
                            // empty-code error.
                            View v = getLayoutInflater().inflate(R.layout.dialog_number_verification, null);
                            edtVerificationCode = (MyEditText) v.findViewById(com.drive.rider.R.id.edtVerificationCode);
                            verificationDialog = new AlertDialog.Builder(EditProfileActivity.this).setTitle(getResources().getString(R.string.lbl_verification_code_message)).setView(v).setPositiveButton(getResources().getString(R.string.lbl_verify), null).setNegativeButton(getResources().getString(R.string.lbl_resend), null).create();
                            // Not cancelable, and neither button dismisses it, so in this class
                            // the dialog closes only when callVerifyAPI succeeds.
                            verificationDialog.setCancelable(false);
                            verificationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    Button dialogPositiveBtn = verificationDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    dialogPositiveBtn.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // An empty code is rejected locally with an error on
                                            // the field, and no request is made.
                                            if (edtVerificationCode.getText().toString().length() > 0) {
                                                callVerifyAPI(edtCountryCode.getText().toString() + edtPhoneNumber.getText().toString(), edtVerificationCode.getText().toString(), true);
                                            } else {
                                                edtVerificationCode.setError(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_verification_code_is_required)));
                                            }
                                        }
                                    });
                                    Button dialogNegativeBtn = verificationDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    dialogNegativeBtn.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callSendAPI(false, true);
                                        }
                                    });
                                }
                            });
                            verificationDialog.show();
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), EditProfileActivity.this, objSessionManager);
                    } else {
                        if (!EditProfileActivity.this.isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), EditProfileActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ChangeNumberBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callSendAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callSendAPI>>" + call.request());
                LogUtil.e(TAG + "<<callSendAPI>>" + t.getCause());
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * <p>
     * will call verifyAPI and verify the mobile number
     * </p>
     *
     * @param mobileNo         Entered Mobile number
     * @param verificationCode Received Verification code
     * @param isProgress       Is progress needed or not
     */
    private void callVerifyAPI(final String mobileNo, final String verificationCode, boolean isProgress) {
        // isProgress is false only on the automatic retry from onFailure, so the dialog shown by
        // the first attempt is not shown a second time.
        if (isProgress) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_verifing));
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_MOBILE, mobileNo);
        params.put(constant.KEY_VERIFICATION_CODE, verificationCode);
        params.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // KEY_IS_EDIT "1" marks this verification as part of a profile edit rather than sign-up.
        params.put(constant.KEY_IS_EDIT, "1");
        LogUtil.e(TAG + "REQUEST PARAM callSendAPI" + params.toString());
        ApiHandler.getApiService(EditProfileActivity.this).checkVerificationCodeAPI(params).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    // After success, the dialog is dismissed and uploadProfile(true) runs. The
                    // true lets it save even though the entered number differs from mobileNumber,
                    // instead of sending another code.
                    if (response.body().getResponseStatus().equals("1")) {
                        LogUtil.e(TAG + "RESPONSE PARAM callSendAPI" + response.body().toString());
                        if (verificationDialog != null) {
                            verificationDialog.dismiss();
                        }
                        uploadProfile(true);
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), EditProfileActivity.this, objSessionManager);
                    } else {
                        // A failed code is shown on the dialog's input once that exists; otherwise
                        // the message goes on the phone field.
                        if (edtVerificationCode != null) {
                            edtVerificationCode.setError(response.body().getMessage());
                        } else {
                            edtPhoneNumber.setError(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), EditProfileActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callVerifyAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callVerifyAPI>>" + call.request());
                LogUtil.e(TAG + "<<callVerifyAPI>>" + t.getCause());
                // The call is retried without a progress dialog only when checkCause accepts the
                // failure; otherwise the progress dialog is hidden and the failure is reported.
                if (objUtils.checkCause(t)) {
                    callVerifyAPI(mobileNo, verificationCode, false);
                } else {
                    objUtils.hideGifProgressDialog();
                    objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
                }
            }
        });
    }

    /**
     * <p>
     * will validate the entered details and show errors on invalid fields
     * </p>
     *
     * @return true if all details are valid
     */
    private boolean isValidDetail() {
        // Runs every check without stopping at the first failure, so each invalid field shows its
        // own error. An email containing "#" is not format-checked; onCreate blanks such stored
        // emails. With phone login enabled the email is optional, otherwise it is required.
        boolean validDetails = true;
        if (edtUserName.getText().toString().trim().length() <= 0) {
            edtUserName.setError(getString(R.string.msg_enter_name));
            validDetails = false;
        }
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            if (edtEmailAddress.getText().toString().trim().length() > 0 && !edtEmailAddress.getText().toString().trim().contains("#")) {
                if (!objUtils.IsValidEmail(edtEmailAddress)) {
                    edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                    validDetails = false;
                }
            }
        } else {
            if (edtEmailAddress.getText().toString().trim().length() <= 0) {
                edtEmailAddress.setError(getString(R.string.msg_enter_email));
                validDetails = false;
            } else if (!objUtils.IsValidEmail(edtEmailAddress)) {
                edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                validDetails = false;
            }
            if (edtEmailAddress.getText().toString().trim().length() > 0 && !edtEmailAddress.getText().toString().trim().contains("#")) {
                if (!objUtils.IsValidEmail(edtEmailAddress)) {
                    edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                    validDetails = false;
                }
            }
        }
        // The trimmed phone must be 7 to 13 characters. Example: "12345678" (8) passes through the
        // empty branch, while "123456" (6) or a 14-character value gets the invalid-number error
        // and the cursor moves to the end.
        if (edtPhoneNumber.getText().toString().trim().length() <= 0) {
            edtPhoneNumber.setError(getString(R.string.msg_enter_phn_number));
            validDetails = false;
        } else if (edtPhoneNumber.getText().toString().trim().length() > 6 && edtPhoneNumber.getText().toString().trim().length() < 14) {
        } else {
            edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
            edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
            validDetails = false;
        }
        return validDetails;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // verifyPermissions decides from grantResults alone. When it accepts them, a snackbar
            // confirms and the camera/gallery chooser opens straight away.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Snackbar.make(mLayout, getString(R.string.lbl_storage_permission_avai), Snackbar.LENGTH_SHORT).show();
                startStorage();
            } else {
                Snackbar.make(mLayout, getString(R.string.lbl_permission_not_granted), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestStoragePermission() {
        // If the system says any of the three permissions needs a rationale, an indefinite
        // snackbar explains and its OK action makes the request. Otherwise the request is made at
        // once under a short snackbar.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(EditProfileActivity.this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
                }
            }).show();
        } else {
            Snackbar.make(mLayout, getString(R.string.lbl_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
        }
    }

    /**
     * <p>
     * will show the country list from the local database and set the
     * selected country code to the edittext
     * </p>
     */
    private void getCountryList() {
        // A new dialog is created on each tap and stored in the field, because the adapter's row
        // clicks dismiss it through that field.
        dialog = new Dialog(EditProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_country);
        Databasehelper databasehelper = new Databasehelper(EditProfileActivity.this);
        // The cursor is converted into a list before the database is closed; the adapter only ever
        // sees that list.
        databasehelper.openDataBase();
        Cursor cursor = databasehelper.getCountryList();
        ArrayList<CountryListBean> list = objUtils.getCountryList(cursor);
        databasehelper.close();
        final ListView listview = (ListView) dialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) dialog.findViewById(R.id.editSearchContact);
        // The keyboard is forced open only when the search box actually takes focus.
        if (mAutoCompleteTextView.requestFocus()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        final ImageView imgSearch = (ImageView) dialog.findViewById(R.id.imgSearch);
        // Building the adapter also refills the shared mLists and filteredListArray from this
        // list.
        final CountryListAdapter mAdapter = new CountryListAdapter(EditProfileActivity.this, R.layout.row_country, list);
        listview.setAdapter(mAdapter);
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter with the full text of the search box.
                mAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter on key-down is consumed here, so the search box does not act on it
                // further.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    edtPhoneNumber.setFocusable(true);
                    return true;
                }
                return false;
            }
        });
        imgSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty string, which restores the
                // full country list.
                mAutoCompleteTextView.setText("");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                objUtils.hideSoftKeyboard(EditProfileActivity.this);
            }
        });
        dialog.show();
    }

    String langCode;

    /**
     * Uploads the picked image to S3 if there is one, then either sends a
     * verification code for a changed number or saves the profile.
     */
    private void uploadProfile(final boolean isOtpVerified) {
        // Fourteen-digit local time stamp, used only when a new image name has to be created
        // below.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Country code plus phone, both trimmed, compared with mobileNumber as last read from the
        // session.
        final String phoneNumber = edtCountryCode.getText().toString().trim() + edtPhoneNumber.getText().toString().trim();
        try {
            if (file == null) {
                // With no new picture: a changed, unverified number sends a code first; otherwise
                // the profile is saved with url, the current stored image name.
                if (!phoneNumber.equals(mobileNumber) && !isOtpVerified) {
                    callSendAPI(true, true);
                } else {
                    callEditProfileAPI(url);
                }
            } else {
                final String image_name;
                objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_uploading));
                try {
                    // The name saved under "image_name" is reused, so later uploads go to the same
                    // object key. The first upload creates it as user id, underscore, time stamp
                    // and ".JPEG", for example "42_" followed by 14 digits.
                    if (objSessionManager.getStringDetail("image_name") != null && objSessionManager.getStringDetail("image_name").trim().length() > 0) {
                        image_name = objSessionManager.getStringDetail("image_name");
                    } else {
                        image_name = objSessionManager.getStringDetail(constant.KEY_USER_ID).trim() + "_" + timeStamp + ".JPEG";
                        objSessionManager.setStringDetail("image_name", image_name);
                    }
                    // transferUtility is only set once AWSMobileClient initialisation succeeds in
                    // onCreate; an upload before that throws and is caught below, which hides the
                    // progress dialog.
                    TransferObserver observer = transferUtility.upload("rider/profile/" + image_name, file, CannedAccessControlList.PublicRead);
                    // The listener may be called off the UI thread, so both outcomes switch to it
                    // before touching dialogs or starting API calls.
                    observer.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // Only the COMPLETED state moves the flow on; onError hides the
                            // progress dialog and reports the failure.
                            if (state.equals(TransferState.COMPLETED)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        objUtils.hideGifProgressDialog();
                                        // Both fields take the new name. From here on,
                                        // isProfileEdited sees a change because profileUrl no
                                        // longer holds the stored name.
                                        profileUrl = image_name;
                                        url = image_name;
                                        if (!phoneNumber.equals(mobileNumber) && !isOtpVerified) {
                                            callSendAPI(true, true);
                                        } else {
                                            callEditProfileAPI(profileUrl);
                                        }
                                    }
                                });

                            }
                        }

                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            Log.d("TAG", String.valueOf((int) (bytesCurrent / bytesTotal * 100)));
                        }

                        // A failed transfer only hides the progress dialog and reports the server
                        // as unreachable. The file stays set, so saving again retries the upload.
                        public void onError(int id, Exception ex) {
                            Log.d("TAG", String.valueOf(ex.getCause()));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    objUtils.hideGifProgressDialog();
                                    objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
                                }
                            });
                        }
                    });

                } catch (Exception e) {
                    // Covers a failure while starting the upload, such as transferUtility still
                    // being null, so the progress dialog shown just before is hidden.
                    e.printStackTrace();
                    objUtils.hideGifProgressDialog();
                    objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the camera (only with RESULT_OK) and 2 is the gallery, matching
        // selectImage. A result without data, such as a cancelled pick, changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (requestCode != 0) {
            if (data != null) {
                Uri uri = null;
                if (requestCode == 100 && resultCode == RESULT_OK) {
                    // The camera's "data" extra is a small bitmap. It is stored in the media store
                    // to get a uri that scaleImage can read.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    uri = getImageUri(bitmap);
                } else if (requestCode == 2) {
                    uri = data.getData();
                    // A content uri is decoded only by scaleImage below, at the reduced size.
                    if (!("" + uri).startsWith("content://")) {
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        CursorLoader cursorLoader = new CursorLoader(this, uri, filePath, null, null, null);
                        Cursor cursor = cursorLoader.loadInBackground();
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String picturePath = cursor.getString(column_index);
                        cursor.close();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(picturePath, options);

                        int width = options.outWidth;
                        int height = options.outHeight;
                        int samplesize = 1;

                        // Doubles the sample size while both halved sides stay at least 100.
                        // Example: 1600x1200 goes 2, 4, 8; at 8 the halved height is 75, so it
                        // stops with a 200x150 decode.
                        while ((width / samplesize) / 2 >= 100 && ((height / samplesize) / 2) >= 100) {

                            samplesize *= 2;
                        }

                        options.inSampleSize = samplesize;
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(picturePath, options);

                    }
                }
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // scaleImage decides the final picture for both sources. Its result is
                    // compressed at compressQuality and written to a new time-stamped .JPEG file
                    // in external storage.
                    bitmap = scaleImage(uri);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
                    }
                    File files = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
                    try {
                        files.createNewFile();
                        FileOutputStream fo = new FileOutputStream(files);
                        fo.write(out.toByteArray());
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // When the file cannot be written, the method returns before file and the
                        // preview change, so the previous choice remains the one that would be
                        // uploaded.
                        return;
                    }
                    // Setting file marks a pending upload for the next save; the preview and the
                    // blurred background (radius 14) show the new picture.
                    file = files;
                    imgUserProfile.setImageBitmap(bitmap);
                    Bitmap blurBitmap = objUtils.blurImage(bitmap, 14);
                    if (blurBitmap != null) {
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(blurBitmap);
                        imgBlurProfile.setImageDrawable(bitmapDrawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <p>
     * will check the storage and camera permissions and then show the image
     * chooser, or request the permissions
     * </p>
     */
    private void showStoragePreview() {
        // All three permissions must be granted before the chooser opens; otherwise the request
        // path decides how to ask.
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck3 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED && permissionCheck3 == PackageManager.PERMISSION_GRANTED) {
            startStorage();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * <p>
     * will show the dialog for choosing camera or gallery
     * </p>
     */
    private void startStorage() {
        selectImage();
    }

    /**
     * The isFinishing guard keeps the sheet from being shown on a closing activity. Camera and
     * gallery use request codes 100 and 2, which onActivityResult reads.
     */
    private void selectImage() {
        if (!EditProfileActivity.this.isFinishing()) {
            final Dialog dialog = new Dialog(EditProfileActivity.this, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_set_image);
            TextView cancel = (MyTextView) dialog.findViewById(R.id.tvCancel);
            TextView tvTakePhoto = (MyTextView) dialog.findViewById(R.id.tvTakePhoto);
            TextView tvChooseFromeGallery = (MyTextView) dialog.findViewById(R.id.tvChooseFromeGallery);
            tvTakePhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 100);
                    dialog.dismiss();
                }
            });
            tvChooseFromeGallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 2);
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Extends ArrayAdapter but keeps its own copies: getCount and getView read filteredListArray,
     * which ModelFilter replaces and re-adds to the base adapter.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {
        private ModelFilter filter;
        Activity mActivity;
        /**
         * One holder field is shared by all rows and reassigned on every getView call, so it only
         * ever refers to the row being bound.
         */
        private ViewHolder holder = null;
        private int layoutResourceId;

        public CountryListAdapter(Activity mActivity, int layoutResourceId, ArrayList<CountryListBean> countryNames) {
            super(mActivity, layoutResourceId, countryNames);
            this.mActivity = mActivity;
            this.layoutResourceId = layoutResourceId;
            mLists = new ArrayList<>();
            mLists.addAll(countryNames);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public int getCount() {
            return filteredListArray.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(layoutResourceId, null);
                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows show the name with its calling value in brackets. The click handler writes "+"
            // followed by the country code field, clears any error on the field and closes the
            // dialog.
            holder.textCountryName.setText(filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")");

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtCountryCode.setError(null);
                    edtCountryCode.setText("+" + filteredListArray.get(position).getCountry_code());
                    dialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * search filter
         */
        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lower-cased in the default locale and trimmed. A non-empty query
                // keeps the countries whose name or code contains it, and an empty one returns the
                // full mLists.
                constraint = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                FilterResults result = new FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    ArrayList<CountryListBean> filt = new ArrayList<>();
                    for (int lcv = 0; lcv < mLists.size(); lcv++) {
                        CountryListBean modal_bean = mLists.get(lcv);
                        if (modal_bean.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint) || modal_bean.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint)) {
                            filt.add(modal_bean);
                        }
                    }
                    result.count = filt.size();
                    result.values = filt;
                } else {
                    // Locks the filter object while the full list is handed over as the result.
                    synchronized (this) {
                        result.values = mLists;
                        result.count = mLists.size();
                    }
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the visible list, clears the base adapter and re-adds every match. With
                // zero matches it invalidates the list so the rows disappear.
                filteredListArray = (List<CountryListBean>) results.values;
                clear();
                if (results.count > 0) {
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        public class ViewHolder {
            MyTextView textCountryName;
        }
    }

    // --------------Handling System and Application callback----------------------

    public void onClick(View v) {
        switch (v.getId()) {
            // Back from the toolbar sets the flag so that onBackPressed may ask to save an edited
            // profile.
            case com.drive.rider.R.id.imgBack:
                showSaveProfileDialog = true;
                onBackPressed();
                break;
            case com.drive.rider.R.id.imgOption:
                // Same save path as Yes in the back dialog. Only the national part is compared, so
                // changing only the country code takes the uploadProfile(false) branch, where the
                // full numbers differ and a code is sent. Example: stored "+15551234" with code
                // "+1", the user picks "+44": "5551234" matches here, then "+445551234" differs
                // from "+15551234" in uploadProfile. An empty stored number leads to no action.
                final boolean isValid = isValidDetail();
                if (isValid) {
                    String phoneNumber = objSessionManager.getStringDetail(constant.KEY_MOBILE);
                    String countryCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);
                    if (countryCode != null && countryCode.length() > 0) {
                        phoneNumber = phoneNumber.replace(countryCode, "");
                    }
                    if (phoneNumber != null && phoneNumber.length() > 0) {
                        if (!phoneNumber.equalsIgnoreCase(edtPhoneNumber.getText().toString())) {
                            callSendAPI(true, true);
                        } else {
                            uploadProfile(false);
                        }
                    }
                }
                break;
            case R.id.imgUserProfile:
                showStoragePreview();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Initialisation completes asynchronously; transferUtility exists only after onResult. On
        // onError it stays null, and picture uploads then fail inside uploadProfile.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails result) {
                Log.d(TAG, "onResult: " + result.getUserState());
                TransferUtilityOptions options = new TransferUtilityOptions();
                options.setTransferThreadPoolSize(8);
                transferUtility = TransferUtility.builder().context(getApplicationContext()).awsConfiguration(AWSMobileClient.getInstance().getConfiguration()).s3Client(new AmazonS3Client(AWSMobileClient.getInstance())).build();
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Initialization error.", e);
            }
        });
        // langCode is read before initControl, which uses it for gravity and for the
        // country-picker click.
        langCode = SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_DEFAULT_LANGUAGE);
        // Utils, constants and the session manager must be set before setToolbar and initControl,
        // since initControl reads the stored gender.
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // This is use to Register Broadcast Receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        // Initialize layout
        setToolbar();
        initControl();
        if (!objUtils.isNetworkAvailable()) {
            objUtils.showInternetSnackBar();
        }
        edtUserName.setText(objSessionManager.getStringDetail(constant.KEY_NAME));
        if (!getResources().getBoolean(R.bool.is_to_edit_name)) {
            edtUserName.setEnabled(false);
        }
        edtUserName.setSelection(edtUserName.getText().length());
        // mobileNumber starts as the full stored number. The country code, when stored, is
        // stripped for the phone field and placed in the code field.
        mobileNumber = objSessionManager.getStringDetail(constant.KEY_MOBILE);
        String countryCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);
        if (countryCode != null && countryCode.length() > 0) {
            String phoneNumber = mobileNumber.replace(countryCode, "");
            edtPhoneNumber.setText(phoneNumber);
            edtCountryCode.setText(countryCode);
        } else {
            edtPhoneNumber.setText(mobileNumber);
        }
        edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
        edtEmailAddress.setText(objSessionManager.getStringDetail(constant.KEY_EMAIL));
        edtEmailAddress.setSelection(edtEmailAddress.getText().length());
        // A stored email containing "#" is shown blank and its row keeps the layout's default
        // visibility. Any other email makes the row visible.
        if (objSessionManager.getStringDetail(constant.KEY_EMAIL).toString().contains("#")) {
            edtEmailAddress.setText(null);
        } else {
            llEmailaddress.setVisibility(View.VISIBLE);
        }
        // url keeps the bare name for saving unchanged. profileUrl becomes three string resources
        // followed by that name, and Picasso loads it with memory and network caching disabled so
        // the latest upload is shown.
        url = objSessionManager.getStringDetail(constant.KEY_PROFILE_PIC);
        profileUrl = objSessionManager.getStringDetail(constant.KEY_PROFILE_PIC);
        if (profileUrl != null && profileUrl.length() > 0) {
            profileUrl = getString(R.string.amazon_base_url) + getString(R.string.amazon_rider) + getString(R.string.amazon_profile_bucket_name) + profileUrl;
            Picasso.with(this).load(profileUrl).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imgBlurProfile);
            Picasso.with(this).load(profileUrl).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imgUserProfile);
        } else {
            imgUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.place_holder));
        }
        // For this one organization key, the email field is read-only.
        if (objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).equals("E4A6I2")) {
            edtEmailAddress.setEnabled(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFn) {
        switch (v.getId()) {
            case R.id.edtPhoneNumber:
                if (edtPhoneNumber.getText().toString().trim().length() > 0) {
                    if (!hasFn && edtPhoneNumber.getText().toString().trim().length() < 10) {
                        edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                    }
                }
                break;
            case R.id.edtEmailAddress:
                // A non-empty email that fails IsValidEmail is flagged when the field loses focus.
                if (edtEmailAddress.getText().toString().trim().length() > 0) {
                    if (!hasFn) {
                        if (!objUtils.IsValidEmail(edtEmailAddress)) {
                            edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Cleared on resume so back presses while visible use the default back handling rather
        // than finish.
        isActivityPaused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isActivityPaused = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The dialog is built on every call but shown only when the flag is set and
        // isProfileEdited reports a change. Yes runs the same validation and save path as the
        // check icon and leaves the screen open until the save succeeds. No clears the flag and
        // leaves through the default back handling with the slide animation.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_alert_name))).setMessage(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_want_to_save_profile))).setPositiveButton(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_yes)), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                final boolean isValid = isValidDetail();
                if (isValid) {
                    String phoneNumber = objSessionManager.getStringDetail(constant.KEY_MOBILE);
                    String countryCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);
                    if (countryCode != null && countryCode.length() > 0) {
                        phoneNumber = phoneNumber.replace(countryCode, "");
                    }
                    if (phoneNumber != null && phoneNumber.length() > 0) {
                        if (!phoneNumber.equalsIgnoreCase(edtPhoneNumber.getText().toString())) {
                            callSendAPI(true, true);
                        } else {
                            uploadProfile(false);
                        }
                    }
                }
            }
        }).setNegativeButton(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_no)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showSaveProfileDialog = false;
                EditProfileActivity.super.onBackPressed();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
            }
        }).create();
        alertDialog.setCancelable(false);
        if (showSaveProfileDialog && isProfileEdited()) {
            alertDialog.show();
        } else {
            showSaveProfileDialog = false;
            // When called while paused, for example from a network callback after the user left
            // the screen, the activity is finished directly instead of going through the default
            // back handling.
            if (isActivityPaused) {
                finish();
            } else {
                super.onBackPressed();
            }
            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the local broadcast manager holds no receiver
        // for a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
