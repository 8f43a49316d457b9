package com.bravenix;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.TimeCharge;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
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

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        DiscreteSlider.OnDiscreteSliderChangeListener,HttpStateCodes,HomeCommunicator{
    private String TAG = "HomeActivity";

    private Call<DriverDetailBean> call;

    private double baseFare = 0, minFare = 0, mileFare = 0,percent=0,incentive=0;
    private int extraChargePercent = 0;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private Constant objConstant = null;
    private SessionManager objSessionManager=null;
    private Utils objUtils = null;
    private Location location = null;

    private LatLng center = null;
    private long distanceInMeter = 0, durationInSeconds = 0;
    private String durationText = "";

    private LinearLayout llApproxFare;
    private Context context = null;
    private MyTextView tvDestinationAddress,tvduration, tvEta, tvMinFare, tvMinFareLbl,tvApproxFare;
    private TextView tvRentalEta;
    private boolean isBidEnable = false;


    private void calculateTimeAndDistance(final String lat, final String lng, String dropLat, String dropLng, final int typeRide, final boolean isRentalRide) {


        String origin = lat + "," + lng;
        String destination = dropLat + "," + dropLng;

        String apiKey = context.getString(R.string.lbl_google_api_key);

        ApiHandler.getApiService(context).getEta(origin,
                destination, apiKey, "false", "metric", objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)).enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, retrofit2.Response<DistanceBean> response) {
                if (response.body() != null) {
                    try {
                        List<DistanceBean.Rows> rows = response.body().getRows();
                        if (rows != null && rows.size() > 0) {
                            List<DistanceBean.Elements> elements = rows.get(0).getElements();
                            if (elements != null && elements.size() > 0) {
                                String duration = elements.get(0).getDuration().getText();
                                durationText = elements.get(0).getDuration().getText();
                                durationInSeconds = elements.get(0).getDuration().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DURATION + " : " + duration);
                                String distance = elements.get(0).getDistance().getText();
                                distanceInMeter = elements.get(0).getDistance().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DISTANCE + " : " + distance);
                                // The text parts are split on spaces. Later steps assume a shape
                                // like "5 mins" or "1 hour 20 mins", using parts[0], parts[1] and
                                // parts[2].
                                String[] parts = duration.split(" ");
                                distance.split(" ");
                                stopAnim();


                                double timeDiff = 0;
                                try {
                                    // The Distance Matrix duration value is in seconds. Dividing
                                    // by 60.0 keeps fractional minutes, e.g. 330 s gives 5.5.
                                    timeDiff = (elements.get(0).getDuration().getValue() / 60.0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Double distanceCarStart = 0.0;

                                try {

                                    // Meters are converted with 1609.34 per mile when the car type
                                    // measures in miles, otherwise 1000 per km. For example,
                                    // 3218.68 m gives 2.0 miles or 3.21868 km.
                                    if (carListArray.get(carPosition).getDistanceMeasurement() != null && carListArray.get(carPosition).getDistanceMeasurement().equalsIgnoreCase("mile")) {

                                        distanceCarStart = elements.get(0).getDistance().getValue() / 1609.34;
                                    } else {

                                        distanceCarStart = (elements.get(0).getDistance().getValue() / 1000.0);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A rental ride only shows the leading number of the duration text
                                // followed by the "min away" label. No fare is worked out for it.
                                if (isRentalRide) {

                                    duration = parts[0] + " " + context.getString(R.string.msg_min_away);



                                    tvRentalEta.setText(duration);
                                } else {

                                    // typeRide 1 works out and shows the fare. typeRide 2 only
                                    // shows the ETA. Other values show nothing.
                                    switch (typeRide) {

                                        case 1:
                                            if (carListArray != null) {

                                                try {
                                                    baseFare = Double.parseDouble(carListArray.get(carPosition) .getBaseFare());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    // The minute rate is raised by extraChargePercent.
                                                    // Because extraChargePercent is an int, minFare *
                                                    // extraChargePercent is a double and the division
                                                    // keeps decimals. For example, 2.0 at 10 percent
                                                    // gives 2.2.
                                                    minFare = minFare + (minFare * extraChargePercent / 100); // must recalculate minute charge with ratio
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                try {
                                                    mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    mileFare = mileFare + (mileFare * extraChargePercent / 100);  // must recalculate mile charge with ratio
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    String incentive_amount=carListArray.get(carPosition).getIncentive();
                                                    if(incentive_amount!=null && incentive_amount.length() != 0) {
                                                        incentive = Double.parseDouble(incentive_amount);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                double total = 0.0;
                                                // The full fare (base plus time plus distance) is
                                                // shown only when both the estimate flag and bidding
                                                // are off. Otherwise a rounded range based on
                                                // distance is shown.
                                                if (!context.getResources().getBoolean(R.bool.is_estimate_enable) && !isBidEnable) {
                                                    List<Double> estimatedFareList = null;

                                                    if(isValidCharges()) {
                                                         estimatedFareList = getEstimatedFare(distanceCarStart, timeDiff, incentive);

                                                    }
                                                    Double mTimePrice;
                                                    Double mMilePrice;
                                                    // Both index 0 (time) and index 1 (distance) are
                                                    // read, so the list needs at least two entries.
                                                    // Otherwise the plain rate times quantity is used.
                                                    if (estimatedFareList != null && estimatedFareList.size() > 1) {

                                                        Double mTimePriceTmp = estimatedFareList.get(0);
                                                        // The estimate list values are raised by
                                                        // extraChargePercent here as well, the same way
                                                        // minFare and mileFare were raised above.
                                                        mTimePrice = mTimePriceTmp + (mTimePriceTmp * extraChargePercent / 100); // must recalculate expected amount with ratio
                                                        Double mMilePriceTmp = estimatedFareList.get(1);
                                                        mMilePrice = mMilePriceTmp + (mMilePriceTmp * extraChargePercent / 100); // must recalculate expected amount with ratio
                                                    } else {

                                                        mTimePrice = timeDiff * minFare;
                                                        mMilePrice = distanceCarStart * mileFare;

                                                    }


                                                    // Example: base 5, time 6, distance 9 gives total
                                                    // 20. With percent 10, totalWithPercent is 22, and
                                                    // both values are passed on to setFareEstimate.
                                                    total =  baseFare + mTimePrice + mMilePrice;

                                                    objSessionManager.setStringDetail(objConstant.KEY_DISTANCE, distance.trim());
                                                    objSessionManager.setStringDetail(objConstant.KEY_DURATION, duration.trim());

                                                    Double percentTotal =total * percent / 100;
                                                    LogUtil.d("percent 2"+percent);
                                                    Double totalWithPercent = total+percentTotal;

                                                    tvMinFareLbl.setVisibility(View.GONE);
                                                    tvMinFare.setVisibility(View.GONE);
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                    llApproxFare.setVisibility(View.VISIBLE);
                                                    if (!(getResources().getBoolean(R.bool.is_to_show_full_address))) {
                                                        tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                                    } else {
                                                        tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                                    }

                                                    setFareEstimate(totalWithPercent,total);
                                                } else {
                                                    List<Double> estimatedFareList = null;
                                                    if(isValidCharges()) {
                                                        estimatedFareList= getEstimatedFare(distanceCarStart, timeDiff, incentive);
                                                    }

                                                    Double mMilePrice;
                                                    // This branch reads index 1 after checking only
                                                    // size() > 0. When the list is empty or absent, the
                                                    // price falls back to distanceCarStart * mileFare.
                                                    if (estimatedFareList != null && estimatedFareList.size() > 0) {

                                                        mMilePrice = estimatedFareList.get(1);

                                                    } else {

                                                        mMilePrice = distanceCarStart * mileFare;

                                                    }

                                                    // The estimate and bid path leaves out the time
                                                    // price. Only the base and distance parts go into
                                                    // the fare range.
                                                    Double estimatedFare = Double.valueOf((baseFare + mMilePrice));




                                                    // The base estimate is rounded to a whole amount
                                                    // before the percentage is applied, and the sum is
                                                    // rounded again.
                                                    double roundValue = Math.round(estimatedFare);


                                                    double pricePercent;
                                                    // With bidding on, the upper bound adds the car's
                                                    // percent. Otherwise a fixed 30 percent is added to
                                                    // the rounded fare. For example, 20 becomes 26.
                                                    if(isBidEnable)
                                                        pricePercent=roundValue * percent / 100;
                                                    else
                                                        pricePercent=roundValue * 30 / 100;

                                                    Double roundValueOne = (double) Math.round(roundValue + pricePercent);




                                                    tvMinFareLbl.setVisibility(View.GONE);
                                                    tvMinFare.setVisibility(View.GONE);
                                                    tvApproxFare.setVisibility(View.VISIBLE);
                                                    llApproxFare.setVisibility(View.VISIBLE);
                                                    if (!(getResources().getBoolean(R.bool.is_to_show_full_address))) {
                                                        tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                                    } else {
                                                        tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                                    }

                                                    setFareEstimate(roundValueOne,roundValue);
                                                }


                                            }
                                            break;
                                        case 2:
                                            if (duration.contains(objConstant.KEY_HOUR)) {

                                                // When the text has an hour in it, e.g. "1 hour 20
                                                // mins", the parts are joined as "1.20" plus the
                                                // hour label. This reads minutes after a dot, not a
                                                // decimal hour.
                                                tvduration.setText(String.format("%s.%s%s%s", parts[0], parts[2], System.getProperty("line.separator"), objConstant.KEY_HOUR));
                                                tvEta.setText(String.format("%s.%s%s", parts[0], parts[2], objConstant.KEY_HOUR).toUpperCase());
                                            } else {
                                                tvduration.setText(String.format("%s%s%s", parts[0], System.getProperty("line.separator"), parts[1]));
                                                tvEta.setText(String.format("%s %s", parts[0], parts[1]).toUpperCase());
                                            }
                                            break;
                                    }
                                }
                            }
                        } else {
                            // When the response has no rows, a placeholder ETA of "1" is shown and
                            // the loading animation is stopped.
                            tvduration.setText("1");
                            tvEta.setText("1");
                            stopAnim();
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
      * This returns the time-based part of the fare for timeDiff minutes, applying hour-of-day
      * surcharges from timeChargeList. As a side effect it can raise baseFare, mileFare and
      * minFare.
      */
     private double calculateTimePrice(List<TimeCharge> timeChargeList, double timeDiff) {
        // Only the hour before the first colon in getHour() is used for slot matching. Minutes are
        // ignored, so 9:59 is treated as hour 9.
        int slot = Integer.parseInt(getHour().split(":")[0]);
        boolean isExtraApplied = false;
        double totalTimePrice = 0;
        // This keeps minFare from before any surcharge. When no slot matches, the fallback charges
        // that plain per-minute rate for the exact timeDiff.
        double priceTotal = minFare;

        Log.d(TAG, "calculateTimePrice: "+getHour());
        // Fractional minute left over when timeDiff is rounded up, e.g. timeDiff 1.4 gives ceil 2
        // and roundedValue 0.6. It is subtracted at minFare after the loop so the charge covers
        // 1.4 minutes, not 2.
        double roundedValue = Math.ceil(timeDiff) - timeDiff;
        for (int i = 0; i < Math.ceil(timeDiff); i++) {
            double timePrice = 0;

            for (TimeCharge timeCharge : timeChargeList) {
                // A slot whose start hour is greater than its end hour wraps past midnight. For
                // example, start 22 and end 5 matches hours 22 to 23 and 0 to 5, so the test uses
                // OR. A normal slot such as 8 to 11 needs both bounds, so it uses AND.
                if (timeCharge.getStarttime() > timeCharge.getEndtime()) {
                    if (slot >= timeCharge.getStarttime() || slot <= timeCharge.getEndtime()) {
                        // allow only in this condition

                        if (!isExtraApplied) {
                            isExtraApplied = true;
                            // These lines change the shared fields, so the raised fares stay in
                            // place for the later fare sums in calculateTimeAndDistance. Calling
                            // this method again stacks the surcharge a second time. For example, a
                            // base of 10 with 20 percent becomes 12.
                            baseFare += Double.parseDouble(timeCharge.getCarBaseFare()) * baseFare / 100;
                            mileFare += Double.parseDouble(timeCharge.getCarPricePerMile()) * mileFare / 100;
                            minFare += Double.parseDouble(timeCharge.getCarPricePerMinute()) * minFare / 100;
                        }
                        // This adds the slot's extra per minute, using minFare as already raised.
                        // It is not the full minute fare. For each of the ceil(timeDiff) minutes,
                        // every matching slot adds its percentage of minFare.
                        timePrice += (Double.parseDouble(timeCharge.getCarPricePerMinute()) * minFare / 100);
                    }
                } else {
                    if (slot >= timeCharge.getStarttime() && slot <= timeCharge.getEndtime()) {
                        // allow only in this condition
                        if (!isExtraApplied) {
                            isExtraApplied = true;
                            baseFare += Double.parseDouble(timeCharge.getCarBaseFare()) * baseFare / 100;
                            mileFare += Double.parseDouble(timeCharge.getCarPricePerMile()) * mileFare / 100;
                            minFare += Double.parseDouble(timeCharge.getCarPricePerMinute()) * minFare / 100;
                        }
                        timePrice += (Double.parseDouble(timeCharge.getCarPricePerMinute()) * minFare / 100);
                    }

                }
            }

            totalTimePrice += timePrice;
        }

        // for small value e.g 1.4, rounded value rest is 0.6
        // as per above it will calculate 2 min price (0.6 minute => +0.6)
        // it must be 1.4 means (+0.4 in it)
         if(totalTimePrice > 0) {
             totalTimePrice -= roundedValue * minFare;
         }
        else{
             totalTimePrice =priceTotal*timeDiff;
         }


        return totalTimePrice;
    }

    private void callAsync() {
        startAnim();

        // The map center is preferred when it holds a valid latitude and longitude. The last
        // device location is used instead when it is present. If neither is available, no address
        // lookup runs, even though the animation has started.
        if (center != null && objUtils.isValidLatitude(center.latitude) && objUtils.isValidLongitude(center.longitude)) {
            getAddress(new LatLng(center.latitude, center.longitude));
        } else if (location != null) {

            getAddress(new LatLng(location.getLatitude(), location.getLongitude()));
        }

    }
}
