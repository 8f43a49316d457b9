package com.bravenix.requesttrip;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.Restriction;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {
    private Context context;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private GoogleMap googleMap;
    private CustomMapFragment mapFragment;
    private ImageView imgBack;
    private EditText edtReceiverName;
    private LinearLayout llGoodsType, llDropOff;
    private TextView tvPromoCode, tvFareEstimate;
    private MyTextView tvConfirmAndGetRide;

    private Restriction restriction;
    private CarTypeBean carType;
    private SQLiteDatabase dbPayment;

    private DBHelper dbHelper;

    private PaytmData paytmData;
    private boolean isWalletHasMinimumBalance;
    private boolean isCheckBalanceCalled;
    private double walletMinimumBalance;
    private Boolean isDefaultPaymentMethodSet;// boolean value to set one default payment method

    /**
     * Returns the last bean in the local table that checkPaymentType accepts, marked as checked,
     * or null when none is accepted. When the table is empty, it starts a fetch of the payment
     * types (or shows the no-internet bar) and returns null straight away, so the caller has to
     * cope with null until that fetch finishes.
     */
    private PaymentTypeBean checkForPaymentType() {
        PaymentTypeBean paymentTypeBean = null;
        List<PaymentTypeBean> list = dbHelper.getAllPaymentType(dbPayment);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (checkPaymentType(list.get(i))) {
                    paymentTypeBean = list.get(i);
                    paymentTypeBean.setChecked(true);
                    list.set(i, paymentTypeBean);
                }
            }
        } else {
            if (objUtils.isNetworkAvailable()) {
                callGetPaymentType();
            } else {
                objUtils.showInternetSnackBar();
            }
        }
        return paymentTypeBean;
    }

    /**
     * A promo code stored in the session is shown and its click handler removed, so it cannot be
     * changed here. With no stored code, the prompt text is shown and the field opens the promo
     * entry through this activity's onClick.
     */
    private void checkForPromoCode() {
        if (!objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE).isEmpty()) {
            tvPromoCode.setText(objSessionManager.getStringDetail(objConstant.KEY_APPLIED_PROMO_CODE));
            tvPromoCode.setOnClickListener(null);
        } else {
            tvPromoCode.setText(getString(R.string.add_promo_code));
            tvPromoCode.setOnClickListener(this);
        }
    }

    /**
     * Returns true when the given bean is selected as the payment type and its label is then
     * written to the session. When a type is already stored, only a bean whose id equals it
     * passes, and the stored value is rewritten unchanged. When none is stored, the first bean
     * whose id is checked below passes while isDefaultPaymentMethodSet is still false, so later
     * beans in the same pass are refused.
     */
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean) {
        boolean isCashSet = false;
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null &&
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {
            // check status 1
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
                    isCashSet = true;
                } else {
                    isDefaultPaymentMethodSet = false;
                }
            }
            // This is a new if, not an else-if of the "1" branch above. For a stored "1" it falls
            // through the chain to the final else and returns isCashSet, so the label at the end
            // is not reached on that path; the label is written inside the "1" branch instead.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
                // check status 10
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("10")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "10");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                // check status 2
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                // check status 3
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                // check status 4
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")) {
                // check status 9
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                // check status 5
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                // check status 6
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                // check status 7
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
                // check status 8
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "8");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return isCashSet;
                }
            } else {
                isDefaultPaymentMethodSet = false;
                return isCashSet;
            }
        } else {
            LogUtil.e("else" + paymentTypeBean.getPaymentTypeId());
            // check for status paytype 1
            if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1") && isDefaultPaymentMethodSet == false) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getName().equalsIgnoreCase("2") && (isDefaultPaymentMethodSet == false)) {
                // check for status 2
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3") && (isDefaultPaymentMethodSet == false)) {
                // check for status 3
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4") && (isDefaultPaymentMethodSet == false)) {
                // check for status 4
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9") && (!isDefaultPaymentMethodSet)) {
                // check for status 9
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5") && (!isDefaultPaymentMethodSet)) {
                // check for status 5
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6") && (!isDefaultPaymentMethodSet)) {
                // check for status 6
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7") && (!isDefaultPaymentMethodSet)) {
                // check for status 7
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8") && (!isDefaultPaymentMethodSet)) {
                // check for status 8
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else
                return false;
        }
        objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
        return true;
    }

    /**
     * Reads the authentication amount of payment type "4" from the local table as the wallet
     * threshold, then asks the balance service for the user's total. If no row has id "4", the
     * threshold stays 0 and any successful answer passes.
     */
    private void checkPaytmBalance() {
        List<PaymentTypeBean> list = dbHelper.getAllPaymentType(dbPayment);
        double authenticationAmount = 0;
        for (PaymentTypeBean paymentTypeBean : list) {
            if ("4".equalsIgnoreCase(paymentTypeBean.getPaymentTypeId())) {
                authenticationAmount = paymentTypeBean.getAuthenticationAmount();
                walletMinimumBalance = authenticationAmount;
                break;
            }
        }
        objUtils.showGifProgressDialog(context, null, getString(R.string.msg_finding_driver));
        // A final copy is needed because the anonymous callback can only capture effectively final
        // locals, and authenticationAmount is reassigned in the loop.
        final double minimumBalance = authenticationAmount;
        PaytmData paytmData = new PaytmData();
        paytmData.setMid(getString(R.string.sample_merchant_id_staging));
        Call<PaytmData> callCheckBalance = ApiHandler.getApiService(context)
                .checkPaytmUserbalance(objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN), "application/json", paytmData);
        callCheckBalance.enqueue(new Callback<PaytmData>() {
            @Override
            public void onResponse(Call<PaytmData> call, Response<PaytmData> response) {
                objUtils.hideGifProgressDialog();
                // Only an HTTP 200 with status SUCCESS is acted on. Any other answer, or a network
                // failure, just hides the dialog and leaves both flags as they were, so the
                // confirm click is not replayed.
                if (response.code() == 200 && response.body() != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // response success
                    if (response.body().getPaytmResponse().getTotalBalance() >= minimumBalance) {
                        isWalletHasMinimumBalance = true;
                    } else {
                        isWalletHasMinimumBalance = false;
                        inanimateConfirmRide();
                    }
                    // The flag and the stored response are set before the simulated click, so the
                    // click handler can see that the balance has already been checked and does not
                    // start this request again.
                    isCheckBalanceCalled = true;
                    ConfirmationActivity.this.paytmData = response.body();
                    tvConfirmAndGetRide.performClick();
                }
            }

            @Override
            public void onFailure(Call<PaytmData> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    /**
     * Outstation car types ("1") skip the restriction check and return null. Other types return
     * whatever the utility reports for the current restriction and session.
     */
    private String checkRestriction() {
        if (carType.getIsOutStation() != null && carType.getIsOutStation().equals("1")) {
            return null;
        } else {
            return objUtils.isRestrictionCheckClear(restriction, objSessionManager, null);
        }
    }

    // Decodes an encoded polyline string into a list of coordinates
    private List<LatLng> decodePoly(String str) {
        // This follows the standard encoded-polyline scheme. Each coordinate is a zigzag-encoded
        // delta stored as 5-bit chunks offset by 63, and a set 0x20 bit means more chunks follow.
        // The deltas are summed into lat and lng and divided by 1E5; for example, lat 3850000
        // becomes 38.5.
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = str.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = str.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag decoding: an odd result is negative. For example, result 3 gives ~1 = -2, and
            // result 4 gives 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                // A malformed string that ends partway through a pair runs charAt past the end and
                // throws StringIndexOutOfBoundsException.
                b = str.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            LatLng p = new LatLng((lat / 1E5), (lng / 1E5));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Locks the screen's inputs while a request is in flight. enableViews does not restore the map
     * drag listener, so the map stays undraggable after this is called.
     */
    private void disableViews() {
        imgBack.setClickable(false);
        mapFragment.setOnDragListener(null);
        edtReceiverName.setEnabled(false);
        llGoodsType.setClickable(false);
        llDropOff.setClickable(false);
        tvFareEstimate.setClickable(false);
    }

    private void drawPolyLine(List<LatLng> list) {
        // geodesic(true) draws each segment along the earth's curve instead of as a straight line
        // on the map projection.
        PolylineOptions lineOptions = new PolylineOptions().width(Constant.POLY_LINE_WIDTH).color(getResources().getColor(R.color.tint_color)).geodesic(true);
        for (int i = 0; i < list.size(); i++) {
            lineOptions.add(list.get(i));
        }
        googleMap.addPolyline(lineOptions);
    }

    private void enableViews() {
        imgBack.setClickable(true);
        edtReceiverName.setEnabled(true);
        llGoodsType.setClickable(true);
        llDropOff.setClickable(true);
        tvFareEstimate.setClickable(true);
    }
}
