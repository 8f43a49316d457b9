package com.bravenix.requesttrip;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.gms.location.LocationListener;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Trip confirmation screen. It loads payment types into the local database, turns the distance API
 * result into a fare estimate, and may collect an expense code before the driver request is sent.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {

    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Context context;
    private DBHelper dbHelper;
    private SQLiteDatabase dbPayment;

    private double BaseFare, MileFare, MinuteFare,
            fetchedBaseFare, fetchedMileFare, fetchedMinuteFare;


    private CarTypeBean carType;
    private Boolean Flag;
    private String maxestimateFare, eastimatedfare;

    private double percent;
    private double incentive;
    private boolean isBidEnable;
    private int extraChargePercent;

    private RadioGroup rgBusiness;
    private RadioButton rbExpensecode, rbBusinessCard;
    private MyEditText edtExpenseCode;
    private MyTextView tvDone, tvCancel;
    private LinearLayout llBusinessoption, llExpensecode;
    private AppCompatDialog dialogExpenseCode;

    private void callGetPaymentType() {
        HashMap<String, String> param = new HashMap<>();
        param.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        param.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e("ConfirmationActivityREQUEST PARAM callGetPaymentType"+ param.toString());

        ApiHandler.getApiService(ConfirmationActivity.this).getPaymentType(param).enqueue(new retrofit2.Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // The null check on the body runs only after a 200 code. Any other code apart from
                // 401 is ignored silently.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e("ConfirmationActivityRESPONSE PARAM callGetPaymentType"+ response.body().toString());
                    // A status of "1" stores the list. "3" or "4" logs the user out through
                    // KEY_LOGIN = 0 before the alert. Other statuses show the server message, but
                    // only while the activity is still alive.
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().getPaymentTypeBeanList().size() > 0) {
                            List<PaymentTypeBean> cardBeanList = response.body().getPaymentTypeBeanList();
                            //--- INSERT MULTIPLE DATA IN DATABASE AT SAME TIME ---//
                            if (cardBeanList != null && cardBeanList.size() > 0) {
                                // All payment types are inserted in one call into dbPayment.
                                dbHelper.insertPaymentType(cardBeanList, dbPayment);
                            }
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
                }
            }


            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e("ConfirmationActivity<<getAllStripeCardAPI>>" + t.getCause());
                // The call is retried with no limit for as long as checkCause accepts the failure.
                if (objUtils.checkCause(t)) {
                    callGetPaymentType();
                }
            }
        });
    }

    private void callGetTimeDistance(String currentLatitude, String currentLongitude, String serLat, String ser_Long) {

        String origin = "" + currentLatitude + "," + currentLongitude + "";
        String dest = "" + serLat + "," + ser_Long + "";

        String key = getString(R.string.lbl_google_api_key);
        // The stored language "br" is sent to the distance API as "pt-br". Every other code is
        // passed unchanged.
        String language = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br")?"pt-br":objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
        ApiHandler.getApiService(context).getEta(origin, dest, key, "false", "metric",language).enqueue(new retrofit2.Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                if (response.body() != null) {
                    try {
                        if (response.body().getRows() != null && response.body().getRows().size() > 0) {
                            // The fetched rates are copied into the working fields only once a row
                            // has arrived. The estimate below then always uses the rates that were
                            // current when this response was handled.
                            BaseFare = fetchedBaseFare;
                            MileFare = fetchedMileFare;
                            MinuteFare = fetchedMinuteFare;

                            List<DistanceBean.Elements> ele = response.body().getRows().get(0).getElements();
                            if (ele != null && ele.size() > 0) {
                                DistanceBean.Distance distance = ele.get(0).getDistance();
                                String mDuration = ele.get(0).getDuration().getText();
                                String milage = distance.getText();
                                milage.split(" ");
                                mDuration.split(" ");

                                Double estimatedFareMiles = 0.0, estimatedFareMinutes = 0.0;

                                try {
                                    // The duration value is in seconds, so dividing by 60.0 gives
                                    // minutes. For example, 900 s gives 15.0. If this throws, the
                                    // minutes estimate stays at 0.0 and the fare is built from
                                    // distance alone.
                                    estimatedFareMinutes = ele.get(0).getDuration().getValue() / 60.0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The distance value is in metres. It is converted to miles
                                    // only when the car type says "mile"; a null or any other unit
                                    // falls back to kilometres. For example, 8046.7 m is about 5.0
                                    // miles or 8.05 km.
                                    if (carType.getDistanceMeasurement() != null && carType.getDistanceMeasurement().equalsIgnoreCase("mile")) {
                                        estimatedFareMiles = ele.get(0).getDistance().getValue() / 1609.34;
                                    } else {
                                        estimatedFareMiles = ele.get(0).getDistance().getValue() / 1000.0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Estimate or bid mode gives a single rounded figure plus a
                                // markup. The other branch keeps the unrounded base, distance and
                                // time sum.
                                if (getResources().getBoolean(R.bool.is_estimate_enable) || isBidEnable) {

                                    Double Amount = 0.0, commition;
                                    if (isValidCharges()) {
                                        List<Double> distanceList = getEstimatedFare(estimatedFareMiles, estimatedFareMinutes, incentive);



                                        if (distanceList != null && distanceList.size() > 0) {
                                            // In this branch, index 1 of the list is used as the
                                            // whole variable charge. The check above only
                                            // guarantees one element, so a list of size 1 throws
                                            // here. The outer catch then swallows it, and no
                                            // estimate is set.
                                            Double distancePrices = distanceList.get(1);
                                            Double calculatedCommissionAmount;

                                            // The extra charge is an int percent applied as a
                                            // surcharge. For example, 40.0 with 10 gives 44.0.
                                            // Because distancePrices is a Double, the division is
                                            // floating point.
                                            Amount = distancePrices + (distancePrices * extraChargePercent / 100);

                                            distancePrices = Double.valueOf(BaseFare + Amount);

                                            // The base fare is added and the total is rounded to a
                                            // whole amount before the markup is taken. The markup
                                            // is therefore computed on the rounded value.
                                            distancePrices = (double) Math.round(distancePrices);

                                            // In bid mode the markup is the server percent;
                                            // otherwise it is fixed at 30. For example, 54 with 30
                                            // gives 16.2, and the max fare rounds 70.2 to 70.0.
                                            calculatedCommissionAmount = distancePrices * (isBidEnable ? percent : 30) / 100;


                                            commition = (double) Math.round(distancePrices + calculatedCommissionAmount);
                                            maxestimateFare = String.valueOf(commition);
                                            setFareEstimate(commition, distancePrices);
                                            objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);
                                        } else {
                                            // When no fare list is returned, only the distance
                                            // rate is used. Minutes are not charged in this path.
                                            Double distancePrices = Double.valueOf(estimatedFareMiles * MileFare);
                                            distancePrices = Double.valueOf(BaseFare + distancePrices);

                                            distancePrices = (double) Math.round(distancePrices);
                                            Double calculatedCommissionAmount = distancePrices * (isBidEnable ? percent : 30) / 100;
                                            commition = (double) Math.round(distancePrices + calculatedCommissionAmount);
                                            maxestimateFare = String.valueOf(commition);
                                            setFareEstimate(commition, distancePrices);

                                            objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);

                                        }
                                    } else {
                                        // With invalid charges the estimate falls back to base
                                        // plus distance times the mile rate, with the same
                                        // rounding and markup.
                                        Double distancePrices = Double.valueOf(estimatedFareMiles * MileFare);

                                        distancePrices = Double.valueOf(BaseFare + distancePrices);

                                        distancePrices = (double) Math.round(distancePrices);
                                        Double calculatedCommissionAmount = distancePrices * (isBidEnable ? percent : 30) / 100;
                                        commition = (double) Math.round(distancePrices + calculatedCommissionAmount);
                                        maxestimateFare = String.valueOf(commition);
                                        setFareEstimate(commition, distancePrices);

                                        objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);

                                    }
                                } else {
                                    Double minuteCharge, mileCharge, totaldistance, commission;
                                    if (isValidCharges()) {
                                        List<Double> distanceList = getEstimatedFare(estimatedFareMiles, estimatedFareMinutes, incentive);
                                        // This branch needs both entries. Index 0 is the distance
                                        // fare and index 1 is the time fare, and each gets the
                                        // extra-charge surcharge separately.
                                        if (distanceList != null && distanceList.size() > 1) {
                                            Double distanceFare = distanceList.get(0);
                                            Double calculatedDistanceFare = distanceFare + (distanceFare * extraChargePercent / 100);

                                            Double timeFare = distanceList.get(1);
                                            Double calculatedTimeFare = timeFare + (timeFare * extraChargePercent / 100);

                                            // For example, a base of 3, distance 20 and time 10
                                            // with 10% extra gives 3 + 22 + 11 = 36. With percent
                                            // 15, the commission is 5.4.
                                            totaldistance = BaseFare + calculatedDistanceFare + calculatedTimeFare;
                                            commission = totaldistance * percent / 100;
                                            LogUtil.d("percent 2" + percent);


                                        } else {

                                            minuteCharge = (estimatedFareMinutes * MinuteFare);
                                            mileCharge = (estimatedFareMiles * MileFare);
                                            totaldistance = BaseFare + minuteCharge + mileCharge;
                                            commission = totaldistance * percent / 100;

                                        }
                                    } else {
                                        minuteCharge = (estimatedFareMinutes * MinuteFare);
                                        mileCharge = (estimatedFareMiles * MileFare);
                                        totaldistance = BaseFare + minuteCharge + mileCharge;
                                        commission = totaldistance * percent / 100;
                                    }
                                    // Unlike the estimate branch, nothing here is rounded. The max
                                    // fare string can therefore carry fractional digits.
                                    Double totalAmount = totaldistance + commission;
                                    maxestimateFare = String.valueOf(totalAmount);
                                    setFareEstimate(totalAmount, totaldistance);
                                    objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, eastimatedfare);
                                }
                            }
                            // Flag is cleared only when rows were present. An empty rows list or a
                            // null body leaves it unchanged.
                            Flag = false;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
            }
        });
    }


    /**
     * The business dialog fields are rebuilt on every call. The listeners capture the arguments so
     * the deferred request uses the same values.
     */
    private void callReqestDriver(final boolean showProgressDialog, final String cvv, final boolean isSelected) {

        // The expense code dialog is shown only for a business model with profile "2". All other
        // users go straight to the request.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {

            dialogExpenseCode = new AppCompatDialog(this, R.style.DialogSlideAnim);
            dialogExpenseCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogExpenseCode.setContentView(R.layout.dialog_expense_code);

            edtExpenseCode = (MyEditText) dialogExpenseCode.findViewById(R.id.edtExpenseCode);
            tvDone = (MyTextView) dialogExpenseCode.findViewById(R.id.tvDone);
            tvCancel = (MyTextView) dialogExpenseCode.findViewById(R.id.tvCancel);
            llBusinessoption = (LinearLayout) dialogExpenseCode.findViewById(R.id.llBusinessoption);
            llExpensecode = (LinearLayout) dialogExpenseCode.findViewById(R.id.llExpensecode);

            rgBusiness = (RadioGroup) dialogExpenseCode.findViewById(R.id.rgBusiness);
            rbExpensecode = (RadioButton) dialogExpenseCode.findViewById(R.id.rbExpensecode);
            rbBusinessCard = (RadioButton) dialogExpenseCode.findViewById(R.id.rbBusinessCard);

            // A business card setting of "2" hides the choice between options and shows only the
            // expense code field.
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE).equals("2")) {
                llBusinessoption.setVisibility(View.GONE);
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llBusinessoption.setVisibility(View.VISIBLE);
                llExpensecode.setVisibility(View.GONE);
            }

            // A stored option of "2" preselects the expense code. The inner check tests the same
            // value, so its first branch is never reached, and any other value also preselects the
            // expense code.
            if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null
                    && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                    .equals("2")) {
                rbBusinessCard.setChecked(false);
                rbExpensecode.setChecked(true);
            } else {
                if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null
                        && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED)
                        .equals("2")) {
                    rbBusinessCard.setChecked(true);
                    rbExpensecode.setChecked(false);
                } else {
                    rbExpensecode.setChecked(true);
                    rbBusinessCard.setChecked(false);
                }
            }

            // The expense code field is shown only when the expense code option is checked after
            // the preselection above.
            if (rbExpensecode.isChecked()) {
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llExpensecode.setVisibility(View.GONE);
            }

            rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Choosing the expense code radio stores "1", flips the checked state back to
                    // the business card, and sends the request at once with the fourth flag true.
                    // Choosing the business card stores "2" and keeps the dialog open.
                    if (checkedId == R.id.rbExpensecode) {
                        rbBusinessCard.setChecked(true);
                        rbExpensecode.setChecked(false);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                        dialogExpenseCode.dismiss();
                        callRequestAPI(showProgressDialog, cvv, isSelected, true, false);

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
                    // The length test is always true. Only the non-empty check decides whether the
                    // request is sent with the entered code.
                    if (edtExpenseCode.getText().toString().trim().length() >= 0 && !edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                        dialogExpenseCode.dismiss();
                        callRequestAPI(showProgressDialog, cvv, isSelected, false, false);
                    } else {

                        objUtils.showOk(getResources().getString(R.string.hint_expense_code));

                    }
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling dismisses the dialog, hides the progress indicator and stops the
                    // confirm animation. No request is made.
                    dialogExpenseCode.dismiss();
                    objUtils.hideGifProgressDialog();
                    inanimateConfirmRide();
                }
            });

            dialogExpenseCode.show();

        } else {
            callRequestAPI(showProgressDialog, cvv, isSelected, false, false);
        }
    }

}
