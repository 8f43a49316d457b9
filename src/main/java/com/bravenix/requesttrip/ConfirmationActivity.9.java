package com.bravenix.requesttrip;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.location.LocationListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.paymentgateway.PaymentGateway;
import com.bravenix.socket.SocketManager;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {

    private ImageView imgBack, imgRemoveDropOff, imgMultipleDestination;
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private TextView tvFareEstimate;
    private TextView tvFareTotal;
    private MyTextView tvDone, tvMinutes, tvCancel;
    private MyEditText edtExpenseCode;
    private RadioButton rbExpensecode, rbBusinessCard;
    private PaymentGateway paymentGateway;
    private Restriction restriction;
    private String eastimatedfare = null;
    private String maxestimateFare = null;
    private CarTypeBean carType;
    private EditText edtBid;
    private String minimumFare;
    private AppCompatDialog dialogExpenseCode;
    private LinearLayout llBusinessoption, llExpensecode, llMultipleDestinations, llTripParameters;
    private RadioGroup rgBusiness;
    private List<TripParameterBean> tripParameterList;
    private List<TripParameterBean> updatedParameterList;
    private boolean isBidEnable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context so that resources resolve in the app's chosen
        // language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    private void performConfirmAndGetRideClick(boolean isCashClearance) {
        // With no trip parameters the dialog is skipped and the request goes straight through.
        if (tripParameterList != null && tripParameterList.size() > 0) {
            View view = getLayoutInflater().inflate(R.layout.dialog_trip_params, null);
            llTripParameters = view.findViewById(R.id.llTripParameters);
            fillTripParameters();

            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(null)
                    .setMessage(null)
                    .setView(view)
                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Row i of llTripParameters is matched to tripParameterList.get(i), so
                            // fillTripParameters must add exactly one row per bean, in list order,
                            // with the switch as the row's second child.
                            for (int i = 0; i < llTripParameters.getChildCount(); i++) {
                                LinearLayout linearLayout = (LinearLayout) llTripParameters.getChildAt(i);
                                SwitchCompat switchCompat = (SwitchCompat) linearLayout.getChildAt(1);
                                TripParameterBean tripParameterBean = tripParameterList.get(i);
                                // Whether the parameter is enabled is stored as the string "1" or
                                // "0", not as a boolean.
                                tripParameterBean.setIsEnabled(switchCompat.isChecked() ? "1" : "0");
                                // Beans are appended to updatedParameterList, not replaced in it.
                                // The list must already exist before the dialog is shown.
                                updatedParameterList.add(tripParameterBean);
                            }
                            // The request is sent only after every switch state has been copied
                            // into the beans, so it carries the user's choices.
                            performConfirmAndGetRide(true, isCashClearance);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            performConfirmAndGetRide(true, isCashClearance);
        }
    }

    private void registerReceiver() {
        RxBus.get().register(this);
    }

    private void requestResponseSocket(String response) {
        JSONObject jsonObject;
        try {
            LogUtil.e("response" + response);
            jsonObject = new JSONObject(response);
            Gson gson = new GsonBuilder().create();
            ConfirmRequestBean confirmRequestBean = gson.fromJson(jsonObject.toString(), ConfirmRequestBean.class);
            if (response != null) {
                // Any parsed reply clears the preferred flag, whatever its status.
                objSessionManager.setIntDetail(objConstant.KEY_PREFERRED, 0);
                switch (confirmRequestBean.getResponseStatus()) {
                    // Status "1" means the request was accepted. The request id and current
                    // restriction go to RequestingActivity.
                    case "1":
                        objUtils.hideGifProgressDialog();
                        Intent intentValue = new Intent(ConfirmationActivity.this, RequestingActivity.class);
                        intentValue.putExtra(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestID());
                        intentValue.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        startActivity(intentValue);
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                        break;
                    // Statuses "3" and "4" clear the stored login flag before showing the server
                    // message. The alert gets the session manager so it can act on the session.
                    case "3":
                    case "4":
                        objUtils.hideGifProgressDialog();
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(confirmRequestBean.getMessage(), ConfirmationActivity.this, objSessionManager);
                        break;
                    default:
                        objUtils.hideGifProgressDialog();
                        // Skip the dialog while the activity is finishing, since a dialog shown
                        // then could not attach to a live window.
                        if (!isFinishing())
                            objUtils.serverCannotReach(confirmRequestBean.getMessage());
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resetDueAmount() {
        // Clears the confirm bean stored on the application so that a stale due amount is not
        // reused.
        SpaxiApp.getApp().setConfirmRequestBean(null);
    }

    private void setBidView() {
        tvFareEstimate.setVisibility(View.GONE);
        tvFareTotal.setVisibility(View.VISIBLE);
        tvMinutes.setVisibility(View.GONE);
        edtBid.setVisibility(View.VISIBLE);
        findViewById(R.id.llBid).setVisibility(View.VISIBLE);
        findViewById(R.id.dividerArrivalTimeNote).setVisibility(View.GONE);
        findViewById(R.id.tvArrivalTimeNote).setVisibility(View.GONE);
        // This needs eastimatedfare to be set already, so setFareEstimate must run first. The
        // bid-fare label text is removed from the estimate, leaving only the amount after the
        // minimum-bid note.
        tvFareTotal.setText(String.format(Locale.ENGLISH, "%s %s %s", getString(R.string.lbl_min_note), getString(R.string.msg_min_bid_amount), eastimatedfare.replace(getString(R.string.lbl_bid_fare), "").trim()));
    }

    private void setConfirmationView() {
        objUtils.hideGifProgressDialog();
        // The progress dialog is hidden before the confirm-ride state is reset.
        inanimateConfirmRide();
        resetDueAmount();
    }

    /**
     * Builds eastimatedfare as "currency low - currency high". A missing or unparsable minimumFare
     * counts as 0, so no minimum applies.
     */
    private void setFareEstimate(double highFare, double lowFare) {
        double minFare;
        try {
            minFare = Double.parseDouble(minimumFare);
        } catch (Exception e) {
            minFare = 0;
        }
        if (getResources().getBoolean(R.bool.is_show_fare_avg)) {

            // With rounding on, the estimate only changes when the minimum-fare flag is also on.
            // Ride-share trips then keep whatever estimate was already stored.
            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {

                if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                    // If even the high fare is below the minimum, one rounded amount is shown. For
                    // example, minimumFare "50" and highFare 42.7 give "$ 50".
                    if (highFare < minFare)
                        eastimatedfare = String.format(Locale.ENGLISH,
                                "%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minFare));
                    // Ride-share trips keep the previous estimate
                    else if (carType.getIsRideShare() == null || !carType.getIsRideShare().equals("1"))
                        eastimatedfare = String.format(Locale.ENGLISH,
                                "%s %s - %s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(lowFare),
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                                Math.round(highFare));
                }
            } else {
                // Without rounding, the same minimum rule applies. Otherwise two decimals are
                // shown: lowFare 12.5 and highFare 18 give "$ 12.50 - $ 18.00".
                if (highFare < minFare) {
                    eastimatedfare = String.format(Locale.ENGLISH,
                            "%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            Math.round(minFare));
                } else {
                    eastimatedfare = String.format(Locale.ENGLISH,
                            "%s %.2f - %s %.2f",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            lowFare,
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                            highFare);
                }
            }
            // The fare line is shown only when a maximum estimate exists. eastimatedfare is still
            // built either way, for use by the bid view.
            if (maxestimateFare == null || maxestimateFare.length() == 0) {
                tvFareTotal.setVisibility(View.GONE);
            } else {
                tvFareTotal.setVisibility(View.VISIBLE);
                tvFareTotal.setText(eastimatedfare);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {
                eastimatedfare = String.format(Locale.ENGLISH,
                        "%s %s - %s %s",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(lowFare),
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        Math.round(highFare));
            } else {
                eastimatedfare = String.format(Locale.ENGLISH,
                        "%s %.2f - %s %.2f",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        lowFare,
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                        highFare);
            }
            // With averaging off, the estimate is kept for later use but never displayed here.
            tvFareTotal.setVisibility(View.GONE);
        }

        // This replaces the text with the low fare alone, at two decimals. Visibility is left as
        // set above.
        if (getResources().getBoolean(R.bool.is_to_show_exact_fare)) {
            tvFareTotal.setText(String.format(Locale.ENGLISH,
                    "%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), lowFare));
        }
        // Bidding takes priority and always shows the line. lowFare goes through %s, so it prints
        // as a raw double, e.g. 12.5 rather than 12.50.
        if (isBidEnable) {
            tvFareTotal.setVisibility(View.VISIBLE);
            tvFareTotal.setText(String.format(Locale.ENGLISH,
                    "%s %s %s %s",
                    getString(R.string.lbl_min_note),
                    getString(R.string.msg_min_bid_amount),
                    objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),
                    lowFare));
        }
    }

    private void setToolbar() {
        // The toolbar, back button and title ids come from com.drive.rider.R, not this app's R.
        setSupportActionBar((Toolbar) findViewById(com.drive.rider.R.id.tool_bar));
        imgBack = findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgRemoveDropOff = findViewById(R.id.imgRemoveDropOff);
        imgMultipleDestination = findViewById(R.id.imgMultipleDestination);
        llMultipleDestinations = findViewById(R.id.llMultipleDestinations);
        imgMultipleDestination.setOnClickListener(this);

        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        // The title is upper-cased using the default locale.
        tvTitle.setText(getResources().getString(R.string.lbl_confirmation).toUpperCase());
    }

    /**
     * The expense dialog appears only when the business model flag is "1" and the user profile is
     * "2". In every other case the driver request is sent at once with the last argument false.
     */
    private void showExpenseDialog(final String temp, final boolean isCashClearance) {
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
                dialogExpenseCode = new AppCompatDialog(this, R.style.DialogSlideAnim);
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                // A transparent window background lets the layout's own shape show through the
                // dialog style.
                dialogExpenseCode.getWindow().setBackgroundDrawable(colorDrawable);
                dialogExpenseCode.setContentView(R.layout.dialog_expense_code);

                edtExpenseCode = dialogExpenseCode.findViewById(R.id.edtExpenseCode);
                tvDone = dialogExpenseCode.findViewById(R.id.tvDone);
                tvCancel = dialogExpenseCode.findViewById(R.id.tvCancel);

                llBusinessoption = dialogExpenseCode.findViewById(R.id.llBusinessoption);
                llExpensecode = dialogExpenseCode.findViewById(R.id.llExpensecode);
                rgBusiness = dialogExpenseCode.findViewById(R.id.rgBusiness);
                rbExpensecode = dialogExpenseCode.findViewById(R.id.rbExpensecode);
                rbBusinessCard = dialogExpenseCode.findViewById(R.id.rbBusinessCard);

                // A business-card setting of "2" hides the option selector and shows only the
                // expense-code field.
                if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE).equals("2")) {
                    llBusinessoption.setVisibility(View.GONE);
                    llExpensecode.setVisibility(View.VISIBLE);
                } else {
                    llBusinessoption.setVisibility(View.VISIBLE);
                    llExpensecode.setVisibility(View.GONE);
                }

                if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                        objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("2")) {
                    rbBusinessCard.setChecked(false);
                    rbExpensecode.setChecked(true);
                } else if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null &&
                        objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("2")) {
                    rbBusinessCard.setChecked(true);
                    rbExpensecode.setChecked(false);
                } else {
                    rbExpensecode.setChecked(true);
                    rbBusinessCard.setChecked(false);
                }

                // Field visibility follows the radio state chosen above, before any listener is
                // attached. The setChecked calls therefore do not trigger a send.
                if (rbExpensecode.isChecked()) {
                    llExpensecode.setVisibility(View.VISIBLE);
                } else {
                    llExpensecode.setVisibility(View.GONE);
                }

                rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Picking the expense-code option dismisses the dialog and sends the
                        // request at once with the last argument true. It also stores "1" as the
                        // checked option.
                        if (checkedId == R.id.rbExpensecode) {
                            rbBusinessCard.setChecked(true);
                            rbExpensecode.setChecked(false);
                            objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                            dialogExpenseCode.dismiss();
                            SocketManager.sendData(getDriverRequestData(temp, isCashClearance, true));
                        } else if (checkedId == R.id.rbBusinessCard) {
                            rbBusinessCard.setChecked(false);
                            rbExpensecode.setChecked(true);
                            objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");
                        }
                    }
                });

                tvDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done sends the request only for a non-blank code after trimming. A blank
                        // code keeps the dialog open and shows the hint.
                        if (edtExpenseCode.getText().toString().trim().length() >= 0 && !edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                            dialogExpenseCode.dismiss();
                            SocketManager.sendData(getDriverRequestData(temp, isCashClearance, false));
                        } else {
                            objUtils.showOk(getResources().getString(R.string.hint_expense_code));
                        }
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel sends nothing. It closes the dialog, hides the progress dialog
                        // and resets the confirm-ride state so the user can try again.
                        dialogExpenseCode.dismiss();
                        objUtils.hideGifProgressDialog();
                        inanimateConfirmRide();
                    }
                });
                dialogExpenseCode.show();
            } else {
                SocketManager.sendData(getDriverRequestData(temp, isCashClearance, false));
            }
        } else {
            SocketManager.sendData(getDriverRequestData(temp, isCashClearance, false));
        }
    }

    /**
     * Must pair with registerReceiver. The payment gateway receiver is released only when a
     * gateway was created.
     */
    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
        if (paymentGateway != null)
            paymentGateway.unregisterReceiver();
    }

}
