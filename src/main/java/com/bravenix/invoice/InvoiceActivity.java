/*
 * Shows the fare breakdown of a finished ride, collects a rating, tip and optional feedback, and
 * sends them to the server before returning to HomeActivity. onCreate binds the views, reads the
 * request and driver ids from the launching intent, registers with RxBus and calls getInvoiceAPI.
 * The invoice response fills the fare rows, computes the default tip and decides whether the Pay
 * or the Submit button is shown. Pay hands a ConfirmRequestBean to a gateway chosen from the
 * stored payment type, and the RxBus subscribers switch the screen to Submit once payment or
 * driver-side collection is reported. Submit may open a feedback dialog, after which
 * callRateAndReviewAPI posts the review, clears ride data from SessionManager on success and
 * navigates home. Pickup or drop-off addresses can also be saved as favorites in a local SQLite
 * table.
 */
package com.bravenix.invoice;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Discount;
import com.bravenix.bean.Fare;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.InvoiceBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.bean.TaxDataBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.RunTimePermission;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, HttpStateCodes {

    private String TAG = "InvoiceActivity";
    private Context context;

    /**
     * Fare, trip and driver labels bound in onCreate and written by the invoice response handler;
     * none of them hold state of their own beyond the displayed text.
     */
    private MyTextView tvDriverName, tvPickupAddress, tvDropOffAddress, tvPickupTime, tvBaseFare,tvbeforeTaxtesamount, tvMilesCharege, tvMinuteCharge, tvHoldCharge, tvTotal,tvCarColor,tvCarModel,tvDurationLabel,tvDistanceLabel,tvPramotionCharge,tvSubTotalCharge;
    private MyTextView tvBenefit, tvTollCharge, tvTipAmount,tvRatinginfo,tvBillNo,tvBillNoLabel,tvPaymentType,tvDriverPreferred;
    private CircleImageView imgDriver;
    private RatingBar ratRatting;
    private ImageView imgFavoriteAddress,imgDropOffFavoriteAddress;
    /**
     * Rows shown or hidden from response flags and resource booleans; llAdditionalFare and
     * llDiscount are empty containers that receive rows built at runtime by fillAdditionalFare and
     * fillDiscountData.
     */
    private LinearLayout llPramotionCharge,llHoldCharge,llSubTotalCharge,llMultipleDestinations,ll_bill_no,llPreferredDriver,llPendingDue,llminfare,llAdditionalFare,llDiscount;
    private LinearLayout llTollCharge,llTax,llFavoriteAddress,llDistance,llDuration,llBaseFare,llNetAmount,llRoundUpAmount,llBeforeTaxes,lltaxdata;
    private ListView lvDestinationAddress,lvtaxDatalist;

    private EditText etFavoriteAddress;
    private RadioButton rbHome,rbWork,rbOther;
    private CheckBox cbPreferredDriver;

    /**
     * tvPay and tvSubmit are never visible together: enableSubmit and disableSubmit each show one
     * and hide the other.
     */
    private TextView tvSubmit,tvNetAmount, tvRoundUpAmount,tvSaveFavoriteAddress,tvFavoriteAddress,tvCancelFavoriteAddress, tvPay, tvPendingDue, tvTip;

    /**
     * tipAmount starts at zero and is recomputed by the tip spinner, the custom tip dialog or the
     * invoice load. actualPayment stays null until an invoice response arrives, which is why
     * onItemSelected checks it before computing a tip.
     */
    private Double tipAmount = 0.00, actualPayment;
    private Spinner spinner;

    /**
     * Both ids come from the launching intent's extras and are sent with the invoice request and
     * with the review request.
     */
    private String requestid, driverid;

    private SessionManager objSessionManager;
    private Constant constant;
    private Utils objUtils;

    /**
     * Body of the last HTTP 200 invoice response, stored before its status is checked; Pay, the
     * feedback dialog and saveFavoriteAddress read their data from it.
     */
    private InvoiceBean invoiceBean;

    /**
     * Feedback dialog parts rebuilt each time Submit is tapped. reasonList holds a prompt at index
     * 0, so the reason at index i of invoiceBean's feedback list appears at spinner position i +
     * 1.
     */
    private AlertDialog feedbackdialog;
    private Spinner spinnerreason;
    ArrayList<String> reasonList;
    MyEditText edtcommentreason;

    /**
     * Lists taken from the invoice response; DestinationAdapter and TaxAdapter index straight into
     * them, so each adapter is created only after its list is assigned.
     */
    private List<PlaceHistoryBean> destinationList = null;
    private List<TaxDataBean> taxList = null;
    private DestinationAdapter destinationAdapter;
    private TaxAdapter taxAdapter;

    /**
     * Non-cancelable dialog shown when the invoice says to wait for the driver to receive payment;
     * amountReceivedFromDriverSide is the only place that dismisses it.
     */
    private ProgressDialog paymentProgress;

    /**
     * The helper and a writable database are opened once in onCreate. favoriteAddressList is an
     * in-memory copy loaded at the same time and kept in step by saveFavoriteAddress, so
     * duplicate-title checks need no database query.
     */
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private List<FavoriteAddressBean> favoriteAddressList;
    private FavoriteAddressBean favoriteAddressBean;
    private SQLiteDatabase dbFavoriteAddress;

    /**
     * Last position picked in the feedback reason spinner; 0 means the prompt entry, and
     * callRateAndReviewAPI subtracts one from it to reach the reason list.
     */
    private int REASON_POSITION = 0;
    /**
     * Set by whichever star icon opened the favorite panel; saveFavoriteAddress reads it to decide
     * between pickup and destination data.
     */
    private boolean isPickupAddress = true;
    private PaymentGateway paymentGateway;

    /**
     * mLayout anchors the permission Snackbars. REQUEST_CALL is matched in
     * onRequestPermissionsResult; PERMISSION_SETTINGS tags the settings screen launch, whose
     * result onActivityResult ignores.
     */
    private View mLayout;
    private int REQUEST_CALL = 99,PERMISSION_SETTINGS=98;
    RunTimePermission runTimePermission;

    /**
     * Posts the rating, preferred-driver flag, optional tip and optional feedback reason for this
     * request. On status "1" it clears ride-specific session values and returns to HomeActivity
     * with the back stack above it cleared. The showProgressDialog flag is forwarded unchanged
     * when a failed call is retried.
     */
    private void callRateAndReviewAPI(final boolean showProgressDialog) {
        if (showProgressDialog) {
            objUtils.showUnCancellableGifProgressDialog(InvoiceActivity.this, null, getString(R.string.lbl_loadingdata));
        }
        // Every value is trimmed before sending; the rating is sent as RatingBar's float text, so
        // four stars becomes "4.0".
        HashMap<String, String> objParam = new HashMap<String, String>();
        objParam.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        objParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        objParam.put(constant.KEY_REQUEST_ID, requestid.trim());
        objParam.put(constant.KEY_DRIVER_USER_ID, driverid.trim());
        objParam.put(constant.KEY_RATTING, "" + ratRatting.getRating());

        // Preferred driver goes as "1" or "0" and is always present, even when the checkbox row is
        // hidden.
        if (cbPreferredDriver.isChecked()) {
            objParam.put(constant.KEY_PREFERRED, "1");
        } else {
            objParam.put(constant.KEY_PREFERRED, "0");
        }
        // The tip key is added only when the tip feature is on and the tip is positive, so a zero
        // tip leaves the parameter out entirely rather than sending "0.00".
        if (objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1")) {
            if (tipAmount > 0) {
                // Locale.ENGLISH keeps a dot as decimal separator whatever the device locale; 6.5
                // becomes "6.50".
                String value =  String.format(Locale.ENGLISH,"%.2f",tipAmount);
                objParam.put(constant.KEY_TIP_PRICE,value);
            }
        }

        // Feedback fields are sent only when the server allowed feedback. When the field is
        // required, the Done handler and selectCall have already refused position 0, so
        // REASON_POSITION is at least 1 here.
        if(objSessionManager.getStringDetail(constant.KEY_ALLOW_FEEDBACKS).equalsIgnoreCase("1")){
            if(objSessionManager.getStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED).equalsIgnoreCase("1")) {
                // Spinner positions are one ahead of the reason list because of the prompt entry:
                // position 3 maps to reason index 2.
                objParam.put(constant.KEY_FEEDBACK_REASON_ID,invoiceBean.getFeedbackreasonsList().get(REASON_POSITION-1).getReasonid());
                objParam.put(constant.KEY_REASON_TEXT, edtcommentreason.getText().toString().trim());
            } else {
                // With an optional reason, leaving the prompt selected sends an empty reason id
                // but still sends the typed comment text.
                if(spinnerreason.getSelectedItemPosition()==0) {
                    objParam.put(constant.KEY_FEEDBACK_REASON_ID,"");
                    objParam.put(constant.KEY_REASON_TEXT, edtcommentreason.getText().toString().trim());
                }else {
                    objParam.put(constant.KEY_FEEDBACK_REASON_ID,invoiceBean.getFeedbackreasonsList().get(REASON_POSITION-1).getReasonid());
                    objParam.put(constant.KEY_REASON_TEXT, edtcommentreason.getText().toString().trim());
                }
            }
        }
        LogUtil.e(TAG+"REQUEST PARAM callRateAndReviewAPI" + objParam.toString());
        // Asynchronous request; both callbacks run later, after this method has already returned.
        ApiHandler.getApiService(this).submitReviewAPI(objParam).enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG+"<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG+"<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG+"<<callGetCompletedTripAPI>>" + t.getCause());
                // Retries only when Utils.checkCause accepts the throwable; any other failure hides
                // the progress dialog and tells the user, who can submit again.
                if (objUtils.checkCause(t)) {
                    callRateAndReviewAPI(showProgressDialog);
                } else {
                    objUtils.hideGifProgressDialog();
                    if (!isFinishing())
                        objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                }
            }

            @Override
            public void onResponse(Call<SignupBean> call, final Response<SignupBean> response) {
                // The progress dialog is hidden before the status code is looked at, so it closes
                // for every HTTP response, including codes not handled below.
                objUtils.hideGifProgressDialog();
                switch (response.code()) {
                    case 200:

                        if (response == null || response.body() == null) {
                            return;
                        }

                        LogUtil.e(TAG+"RESPONSE PARAM callRateAndReviewAPI" + response.body().toString());
                        // Success path: area notification, car id, pooling destination and
                        // drop-off are cleared so the next booking starts empty, while the new
                        // rating and applied promo code from the response are stored.
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {

                            objSessionManager.setStringDetail(constant.KEY_AREA_NOTIFY, "");
                            objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, null);
                            objSessionManager.clearDropOff(constant);
                            objSessionManager.setStringDetail(constant.KEY_RATTING, response.body().getRating());
                            objSessionManager.setStringDetail(constant.KEY_APPLIED_PROMO_CODE, response.body().getAppliedPromocode());

                            Intent iAT = new Intent(InvoiceActivity.this, HomeActivity.class);
                            iAT.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(iAT);
                            finish();
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);


                        } else if (response.isSuccessful() && response.body().getResponseStatus().equals("11")) {
                            // Status "11" shows the server message in a non-cancelable alert; only
                            // its OK button clears the car id and navigates home.
                            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(InvoiceActivity.this);
                            alertDialog2.setTitle(R.string.lbl_alert_name);
                            alertDialog2.setMessage(response.body().getMessage());

                            alertDialog2
                                    .setCancelable(false)
                                    .setNegativeButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                                                    Intent iAT = new Intent(InvoiceActivity.this, HomeActivity.class);
                                                    iAT.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(iAT);
                                                    finish();
                                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);


                                                }
                                            });
                            AlertDialog alert = alertDialog2.create();
                            alert.show();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            // Statuses "3" and "4" mark the user as logged out in the session
                            // before Utils shows the message.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), InvoiceActivity.this, objSessionManager);
                        } else if (response.body().getResponseStatus().equals("5")) {

                            // Status "5" behaves like "11", but the alert is built only while the
                            // activity is not finishing, since showing a dialog on a finishing
                            // activity can fail.
                            if (!InvoiceActivity.this.isFinishing()) {
                                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(InvoiceActivity.this);
                                alertDialog2.setTitle(R.string.lbl_alert_name);
                                alertDialog2.setMessage(response.body().getMessage());
                                alertDialog2
                                        .setCancelable(false)
                                        .setNegativeButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        objSessionManager.setStringDetail(constant.KEY_CAR_ID, null);
                                                        Intent iAT = new Intent(InvoiceActivity.this, HomeActivity.class);
                                                        iAT.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(iAT);
                                                        finish();
                                                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);


                                                    }
                                                });

                                AlertDialog alert = alertDialog2.create();
                                alert.show();
                            } else {

                                if (!InvoiceActivity.this.isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }
                        break;
                    // An HTTP 401 passes the response's status message to the same alert helper
                    // used for statuses "3" and "4".
                    case 401:
                        objUtils.setAlertMessage(response.message(), InvoiceActivity.this, objSessionManager);
                        break;
                }
            }
        });
    }

    /**
     * Payment still pending: Submit is disabled, dimmed and hidden, and Pay is shown in its place.
     */
    private void disableSubmit() {
        tvSubmit.setClickable(false);
        tvSubmit.setEnabled(false);
        tvSubmit.setAlpha(0.6f);
        tvPay.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.GONE);
    }

    /**
     * Payment settled: Submit is restored to full opacity and made clickable, and Pay is hidden.
     */
    private void enableSubmit() {
        tvSubmit.setClickable(true);
        tvSubmit.setEnabled(true);
        tvSubmit.setAlpha(1);
        tvPay.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one horizontal row per extra fare: the label takes the remaining width and the price
     * sits at the end. A non-empty description adds a coloured line below it, indented 20dp and
     * with a 10dp bottom margin.
     */
    private void fillAdditionalFare(List<Fare> fares) {

        for (Fare fare : fares) {
            LinearLayout linearLayout = getHorizontalLinearLayout();

            TextView textView = getTextViewWithWeight(1.0f);
            textView.setText(fare.getLabel());

            TextView textViewPrice = getTextView(0, 0);
            // The rate is shown as the server sent it, with only the currency prefix added; it is
            // not reformatted to two decimals.
            textViewPrice.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + fare.getRate());

            linearLayout.addView(textView);
            linearLayout.addView(textViewPrice);

            llAdditionalFare.addView(linearLayout);
            if (fare.getDescription() != null && fare.getDescription().length() > 0) {
                TextView textViewDescription = getTextView(objUtils.getDp(10), objUtils.getDp(20));
                textViewDescription.setText(fare.getDescription());
                textViewDescription.setTextColor(getResources().getColor(R.color.promotion_text));
                llAdditionalFare.addView(textViewDescription);
            }
        }
    }

    /**
     * Same row layout as fillAdditionalFare, one row per discount plus an optional detail line.
     * Rows are appended, not replaced, so calling it twice would list every discount twice.
     */
    private void fillDiscountData(List<Discount> discounts) {
        for (Discount discount : discounts) {
            LinearLayout linearLayout = getHorizontalLinearLayout();

            TextView textView = getTextViewWithWeight(1.0f);
            textView.setText(discount.getDiscountName());

            TextView textViewPrice = getTextView(0, 0);
            // Discounts are shown as negative amounts: a minus sign, then the currency, then the
            // value as sent.
            textViewPrice.setText("-"+objSessionManager.getStringDetail(constant.KEY_CURRENCY) + discount.getDiscountValue());

            linearLayout.addView(textView);
            linearLayout.addView(textViewPrice);

            llDiscount.addView(linearLayout);
            if (discount.getDiscountDetail() != null && discount.getDiscountDetail().length() > 0) {
                TextView textViewDescription = getTextView(objUtils.getDp(10), objUtils.getDp(20));
                textViewDescription.setText(discount.getDiscountDetail());
                textViewDescription.setTextColor(getResources().getColor(R.color.promotion_text));
                llDiscount.addView(textViewDescription);
            }
        }
    }

    /**
     * Full-width horizontal row with 20dp start and end margins, used as the parent of a
     * label/price pair.
     */
    private LinearLayout getHorizontalLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMarginStart(objUtils.getDp(20));
        buttonLayoutParams.setMarginEnd(objUtils.getDp(20));
        linearLayout.setLayoutParams(buttonLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Fetches the invoice for requestid and driverid and, on status "1", fills every fare row,
     * stores server settings in the session, computes the default tip and picks Pay or Submit. The
     * whole 200 handler runs inside a try, so a parse error stops filling at that point and leaves
     * later rows as laid out.
     */
    private void getInvoiceAPI() {
        // The tax flag is read from the session before the request is sent; the value used in the
        // response handler is this earlier snapshot.
        String tax_enable = objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE);
        objUtils.showGifProgressDialog(InvoiceActivity.this,null,getString(R.string.lbl_loadingdata));
        HashMap<String, String> objParam = new HashMap<String, String>();
        objParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        objParam.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID));
        objParam.put(constant.KEY_REQUEST_ID, requestid);
        objParam.put(constant.KEY_DRIVER_USER_ID, driverid);
        objParam.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));

        LogUtil.e(TAG+"Request Param getInvoiceAPI " + objParam.toString());

        ApiHandler.getApiService(this).invoiceAPI(objParam).enqueue(new Callback<InvoiceBean>() {
            @Override
            public void onFailure(Call<InvoiceBean> call, Throwable t) {
                LogUtil.e(TAG+"<<getInvoiceAPI>>" + t.toString());
                LogUtil.e(TAG+"<<getInvoiceAPI>>" + call.request());
                LogUtil.e(TAG+"<<getInvoiceAPI>>" + t.getCause());
                objUtils.hideGifProgressDialog();
                // Back is ignored on this screen, so any other failure offers the request again.
                if (objUtils.checkCause(t)) {
                    getInvoiceAPI();
                } else if (!isFinishing()) {
                    objUtils.getAlerDialog().setMessage(getString(R.string.lbl_try_again))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getInvoiceAPI();
                                }
                            }).create().show();
                }

            }

            @Override
            public void onResponse(Call<InvoiceBean> call, final Response<InvoiceBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    switch (response.code()) {
                        case 200:
                            if (response == null || response.body() == null) {
                                return;
                            }
                            // Stored even when the status is not "1", so Pay and the favorite
                            // buttons see this body once any 200 has arrived.
                            invoiceBean=response.body();
                            LogUtil.e(TAG+"NotificationBean getInvoiceAPI" + response.body().toString());
                            if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {

                                // Currency is stored first because every amount formatted below
                                // reads its prefix back from the session.
                                objSessionManager.setStringDetail(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                objSessionManager.setStringDetail(constant.KEY_CREDIT, response.body().getUserRemainingCredit());
                                objSessionManager.setStringDetail(constant.KEY_IS_STRIPE_3D_SECURE, response.body().getIsStripe3dSecure());
                                // A "Credit" payment type stores "10" as the payment type; the Pay
                                // button later passes that stored value to PaymentGatewayFactory.
                                if (response.body().getPaymentType().equals("Credit")) {
                                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "10");
                                }

                                // When the driver must confirm receipt, a non-cancelable dialog
                                // blocks the screen until the "message_clear_invoice" event
                                // dismisses it.
                                if (response.body().getIsToWaitForDriverToReceivePayment() != null && response.body().getIsToWaitForDriverToReceivePayment().equals("1")) {
                                    paymentProgress = new ProgressDialog(InvoiceActivity.this);
                                    paymentProgress.setIndeterminate(true);
                                    paymentProgress.setTitle(getString(R.string.msg_waiting_for_payment));
                                    paymentProgress.setCancelable(false);
                                    paymentProgress.show();
                                }

                                if (response.body().getDiscountList() != null && response.body().getDiscountList().size() > 0) {

                                    fillDiscountData(response.body().getDiscountList());
                                }

                                // The bill number row is only ever made visible here; with no bill
                                // number it keeps its layout visibility.
                                if (response.body().getBill_number() != null) {
                                        ll_bill_no.setVisibility(View.VISIBLE);
                                        tvBillNo.setText(response.body().getBill_number());

                                }

                                if (response.body().getAdditionalFare() != null && response.body().getAdditionalFare().size() > 0) {
                                    fillAdditionalFare(response.body().getAdditionalFare());
                                }

                                tvPickupAddress.setText(response.body().getPickupAddress());
                                tvDropOffAddress.setText(response.body().getDestinationAddress());

                                // Feedback and minimum-fare flags are saved in the session because
                                // the Submit flow and the review request read them from there, not
                                // from invoiceBean.
                                objSessionManager.setStringDetail(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                objSessionManager.setStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, response.body().getIsappliedMinimumFare());

                                // The pending due row appears only for a positive amount,
                                // formatted to two decimals, e.g. 3.5 becomes currency plus
                                // "3.50".
                                if (response.body().getPendingDueAmount() > 0) {
                                    llPendingDue.setVisibility(View.VISIBLE);
                                    tvPendingDue.setText(String.format(Locale.ENGLISH, "%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY),
                                            String.format(Locale.ENGLISH, "%.2f", response.body().getPendingDueAmount())));
                                } else {
                                    llPendingDue.setVisibility(View.GONE);
                                }

                                if (response.body().getCarModel() != null && !response.body().getCarModel().equals("")) {
                                    tvCarModel.setText(response.body().getCarModel());
                                }

                                if (response.body().getCarColor() != null && !response.body().getCarColor().equals("")) {
                                    tvCarColor.setText(response.body().getCarColor());
                                }
                                if (objSessionManager.getStringDetail(constant.KEY_IS_APPLIED_MIN_FARE).equals("1")) {
                                    llminfare.setVisibility(View.VISIBLE);
                                } else {
                                    llminfare.setVisibility(View.GONE);
                                }
                                // With time format "1" the pickup time is converted from 12-hour
                                // to 24-hour text: "02:30PM" parses with "hh:mma" and is shown as
                                // "14:30". An unparseable time throws into the catch at the end of
                                // this method.
                                if (response.body().getTimeFormat().equals("1")){
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                                    SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                                    Date date = parseFormat.parse(response.body().getPickupTime());
                                    String pickupTime = displayFormat.format(date);
                                    tvPickupTime.setText("" + response.body().getPickupDate() + "  at  " + pickupTime + "");
                                }else {
                                    tvPickupTime.setText("" + response.body().getPickupDate() + "  at  " + response.body().getPickupTime() + "");

                                }
                                String title = "";
                                if (!getResources().getBoolean(R.bool.is_driver_name_visible)) {
                                    title = getString(R.string.lbl_car_number) + response.body().getCarNumber();
                                } else {
                                    // The visible-name form shows the driver name with the car
                                    // number in parentheses.
                                    title = response.body().getDriverName() + "(" + response.body().getCarNumber() + ")";
                                }

                                tvDriverName.setText(title);
                                tvPickupAddress.setText(response.body().getPickupAddress());
                                tvDropOffAddress.setText(response.body().getDestinationAddress());


                                // Each amount follows the same rule: null or empty text keeps
                                // 0.00, numeric text is parsed, and non-numeric text throws into
                                // the outer catch.
                                Double distance = 0.00;
                                if (response.body().getDistance() != null && response.body().getDistance().length() > 0) {
                                    distance = Double.parseDouble(response.body().getDistance());
                                }
                                // Formatted without an explicit locale, so the separator follows
                                // the device locale; "3.456" becomes "3.46" with the measurement
                                // unit appended directly after it.
                                tvDistanceLabel.setText(String.format("%.2f", distance) + response.body().getDistanceMeasurement());

                                Double duration = 0.00;
                                if (response.body().getDuration() != null && response.body().getDuration().length() > 0) {
                                    duration = Double.parseDouble(response.body().getDuration());
                                }
                                tvDurationLabel.setText(String.format("%.2f", duration) + " " + getResources().getString(R.string.lbl_minutes));

                                Double baseFare = 0.00;
                                if (response.body().getBaseFare() != null && response.body().getBaseFare().length() > 0) {
                                    baseFare = Double.parseDouble(response.body().getBaseFare());
                                }
                                tvBaseFare.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", baseFare)));

                                Double milesCharge = 0.00;
                                if (response.body().getMilesCharge() != null && response.body().getMilesCharge().length() > 0) {
                                    milesCharge = Double.parseDouble(response.body().getMilesCharge());
                                }
                                tvMilesCharege.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", milesCharge)));

                                Double minuteCharge = 0.00;
                                if (response.body().getMinuteChare() != null && response.body().getMinuteChare().length() > 0) {
                                    minuteCharge = Double.parseDouble(response.body().getMinuteChare());
                                }
                                tvMinuteCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", minuteCharge)));

                                Double holdCharge = 0.00;
                                if (response.body().getHoldCharege() != null && response.body().getHoldCharege().length() > 0) {
                                    holdCharge = Double.parseDouble(response.body().getHoldCharege());
                                }
                                tvHoldCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", holdCharge)));


                                // Stored in the field because the tip spinner, the custom tip
                                // dialog and selectCall all compute from it after this handler
                                // returns.
                                actualPayment = 0.00;
                                if (response.body().getActualPayment() != null && response.body().getActualPayment().length() > 0) {
                                    actualPayment = Double.parseDouble(response.body().getActualPayment());
                                }
                                tvTotal.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", actualPayment)));

                                // Spinner mode with a non-zero default: the stored default is a
                                // spinner index, and the percentage is the item text before "%".
                                // If the item at that index is "10%" and actualPayment is 40.00,
                                // tipAmount is 10 × 40.00 / 100 = 4.00.
                                if (!getResources().getBoolean(R.bool.is_custom_tip_range_enabled) && objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT) != 0) {

                                    spinner.setSelection(objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT));
                                    String text[] = spinner.getItemAtPosition(objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT)).toString().split("%");
                                    tipAmount = (Integer.parseInt(text[0]) * actualPayment) / 100.0;
                                    tvTipAmount.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format("%.2f", tipAmount));
                                } else {
                                    // Otherwise the stored default is used directly as a
                                    // percentage: 15 shows "15%" and gives 15 × 40.00 / 100 =
                                    // 6.00. Spinner mode with a zero default also lands here and
                                    // shows 0%.
                                    int customTipProcentage = objSessionManager.getIntDetail(constant.KEY_TIP_DEFAULT);
                                    if (customTipProcentage > 0) {
                                        tvTip.setText(String.format(Locale.ENGLISH,"%s%s",customTipProcentage,"%"));
                                        tipAmount = (customTipProcentage * actualPayment) / 100.0;
                                        tvTipAmount.setText(String.format(Locale.ENGLISH,"%s%s",objSessionManager.getStringDetail(constant.KEY_CURRENCY),String.format(Locale.ENGLISH,"%.2f",tipAmount)));

                                    }else {
                                        tvTip.setText(String.format(Locale.ENGLISH,"%s%s",0,"%"));
                                        tipAmount = 0.0;
                                        tvTipAmount.setText(String.format(Locale.ENGLISH,"%s%s",objSessionManager.getStringDetail(constant.KEY_CURRENCY),String.format(Locale.ENGLISH,"%.2f",tipAmount)));

                                    }
                                }

                                // Saved after the tip has been computed; onCreate already used the
                                // earlier stored value to decide whether the tip row is shown,
                                // while the review request and spinner read this new one.
                                objSessionManager.setStringDetail(constant.KEY_IS_TIP_AVAILABLE, response.body().getTipFeatureStatus());

                                // Like the other amounts, null or empty text falls back to 0.00;
                                // the row shows only for a positive toll.
                                Double tollCHarge = 0.00;
                                if (response.body().getTollPrice() != null && response.body().getTollPrice().length() > 0) {
                                    tollCHarge = Double.parseDouble(response.body().getTollPrice());
                                }

                                if (tollCHarge > 0) {
                                    llTollCharge.setVisibility(View.VISIBLE);
                                    tvTollCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", tollCHarge)));
                                } else {
                                    llTollCharge.setVisibility(View.GONE);
                                }

                                tvPaymentType.setText(response.body().getPaymentType());

                                // A promotion shows its amount with a leading minus. The subtotal
                                // row appears only when the invoice says taxes are off, because
                                // with taxes on the tax rows take its place.
                                if (response.body().getIsPromotion() != null && response.body().getIsPromotion().equals("1")) {
                                    tvPramotionCharge.setText(String.format(" - %s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), response.body().getPromotion()));
                                    if(response.body().getIstaxenable().equals("1")){
                                        llSubTotalCharge.setVisibility(View.GONE);
                                    }else {
                                        llSubTotalCharge.setVisibility(View.VISIBLE);
                                        tvSubTotalCharge.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY),response.body().getSubTotal()));

                                    }

                                    tvBenefit.setText(response.body().getPromoCodeBenefit());
                                } else {
                                    llPramotionCharge.setVisibility(View.GONE);
                                    llSubTotalCharge.setVisibility(View.GONE);
                                    tvBenefit.setVisibility(View.GONE);
                                }

                                // The driver photo URL is three string resources followed by the
                                // file name; Picasso shows the placeholder drawable until the
                                // image loads and stays on it if no file name is sent.
                                final String profilepic = response.body().profilepic;
                                LogUtil.d("Profile Pic" + profilepic);
                                if (profilepic != null && profilepic.length() > 0) {
                                    final String driverImageUrl = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name) + profilepic;
                                    Picasso.with(InvoiceActivity.this).load(driverImageUrl).placeholder(getResources().getDrawable(R.drawable.driver_img)).into(imgDriver);
                                }else {
                                    LogUtil.d(TAG+"Image not available");
                                }

                                // An already-preferred driver hides the checkbox and shows a label
                                // instead, so cbPreferredDriver stays unchecked and "0" is sent
                                // for it.
                                if (response.body().getIsDriverPreferred() != null && response.body().getIsDriverPreferred().equals("1")) {
                                    cbPreferredDriver.setVisibility(View.GONE);
                                    tvDriverPreferred.setText(getString(R.string.lbl_he_is_your_pre));
                                }

                                // Payment status "1" means nothing remains to pay, so Submit is
                                // shown; any other value shows Pay until an RxBus event reports
                                // success.
                                if (response.body().getPaymentStatus().equals("1")) {
                                    enableSubmit();
                                } else {
                                    disableSubmit();
                                }


                                // With rounding on, the total shows the rounded net amount, the
                                // round-up row shows the difference, and the net amount row shows
                                // the unrounded actualPayment; both rounded values print through
                                // String.valueOf, not to two decimals.
                                if (response.body().getIsAmountRound() != null && response.body().getIsAmountRound().equals("1")) {
                                    llRoundUpAmount.setVisibility(View.VISIBLE);
                                    tvRoundUpAmount.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.valueOf(response.body().getRoundDifference())));
                                    tvTotal.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.valueOf(response.body().getNetRoundPaymentAmount())));
                                    llNetAmount.setVisibility(View.VISIBLE);
                                    tvNetAmount.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", actualPayment)));
                                } else {
                                    llRoundUpAmount.setVisibility(View.GONE);
                                    llNetAmount.setVisibility(View.GONE);
                                    tvTotal.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", actualPayment)));
                                }

                                // A null or empty destination list hides the section, so the
                                // adapter's count never goes negative.
                                destinationList = response.body().getDestinationList();
                                if (destinationList != null && !destinationList.isEmpty()) {
                                    llMultipleDestinations.setVisibility(View.VISIBLE);
                                    destinationAdapter = new DestinationAdapter();
                                    lvDestinationAddress.setAdapter(destinationAdapter);
                                } else {
                                    llMultipleDestinations.setVisibility(View.GONE);
                                }

                                // Tax rows need the tax flag on; the fare-bifurcation resource
                                // then decides whether the before-tax and tax rows are visible,
                                // and an empty tax list hides both.
                                if (tax_enable.equals("1")) {
                                    if(getResources().getBoolean(R.bool.is_to_show_fare_bifurcation))
                                    llBeforeTaxes.setVisibility(View.VISIBLE);
                                    else
                                        llBeforeTaxes.setVisibility(View.GONE);
                                    Double before_tax = 0.00;
                                    if (response.body().getBeforetax() != null && response.body().getBeforetax().length() > 0) {
                                        before_tax = Double.parseDouble(response.body().getBeforetax());
                                    }
                                    tvbeforeTaxtesamount.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", before_tax)));

                                    taxList = response.body().getTaxdataList();
                                    if (taxList != null && taxList.size() > 0) {
                                        if(getResources().getBoolean(R.bool.is_to_show_fare_bifurcation))
                                        lltaxdata.setVisibility(View.VISIBLE);
                                        else
                                            lltaxdata.setVisibility(View.GONE);
                                        taxAdapter = new TaxAdapter();
                                        lvtaxDatalist.setAdapter(taxAdapter);
                                    } else {
                                        lltaxdata.setVisibility(View.GONE);
                                        llBeforeTaxes.setVisibility(View.GONE);
                                    }
                                } else {
                                    lltaxdata.setVisibility(View.GONE);
                                    llBeforeTaxes.setVisibility(View.GONE);
                                }

                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                // Same logout handling as the review request: KEY_LOGIN is reset
                                // before Utils shows the message.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), InvoiceActivity.this, objSessionManager);
                            } else {

                                // Other statuses show the server message only while the activity
                                // is not finishing.
                                if (!InvoiceActivity.this.isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                            break;
                        case 401:
                            objUtils.setAlertMessage(response.message(), InvoiceActivity.this, objSessionManager);
                            break;
                    }
                }catch (Exception e){
                    // Number, date and other runtime errors anywhere in the 200 handler end up
                    // here and are only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wrap-content text view in black 16sp with the bundled light font. The font asset is loaded
     * again on every call, once per generated row.
     */
    private TextView getTextView(int bottomMargin, int startMargin) {
        MyTextView textView = new MyTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(startMargin);
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
        return textView;

    }

    /**
     * Zero width with a weight makes the label take all space left in the row, pushing the price
     * text to the end.
     */
    private TextView getTextViewWithWeight(float weight) {
        MyTextView textView = new MyTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
        return textView;
    }

    /**
     * No activity results are handled, including the return from the settings screen launched with
     * PERMISSION_SETTINGS; this screen changes state through its RxBus subscribers instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Back is ignored, and the toolbar back icon is hidden in setToolbar, so the screen is left
     * only through the review flow's navigation to HomeActivity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds a favorite from the pickup or destination data in invoiceBean, titles it from the
     * chosen radio button, then updates an existing favorite with the same title or inserts a new
     * one, in both the database and favoriteAddressList.
     */
    private void saveFavoriteAddress() {
        favoriteAddressBean = new FavoriteAddressBean();

        if (isPickupAddress) {
            favoriteAddressBean.setPlaceId(invoiceBean.getPickPlaceId());
            favoriteAddressBean.setDescription(invoiceBean.getPickupAddress());
            favoriteAddressBean.setLatitude(invoiceBean.getPickLat());
            favoriteAddressBean.setLongitude(invoiceBean.getPickLon());
        } else {
            favoriteAddressBean.setPlaceId(invoiceBean.getDestPlaceId());
            favoriteAddressBean.setDescription(invoiceBean.getDestinationAddress());
            favoriteAddressBean.setLatitude(invoiceBean.getDestLat());
            favoriteAddressBean.setLongitude(invoiceBean.getDestLon());
        }


        // Home and Work use fixed string resources as titles; Other uses the typed text as it
        // stands.
        if (rbHome.isChecked()) {
            favoriteAddressBean.setTitle(getString(R.string.lbl_home));
        } else if (rbWork.isChecked()) {
            favoriteAddressBean.setTitle(getString(R.string.lbl_work));
        } else if (rbOther.isChecked()) {
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());
        }

        // Titles match case-insensitively, so typing "home" when "Home" is stored counts as a
        // duplicate and replaces that entry rather than adding a second one.
        boolean isAlreadySave = false;
        int index = 0;
        for (int i = 0; i < favoriteAddressList.size(); i++) {

            if (favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                isAlreadySave = true;
                // The stored title's casing is copied onto the new bean so the updated row keeps
                // the original spelling, e.g. "Home" rather than "home".
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                index = i;
                break;
            }
        }

        // The list is changed in step with the database so the next save in this session sees the
        // new or replaced entry.
        if (isAlreadySave) {
            updateFavoriteAddressToDb(favoriteAddressBean);

            favoriteAddressList.set(index, favoriteAddressBean);


        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }


        // Setting the tag to true makes the matching star's click handler show an error toast
        // instead of reopening the panel.
        if (isPickupAddress) {
            imgFavoriteAddress.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
            imgFavoriteAddress.setTag(true);
        }else {
            imgDropOffFavoriteAddress.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
            imgDropOffFavoriteAddress.setTag(true);

        }



        llFavoriteAddress.setVisibility(View.GONE);
    }

    /**
     * Handles the Pay and Submit buttons; the toolbar back icon is also registered here but has no
     * case, so its clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pay copies amounts, request id and transaction fields from invoiceBean into a
            // ConfirmRequestBean; without a loaded invoice the click does nothing.
            case R.id.tvPay:
                if (invoiceBean != null) {
                    ConfirmRequestBean confirmRequestBean = new ConfirmRequestBean();
                    confirmRequestBean.setAmount(invoiceBean.getActualPayment());
                    confirmRequestBean.setNetRoundPaymentAmount(invoiceBean.getNetRoundPaymentAmount());
                    confirmRequestBean.setRequestId(requestid);
                    confirmRequestBean.setPaymentTransactionUrl(invoiceBean.getPaymentTransactionUrl());
                    confirmRequestBean.setGtpaycustid(invoiceBean.getGtpaycustid());
                    confirmRequestBean.setGtpaycustname(invoiceBean.getGtpaycustname());
                    confirmRequestBean.setTransactionCurrency(invoiceBean.getTransactionCurrency());
                    // The gateway is chosen from the payment type stored in the session, which the
                    // invoice handler sets to "10" for credit payments.
                    paymentGateway = PaymentGatewayFactory.getInstance().providePaymentGateway(objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                    paymentGateway.processPayment(this, confirmRequestBean);
                }
                break;
            case R.id.tvSubmit:
                // With feedback allowed, Submit opens a feedback dialog and the review is sent
                // from its Done button; otherwise the review is sent at once.
                if(objSessionManager.getStringDetail(constant.KEY_ALLOW_FEEDBACKS).equalsIgnoreCase("1")) {

                    LayoutInflater factory = LayoutInflater.from(InvoiceActivity.this);
                    final View view = factory.inflate(R.layout.dialog_feedback, null);
                    // Null positive and negative buttons leave the dialog without built-in
                    // buttons, so the layout's own Done view is its only exit, and
                    // setCancelable(false) blocks outside taps and back.
                    AlertDialog.Builder a = new AlertDialog.Builder(InvoiceActivity.this)
                            .setView(view)
                            .setPositiveButton(null, null)
                            .setNegativeButton(null, null);
                    feedbackdialog = a.setCancelable(false).create();
                    spinnerreason = (Spinner) view.findViewById(R.id.spinnerreason);
                    reasonList = new ArrayList<String>();

                    // The prompt is inserted first so position 0 means no reason chosen, shifting
                    // every real reason by one position.
                    reasonList.add(getResources().getString(R.string.lbl_please_select_reason));

                    for (int i = 0; i < invoiceBean.getFeedbackreasonsList().size(); i++){
                        reasonList.add(invoiceBean.getFeedbackreasonsList().get(i).getReasonname());
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.row_default_tip, reasonList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerreason.setAdapter(dataAdapter);

                    edtcommentreason = (MyEditText)view.findViewById(R.id.edtcommentreason);
                    MyTextView tvDone = (MyTextView)view.findViewById(R.id.tvdone);

                    // REASON_POSITION is updated on every selection and read later when the review
                    // parameters are built.
                    spinnerreason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            REASON_POSITION = spinnerreason.getSelectedItemPosition();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Done dismisses the dialog first, then either goes through the
                    // call-permission path for the payment type checked below or validates the
                    // reason and sends the review.
                    tvDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                feedbackdialog.dismiss();
                                // For that payment type, submitting also dials a phone code
                                // through selectCall, which needs CALL_PHONE; with the permission
                                // already granted selectCall runs at once.
                                if (tvPaymentType.getText().toString().trim().equalsIgnoreCase("Mcash")) {

                                    if (ContextCompat.checkSelfPermission(InvoiceActivity.this,
                                            Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                                runTimePermission.requestPermission(new String[]{Manifest.permission.CALL_PHONE}, new RunTimePermission.RunTimePermissionListener() {
                                            @Override
                                            public void permissionGranted() {
                                                selectCall();
                                            }

                                            @Override
                                            public void permissionDenied() {
                                                // On denial, if the system still allows an
                                                // explanation, an indefinite Snackbar asks again
                                                // with REQUEST_CALL; otherwise a short Snackbar and
                                                // the settings dialog from Utils are shown.
                                                if (ActivityCompat.shouldShowRequestPermissionRationale(InvoiceActivity.this, Manifest.permission.CALL_PHONE)) {
                                                    Snackbar.make(mLayout, getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.lbl_ok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            ActivityCompat.requestPermissions(InvoiceActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                                                        }
                                                    }).show();
                                                } else {
                                                    Snackbar.make(mLayout, getString(R.string.msg_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
                                                    objUtils.getSettingDialog(InvoiceActivity.this).show();
                                                }
                                            }
                                        });
                                    } else {
                                        selectCall();
                                    }
                                } else {
                                    // With a required reason, position 0 shows a prompt and keeps
                                    // the review unsent; the dialog is already dismissed, so
                                    // Submit must be tapped again.
                                    if(objSessionManager.getStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED).equalsIgnoreCase("1")) {
                                        if(spinnerreason.getSelectedItemPosition()==0){
                                            objUtils.showOk(getResources().getString(R.string.lbl_please_select_reason));
                                        } else {
                                            callRateAndReviewAPI(true);
                                        }

                                    } else {
                                        callRateAndReviewAPI(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    feedbackdialog.show();

                }
                else {
                    // Feedback disabled: the review goes out immediately with no reason fields.
                    callRateAndReviewAPI(true);

                }
        }
    }

    /**
     * Applies the same reason check as the Done handler and sends the review if it passes, then
     * starts an ACTION_CALL intent in every case. The amount is appended as a whole number:
     * actualPayment 12.40 becomes "12".
     */
    private void selectCall() {
        if(objSessionManager.getStringDetail(constant.KEY_FEEDBACK_FIELD_REQUIRED).equalsIgnoreCase("1")) {
            if(spinnerreason.getSelectedItemPosition()==0){
                objUtils.showOk(getResources().getString(R.string.lbl_please_select_reason));
            } else {
                callRateAndReviewAPI(true);
            }

        } else {
            callRateAndReviewAPI(true);
        }
        Intent toDial = new Intent(Intent.ACTION_CALL);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("*402*20015916*");
        stringBuilder.append(String.format(Locale.ENGLISH, "%.0f", actualPayment));
        Log.e("number", "" + stringBuilder.toString());
        // The trailing "#" is URI-encoded because a raw "#" would start the fragment part of the
        // tel: URI and be dropped from the dialled text.
        toDial.setData(Uri.parse("tel:" + stringBuilder.toString() + Uri.encode("#")));
        startActivity(toDial);
    }

    /**
     * Setup order matters: Utils, SessionManager and Constant must exist before any view logic
     * reads them, and the RxBus registration happens before the invoice request so payment events
     * can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        llTax=(LinearLayout)findViewById(R.id.llTax);
        // The "including all taxes" row is only ever made visible here, from a resource flag;
        // otherwise it keeps its layout visibility.
        if(getResources().getBoolean(R.bool.is_to_show_including_all_tax))
        llTax.setVisibility(View.VISIBLE);
        objUtils = new Utils(InvoiceActivity.this);
        runTimePermission = new RunTimePermission(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        context = InvoiceActivity.this;
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(getApplicationContext());
        // The writable database stays open for the activity's life and is passed to every helper
        // call in saveFavoriteAddressToDb and updateFavoriteAddressToDb.
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);

        final Bundle bundle = getIntent().getExtras();
        // Both ids are read only when the request-id key is present; the driver id is assumed
        // present alongside it.
        if (bundle != null && bundle.containsKey(constant.KEY_REQUESTID)) {
            requestid = bundle.getString(constant.KEY_REQUESTID).trim();
            driverid = bundle.getString(constant.KEY_DRIVERUSERID).trim();
        }
        setToolbar();

        mLayout=(View)findViewById(R.id.llMain);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        llAdditionalFare = (LinearLayout) findViewById(R.id.llAdditionalFare);
        llNetAmount = (LinearLayout) findViewById(R.id.llNetAmount);
        llminfare = (LinearLayout) findViewById(R.id.llminfare);
        tvNetAmount = (TextView) findViewById(R.id.tvNetAmount);
        llRoundUpAmount = (LinearLayout) findViewById(R.id.llRoundUpAmount);
        llBaseFare = (LinearLayout) findViewById(R.id.llBaseFare);
        llDuration = (LinearLayout) findViewById(R.id.llDuration);
        llDistance = (LinearLayout) findViewById(R.id.llDistance);
        llHoldCharge = (LinearLayout) findViewById(R.id.llHoldCharge);
        tvRoundUpAmount = (TextView) findViewById(R.id.tvRoundUpAmount);
        tvCarColor = (MyTextView) findViewById(R.id.tvCarColor);
        tvCarModel = (MyTextView) findViewById(R.id.tvCarModel);
        tvDriverName = (MyTextView) findViewById(R.id.tvDriverName);
        tvPickupAddress = (MyTextView) findViewById(R.id.tvPickupAddress);
        tvDropOffAddress = (MyTextView) findViewById(R.id.tvDropOffAddress);
        tvPickupTime = (MyTextView) findViewById(R.id.tvTime);
        tvBaseFare = (MyTextView) findViewById(R.id.tvBaseFare);
        tvMilesCharege = (MyTextView) findViewById(R.id.tvMilesCharege);
        tvMinuteCharge = (MyTextView) findViewById(R.id.tvMinuteCharge);
        tvHoldCharge = (MyTextView) findViewById(R.id.tvHoldCharge);
        tvTotal = (MyTextView) findViewById(R.id.tvTotal);
        tvDurationLabel = (MyTextView) findViewById(R.id.tvDurationLabel);
        tvDistanceLabel = (MyTextView) findViewById(R.id.tvDistanceLabel);
        tvPaymentType =(MyTextView) findViewById(R.id.tvPaymentType);
        cbPreferredDriver =(CheckBox) findViewById(R.id.cbPreferredDriver);
        tvDriverPreferred =(MyTextView) findViewById(R.id.tvDriverPreferred);
        tvPramotionCharge = (MyTextView) findViewById(R.id.tvPramotionCharge);
        tvSubTotalCharge = (MyTextView) findViewById(R.id.tvSubTotalCharge);
        tvBenefit = (MyTextView) findViewById(R.id.tvBenefit);
        tvTollCharge = (MyTextView) findViewById(R.id.tvTollCharge);
        tvTipAmount = (MyTextView) findViewById(R.id.tvTipAmount);
        tvRatinginfo = (MyTextView) findViewById(R.id.tvRatinginfo);
        tvbeforeTaxtesamount=(MyTextView)findViewById(R.id.tvbeforeTaxtesamount);
        llPramotionCharge = (LinearLayout) findViewById(R.id.llPramotionCharge);
        llSubTotalCharge = (LinearLayout) findViewById(R.id.llSubTotalCharge);
        LinearLayout llTip = (LinearLayout) findViewById(R.id.llTip);
        llTollCharge = (LinearLayout) findViewById(R.id.llTollCharge);
        llMultipleDestinations = (LinearLayout) findViewById(R.id.llMultipleDestinations);
        ll_bill_no = (LinearLayout) findViewById(R.id.ll_bill_no);
        tvBillNo = (MyTextView) findViewById(R.id.tvBillNo);
        tvBillNoLabel = (MyTextView) findViewById(R.id.tvBillNoLabel);
        llBeforeTaxes=(LinearLayout)findViewById(R.id.llBeforeTaxes);
        lltaxdata=(LinearLayout)findViewById(R.id.lltaxdata);
        lvDestinationAddress = (ListView) findViewById(R.id.lvDestinationAddress);
        lvtaxDatalist=(ListView)findViewById(R.id.lvtaxDatalist);
        llPreferredDriver =(LinearLayout) findViewById(R.id.llPreferredDriver);
        // Business-model users with profile "2" never see the preferred-driver row; for others a
        // resource flag decides.
        if (objSessionManager.getStringDetail(constant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2")) {
            llPreferredDriver.setVisibility(View.GONE);
        } else {
            if (getResources().getBoolean(R.bool.is_preferred_driver_enabled)) {
                llPreferredDriver.setVisibility(View.VISIBLE);
            } else {
                llPreferredDriver.setVisibility(View.GONE);
            }

        }
        llPendingDue = (LinearLayout) findViewById(R.id.llPendingDue);
        tvPendingDue = (TextView) findViewById(R.id.tvPendingDue);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        llFavoriteAddress = (LinearLayout) findViewById(R.id.llFavoriteAddress);
        etFavoriteAddress = (EditText) findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = (TextView) findViewById(R.id.tvFavoriteAddress);
        tvCancelFavoriteAddress = (TextView) findViewById(R.id.tvCancelFavoriteAddress);
        tvCancelFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFavoriteAddress.setVisibility(View.GONE);
            }
        });
        tvSaveFavoriteAddress = (TextView) findViewById(R.id.tvSaveFavoriteAddress);
        tvSaveFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invoiceBean != null) {
                    saveFavoriteAddress();
                }
            }
        });
        rbHome = (RadioButton) findViewById(R.id.rbHome);
        rbWork = (RadioButton) findViewById(R.id.rbWork);
        rbOther = (RadioButton) findViewById(R.id.rbOther);
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etFavoriteAddress.setVisibility(View.VISIBLE);
                } else {
                    etFavoriteAddress.setVisibility(View.GONE);
                }
            }
        });

        imgFavoriteAddress = (ImageView) findViewById(R.id.imgFavoriteAddress);
        // The tag starts as Boolean false; the click handler casts it to boolean, so it must be
        // set before any click.
        imgFavoriteAddress.setTag(false);
        imgFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unsaved pickup opens the favorite panel with the pickup text and sets
                // isPickupAddress; once saved, a toast is shown instead.
                if(!(boolean)imgFavoriteAddress.getTag()) {
                    isPickupAddress = true;
                    tvFavoriteAddress.setText(tvPickupAddress.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(InvoiceActivity.this, getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();

                }
            }
        });

        imgDropOffFavoriteAddress = (ImageView) findViewById(R.id.imgDropOffFavoriteAddress);
        imgDropOffFavoriteAddress.setTag(false);
        imgDropOffFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the pickup star but for the drop-off address, with isPickupAddress set
                // to false.
                if(!(boolean)imgDropOffFavoriteAddress.getTag()) {
                    isPickupAddress = false;
                    tvFavoriteAddress.setText(tvDropOffAddress.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(InvoiceActivity.this, getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();

                }
            }
        });

        imgDriver = (CircleImageView) findViewById(R.id.imgDriver);
        ratRatting = (RatingBar) findViewById(R.id.ratRatting);
        // The rating bar is hidden when the rating feature resource is off, but its rating value
        // is still sent with the review.
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
            ratRatting.setVisibility(View.VISIBLE);
        } else {
            ratRatting.setVisibility(View.GONE);
        }
        tvSubmit = (MyTextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvPay = (MyTextView) findViewById(R.id.tvPay);
        tvPay.setOnClickListener(this);

        tvTip = (TextView) findViewById(R.id.tvTip);

        spinner = (Spinner) findViewById(R.id.spinner);

        // The tip row depends on the session's tip flag from before this screen's invoice loads.
        // Custom-range mode uses a tappable percentage label and dialog; otherwise a spinner of
        // fixed percentages from a string array is used.
        if (objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1")) {
            llTip.setVisibility(View.VISIBLE);

            if (getResources().getBoolean(R.bool.is_custom_tip_range_enabled)) {
                tvTip.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);

                tvTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeCustomTip();
                    }
                });
            } else {
                tvTip.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);

                // The activity itself receives spinner selections in onItemSelected.
                spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tip_array, R.layout.row_default_tip);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
        } else {
            llTip.setVisibility(View.GONE);
        }

       // tvRatinginfo shows only when the ORGANIZATION_KEY resource equals this literal; INVISIBLE
       // keeps its space in the layout.
       if (getResources().getString(R.string.ORGANIZATION_KEY).equalsIgnoreCase("NNMY7T")) {
            tvRatinginfo.setVisibility(View.VISIBLE);
        } else {
            tvRatinginfo.setVisibility(View.INVISIBLE);
        }

        RxBus.get().register(this);

        getInvoiceAPI();

       // Without fare bifurcation these rows are hidden now, but the invoice response arrives
       // later and can make the pending due, round-up and net amount rows visible again.
       if(!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)){
           llBaseFare.setVisibility(View.GONE);
           llDuration .setVisibility(View.GONE);
           llDistance.setVisibility(View.GONE);
           llHoldCharge.setVisibility(View.GONE);
           llNetAmount.setVisibility(View.GONE);
           llRoundUpAmount.setVisibility(View.GONE);
           llPendingDue.setVisibility(View.GONE);
           llTip.setVisibility(View.GONE);
       }


    }

    /**
     * Installs the toolbar and its upper-case title; the back icon is made invisible, matching the
     * ignored back press.
     */
    private void setToolbar() {
        Toolbar objToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(objToolbar);

        MyTextView objTitleTV = (MyTextView) findViewById(R.id.tvTitle);
        objTitleTV.setText(getResources().getString(R.string.lbl_invoice).toUpperCase());

        ImageView objBackImgV = (ImageView) findViewById(R.id.imgBack);
        objBackImgV.setVisibility(View.INVISIBLE);
        objBackImgV.setOnClickListener(this);

    }

    /**
     * Thin wrapper over the helper's insert on the shared writable database; saveFavoriteAddress
     * ignores the returned boolean.
     */
    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }

    /**
     * Thin wrapper over the helper's update; its boolean result is also ignored by
     * saveFavoriteAddress.
     */
    private boolean updateFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.updateFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }

    /**
     * Opens a dialog where the user types a tip percentage from 0 to 100 and sees the resulting
     * amount live; OK stores the percentage in tvTip and the amount in tipAmount and tvTipAmount.
     */
    private void takeCustomTip() {
        LayoutInflater factory = LayoutInflater.from(InvoiceActivity.this);
        final View view = factory.inflate(R.layout.dialog_tip, null);
        TextView tvTipValue = (TextView) view.findViewById(R.id.tvTipValue);
        EditText edtTip = (EditText) view.findViewById(R.id.edtTip);

        AlertDialog.Builder a = new AlertDialog.Builder(InvoiceActivity.this)
                .setTitle(null)
                .setMessage(null)
                .setPositiveButton(getString(R.string.lbl_ok), null)
                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setView(view);
        final AlertDialog dialog = a.create();
        edtTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Each edit recomputes the preview from actualPayment: "15" with a 40.00 fare
                // shows the currency followed by "6.00"; empty input clears the preview.
                if (s.toString().length() > 0) {
                    Double i = Double.parseDouble(s.toString());
                    if ( i >= 0 && i <= 100) {

                        Double p = ((Double)actualPayment * i) / 100;
                        String tipValue =  String.format(Locale.ENGLISH,"%s%s",objSessionManager.getStringDetail(constant.KEY_CURRENCY),String.format(Locale.ENGLISH,"%.2f",p));
                        tvTipValue.setText(tipValue);
                    }else {
                        // Values above 100 are replaced by "100": typing "150" sets "100", which
                        // re-enters this listener and previews the full fare as tip. The cursor is
                        // moved to the end so typing continues after it.
                        edtTip.setText(String.valueOf(100));
                        edtTip.setSelection(edtTip.getText().toString().length());

                    }
                } else {
                    tvTipValue.setText("");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Forces the soft keyboard open so the number field can be typed into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();

        // Pre-fills the field from the current label, "15%" becoming "15"; a zero value is left
        // empty and a non-numeric label is caught and ignored.
        try {
            int current_tip=Integer.parseInt(tvTip.getText().toString().replace("%",""));
            if(current_tip>0) {
                edtTip.setText(tvTip.getText().toString().replace("%", ""));
                edtTip.setSelection(edtTip.getText().toString().length());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The OK listener is replaced after show(), since getButton returns the button only once
        // the dialog is shown; this keeps the dialog open on empty input so the error can be
        // displayed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   if(edtTip.getText().toString().length()>0) {
                        dialog.dismiss();
                       // The tip is recomputed from the typed percentage rather than read back
                       // from the preview, while tvTipAmount copies the preview text.
                       tipAmount = (edtTip.getText().toString().length()<=0? 0.0:Double.parseDouble(edtTip.getText().toString()) * actualPayment / 100.0);
                        tvTip.setText(String.format(Locale.ENGLISH,"%s%s",edtTip.getText().toString(),"%"));
                        tvTipAmount.setText(tvTipValue.getText().toString());

                    }else{
                       edtTip.setError(getString(R.string.err_tip));
                   }
            }
        });


    }

    /**
     * Recomputes the tip from the selected spinner item whenever tips are enabled and the invoice
     * has set actualPayment; a selection made before the invoice arrives is ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1") && actualPayment != null) {
            String str = spinner.getSelectedItem().toString();
            String tip[] = str.split("%");
            // The percentage is the text before "%": "20%" with a 25.00 fare gives 20 × 25.00 /
            // 100 = 5.00, shown with the currency prefix.
            tipAmount = (Double.parseDouble(tip[0]) * actualPayment) / 100;

            String price = String.format("%.2f", tipAmount);
            tvTipAmount.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + price);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * RxBus event carrying a message: closes the waiting dialog if one was shown, switches to
     * Submit and shows the message.
     */
    @Subscribe(tags = {@Tag("message_clear_invoice")})
    public void amountReceivedFromDriverSide(String message) {

        if (paymentProgress != null) {
            paymentProgress.dismiss();
        }
        enableSubmit();
        objUtils.showOk(message);
    }

    /**
     * RxBus payment result: the stored 3D-secure flag is cleared either way, then Submit is shown
     * on success and Pay otherwise.
     */
    @Subscribe(tags = {@Tag("message_payment")})
    public void paymentSucceed(Boolean isSuccess) {
        objSessionManager.setStringDetail(constant.KEY_IS_STRIPE_3D_SECURE, null);
        if (isSuccess)
            enableSubmit();
        else
            disableSubmit();
    }

    /**
     * Due-amount clearance result, handled exactly like a payment result.
     */
    @Subscribe(tags = {@Tag("message_due_amount_cleared")})
    public void processDueAmountClearance(Boolean isSuccess) {
        objSessionManager.setStringDetail(constant.KEY_IS_STRIPE_3D_SECURE, null);
        if (isSuccess)
            enableSubmit();
        else
            disableSubmit();
    }

    /**
     * Read-only list of the trip's destinations, one row per entry with its first address line;
     * getItem and getItemId are stubs since no row is selected.
     */
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is one less than the list size, so the final entry gets no row: with three
            // destinations, positions 0 and 1 are shown.
            return (destinationList.size() - 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled through the ViewHolder stored in the view's tag, so only the text
            // changes when a row is reused.
            viewHolder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());

            return convertView;
        }
    }
    /**
     * The remove icon in the shared destination row layout is hidden because the invoice list
     * cannot be edited.
     */
    private class ViewHolder {
        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;

        public ViewHolder(View view) {
            tvDropOffLocation = (TextView) view.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = (ImageView) view.findViewById(R.id.imgRemoveDropOff);
            imgRemoveDropOff.setVisibility(View.GONE);
        }
    }

    /**
     * One row per tax entry with its label and after-tax charge; like DestinationAdapter it
     * supports display only.
     */
    private class TaxAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return taxList.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            TaxViewHolder taxViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_tax_data, viewGroup, false);
                taxViewHolder = new TaxViewHolder(convertView);
                convertView.setTag(taxViewHolder);
            } else {
                taxViewHolder = (TaxViewHolder) convertView.getTag();
            }
            // A resource flag decides whether the rate is appended, e.g. a label with rate 5 shows
            // the label followed by " (5%)".
            if(getResources().getBoolean(R.bool.is_to_show_percent_in_tax))
            taxViewHolder.tvTaxlabel.setText(taxList.get(i).getLabel()+" ("+taxList.get(i).getRate()+"%)");
            else
                taxViewHolder.tvTaxlabel.setText(taxList.get(i).getLabel());

            // Empty or missing charge text shows 0.00; numeric text is formatted to two decimals
            // after the currency prefix.
            Double after_tax_amount=0.00;
            if(taxList.get(i).getAfter_tax_charge()!=null && taxList.get(i).getAfter_tax_charge().length() > 0) {
                after_tax_amount=Double.parseDouble(taxList.get(i).getAfter_tax_charge());

            }
                taxViewHolder.tvTaxRate.setText(String.format("%s%s", objSessionManager.getStringDetail(constant.KEY_CURRENCY), String.format("%.2f", after_tax_amount)));
            return convertView;
        }
    }
    private class TaxViewHolder {
        private TextView tvTaxlabel, tvTaxRate;

        public TaxViewHolder(View view) {
            tvTaxlabel = (TextView) view.findViewById(R.id.tvTaxlabel);
            tvTaxRate =  (TextView) view.findViewById(R.id.tvTaxRate);
        }
    }
    /**
     * Unregistering from RxBus mirrors the registration in onCreate, so no events reach a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        favoriteAddressDBHelper.close();
    }

    /**
     * The base context is wrapped with the app's locale before any resources are loaded, so all
     * strings follow the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }
    /**
     * Handles only the REQUEST_CALL result. If denied and no explanation is allowed any more, an
     * alert offers the app's settings page; if an explanation is still allowed, an indefinite
     * Snackbar requests the permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            if(!PermissionUtil.verifyPermissions(grantResults)){
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)){

                    new AlertDialog.Builder(this)
                            .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                            .setTitle(getString(R.string.lbl_app_name))
                            .setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                            .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(i, PERMISSION_SETTINGS);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(InvoiceActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                        }
                    }).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
