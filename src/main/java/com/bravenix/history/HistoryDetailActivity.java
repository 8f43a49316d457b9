/*
 * Shows the receipt for one past trip, built from a trip record passed in the launching Intent.
 * onCreate applies the app locale, sets up the toolbar, and calls initControl, which fills the
 * fare, tax, discount, destination, driver and rating views. Resource booleans and session values
 * decide which rows stay visible, and a null amount usually falls back to zero. Discounts and
 * additional fares are rows built in code; taxes and extra stops use small list adapters that read
 * the shared taxList and destinationList fields. Tapping the preferred-driver row sends one of two
 * API requests, depending on the checkbox, and on success flips the checkbox and sends a local
 * broadcast.
 */
package com.bravenix.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.Discount;
import com.bravenix.bean.Fare;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TaxDataBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.convertor.JalaliCalendar;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryDetailActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private static final String TAG = HistoryDetailActivity.class.getSimpleName();
    /**
     * Filled in initControl from the trip record and read by DestinationAdapter; the adapter is
     * only created when this list has at least one entry.
     */
    private List<PlaceHistoryBean> destinationList = null;
    /**
     * Tax rows for TaxAdapter, set only when taxes are enabled in the session; the adapter is only
     * attached when the list is non-empty.
     */
    private List<TaxDataBean> taxList = null;
    private TaxAdapter taxAdapter;
    private DestinationAdapter destinationAdapter;
    private MyTextView tv_Bill_Number, tv_BillNumber_Label;
    private LinearLayout ll_Bill_Number;
    private Context context;
    private CheckBox cbPreferredDriver;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;
    /**
     * Currency prefix from the trip record, used for most amounts; additional fares, the
     * before-tax amount and tax rows use the session currency instead.
     */
    private String countryCurrency;
    private LinearLayout llBaseFare, llDuration, llDistance, llTax, llBeforeTaxes, llHoldCharge,
            llDiscount, llAdditionalFare, llTollCharge, llminfare, llPramotionCharge, llSubTotalCharge, llTip;
    /**
     * Trip record from the Intent extras; every view in initControl and both preferred-driver
     * requests read from it.
     */
    private TripHistoryBean.TripHistoryArrayBean historyArrayBean;
    private String timeFormat;
    private LinearLayout llPendingDue, lltaxdata;
    private TextView tvPendingDue;
    private MyTextView tvbeforeTaxtesamount;

    private LinearLayout llMultipleDestinations;
    private ListView lvDestinationAddress, lvtaxDatalist;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale so strings and layouts load in the
        // selected language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        // Bound here, before initControl, because only this row depends on the include-all-tax
        // flag and initControl never touches it.
        llTax = findViewById(R.id.llTax);
        if (getResources().getBoolean(R.bool.is_to_show_including_all_tax))
            llTax.setVisibility(View.VISIBLE);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        context = this;
        setToolbar();
        initControl();
        // Runs after initControl so the row fields are already bound, and overrides visibility
        // that initControl may have set, such as a positive tip or pending due.
        if (!getResources().getBoolean(R.bool.is_to_show_fare_bifurcation)) {
            llBaseFare.setVisibility(View.GONE);
            llDuration.setVisibility(View.GONE);
            llDistance.setVisibility(View.GONE);
            llHoldCharge.setVisibility(View.GONE);
            llTollCharge.setVisibility(View.GONE);
            llPendingDue.setVisibility(View.GONE);
            llTip.setVisibility(View.GONE);
            llBeforeTaxes.setVisibility(View.GONE);
            lltaxdata.setVisibility(View.GONE);
        }

    }

    private void initControl() {
        objSessionManager = new SessionManager(this);
        // Trip record and time-format flag come from the launching Intent's extras; initControl
        // reads both before it fills any view.
        historyArrayBean = getIntent().getExtras().getParcelable(constant.KEY_HISTORY_DATA);
        timeFormat = getIntent().getExtras().getString(constant.KEY_TIME_FORMAT);
        llDiscount = findViewById(R.id.llDiscount);
        llAdditionalFare = findViewById(R.id.llAdditionalFare);
        llBaseFare = findViewById(R.id.llBaseFare);
        llDuration = findViewById(R.id.llDuration);
        llDistance = findViewById(R.id.llDistance);
        llHoldCharge = findViewById(R.id.llHoldCharge);
        ll_Bill_Number = findViewById(R.id.ll_Bill_Number);
        tv_Bill_Number = findViewById(R.id.tv_Bill_Number);
        tv_BillNumber_Label = findViewById(R.id.tv_BillNumber_Label);
        // The bill number row is shown only when the record has a bill number; otherwise it keeps
        // the layout's default visibility.
        if (historyArrayBean.getBill_number() != null) {
            ll_Bill_Number.setVisibility(View.VISIBLE);
            tv_Bill_Number.setText(historyArrayBean.getBill_number());
        }

        String distanceMeasurement = "";
        countryCurrency = "";
        if (historyArrayBean != null) {
            // countryCurrency must be set before fillDiscountData runs, because each discount
            // value is prefixed with it.
            countryCurrency = historyArrayBean.getCountryCurrency();
            distanceMeasurement = historyArrayBean.getDistanceMeasurement();
            if (historyArrayBean.getDiscountList() != null && historyArrayBean.getDiscountList().size() > 0) {
                fillDiscountData(historyArrayBean.getDiscountList());
            }
            if (historyArrayBean.getAdditionalFares() != null && historyArrayBean.getAdditionalFares().size() > 0) {
                fillAdditionalFare(historyArrayBean.getAdditionalFares());
            }
        }
        Log.e("userProfile", objSessionManager.getStringDetail(constant.KEY_USER_PROFILE));

        llPendingDue = findViewById(R.id.llPendingDue);
        tvPendingDue = findViewById(R.id.tvPendingDue);
        // Shown only for a positive due amount, printed with String.valueOf rather than two
        // decimals, so 12.5 shows as the currency followed by "12.5".
        if (historyArrayBean.getPendingDueAmount() > 0.0) {

            llPendingDue.setVisibility(View.VISIBLE);
            String pendingDueAmount = countryCurrency
                    + String.valueOf(historyArrayBean.getPendingDueAmount());
            tvPendingDue.setText(pendingDueAmount);
        } else {
            llPendingDue.setVisibility(View.GONE);
        }

        llPramotionCharge = findViewById(R.id.llPramotionCharge);
        llSubTotalCharge = findViewById(R.id.llSubTotalCharge);
        llTip = findViewById(R.id.llTip);
        llTollCharge = findViewById(R.id.llTollCharge);
        llminfare = findViewById(R.id.llminfare);
        llBeforeTaxes = findViewById(R.id.llBeforeTaxes);
        lltaxdata = findViewById(R.id.lltaxdata);
        tvbeforeTaxtesamount = findViewById(R.id.tvbeforeTaxtesamount);
        TextView tvPramotionCharge = findViewById(R.id.tvPramotionCharge);
        TextView tvSubTotalCharge = findViewById(R.id.tvSubTotalCharge);
        TextView tvBenefit = findViewById(R.id.tvBenefit);
        TextView tvTip = findViewById(R.id.tvTip);
        lvtaxDatalist = (ListView) findViewById(R.id.lvtaxDatalist);

        TextView textView = findViewById(R.id.tvTime);

        String getTime = "";
        // With flag "1" the stored 12-hour time is reformatted as 24-hour, so "02:30 PM" parses
        // with "hh:mm a" and prints as "14:30"; any other flag shows the stored text unchanged.
        if (timeFormat.equals("1")) {

            // Both formats use an English locale so the AM/PM marker and the digits parse and
            // print the same way on any device language.
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date _24HourDt = null;
            try {
                _24HourDt = _12HourSDF.parse(historyArrayBean.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            getTime = _24HourSDF.format(_24HourDt);
        } else {
            getTime = historyArrayBean.getTime();
        }
        String addressLine;
        // When the default language is "fa", the Gregorian pickup date is converted with
        // JalaliCalendar and shown after the time; otherwise the pickup text, the "at" label and
        // the time are joined.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa")) {
            String[] dateFull = historyArrayBean.getPickupTime().split("/");

            // pickup date is month/day/year
            JalaliCalendar.YearMonthDate yearMonthDate = new JalaliCalendar.YearMonthDate(Integer.parseInt(dateFull[2]),
                    Integer.parseInt(dateFull[0]) - 1, Integer.parseInt(dateFull[1]));
            // The month is passed as a zero-based value, which is why one is subtracted from the
            // first field above.
            JalaliCalendar.YearMonthDate dmy = JalaliCalendar.gregorianToJalali(yearMonthDate);
            String persiandate = "" + dmy;
            // Slashes in the converted date's text form are swapped for dashes before it is joined
            // to the time.
            persiandate = persiandate.replaceAll("/", "-");
            // The Persian line uses the time in the chosen format worked out above.
            String address = getTime
                    + " ، " + persiandate;
            addressLine = address;
        } else {
            String newPickup = historyArrayBean.getPickupTime() + " " +
                    getResources().getString(R.string.lbl_at) + " " + getTime;
            addressLine = newPickup;
        }
        textView.setText(addressLine);

        MyTextView tvUserName = findViewById(R.id.tvUserName);
        // Driver name is shown with the car number in parentheses when one exists, for example a
        // name and "AB12" give "name (AB12)".
        if (historyArrayBean.getDriverName() != null) {

            if (historyArrayBean.getCar_number() != null
                    && historyArrayBean.getCar_number().length() > 0) {
                String driver_car = historyArrayBean.getDriverName()
                        + " (" + historyArrayBean.getCar_number() + ")";

                tvUserName.setText(driver_car);
            } else {
                String driver_car = historyArrayBean.getDriverName();
                tvUserName.setText(driver_car);
            }

        }
        MyTextView tvPickupLocation = findViewById(R.id.tvPickupLocation);
        tvPickupLocation.setText(historyArrayBean.getPickupAddress());

        MyTextView tvDropOffLocation = findViewById(R.id.tvDropOffLocation);
        tvDropOffLocation.setText(historyArrayBean.getDestinationAddress());

        MyTextView tvTollCharge = findViewById(R.id.tvTollCharge);

        ImageView imagepath = findViewById(R.id.imgMap);

        // The route map URL is the base URL, then the trip bucket name, then the stored path;
        // Picasso loads it into the map image only when a path is present.
        if (historyArrayBean.getPathImage() != null
                && historyArrayBean.getPathImage().length() > 0) {
            String imageUrl = getString(R.string.amazon_base_url)
                    + getString(R.string.amazon_trip_bucket_name)
                    + historyArrayBean.getPathImage();
            Log.e("pathImage", imageUrl);
            Picasso.with(this).load(imageUrl).into(imagepath);

        }

        MyTextView tvDurationLabel = findViewById(R.id.tvDurationLabel);
        Double durationtotal;

        if (historyArrayBean.getDuration() != null && historyArrayBean.getDuration().length() > 0) {
            // Duration is a numeric string in minutes; null or empty gives 0.0, shown as "0.00"
            // followed by the minutes label.
            durationtotal = Double.parseDouble(historyArrayBean.getDuration());
        } else {
            durationtotal = 0.0;
        }
        // This format uses the device's default locale, while the amounts below force English
        // digits.
        String duration = String.format("%.2f", durationtotal);
        tvDurationLabel.setText(duration + "  " + getString(R.string.lbl_minutes));

        double mntPrice = 0.0;
        MyTextView tvDuration = findViewById(R.id.tvDuration);
        // The per-minute charge only checks for null, so a present value must parse as a number.
        if (historyArrayBean.getMntPrice() != null) {
            mntPrice = Double.parseDouble(historyArrayBean.getMntPrice());
        }
        // The minimum-fare row is shown only when the record's flag is "1".
        if (historyArrayBean.getIsappliedMinimumFare() != null && historyArrayBean.getIsappliedMinimumFare().equals("1")) {
            llminfare.setVisibility(View.VISIBLE);
        } else {
            llminfare.setVisibility(View.GONE);
        }

        tvDuration.setText(countryCurrency
                + String.format(Locale.ENGLISH, "%.2f", mntPrice));

        Double distanceval;

        MyTextView tvDistance = findViewById(R.id.tvDistanceLabel);
        if (historyArrayBean.getDistanceKm() != null && historyArrayBean.getDistanceKm().length() > 0) {
            distanceval = Double.parseDouble(historyArrayBean.getDistanceKm());
        } else {
            distanceval = 0.0;
        }
        // Distance is printed to two decimals, then a tab, then the record's unit text, for
        // example "3.40" plus a tab and the unit.
        tvDistance.setText(String.format(Locale.ENGLISH, "%.2f", distanceval) + "\t" + distanceMeasurement);

        Double tvdistnacs;

        MyTextView tvDistancecharges = findViewById(R.id.tvDistance);
        if (historyArrayBean.getKmPrice() != null) {
            tvdistnacs = Double.parseDouble(historyArrayBean.getKmPrice());
        } else {
            tvdistnacs = 0.0;
        }
        tvDistancecharges.setText(countryCurrency + String.format(Locale.ENGLISH, "%.2f", tvdistnacs));

        MyTextView tvCarType = findViewById(R.id.tvCarType);
        // The heading is the car type, a tab, and the receipt label.
        tvCarType.setText(historyArrayBean.getCarType() + "\t" + getString(R.string.lbl_receipt));

        MyTextView tvBaseFare = findViewById(R.id.tvBaseFare);
        Double basecharges;
        if (historyArrayBean.getBaseFare() != null && historyArrayBean.getBaseFare().length() > 0) {
            basecharges = Double.parseDouble(historyArrayBean.getBaseFare());
        } else {
            basecharges = 0.0;
        }
        tvBaseFare.setText(countryCurrency + String.format(Locale.ENGLISH, "%.2f", basecharges));

        MyTextView tvHoldCharge = findViewById(R.id.tvHoldCharge);
        Double holdCharge;
        if (historyArrayBean.getHoldCharge() != null) {
            holdCharge = Double.parseDouble(historyArrayBean.getHoldCharge());
        } else {
            holdCharge = 0.0;
        }
        tvHoldCharge.setText(countryCurrency + String.format(Locale.ENGLISH, "%.2f", holdCharge));

        double tollprice = 0.0;
        if (historyArrayBean.getTollPrice() != null) {
            // The toll value is converted through String.valueOf before parsing, and its row
            // appears only for a strictly positive amount.
            tollprice = Double.parseDouble(String.valueOf(historyArrayBean.getTollPrice()));
        }
        if (tollprice > 0) {
            llTollCharge.setVisibility(View.VISIBLE);
            tvTollCharge.setText(
                    String.format(Locale.ENGLISH, "%s%s", countryCurrency, String.format(Locale.ENGLISH, "%.2f", tollprice))
            );
        } else {
            llTollCharge.setVisibility(View.GONE);
        }


        // The tip row depends on the session's tip flag; with the flag on, the row still shows
        // only a positive tip.
        if (!objSessionManager.getStringDetail(constant.KEY_IS_TIP_AVAILABLE)
                .equalsIgnoreCase("1")) {
            llTip.setVisibility(View.GONE);
        } else {
            try {
                double tipValue = 0.0;
                LogUtil.e("tip" + historyArrayBean.getTipPrice());
                if (historyArrayBean.getTipPrice() != null && historyArrayBean.getTipPrice().length() > 0) {
                    tipValue = Double.parseDouble(String.valueOf(historyArrayBean.getTipPrice()));
                }
                if (tipValue > 0) {
                    String tipPrice = String.format(Locale.ENGLISH, "%s%s", countryCurrency,
                            String.format(Locale.ENGLISH, "%.2f", tipValue));

                    llTip.setVisibility(View.VISIBLE);
                    tvTip.setText(tipPrice);
                } else {
                    llTip.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                llTip.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        MyTextView tvPaymentType = findViewById(R.id.tvPaymentType);
        if (historyArrayBean.getPaymentType() != null) {
            tvPaymentType.setText(historyArrayBean.getPaymentType());
        }

        MyTextView tvTotal = findViewById(R.id.tvTotal);
        Double actualPayment;
        // The paid amount is shown twice: alone in the total field, and in tvTotalFare after the
        // car details.
        if (historyArrayBean.getActualPayment() != null) {
            actualPayment = Double.parseDouble(historyArrayBean.getActualPayment());
        } else {
            actualPayment = 0.0;
        }
        String valueActualPayment = countryCurrency
                + String.format(Locale.ENGLISH, "%.2f", actualPayment);
        tvTotal.setText(valueActualPayment);
        MyTextView tvTotalFare = findViewById(R.id.tvTotalFare);
        String totalFare = valueActualPayment;

        // Car model and colour go before the paid amount: model "X" and colour "Red" with "$12.00"
        // give "X (Red) $12.00"; with no colour the model is joined directly, giving "X$12.00".
        if (historyArrayBean.getCarModel() != null && historyArrayBean.getCarModel().length() > 0) {
            if (historyArrayBean.getCarColor() != null && historyArrayBean.getCarColor().length() > 0) {
                totalFare = historyArrayBean.getCarModel() + " (" + historyArrayBean.getCarColor() + ") " + totalFare;
            } else {
                totalFare = historyArrayBean.getCarModel() + totalFare;
            }
        }
        tvTotalFare.setText(totalFare);
        // With the promotion flag "1" the discount is shown as " - " plus currency plus the raw
        // promotion text; a null promotion prints the currency followed by "0.0".
        if (historyArrayBean.getIsPromotion().equals("1")) {
            //Promotion

            String promotion;
            if (historyArrayBean.getPromotion() != null) {
                promotion = String.format(Locale.ENGLISH, " - %s%s", countryCurrency, historyArrayBean.getPromotion());
            } else {
                promotion = String.format(Locale.ENGLISH, " - %s%s", countryCurrency, 0.0);
            }
            tvPramotionCharge.setText(promotion);
            // When the session has taxes enabled the subtotal row is hidden; otherwise it shows
            // the currency and the raw subtotal, or "0.0" when null.
            if (objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE) != null
                    && objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE)
                    .equals("1")) {
                llSubTotalCharge.setVisibility(View.GONE);
            } else {
                llSubTotalCharge.setVisibility(View.VISIBLE);
                String subTotal;
                if (historyArrayBean.getSubTotal() != null) {
                    subTotal = String.format(Locale.ENGLISH, "%s%s", countryCurrency, historyArrayBean.getSubTotal());
                } else {
                    subTotal = String.format(Locale.ENGLISH, "%s%s", countryCurrency, 0.0);
                }
                tvSubTotalCharge.setText(subTotal);
            }

            if (historyArrayBean.getPromoCodeBenefit() != null) {
                tvBenefit.setText(historyArrayBean.getPromoCodeBenefit());
            } else {
                tvBenefit.setText("");
            }

        } else {
            // A trip without a promotion hides the promotion, subtotal and benefit views together.
            llPramotionCharge.setVisibility(View.GONE);
            llSubTotalCharge.setVisibility(View.GONE);
            tvBenefit.setVisibility(View.GONE);
        }

        ImageView imagedriver = findViewById(R.id.imgDriver);
        String image = historyArrayBean.getProfilepic();

        cbPreferredDriver = findViewById(R.id.cbPreferredDriver);
        LinearLayout llPreferredDriver = findViewById(R.id.llPreferredDriver);
        // The preferred-driver row is hidden when the business-model flag is "1" and the user
        // profile is "2", or when the preferred-driver feature resource is off.
        if ((objSessionManager.getStringDetail(constant.KEY_IS_BUSINESS_MODEL).equals("1") &&
                objSessionManager.getStringDetail(constant.KEY_USER_PROFILE).equals("2")) ||
                !getResources().getBoolean(R.bool.is_preferred_driver_enabled)) {
            llPreferredDriver.setVisibility(View.GONE);
        } else
            llPreferredDriver.setVisibility(View.VISIBLE);

        // Only "1" and "0" set the checkbox; any other value keeps the layout's default state.
        if (historyArrayBean.getIsDriverPreferred().equals("1")) {
            cbPreferredDriver.setChecked(true);
        } else if (historyArrayBean.getIsDriverPreferred().equals("0")) {
            cbPreferredDriver.setChecked(false);
        }
        // A click waits 200 ms and then reads the checkbox: checked sends the removal request,
        // unchecked sends the set request; the box itself changes only after the server confirms.
        llPreferredDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created on the main thread, so this inner runnable
                        // already runs there and runOnUiThread executes it at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cbPreferredDriver.isChecked()) {
                                    resetDriverPreferably();
                                } else {
                                    setDriverPreferably();
                                }
                            }
                        });
                    }
                }, 200);

            }
        });
        if (image != null && image.length() > 0) {

            // The driver photo URL is the base URL, the driver path, the profile bucket name and
            // the stored file name; the placeholder shows until the image loads.
            String imageUrl = getString(R.string.amazon_base_url)
                    + getString(R.string.amazon_driver)
                    + getString(R.string.amazon_profile_bucket_name)
                    + image;
            Picasso.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.photo_ontainer)
                    .into(imagedriver);

        } else {
            LogUtil.d("HistoryDetailActivityImage not available");
        }

        llMultipleDestinations = findViewById(R.id.llMultipleDestinations);
        lvDestinationAddress = findViewById(R.id.lvDestinationAddress);
        destinationList = historyArrayBean.getDestinationList();

        // A null or empty list hides the section, so the adapter's count never goes negative.
        if (destinationList != null && !destinationList.isEmpty()) {
            llMultipleDestinations.setVisibility(View.VISIBLE);
            destinationAdapter = new DestinationAdapter();
            lvDestinationAddress.setAdapter(destinationAdapter);
        } else {
            llMultipleDestinations.setVisibility(View.GONE);
        }
        // With taxes enabled, the before-tax amount uses the session currency, and the tax list
        // decides whether the tax and before-tax rows stay.
        if (objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE) != null
                && objSessionManager.getStringDetail(constant.KEY_IS_TAX_ENABLE).equals("1")) {
            taxList = historyArrayBean.getTaxdataList();
            llBeforeTaxes.setVisibility(View.VISIBLE);
            Double beforetax;
            if (historyArrayBean.getBeforetax() != null && historyArrayBean.getBeforetax().length() > 0) {
                beforetax = Double.parseDouble(historyArrayBean.getBeforetax());
            } else {
                beforetax = 0.0;
            }
            tvbeforeTaxtesamount.setText(objSessionManager.getStringDetail(
                    constant.KEY_CURRENCY) + String.format("%.2f", beforetax));

//Setup Tax data
            taxList = historyArrayBean.getTaxdataList();
            // An empty or null tax list hides both the tax rows and the before-tax row, even
            // though taxes are enabled.
            if (taxList != null && taxList.size() > 0) {
                lltaxdata.setVisibility(View.VISIBLE);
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

        RatingBar ratUserRattings = (RatingBar) findViewById(R.id.ratUserRattings);
        // An empty or null rating shows zero stars; any other value must parse as a float.
        ratUserRattings.setRating(historyArrayBean.getRatting() != null && !historyArrayBean.getRatting().equals("")
                ? Float.valueOf(Float.parseFloat(historyArrayBean.getRatting())) : 0);

        if (getResources().getBoolean(R.bool.is_rating_feature_enabled))
            ratUserRattings.setVisibility(View.VISIBLE);
        else
            ratUserRattings.setVisibility(View.GONE);
    }

    /**
     * Removes this trip's driver from the user's preferred drivers; the request map holds the
     * trimmed organisation key, the trimmed user id and the driver id.
     */
    private void resetDriverPreferably() {
        objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        map.put(constant.KEY_DRIVER_USER_ID, historyArrayBean.getDriverId());

        LogUtil.e(TAG + "REQUEST PARAM resetDriverPreferably" + map.toString());
        Call<ResponseBean> getBeanCall = ApiHandler.getApiService(this).deletePreferredDriver(map);
        getBeanCall.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // The dialog is hidden before any status check, so it closes for every HTTP code
                // that reaches onResponse.
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM resetDriverPreferably" + response.body().toString());
                            // Only status "1" unchecks the box and broadcasts KEY_PREFERABLE
                            // locally, so other screens listening for it can react; other statuses
                            // leave the box as it was.
                            if (response.body().responseStatus.equals("1")) {
                                cbPreferredDriver.setChecked(false);
                                Intent intent = new Intent();
                                intent.setAction(constant.KEY_PREFERABLE);
                                LocalBroadcastManager.getInstance(HistoryDetailActivity.this).sendBroadcast(intent);
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 is passed to the utility's alert, along with the session manager;
                        // other codes do nothing beyond closing the dialog.
                        objUtils.setAlertMessage(response.message(), HistoryDetailActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a network failure the error, request and cause are logged, the utility's
            // changeMessage runnable is posted to the UI thread, and a server-unreachable message
            // is shown.
            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.getCause());
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Adds this trip's driver to the user's preferred drivers, using the same three request fields
     * as the removal call but the setDriverPreferred endpoint.
     */
    private void setDriverPreferably() {
        objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        map.put(constant.KEY_DRIVER_USER_ID, historyArrayBean.getDriverId());
        LogUtil.e(TAG + "REQUEST PARAM setDriverPreferably" + map.toString());
        Call<ResponseBean> getBeanCall = ApiHandler.getApiService(this).setDriverPreferred(map);
        getBeanCall.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM setDriverPreferably" + response.body().toString());
                            // Status "1" checks the box and sends the same KEY_PREFERABLE
                            // broadcast as the removal path.
                            if (response.body().responseStatus.equals("1")) {
                                cbPreferredDriver.setChecked(true);
                                Intent intent = new Intent();
                                intent.setAction(constant.KEY_PREFERABLE);
                                LocalBroadcastManager.getInstance(HistoryDetailActivity.this).sendBroadcast(intent);
                            }
                        }
                    } else if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), HistoryDetailActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On network failure the progress dialog is left to the utility's message change
            // and a server-unreachable notice is shown, as in the reset call.
            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + call.request());
                LogUtil.e(TAG + "<<callGetCompletedTripAPI>>" + t.getCause());
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Holds the label and amount views of one tax row; it is stored in the row's tag so a recycled
     * row skips the lookups.
     */
    private class TaxViewHolder {
        private TextView tvTaxlabel, tvTaxRate;

        public TaxViewHolder(View view) {
            tvTaxlabel = view.findViewById(R.id.tvTaxlabel);
            tvTaxRate = view.findViewById(R.id.tvTaxRate);
        }
    }

    /**
     * List adapter over taxList; it is attached only after the list is known to be non-empty, and
     * each row reads its entry by position.
     */
    private class TaxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return taxList.size();
        }

        @Override
        public Object getItem(int position) {
            // Item lookup and ids are not used; getView reads taxList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaxViewHolder holder;
            // A null convertView inflates a new row and tags it with a holder; a recycled row
            // reuses the holder from its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_tax_data, parent, false);
                holder = new TaxViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TaxViewHolder) convertView.getTag();
            }
            // With the percent resource on, a tax labelled "VAT" with rate "5" shows "VAT (5%)";
            // otherwise only the label appears.
            if (getResources().getBoolean(R.bool.is_to_show_percent_in_tax)) {
                holder.tvTaxlabel.setText(taxList.get(position).getLabel() + " ("
                        + taxList.get(position).getRate() + "%)");
            } else
                holder.tvTaxlabel.setText(taxList.get(position).getLabel());
            Double after_tax_charge;
            // A null or empty after-tax charge shows as zero; the amount is printed to two
            // decimals after the session currency, in the default locale.
            if (taxList.get(position).getAfter_tax_charge() != null && taxList.get(position).getAfter_tax_charge().length() > 0) {
                after_tax_charge = Double.parseDouble(taxList.get(position).getAfter_tax_charge());
            } else {
                after_tax_charge = 0.0;
            }
            holder.tvTaxRate.setText(String.format("%s%s", objSessionManager.getStringDetail(
                    constant.KEY_CURRENCY),
                    String.format("%.2f", after_tax_charge)));
            return convertView;
        }
    }

    /**
     * Appends one row per discount to llDiscount: a weighted label and the value as "-" plus
     * currency plus raw value, so currency "$" and value "2" give "-$2".
     */
    private void fillDiscountData(List<Discount> discountList) {
        Iterator<Discount> discountIterator = discountList.iterator();
        while (discountIterator.hasNext()) {
            Discount objDiscount = discountIterator.next();
            LinearLayout llHor = getHorizontalLinearLayout();
            TextView tvTextLabel = getTextViewWithWeight(1);
            tvTextLabel.setText(objDiscount.getDiscountName());
            TextView tvTextValue = getTextView(0, 0);
            tvTextValue.setText("-"
                    + countryCurrency + objDiscount.getDiscountValue());

            llHor.addView(tvTextLabel);
            llHor.addView(tvTextValue);
            llDiscount.addView(llHor);

            // A non-empty detail adds a line below the row with a 20 dp start margin in the
            // promotion colour.
            if (objDiscount.getDiscountDetail() != null && objDiscount.getDiscountDetail().length() > 0) {
                TextView tvDescription = getTextView(0, objUtils.getDp(20));
                tvDescription.setText(objDiscount.getDiscountDetail());
                tvDescription.setTextColor(getResources().getColor(R.color.promotion_text));
                llDiscount.addView(tvDescription);
            }
        }
    }

    /**
     * Appends one row per additional fare to llAdditionalFare, with the session currency joined to
     * the raw rate and no minus sign.
     */
    private void fillAdditionalFare(List<Fare> fareList) {
        Iterator<Fare> fareIterator = fareList.iterator();
        while (fareIterator.hasNext()) {
            Fare objFare = fareIterator.next();
            LinearLayout llHor = getHorizontalLinearLayout();
            TextView tvTextLabel = getTextViewWithWeight(1);
            tvTextLabel.setText(objFare.getLabel());
            TextView tvTextValue = getTextView(0, 0);
            tvTextValue.setText(objSessionManager.getStringDetail(constant.KEY_CURRENCY) + objFare.getRate());

            llHor.addView(tvTextLabel);
            llHor.addView(tvTextValue);
            llAdditionalFare.addView(llHor);

            // The description line gets a 10 dp bottom margin and a 20 dp start margin, so it sits
            // indented under its fare row.
            if (objFare.getDescription() != null && objFare.getDescription().length() > 0) {
                TextView tvDescription = getTextView(objUtils.getDp(10), objUtils.getDp(20));
                tvDescription.setText(objFare.getDescription());
                tvDescription.setTextColor(getResources().getColor(R.color.promotion_text));
                llAdditionalFare.addView(tvDescription);
            }
        }
    }

    /**
     * Builds a full-width horizontal row with 20 dp start and end margins, into which the label
     * and value views are added.
     */
    private LinearLayout getHorizontalLinearLayout() {
        LinearLayout llHorizontalLL = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLayout.setMarginStart(objUtils.getDp(20));
        paramsLayout.setMarginEnd(objUtils.getDp(20));
        llHorizontalLL.setLayoutParams(paramsLayout);
        llHorizontalLL.setOrientation(LinearLayout.HORIZONTAL);
        return llHorizontalLL;
    }

    /**
     * Builds a wrap-content text view in black 16 sp with the light font from assets; both margins
     * are pixel values, which callers convert with getDp.
     */
    private TextView getTextView(int bottomMargin, int leftMargin) {
        TextView tvText = new MyTextView(context);
        LinearLayout.LayoutParams paramsTwo = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTwo.setMarginStart(leftMargin);
        paramsTwo.setMargins(0, 0, 0, bottomMargin);
        tvText.setLayoutParams(paramsTwo);
        tvText.setTextColor(Color.BLACK);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The typeface is loaded from assets again on every call.
        tvText.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
        return tvText;
    }

    /**
     * A zero width with a weight makes the label take the row's free space, pushing the
     * wrap-content value view to the end; callers pass weight 1.
     */
    private TextView getTextViewWithWeight(float weight) {
        TextView tvText = new MyTextView(context);
        LinearLayout.LayoutParams paramsTwo = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        tvText.setLayoutParams(paramsTwo);
        tvText.setTextColor(Color.BLACK);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvText.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
        return tvText;
    }

    /**
     * Sets the toolbar as the action bar, shows the trip-info title, and makes the back image call
     * onBackPressed.
     */
    private void setToolbar() {
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);

        MyTextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_trip_info));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // For the back image id, closes the screen and plays the push-up/push-down transition.
        switch (view.getId()) {
            case R.id.imgBack: {
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            }
        }
    }

    /**
     * Lists destination addresses by position from destinationList; it is created only when that
     * list has at least one entry.
     */
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // With three destinations this returns 2, so only positions 0 and 1 are drawn.
            return destinationList.size() - 1;// the last entry is not listed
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the first address line of the destination at its position.
            holder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());

            return convertView;
        }
    }

    /**
     * Caches a destination row's address view; the remove icon is hidden at creation because this
     * screen only displays addresses.
     */
    private class ViewHolder {
        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;

        public ViewHolder(View view) {
            tvDropOffLocation = view.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = view.findViewById(R.id.imgRemoveDropOff);
            imgRemoveDropOff.setVisibility(View.GONE);
        }
    }
}
