package com.bravenix.requesttrip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.location.LocationListener;
import com.bravenix.R;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.custom.MyTextView;
import com.bravenix.goods.GoodsType;
import com.bravenix.payment.paytm.PaytmAddMoney;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.promotions.PromotionsActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.Locale;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private ImageView imgBack;
    private MyTextView tvPickupLocation, tvDropOffLocation;
    private TextView tvFareEstimate;
    private MyTextView tvConfirmAndGetRide;
    private LinearLayout llGoodsType;
    private ImageView imgMultipleDestination;
    private LinearLayout llMultipleDestinations;
    private LinearLayout llDropOff;
    private TextView tvPromoCode;
    private TextView tvFareTotal;
    private Dialog dialog;
    private String eastimatedfare;
    private String pickupLocation;
    private String mesurement;
    private Boolean Flag;
    private String payload;
    private String lbh;
    private boolean showPayloadDetails;
    private int REQUEST_CODE_GOODS_TYPE;

    private double BaseFare;
    private double MinuteFare;
    private double MileFare;
    private boolean isBidEnable;
    private EditText edtBid;
    private boolean isNegotiation;
    private PaytmData paytmData;
    private boolean isCheckBalanceCalled;
    private boolean isWalletHasMinimumBalance;
    private double walletMinimumBalance;

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.drive.rider.R.id.imgBack:
                onBackPressed();
                // The transition animation is overridden right after leaving, so the exit slides
                // like the other screen changes here.
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.llDropOff:
            case R.id.tvDropOffLocation:
                Intent intentDropOff = new Intent(this, SearchDropOffActivity.class);
                // The extra uses KEY_DROPOFF as both key and value, so the search screen knows it
                // was opened for the drop-off.
                intentDropOff.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                intentDropOff.putExtra("confirmationActivity","Home");
                // Request code 11 marks the drop-off search result when it returns to this
                // activity.
                startActivityForResult(intentDropOff, 11);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case com.drive.rider.R.id.tvConfirmAndGetRide:
                // Any restriction message blocks booking outright, before the negotiation or
                // wallet checks run.
                String restriction = checkRestriction();
                if (restriction!=null){
                    objUtils.showOk(restriction);
                }else if (isNegotiation) {
                        // Negotiation needs a destination, because the offered fare comes from the
                        // estimate to the drop-off.
                        if (!objUtils.isDropOffAvailable(objSessionManager)) {
                            objUtils.showOk(getResources().getString(R.string.lbl_please_selectdestination));
                        } else {
                            int fare = 0;
                            if (eastimatedfare != null && !eastimatedfare.isEmpty()) {
                                // The estimate may be a range such as "$ 10 - 15". Only the upper
                                // end is kept, and the session currency and spaces are stripped,
                                // so that example leaves "15". A value without "-" is used whole.
                                String fareValue = (eastimatedfare.contains("-") ? eastimatedfare.split("-")[1] : eastimatedfare).replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), "").trim();
                                try {
                                    // The cast truncates, so "14.7" gives 14. If parsing fails,
                                    // fare stays 0 and the negotiation prompt below is skipped, so
                                    // the tap does nothing.
                                    fare = (int) Double.parseDouble(fareValue);
                                } catch (Exception ignore) {
                                    // eastimatedfare is not able to parse to PRICE directly
                                }
                            }
                            // The negotiate-or-book choice is offered only when a positive fare
                            // could be read from the estimate.
                            if (fare > 0)
                                objUtils.getAlerDialog()
                                        .setMessage(eastimatedfare)
                                        .setPositiveButton(getString(R.string.lbl_negotiate), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The Negotiate button sends the request at once. It
                                                // skips the wallet, bid and pre-authorization checks
                                                // that the booking button runs.
                                                callRequestAPI(true, "", false, false,true);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.lbl_booking_ride), new DialogInterface.OnClickListener() {
                                            @SuppressLint("StringFormatInvalid")
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // These wallet checks apply only when payment type
                                                // "4" is selected and the auto-debit resource flag
                                                // is on. Any other payment type goes straight to the
                                                // bid check.
                                                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") && getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                                                    // An expired wallet token sends the user to
                                                    // PaytmInfo, and booking stops for this tap.
                                                    if (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1")) {
                                                        Intent intent = new Intent(ConfirmationActivity.this, PaytmInfo.class);
                                                        intent.putExtra(objConstant.INTENT_EXTRAS, true);
                                                        startActivity(intent);
                                                        return;
                                                    }
                                                    // The first tap only starts the balance check and
                                                    // returns. Booking continues on a later pass, once
                                                    // isCheckBalanceCalled is set.
                                                    if (!isCheckBalanceCalled) {
                                                        checkPaytmBalance();
                                                        return;
                                                    } else {
                                                        if (!isWalletHasMinimumBalance) {
                                                            objUtils.getAlerDialog().setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_minimum_balance), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), String.valueOf(walletMinimumBalance))).setPositiveButton(getString(R.string.lbl_add), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The three balance fields are cleared before going
                                                                    // to add money. The next booking attempt then checks
                                                                    // the balance again instead of reusing the old
                                                                    // result.
                                                                    isCheckBalanceCalled=false;
                                                                    isWalletHasMinimumBalance = false;
                                                                    walletMinimumBalance = 0;
                                                                    Intent intent = new Intent(ConfirmationActivity.this, PaytmAddMoney.class);
                                                                    intent.putExtra(objConstant.INTENT_DATA, paytmData);
                                                                    startActivity(intent);
                                                                }
                                                            }).setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).setCancelable(false).create().show();
                                                            return;
                                                        }
                                                    }
                                                }
                                                if (isBidEnable){
                                                    try{
                                                        // An empty bid is rejected before parsing, so the
                                                        // user sees a field error rather than a silent
                                                        // failure.
                                                        if (edtBid.getText().toString().length()<=0) {
                                                            edtBid.setError(getString(R.string.error_bid));
                                                            return;
                                                        }
                                                        // The minimum bid is read back from the text shown
                                                        // in tvFareTotal. The note labels and the currency
                                                        // are removed first, so the remainder must parse as
                                                        // a number. If parsing fails, the catch below ends
                                                        // the tap without an error on the field.
                                                        if (Double.parseDouble(edtBid.getText().toString())<Double.parseDouble(tvFareTotal.getText().toString().replace(getString(R.string.lbl_min_note), "").replace(getString(R.string.msg_min_bid_amount), "").replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),""))) {
                                                            edtBid.setError(getString(R.string.error_min_bid));
                                                            return;
                                                        }
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                }
                                                PaymentTypeBean paymentTypeData = checkForPaymentType();
                                                // A positive authentication amount means the card is
                                                // held before the ride. The user must confirm that
                                                // hold in a dialog first.
                                                if (paymentTypeData != null && paymentTypeData.getAuthenticationAmount() > 0) {
                                                    String amount =paymentTypeData.getCurrency() + paymentTypeData.getAuthenticationAmount();
                                                    // A dynamic hold uses the upper end of the fare
                                                    // estimate. A static pre-authorization ("1"), or a
                                                    // trip without a drop-off, keeps the fixed
                                                    // authentication amount.
                                                    if (objUtils.isDropOffAvailable(objSessionManager) && (paymentTypeData.getStatic_pre_authorization()==null || !paymentTypeData.getStatic_pre_authorization().equals("1")))
                                                        try {
                                                            // Spaces are removed before splitting, so "$10 -
                                                            // $15" becomes "$10-$15". That gives "$15", then
                                                            // "15", and finally "$15" with the currency added
                                                            // back. An estimate without "-" throws here, and the
                                                            // fixed amount stays.
                                                            amount = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY)+eastimatedfare.replaceAll(" ","").split("-")[1].replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),"");
                                                        }catch (Exception e){
                                                            // keeps the authentication amount
                                                        }
                                                    String message = String.format(getString(R.string.msg_card_authorization), amount);

                                                    new AlertDialog.Builder(ConfirmationActivity.this)
                                                            .setTitle(getString(R.string.lbl_app_name))
                                                            .setMessage(message)
                                                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The ride is requested only after the user accepts
                                                                    // the authorization message. Cancel just closes the
                                                                    // dialog.
                                                                    performConfirmAndGetRideClick(false);
                                                                }
                                                            })
                                                            .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create().show();
                                                } else {
                                                    performConfirmAndGetRideClick(false);
                                                }
                                            }
                                        }).create().show();
                        }
                }else {
                    // This path is used when negotiation is off. It runs the same wallet, bid and
                    // pre-authorization steps as the booking button of the negotiation dialog, so
                    // changes must be made in both places.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") && getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                        if (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1")) {
                            Intent intent = new Intent(this, PaytmInfo.class);
                            intent.putExtra(objConstant.INTENT_EXTRAS, true);
                            startActivity(intent);
                            return;
                        }
                        // As above, the first tap only starts the balance check. The request is
                        // sent on a later tap, once the check has run.
                        if (!isCheckBalanceCalled) {
                            checkPaytmBalance();
                            return;
                        } else {
                            // If the last balance check found too little money, the user is
                            // blocked from booking until the wallet is topped up.
                            if (!isWalletHasMinimumBalance) {
                                objUtils.getAlerDialog().setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_minimum_balance), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), String.valueOf(walletMinimumBalance))).setPositiveButton(getString(R.string.lbl_add), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The balance state is cleared here so that the top-up is
                                        // followed by a fresh balance check.
                                        isCheckBalanceCalled=false;
                                        isWalletHasMinimumBalance = false;
                                        walletMinimumBalance = 0;
                                        Intent intent = new Intent(ConfirmationActivity.this, PaytmAddMoney.class);
                                        intent.putExtra(objConstant.INTENT_DATA, paytmData);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false).create().show();
                                return;
                            }
                        }
                    }
                    if (isBidEnable){
                        try{
                            if (edtBid.getText().toString().length()<=0) {
                                edtBid.setError(getString(R.string.error_bid));
                                return;
                            }
                            // The bid must be at least the minimum shown in tvFareTotal, after the
                            // labels and the currency have been stripped.
                            if (Double.parseDouble(edtBid.getText().toString())<Double.parseDouble(tvFareTotal.getText().toString().replace(getString(R.string.lbl_min_note), "").replace(getString(R.string.msg_min_bid_amount), "").replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(),""))) {
                                edtBid.setError(getString(R.string.error_min_bid));
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }
                    }
                    PaymentTypeBean paymentTypeData = checkForPaymentType();
                    if (paymentTypeData != null && paymentTypeData.getAuthenticationAmount() > 0) {
                        String amount = paymentTypeData.getCurrency() + paymentTypeData.getAuthenticationAmount();
                        // When a drop-off exists and the hold is not static, the upper end of the
                        // estimate replaces the fixed authentication amount.
                        if (objUtils.isDropOffAvailable(objSessionManager) && (paymentTypeData.getStatic_pre_authorization()==null || !paymentTypeData.getStatic_pre_authorization().equals("1")))
                            try {
                                // The split needs a "-" range. Without one, the exception leaves
                                // the fixed amount in place.
                                amount = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY)+ eastimatedfare.replaceAll(" ","").split("-")[1].replace(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY),"");
                            }catch (Exception e){
                                // keeps the authentication amount
                            }
                        String message = String.format(getString(R.string.msg_card_authorization), amount);

                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.lbl_app_name))
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        performConfirmAndGetRideClick(false);
                                    }
                                })
                                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    } else {
                        performConfirmAndGetRideClick(false);
                    }
                }

                break;
            case R.id.tvPromoCode:
                Intent intentPromotions = new Intent(ConfirmationActivity.this, PromotionsActivity.class);
                startActivity(intentPromotions);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvOk:
                dialog.dismiss();
                break;
            case R.id.tvFareEstimate:
                LogUtil.d("click tvFareEstimate"+ Flag.toString());
                
                // When Flag is false, only the estimate summary is shown (pickup, drop-off, fare).
                // Otherwise the per-unit fare breakdown is shown.
                if (Flag==false) {
                    LogUtil.d("click if tvFareEstimate"+ Flag.toString());
                    
                    // No dialog is built while the activity is finishing, because showing a window
                    // then can fail.
                    if (isFinishing()) {
                        return;
                    }
                    // The dialog is kept in a field so that the tvOk case can dismiss it. Each tap
                    // replaces the previous instance.
                    dialog = new Dialog(this, R.style.DialogSlideAnim);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_fare_estimate);
                    ((MyTextView) dialog.findViewById(R.id.tvPickupLocation)).setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(pickupLocation, objUtils.getPickupAddressObj(objSessionManager, objConstant)) : pickupLocation);
                    ((MyTextView) dialog.findViewById(R.id.tvDropOffLocation)).setText(!getResources().getBoolean(R.bool.is_to_show_full_address) ? objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)) : objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                    ((MyTextView) dialog.findViewById(R.id.tvEastimatedFare)).setText(eastimatedfare);
                    LinearLayout llPayloadInformation = dialog.findViewById(R.id.llPayloadInformation);
                    TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                    TextView tvLbh = dialog.findViewById(R.id.tvLbh);
                    // Payload and size details appear only when showPayloadDetails is set.
                    // Otherwise the whole block is hidden.
                    if (showPayloadDetails) {
                        llPayloadInformation.setVisibility(View.VISIBLE);
                        tvPayload.setText(payload);
                        tvLbh.setText(lbh);
                    } else {
                        llPayloadInformation.setVisibility(View.GONE);
                    }
                    ((MyTextView) dialog.findViewById(R.id.tvOk)).setOnClickListener(this);
                } else {
                    LogUtil.d("click else tvFareEstimate"+ Flag.toString());

                    // The breakdown is shown only when the fare bifurcation resource is enabled.
                    // Otherwise the user gets a message asking for a destination instead.
                    if (getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
                        if (isFinishing()) {
                            return;
                        }
                        dialog = new Dialog(this, R.style.DialogSlideAnim);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_fare_detail);
                        MyTextView tvBaseFare = dialog.findViewById(R.id.tvBaseFare);
                        MyTextView tvMinute = dialog.findViewById(R.id.tvMinute);
                        MyTextView tvMinimumFare = dialog.findViewById(R.id.tvMinimumfare);
                        MyTextView tvMileFare = dialog.findViewById(R.id.tvMile);
                        LinearLayout lladdfare = dialog.findViewById(R.id.lladdfare);
                        LinearLayout llmilefare = dialog.findViewById(R.id.llmilefare);
                        // The is_fare_disable resource hides the additional-fare and per-distance
                        // rows. The base and per-minute rows stay visible.
                        if (getResources().getBoolean(R.bool.is_fare_disable)) {
                            lladdfare.setVisibility(View.GONE);
                            llmilefare.setVisibility(View.GONE);
                        } else {
                            lladdfare.setVisibility(View.VISIBLE);
                            llmilefare.setVisibility(View.VISIBLE);
                        }
                        // The minimum fare line is always hidden in this breakdown.
                        tvMinimumFare.setVisibility(View.GONE);
                        // The base fare and the per-distance fare print with Double's default
                        // text, so 2.5 shows as "2.5". The per-minute fare always shows two
                        // decimals, so 0.5 shows as "0.50".
                        tvBaseFare.setText(String.format("%s %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), BaseFare, getString(R.string.lbl_base_fare).toUpperCase()));
                        tvMinute.setText(String.format("%s %.2f %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MinuteFare, getString(R.string.lbl_per_min)));
                        // The per-distance rate is shown per the unit held in mesurement, for
                        // example "$ 1.2 / mile".
                        tvMileFare.setText(String.format("%s %s / %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), MileFare, mesurement));
                        ((MyTextView) dialog.findViewById(R.id.tvOk)).setOnClickListener(this);
                        LinearLayout llPayloadInformation = dialog.findViewById(R.id.llPayloadInformation);
                        TextView tvPayload = dialog.findViewById(R.id.tvPayload);
                        TextView tvLbh = dialog.findViewById(R.id.tvLbh);
                        if (showPayloadDetails) {
                            llPayloadInformation.setVisibility(View.VISIBLE);
                            tvPayload.setText(payload);
                            tvLbh.setText(lbh);
                        } else {
                            llPayloadInformation.setVisibility(View.GONE);
                        }
                        // With is_hide_fare_detaill on, the dialog is built but never shown, and
                        // the method returns before show().
                        if (getResources().getBoolean(R.bool.is_hide_fare_detaill)) {
                            dialog.hide();
                            return;
                        }
                    }else {
                        
                       objUtils.showOk( "Please Select Destination");
                    
                        return;
                    }
                }
                // This shows whichever dialog was built above. The branches that return early
                // never reach it.
                dialog.show();
                break;
            case R.id.llGoodsType:
                Intent intentGoods = new Intent(ConfirmationActivity.this, GoodsType.class);
                // The selected goods type comes back through the activity result under
                // REQUEST_CODE_GOODS_TYPE.
                startActivityForResult(intentGoods,REQUEST_CODE_GOODS_TYPE);
                break;
            case R.id.imgMultipleDestination:
                // This only reveals the extra destination rows. Nothing is requested until they
                // are filled in.
                llMultipleDestinations.setVisibility(View.VISIBLE);
                break;
        }
    }

}
