/*
 * Shows the document fields from the signup bean passed in the intent, one row per field, and lets
 * the user attach photos from the camera or gallery and pick an expiry date for each one. On
 * submit, every field is checked against its mandatory, minimum-image and expiry rules. The images
 * are then uploaded to S3 one after another, and the resulting URLs, the device token and the
 * expiry dates go to a registration API. The response decides the next screen. The static
 * documentDataList is shared by the adapters, the submit check, the uploader and the static date
 * picker. imageUrlMap and textMap carry upload results and request parameters across submits.
 */
package com.bravenix.authentication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.DocumentsBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.utils.AWSCommunicator;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, HttpStateCodes
{

    /**
     * Request code for the camera and storage permission request; onRequestPermissionsResult
     * matches on it.
     */
    private static final int REQUEST_STORAGE = 13;
    /**
     * One shared generator for getRandomNumber, so every object key gets fresh random digits.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * JPEG quality used in onActivityResult when the chosen image is re-encoded into the file that
     * is later uploaded.
     */
    private final int compressQuality = Constant.COMPRESS_QUALITY;
    private final String TAG = DocumentActivity.class.getSimpleName();
    private Constant constant;
    /**
     * Request codes given to startActivityForResult in selectImage; onActivityResult compares
     * against them to tell camera results from gallery results.
     */
    private int REQUEST_CAMERA = 1, SELECT_FILE = 2;
    private Utils objUtils;
    /**
     * Starts as an empty bean and is replaced in onCreate when the intent carries one under
     * KEY_SIGNUP_DATA.
     */
    private SignupBean registrationBean = new SignupBean();
    private SessionManager objSessionManager;
    /**
     * Static so that the static MyDatePicker can write the chosen expiry date into the entry at
     * its row position. Each entry is one document field, and the image list it carries is the one
     * its child adapter edits. onCreate and getDocumentList replace it.
     */
    private static List<DocumentData> documentDataList;
    /**
     * Set only in the AWS initialize callback and null until then; uploadImages then throws when
     * it calls upload, and its catch reports the run as failed.
     */
    private TransferUtility transferUtility;
    private AmazonS3Client amazonS3Client;
    private AmazonS3 s3;
    private RecyclerView rvDocumentMain;
    /**
     * Field key to the S3 URLs uploaded for that field, filled by the upload listener. When it is
     * not empty, callRegistarAPI skips uploading and registers with the URLs already in textMap.
     * forgetUploadedImages clears it whenever the chosen images change.
     */
    private Map<String, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Request parameters for the registration call. Entries stay between submits; only the URL
     * entries are removed, through forgetUploadedImages.
     */
    private HashMap<String, String> textMap = new HashMap<>();
    /**
     * The child adapter and inner list that the next picked image goes into. showStoragePreview
     * sets them before the picker opens, and onActivityResult reads them.
     */
    private DocumentChildAdapter documentChildAdapter;
    private RecyclerView rvDocuments;

    @Override
    protected void attachBaseContext(Context base)
    {
        // Wraps the base context with the app's locale before anything is inflated, so resources
        // resolve in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        TextView tvSubmit = (TextView) findViewById(com.drive.rider.R.id.tvSubmit);
        TextView tvNoDocumentFound = (TextView) findViewById(R.id.tvNoDocumentFound);

        tvSubmit.setOnClickListener(this);

        // Initialization finishes asynchronously; transferUtility and amazonS3Client exist only
        // after onResult runs.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new com.amazonaws.mobile.client.Callback<UserStateDetails>()
        {
            @Override
            public void onResult(UserStateDetails userStateDetails)
            {
                Log.d(TAG, "onResult: " + userStateDetails.getUserState());

                TransferUtilityOptions options = new TransferUtilityOptions();
                options.setTransferThreadPoolSize(8);

                // The S3 client takes its credentials from AWSMobileClient, and the transfer
                // utility reads its bucket and region from the same configuration that
                // uploadImages later queries for the bucket name.
                amazonS3Client = new AmazonS3Client(AWSMobileClient.getInstance());
                transferUtility = TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(amazonS3Client)
                        .build();
            }

            @Override
            public void onError(Exception e)
            {
                Log.e(TAG, "Initialization error.", e);
            }
        });
        // A Constant instance is kept because the intent and request key names are read through
        // it.
        constant = new Constant();
        objUtils = new Utils(DocumentActivity.this);
        objSessionManager = new SessionManager(DocumentActivity.this);

        // initControl must run first because setupRecycler configures the rvDocumentMain it looks
        // up.
        initControl();
        setupRecycler();

        // The document list can come under KEY_SIGNUP_DATA or KEY_SIGNUP_BEAN. When both are
        // present, the second block runs last, so its list and adapter win.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && getIntent().getParcelableExtra(constant.KEY_SIGNUP_DATA) != null)
        {
            registrationBean = getIntent().getParcelableExtra(constant.KEY_SIGNUP_DATA);
            documentDataList = registrationBean.getDocumentDataList();

            if (documentDataList != null && documentDataList.size() > 0)
            {
                // The adapter is attached only for a non-empty list; an empty list leaves the
                // screen blank with submit still enabled.
                rvDocumentMain.setAdapter(new DocumentMainAdapter());
            }
        }
        if (bundle != null && getIntent().getParcelableExtra(constant.KEY_SIGNUP_BEAN) != null)
        {
            documentDataList = ((SignupBean) getIntent().getParcelableExtra(constant.KEY_SIGNUP_BEAN)).getDocumentDataList();

            if (documentDataList != null && documentDataList.size() > 0)
            {
                rvDocumentMain.setAdapter(new DocumentMainAdapter());
            }
        }

        // Only a null list disables submit and shows the empty message; for an empty list, onClick
        // simply never proceeds.
        if (documentDataList == null)
        {
            tvSubmit.setEnabled(false);
            tvNoDocumentFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setToolbar also makes the back icon route its clicks to onClick.
     */
    private void initControl()
    {
        setToolbar();
        rvDocumentMain = (RecyclerView) findViewById(R.id.rvDocumentMain);
    }

    private void setupRecycler()
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvDocumentMain.setLayoutManager(mLayoutManager);
        rvDocumentMain.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Outer list with one row per document field; each row holds its own horizontal list of picked
     * images.
     */
    private class DocumentMainAdapter extends RecyclerView.Adapter<DocumentViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return documentDataList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            // Returning the position as the view type gives every row its own type.
            // onCreateViewHolder thus receives the field index and binds the holder's image list
            // to that field, and holders are never reused across fields.
            return position;
        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = getLayoutInflater().inflate(R.layout.row_document_main, parent, false);
            LogUtil.e("<<POSITION>> " + viewType);
            return new DocumentViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(DocumentViewHolder holder, int position)
        {
            // Opens the picker only while the field has fewer images than maxImage. For example,
            // maxImage "2" with two images already shows the lbl_max_image message. If maxImage
            // cannot be parsed as a number, the exception is only logged and nothing opens.
            holder.tvUploadLicenseDetails.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        int maxImage = Integer.parseInt(documentDataList.get(position).getMaxImage());
                        if (documentDataList.get(position).getDocumentImageList().size() < maxImage)
                        {
                            // The child adapter was stored as the tag of the inner list in the
                            // holder constructor, so the picked image lands in this row's list.
                            showStoragePreview((DocumentChildAdapter) holder.rvDocuments.getTag(), holder.rvDocuments);
                        }
                        else
                        {
                            objUtils.showOk(String.format(getResources().getString(R.string.lbl_max_image), documentDataList.get(position).getFieldLabel(), maxImage));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // A minimum image count is appended on a second line. With minImage "2", the text is
            // the upload label, a line break, then the minimum label and 2 in brackets.
            if (documentDataList.get(position).getMinImage() != null && documentDataList.get(position).getMinImage().length() > 0)
            {
                holder.tvUploadLicenseDetails.setText(String.format(Locale.ENGLISH, "%s\n(%s %s)", getString(R.string.lbl_upload_image), getString(R.string.lbl_minimum), documentDataList.get(position).getMinImage()));
            }
            else
            {
                holder.tvUploadLicenseDetails.setText(String.format(Locale.ENGLISH, "%s", getString(R.string.lbl_upload_image)));
            }

            // showExpiryDate "1" shows the date field, "2" hides it, and null or empty hides it.
            // Any other value leaves the visibility as the layout set it.
            if (documentDataList.get(position).getShowExpiryDate() != null && !documentDataList.get(position).getShowExpiryDate().isEmpty())
            {
                if (documentDataList.get(position).getShowExpiryDate().equals("1"))
                {
                    holder.tvExpiryDate.setVisibility(View.VISIBLE);
                }
                else if (documentDataList.get(position).getShowExpiryDate().equals("2"))
                {
                    holder.tvExpiryDate.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.tvExpiryDate.setVisibility(View.GONE);
            }

            holder.tvExpiryDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The picker receives the row position and the date view so it can store the
                    // date in this field's entry and show it.
                    DialogFragment newFragment = new MyDatePicker(position, holder.tvExpiryDate);
                    newFragment.show(getSupportFragmentManager(), "Date Picker");
                }
            });

            // Mandatory fields get two tabs and an asterisk after the label, and only the asterisk
            // is coloured red. For label "ID" (length 2), the text is "ID\t\t*" and the span
            // covers index 4 to 5, the asterisk. Values other than "1" and "2" leave the label
            // text unchanged.
            if (documentDataList.get(position).getIsFieldMandatory().equals("1"))
            {
                String lbllTxt = documentDataList.get(position).getFieldLabel() + "\t\t*";
                Spannable WordtoSpan = new SpannableString(lbllTxt);
                WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), documentDataList.get(position).getFieldLabel().length() + 2, documentDataList.get(position).getFieldLabel().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvLabel.setText(WordtoSpan);
            }
            else if (documentDataList.get(position).getIsFieldMandatory().equals("2"))
            {
                holder.tvLabel.setText(documentDataList.get(position).getFieldLabel());
            }

        }
    }

    /**
     * Holds the views of one document field row, including its inner list of images.
     */
    private class DocumentViewHolder extends RecyclerView.ViewHolder
    {
        private RecyclerView rvDocuments;
        private MyTextView tvUploadLicenseDetails;
        private MyTextView tvExpiryDate;
        private MyTextView tvLabel;

        public DocumentViewHolder(View itemView, int documentFieldPosition)
        {
            super(itemView);

            rvDocuments = (RecyclerView) itemView.findViewById(R.id.rvDocuments);
            rvDocuments.setLayoutManager(new LinearLayoutManager(DocumentActivity.this, LinearLayoutManager.HORIZONTAL, false));
            rvDocuments.setItemAnimator(new DefaultItemAnimator());

            // A new empty list is set on the field and handed to the child adapter, so both refer
            // to the same list object. Images added or removed through the adapter are what submit
            // validation and callRegistarAPI see. Creating the holder resets the field's images.
            List<DocumentImage> documentImageList = new ArrayList<>();
            documentDataList.get(documentFieldPosition).setDocumentImageList(documentImageList);

            DocumentChildAdapter documentChildAdapter = new DocumentChildAdapter(documentDataList.get(documentFieldPosition).getDocumentImageList(), rvDocuments);
            rvDocuments.setAdapter(documentChildAdapter);
            // The tag lets the click handler in onBindViewHolder find this row's adapter without a
            // separate lookup.
            rvDocuments.setTag(documentChildAdapter);

            tvUploadLicenseDetails = (MyTextView) itemView.findViewById(R.id.tvUploadLicenseDetails);
            tvExpiryDate = (MyTextView) itemView.findViewById(R.id.tvExpiryDate);

            tvLabel = (MyTextView) itemView.findViewById(R.id.tvLabel);
        }
    }

    /**
     * Horizontal list of the images picked for one field. rvMain is the inner list whose
     * visibility follows whether any images remain.
     */
    private class DocumentChildAdapter extends RecyclerView.Adapter<DocumentChildViewHolder>
    {
        private List<DocumentImage> documentImageList;
        private RecyclerView rvMain;

        public DocumentChildAdapter(List<DocumentImage> documentImageList, RecyclerView rvMain)
        {
            this.documentImageList = documentImageList;
            this.rvMain = rvMain;
        }

        @Override
        public DocumentChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = getLayoutInflater().inflate(R.layout.row_document_child, parent, false);
            return new DocumentChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DocumentChildViewHolder holder, int position)
        {
            Uri uri;
            Bitmap bitmap = null;
            try
            {
                // Each image is decoded at full size from its stored URI string. Any failure
                // leaves the bitmap null, so the ImageView is cleared rather than the row failing.
                uri = Uri.parse(documentImageList.get(position).getImageUri());
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            holder.imgDocId.setImageBitmap(bitmap);
            holder.tvRemove.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Removing from this list also removes the image from the field, because the
                    // list is shared. forgetUploadedImages makes the next submit upload the
                    // current set again instead of reusing URLs from before the removal.
                    documentImageList.remove(position);
                    forgetUploadedImages();
                    notifyDataSetChanged();

                    // The inner list is hidden once its last image is removed and shown again
                    // while any remain.
                    if (documentImageList.size() <= 0)
                    {
                        if (rvMain == null)
                        {
                            return;
                        }
                        rvMain.setVisibility(View.GONE);
                    }
                    else if (documentImageList.size() > 0)
                    {
                        if (rvMain == null)
                        {
                            return;
                        }
                        rvMain.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return documentImageList.size();
        }

        /**
         * onActivityResult appends new images through this getter, so they go into the shared list
         * of the field.
         */
        public List<DocumentImage> getDocumentImageList()
        {
            return documentImageList;
        }

        public void setDocumentImageList(List<DocumentImage> documentImageList)
        {
            this.documentImageList = documentImageList;
        }
    }

    private class DocumentChildViewHolder extends RecyclerView.ViewHolder
    {
        MyTextView tvRemove;
        ImageView imgDocId;

        public DocumentChildViewHolder(View itemView)
        {
            super(itemView);
            tvRemove = (MyTextView) itemView.findViewById(R.id.tvRemove);
            imgDocId = (ImageView) itemView.findViewById(R.id.imgDocId);
        }
    }

    /**
     * Target adapter and list are remembered first, because the image arrives later in
     * onActivityResult, possibly after a permission round trip.
     */
    private void showStoragePreview(DocumentChildAdapter documentChildAdapter, RecyclerView rvDocuments)
    {
        this.documentChildAdapter = documentChildAdapter;
        this.rvDocuments = rvDocuments;

        // All three permissions, camera, read and write storage, must be granted before the
        // chooser opens. After a grant, onRequestPermissionsResult only shows a message, so the
        // user taps upload again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            selectImage();
        }
        else
        {
            requestStoragePermission();
        }
    }

    /**
     * Same array, and the same order, for both request paths in requestStoragePermission.
     */
    private static String[] PERMISSIONS_STORAGE_P = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Requests the storage and camera permissions.
     * If no rationale should be shown for any of them, the system is asked at once (a denial for
     * good then opens the settings dialog); otherwise a SnackBar offers to request the permissions.
     */
    private void requestStoragePermission()
    {
        if (noRationaleToShow())
        {
            // No rationale to show: the system asks the user (after "don't ask again" it answers
            // at once, as denied).
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE_P, REQUEST_STORAGE);
            // Returning here keeps the rationale SnackBar from also being shown.
            return;
        }
        else
        {
            // Explain why access is needed and request the permissions once the user confirms.
            Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ActivityCompat.requestPermissions(DocumentActivity.this, PERMISSIONS_STORAGE_P, REQUEST_STORAGE);
                }
            }).show();
        }
    }

    /** Whether the system says no rationale is due for any of the storage and camera permissions. */
    private boolean noRationaleToShow()
    {
        // True only when none of the three permissions asks for a rationale; this happens before
        // the first request or after a permanent denial.
        return !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
    }

    /**
     * Shows a two-choice dialog. The choice is identified by comparing the styled item text,
     * ignoring case, with the plain resource strings, not by index.
     */
    private void selectImage()
    {

        final CharSequence[] items = {objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_take_photo)), objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_choose_from_library))};

        AlertDialog.Builder builder = new AlertDialog.Builder(DocumentActivity.this);
        builder.setTitle(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_add_photo)));
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.lbl_take_photo)))
                {

                    // No output URI is given, so the camera app returns its result as a small
                    // bitmap in the "data" extra, which onActivityResult reads.
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);

                }
                else if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.lbl_choose_from_library)))
                {
                    // Gallery pick restricted to images, wrapped in a chooser titled with
                    // lbl_select_file.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.lbl_select_file)), SELECT_FILE);

                }
            }
        });
        builder.show();
    }

    /**
     * Turns the camera or gallery result into a bitmap and a URI string via bitmapToUriConverter.
     * It then re-encodes the bitmap as JPEG into a new file, which becomes the upload source, and
     * appends an entry to the remembered row's image list. For a result other than RESULT_OK,
     * selectedImagePath stays null and nothing is added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bitmap = null;
        String selectedImagePath = null;
        File file = null;

        if (resultCode == Activity.RESULT_OK)
        {
            Uri tempUri;
            if (requestCode == REQUEST_CAMERA)
            {
                if (data != null)
                {
                    // Thumbnail case: the bitmap comes straight from the "data" extra.
                    if (data.hasExtra("data"))
                    {
                        bitmap = (Bitmap) data.getExtras().get("data");
                        tempUri = objUtils.bitmapToUriConverter(bitmap);
                        if (tempUri != null)
                        {
                            selectedImagePath = String.valueOf(tempUri);
                        }
                    }
                    else if (data.getExtras() == null)
                    {
                        bitmap = new BitmapDrawable(getResources(), data.getData().getPath()).getBitmap();
                        tempUri = objUtils.bitmapToUriConverter(bitmap);
                        if (tempUri != null)
                        {
                            selectedImagePath = String.valueOf(tempUri);
                        }
                    }
                }
            }
            else if (requestCode == SELECT_FILE)
            {
                if (data != null)
                {
                    Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                    Uri selectedImageUri = data.getData();
                    // Content URIs are decoded through the content resolver stream. A failure is
                    // caught, leaving both bitmap and path null.
                    if (selectedImageUri.toString().startsWith("content://"))
                    {
                        Bitmap bitmap2 = null;
                        try
                        {
                            bitmap2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri));
                            bitmap = bitmap2;
                            tempUri = objUtils.bitmapToUriConverter(bitmap);
                            if (tempUri != null)
                            {
                                selectedImagePath = String.valueOf(tempUri);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (cursor == null)
                    {
                        bitmap = null;
                        tempUri = objUtils.bitmapToUriConverter(bitmap);
                        if (tempUri != null)
                        {
                            selectedImagePath = String.valueOf(tempUri);
                        }
                    }
                    else
                    {
                        // Otherwise the file path is read from the DATA column of the first row
                        // and decoded from disk.
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        bitmap = BitmapFactory.decodeFile(cursor.getString(idx));
                        tempUri = objUtils.bitmapToUriConverter(bitmap);
                        if (tempUri != null)
                        {
                            selectedImagePath = String.valueOf(tempUri);
                        }
                    }
                }
            }

            // Compression runs only for a decoded bitmap; with no bitmap the byte stream stays
            // empty and the file is written with no content.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (bitmap != null)
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bytes);
            }

            // Each pick gets its own file named by the current milliseconds, such as
            // 1234567890123.JPEG, in the external storage root. This file, not the original, is
            // what callRegistarAPI later uploads.
            file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
            try
            {
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();

                // fall back to the written file when no image uri was obtained
                if (selectedImagePath == null)
                {
                    // If no URI came out of the converter, the written file's URI is shown
                    // instead, so the preview still has something to load.
                    selectedImagePath = String.valueOf(Uri.fromFile(file));
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // file is null only when the result was not OK, and in that case the path is null too, so
        // a stored entry always has a file.
        if (selectedImagePath != null)
        {
            DocumentImage documentImage = new DocumentImage();
            documentImage.setImageUri(selectedImagePath);
            documentImage.setImageFile(file);
            // Appending through the adapter's list also adds the image to the field, since both
            // share the list.
            documentChildAdapter.getDocumentImageList().add(documentImage);
            // A changed image set makes URLs from an earlier upload stale, so they are dropped
            // before the next submit.
            forgetUploadedImages();
            // The inner list may be GONE after an earlier removal emptied it, so it is shown again
            // before the refresh.
            if (rvDocuments != null && rvDocuments.getVisibility() == View.GONE)
            {
                rvDocuments.setVisibility(View.VISIBLE);
            }
            documentChildAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        if (requestCode == REQUEST_STORAGE)
        {
            // Received permission result for storage permission.
            // Check whether all requested permissions have been granted
            if (PermissionUtil.verifyPermissions(grantResults))
            {
                // Granting only confirms with a message; the chooser opens on the next tap of
                // upload.
                Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_storage_permission_avai), Snackbar.LENGTH_SHORT).show();
            }
            else if (noRationaleToShow())
            {
                // Denied for good: point the user to the app settings.
                Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
                objUtils.getSettingDialog(DocumentActivity.this).show();
            }
            else
            {
                Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_permission_not_granted), Snackbar.LENGTH_SHORT).show();
            }

        }
        else
        {
            // Request codes other than REQUEST_STORAGE go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back only works when the screen was opened with KEY_SIGNUP_BEAN. When it was opened with
        // KEY_SIGNUP_DATA, including the restart after a 1009 response, both the back key and the
        // toolbar back icon do nothing.
        if (getIntent().getParcelableExtra(constant.KEY_SIGNUP_BEAN) != null)
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.drive.rider.R.id.tvSubmit:
            {
                // submit only when every document passes validation
                boolean isProceedSubmit = false;
                // Fields are checked in order, and the first failing one shows its message and
                // ends the loop. isProceedSubmit becomes true only when the last index is reached
                // without a break. For example, with three fields where the second is mandatory
                // and has no image, the image message is shown and nothing is submitted.
                if (documentDataList != null && documentDataList.size() > 0)
                {
                    for (int i = 0; i < documentDataList.size(); i++)
                    {
                        // A mandatory field ("1") needs at least one image, at least minImage
                        // images when a minimum is set, and an expiry date when its date field is
                        // shown.
                        if (documentDataList.get(i).getIsFieldMandatory().equals("1"))
                        {
                            if (documentDataList.get(i).getDocumentImageList().size() > 0)
                            {
                                // No minimum is set, so only the expiry date remains to be
                                // checked.
                                if (!(documentDataList.get(i).getMinImage() != null && documentDataList.get(i).getMinImage().length() > 0))
                                {
                                    if (documentDataList.get(i).getShowExpiryDate() != null && documentDataList.get(i).getShowExpiryDate().equals("1"))
                                    {
                                        if (!(documentDataList.get(i).getExpiryDate() != null && documentDataList.get(i).getExpiryDate().length() > 0))
                                        {
                                            objUtils.showOk(getResources().getString(R.string.lbl_select_expiry_date) + " " + getResources().getString(R.string.lbl_of) + " " + documentDataList.get(i).getFieldLabel());
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    // With minImage "2" and one picked image, 1 < 2 fails and the
                                    // need-to-upload message names 2 and the field label.
                                    if (documentDataList.get(i).getDocumentImageList().size() < Integer.parseInt(documentDataList.get(i).getMinImage()))
                                    {
                                        objUtils.showOk(String.format(Locale.ENGLISH, getResources().getString(R.string.lbl_need_to_upload), documentDataList.get(i).getMinImage(), documentDataList.get(i).getFieldLabel()));
                                        break;
                                    }
                                    else
                                    {
                                        if (documentDataList.get(i).getShowExpiryDate() != null && documentDataList.get(i).getShowExpiryDate().equals("1"))
                                        {
                                            if (!(documentDataList.get(i).getExpiryDate() != null && documentDataList.get(i).getExpiryDate().length() > 0))
                                            {
                                                objUtils.showOk(getResources().getString(R.string.lbl_select_expiry_date) + " " + getResources().getString(R.string.lbl_of) + " " + documentDataList.get(i).getFieldLabel());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                objUtils.showOk(getResources().getString(R.string.lbl_select_image) + " " + getResources().getString(R.string.lbl_of) + " " + documentDataList.get(i).getFieldLabel());
                                break;
                            }
                        }
                        else
                        {
                            // A non-mandatory field is checked only if it has images and a
                            // minimum. An optional field left empty passes, and its expiry date is
                            // never required.
                            if (documentDataList.get(i).getMinImage() != null && documentDataList.get(i).getMinImage().length() > 0 && documentDataList.get(i).getDocumentImageList().size() > 0)
                            {
                                if (documentDataList.get(i).getDocumentImageList().size() < Integer.parseInt(documentDataList.get(i).getMinImage()))
                                {
                                    objUtils.showOk(String.format(Locale.ENGLISH, getResources().getString(R.string.lbl_need_to_upload), documentDataList.get(i).getMinImage(), documentDataList.get(i).getFieldLabel()));
                                    break;
                                }
                            }
                        }

                        // Reaching this check means field i passed; if it is also the last field,
                        // every field passed.
                        if (i + 1 >= documentDataList.size())
                        {
                            isProceedSubmit = true;
                        }
                    }
                }
                else
                {
                    isProceedSubmit = false;
                }

                // Registration starts only after validation passes and a network connection is
                // reported.
                if (isProceedSubmit && objUtils.isNetworkAvailable())
                    callRegistarAPI();
            }
            break;
            case R.id.imgLeft:
            {
                onBackPressed();
            }
            break;
        }
    }

    /**
     * Pairs every picked image with upload details: the key object holds the field key and a
     * unique file name, and the value holds the local file and the field's S3 directory. Images
     * are then uploaded unless URLs from an earlier run are still held.
     */
    private void callRegistarAPI()
    {
        Map<DocumentImage, DocumentImage> uploadImagesMap = new HashMap<>();
        for (int i = 0; i < documentDataList.size(); i++)
        {
            List<DocumentImage> documentImageList = documentDataList.get(i).getDocumentImageList();

            if (documentImageList != null)
            {
                for (int j = 0; j < documentImageList.size(); j++)
                {
                    DocumentImage uploadImage = new DocumentImage();
                    uploadImage.setImageFile(documentDataList.get(i).getDocumentImageList().get(j).getImageFile());
                    uploadImage.setDirectoryName(documentDataList.get(i).getDirectoryName());

                    DocumentImage uploadImage1 = new DocumentImage();
                    uploadImage1.setFieldKey(documentDataList.get(i).getFieldKey());
                    // The name is the field key, then 128 random bits in decimal, then the current
                    // milliseconds, so two images of one field never share an object key.
                    uploadImage1.setFileName(documentDataList.get(i).getFieldKey() + getRandomNumber() + System.currentTimeMillis());

                    uploadImagesMap.put(uploadImage1, uploadImage);
                }
            }
        }
        LogUtil.e("<<MAP>> " + uploadImagesMap.toString());
        // Non-empty imageUrlMap means the current images were uploaded by an earlier submit and
        // their URLs are already in textMap, so only the registration is repeated. With no images
        // at all, registration runs without uploading.
        if (imageUrlMap.size() > 0 || uploadImagesMap.isEmpty())
        {
            callRegistarAPI1();
        }
        else
        {
            try
            {
                uploadImageToAWS(uploadImagesMap);
            }
            catch (Exception e)
            {
                // If starting the uploads throws, the upload progress dialog is hidden.
                objUtils.hideGifProgressDialog();
                e.printStackTrace();
            }

        }
    }

    /**
     * Drops the addresses of images uploaded by an earlier submit, so that the next submit uploads
     * the images as they are now.
     */
    private void forgetUploadedImages()
    {
        // Stale URL entries are removed from textMap first, using imageUrlMap's keys, because
        // clearing imageUrlMap afterwards would lose those keys.
        textMap.keySet().removeAll(imageUrlMap.keySet());
        imageUrlMap.clear();
    }

    private String getRandomNumber()
    {
        // 128 random bits as a non-negative decimal string of up to 39 digits.
        return new BigInteger(128, RANDOM).toString();
    }

    /**
     * Fetches the Firebase instance token asynchronously, then completes textMap with device,
     * user, token, expiry and organization values and posts it. The upload URLs were already added
     * by uploadImageToAWS.
     */
    private void callRegistarAPI1()
    {
        objUtils.hideSoftKeyboard(DocumentActivity.this);
        // Any progress dialog still up from the upload step is hidden before the registering
        // dialog is shown.
        objUtils.hideGifProgressDialog();
        objUtils.showGifProgressDialog(DocumentActivity.this, null, getString(R.string.loader_registering));
        // Only a successful token lookup continues; no failure listener is added, so if the token
        // lookup fails no request is sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>()
        {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult)
            {
                textMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
                textMap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE.trim());
                textMap.put(constant.KEY_TOKEN, instanceIdResult.getToken());
                for (int i = 0; i < documentDataList.size(); i++)
                {
                    // Every field whose expiry date is shown sends its expiry key, with an empty
                    // string when no date was picked.
                    if (documentDataList.get(i).getShowExpiryDate() != null && documentDataList.get(i).getShowExpiryDate().equals("1"))
                    {
                        if (documentDataList.get(i).getExpiryDate() == null)
                        {
                            textMap.put(documentDataList.get(i).getExpiryDateKey(), "");
                        }
                        else
                        {
                            textMap.put(documentDataList.get(i).getExpiryDateKey(), documentDataList.get(i).getExpiryDate());
                        }
                    }
                }
                // A non-empty ORGANIZATION_KEY resource takes precedence over the organization
                // stored in the session.
                if (getResources().getString(R.string.ORGANIZATION_KEY).length() > 0)
                {
                    textMap.put(constant.KEY_USER_ORGANIZATION_KEY, getResources().getString(R.string.ORGANIZATION_KEY));
                }
                else
                {
                    textMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
                }

                LogUtil.e("REQUEST PARAM callRegistarAPI " + textMap.toString());

                // Sends all collected parameters, field URLs as JSON arrays and expiry dates, as
                // the body of the registration call.
                ApiHandler.getApiService(DocumentActivity.this).uploadImage(textMap).enqueue(new Callback<SignupBean>()
                {
                    @Override
                    public void onResponse(Call<SignupBean> call, Response<SignupBean> response)
                    {
                        objUtils.hideGifProgressDialog();
                        // Only HTTP 200 and 401 are handled. For any other code, the progress
                        // dialog is hidden and nothing else happens.
                        if (response.code() == 200)
                        {
                            if (response != null)
                            {
                                try
                                {
                                    LogUtil.e("<<callRegistarAPI>>" + "" + response.body());
                                    // responseStatus "1" is success, and the state code then picks
                                    // the next screen. "3" and "4" log the user out with the
                                    // server message, and any other status just shows the message.
                                    if (response.body().responseStatus.equals("1"))
                                    {
                                        if (response.body().getStatecode() != null && response.body().getStatecode().equals("1009"))
                                        {
                                            // State code 1009 restarts this screen with the
                                            // response as KEY_SIGNUP_DATA, so onCreate builds the
                                            // rows from the list the server returned.
                                            Intent intent = new Intent(DocumentActivity.this, DocumentActivity.class);
                                            intent.putExtra(constant.KEY_SIGNUP_DATA, response.body());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else
                                        if (response.body().getStatecode() != null && response.body().getStatecode().equals("1117"))
                                        {
                                            // State code 1117 continues to address verification
                                            // with the same response bean.
                                            Intent intent = new Intent(DocumentActivity.this, AddressVerification.class);
                                            intent.putExtra(constant.KEY_SIGNUP_DATA, response.body());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else
                                        {
                                            // Any other success marks the user logged in and
                                            // stores the slider type and rating before leaving
                                            // this screen.
                                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 1);
                                            objSessionManager.setStringDetail(constant.IS_SLIDER_TYPE, response.body().getIsSliderType());
                                            objSessionManager.setStringDetail(constant.KEY_RATTING, response.body().getRating());

                                            // The is_feedback_enable flag decides whether the
                                            // feedback screen or the home screen comes next. Both
                                            // clear the task so the registration screens cannot be
                                            // returned to.
                                            if (getResources().getBoolean(R.bool.is_feedback_enable))
                                            {
                                                Intent intent = new Intent(DocumentActivity.this, FeedbackActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra(constant.KEY_SIGNUP_DATA, response.body());
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(DocumentActivity.this, HomeActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra("run_socket", true);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                                // Runs after finish, so this activity can still
                                                // start PaymentTypeActivity or send the payment
                                                // broadcast from the response's payment types.
                                                setPaymentType(response.body());
                                            }
                                        }
                                    }
                                    else
                                    if (response.body().responseStatus.equals("3")
                                            || response.body().responseStatus.equals("4"))
                                    {
                                        // The session's login flag is reset before the alert is
                                        // shown with the server message.
                                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                        objUtils.setAlertMessage(response.body().message, DocumentActivity.this, objSessionManager);
                                    }
                                    else
                                    {
                                        objUtils.showOk(response.body().message);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        if (response.code() == 401)
                        {
                            // HTTP 401 is handled like statuses 3 and 4, but with the HTTP status
                            // message.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), DocumentActivity.this, objSessionManager);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t)
                    {
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                    }
                });
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled and uploads the images in the map's
     * iteration order. On success, each field's URL list is written into textMap before
     * registering. On failure, the partial URLs are dropped so that a retry starts over.
     */
    private void uploadImageToAWS(final Map<DocumentImage, DocumentImage> uploadImagesMap)
    {
        objUtils.showUnCancellableGifProgressDialog(DocumentActivity.this, null, getResources().getString(R.string.lbl_uploading));

        List<DocumentImage> imageList = new ArrayList<>();
        for (Map.Entry<DocumentImage, DocumentImage> entry : uploadImagesMap.entrySet())
        {
            // Only the keys are listed, because uploadImages looks up each key's file and
            // directory in the map.
            imageList.add(entry.getKey());
        }

        uploadImages(imageList, uploadImagesMap, 0, new AWSCommunicator()
        {
            @Override
            public void onSuccess()
            {
                for (Map.Entry<String, List<String>> entry : imageUrlMap.entrySet())
                {
                    // Each field key maps to a JSON array string of its URLs, for example two
                    // images give ["url1","url2"].
                    textMap.put(entry.getKey(), new Gson().toJson(entry.getValue()));
                }
                callRegistarAPI1();
            }

            @Override
            public void onFailure()
            {
                // A failed run drops any URLs already gathered, so the next submit uploads every
                // image again.
                forgetUploadedImages();
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    // Uploads the image at the given position and continues with the next one once it has completed.
    private void uploadImages(final List<DocumentImage> documentImageList, final Map<DocumentImage, DocumentImage> uploadImagesMap, final int position, final AWSCommunicator awsCommunicator)
    {
        // The key carries the file name and field key, and its map value carries the local file
        // and the directory.
        final DocumentImage documentImage = documentImageList.get(position);
        final DocumentImage uploadImage = uploadImagesMap.get(documentImage);

        try
        {
            // The object key is the directory, then the file name, then ".jpeg", joined with no
            // separator added between them. The directory string must therefore end with its own
            // separator if one is wanted.
            TransferObserver observer = transferUtility.upload(uploadImage.getDirectoryName() /* The directory prefix of the key */ + documentImage.getFileName() + ".jpeg", /* The key for the uploaded object */

                    uploadImage.getImageFile(), /* The file where the data to upload exists */

                    CannedAccessControlList.Private /* Only the bucket's owner can read the file */);

            observer.setTransferListener(new TransferListener()
            {
                @Override
                public void onStateChanged(int id, TransferState state)
                {
                    // Only COMPLETED is acted on; waiting, in-progress and other states are
                    // ignored, and onError handles failures.
                    if (state.equals(TransferState.COMPLETED))
                    {
                        //success
                        String imageUrl = amazonS3Client.getResourceUrl(AWSMobileClient.getInstance().getConfiguration().optJsonObject("S3TransferUtility").optString("Bucket"), uploadImage.getDirectoryName() + documentImage.getFileName() + ".jpeg");
                        try
                        {
                            // URLs are grouped by field key, so a field with several images
                            // collects them in one list in upload order.
                            if (imageUrlMap.containsKey(documentImage.getFieldKey()))
                            {
                                List<String> urlList = imageUrlMap.get(documentImage.getFieldKey());
                                urlList.add(imageUrl);
                                imageUrlMap.put(documentImage.getFieldKey(), urlList);
                            }
                            else
                            {
                                List<String> urlList = new ArrayList<>();
                                urlList.add(imageUrl);
                                imageUrlMap.put(documentImage.getFieldKey(), urlList);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // The next upload starts only after this one completes. With three images,
                        // positions 0 and 1 start their successors, and position 2 reports
                        // success.
                        if (position < documentImageList.size() - 1)
                        {
                            uploadImages(documentImageList, uploadImagesMap, position + 1, awsCommunicator);
                        }
                        else
                        {
                            awsCommunicator.onSuccess();
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal)
                {
                }

                @Override
                public void onError(int id, Exception ex)
                {
                    // The first error stops the chain: onFailure is reported and the remaining
                    // images are not started.
                    awsCommunicator.onFailure();
                }
            });
        }
        catch (Exception e)
        {
            // Exceptions thrown while starting an upload, such as a missing transferUtility, are
            // reported the same way as a transfer error.
            awsCommunicator.onFailure();
        }


    }

    /**
     * Sets the title and points the back icon at this activity's onClick, which routes it to
     * onBackPressed.
     */
    private void setToolbar()
    {
        TextView tvTitle = (TextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_more_detail));
        ImageView backImageView = (ImageView) findViewById(R.id.imgLeft);

        backImageView.setImageResource(R.drawable.back_icon);
        backImageView.setOnClickListener(this);
    }

    /**
     * Fetches the document fields for the organization stored in the session. On responseStatus
     * "1", it replaces the static list and attaches a new adapter when the list is not empty.
     * Other statuses and empty bodies only hide the progress dialog.
     */
    private void getDocumentList()
    {
        objUtils.showGifProgressDialog(DocumentActivity.this, null, getResources().getString(R.string.lbl_loading));

        HashMap<String, String> params = new HashMap<String, String>();

        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));

        LogUtil.e("<<PARAMS DOCUMENTS>> " + params.toString());

        ApiHandler.getApiService(DocumentActivity.this).documentsField(params).enqueue(new Callback<DocumentsBean>()
        {
            @Override
            public void onResponse(Call<DocumentsBean> call, Response<DocumentsBean> response)
            {
                objUtils.hideGifProgressDialog();
                try
                {
                    if (response != null && response.body() != null)
                    {
                        LogUtil.e("<<DOCUMENTS>> " + response.body().toString());
                        if (response.body().responseStatus.equals("1"))
                        {
                            documentDataList = response.body().getDocumentDataList();

                            if (documentDataList != null && documentDataList.size() > 0)
                            {
                                rvDocumentMain.setAdapter(new DocumentMainAdapter());
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<DocumentsBean> call, Throwable t)
            {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

        });
    }

    /**
     * Static so the system can recreate it without the activity. It therefore writes the date
     * through the static documentDataList at the stored row position.
     */
    @SuppressLint("ValidFragment")
    public static class MyDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        // to set selected date value in custom option textview
        private MyTextView tvExpiryDate;
        /**
         * Index into documentDataList of the row whose expiry date this picker sets.
         */
        private int position;

        public MyDatePicker()
        {
            // The system recreates a shown picker through this constructor when it rebuilds the
            // activity; that copy has no row to fill in, so it closes (see onCreate).
        }

        public MyDatePicker(int position, MyTextView tvExpiryDate)
        {
            this.position = position;
            this.tvExpiryDate = tvExpiryDate;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // A recreated picker has no date view and no row, so it closes at once.
            // dismissAllowingStateLoss lets that happen even while state is being restored.
            if (tvExpiryDate == null)
            {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The earliest selectable day is today, so a past expiry date cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(c.getTime().getTime());
            return datePickerDialog;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // Store the date as yyyy-MM-dd and show it as MM/dd/yyyy
            month = month + 1;
            // The month is zero-based, so month index 0 with day 5 becomes "01" and "05". The
            // stored value is year-MM-dd, and the displayed value is MM/dd/year.
            String dateSelected = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
            // The date lands in the static list, where the submit check and callRegistarAPI1 read
            // it.
            documentDataList.get(position).setExpiryDate(dateSelected);
            String displayDate = String.format("%02d", month) + "/" + String.format("%02d", day) + "/" + year;
            tvExpiryDate.setText(displayDate);
        }


    }

    /**
     * Acts on the payment types in the registration response. A single type "1" or "10" is stored
     * in the session and announced by a local broadcast. A single type "2" opens
     * PaymentTypeActivity in single card mode. Any count other than one, including zero, opens
     * PaymentTypeActivity for a choice. A single type with any other id changes nothing.
     */
    private void setPaymentType(SignupBean registertionBean)
    {
        List<PaymentTypeBean> paymentTypeBeans;
        if (registertionBean != null)
        {
            try
            {
                paymentTypeBeans = registertionBean.getPaymentTypeBeanList();
                if (paymentTypeBeans != null)
                {
                    if (paymentTypeBeans.size() == 1)
                    {
                        if (paymentTypeBeans.get(0).getPaymentTypeId().equals("1"))
                        {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeans.get(0).getLabel());
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            // The broadcast uses KEY_PAYMENTTYPE both as its action and as the
                            // extra name carrying the type id.
                            intent.setAction(constant.KEY_PAYMENTTYPE);
                            intent.putExtra(constant.KEY_PAYMENTTYPE, "1");
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(DocumentActivity.this);
                            broadcastManager.sendBroadcast(intent);
                        }
                        else if (paymentTypeBeans.get(0).getPaymentTypeId().equals("2"))
                        {
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                            Intent paymentTypeIntent = new Intent(DocumentActivity.this, PaymentTypeActivity.class);
                            // The extra tells PaymentTypeActivity which flow opened it; its key
                            // and value are the same string.
                            paymentTypeIntent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                            startActivity(paymentTypeIntent);
                        }
                        else if (paymentTypeBeans.get(0).getPaymentTypeId().equals("10"))
                        {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "10");
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeans.get(0).getLabel());
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            intent.setAction(constant.KEY_PAYMENTTYPE);
                            intent.putExtra(constant.KEY_PAYMENTTYPE, "10");
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(DocumentActivity.this);
                            broadcastManager.sendBroadcast(intent);
                        }
                    }
                    else
                    {
                        // Several types, or none, means the user must choose, so the option screen
                        // is shown without single card mode.
                        objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                        Intent paymentTypeIntent = new Intent(DocumentActivity.this, PaymentTypeActivity.class);
                        paymentTypeIntent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                        startActivity(paymentTypeIntent);
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
