package com.bravenix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Home map screen: draws nearby drivers per service type (outstation, rental, ride share,
 * shuttle), shows fare estimates and opens the rental package picker.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {
    private SlidingUpPanelLayout slidingLayout;
    private FrameLayout frmTime, frmDropOff;
    private Utils objUtils;
    private Context context;
    private MyTextView tvApproxFare, tvGetFareEstimate, tvSetPickupLocation, tvDestinationAddress, tvGetRide;
    private TextView tvRideLater;
    private LinearLayout llApproxFare, llRideEstimate;
    private Dialog dialog, rentalDialog;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
    private GoogleMap mMap = null;
    private DriverDetailBean driverDetailBean = null;
    private boolean isBidEnable = false;
    private String lng;

    /*
     * set user fare estimate data
     * */
    private void setFareEstimate(double totalAmount, double minimumFare) {
        // Falls back to 0.0 when the car's minimum fare is missing or not numeric, so the "below
        // minimum" comparison then never triggers for non-negative totals.
        double minimum_fare = 0.0;
        try {
            minimum_fare = Double.parseDouble(carListArray.get(carPosition).getMinimumFare());
        } catch (Exception e) {
            minimum_fare = 0.0;
        }

        if (context.getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                // A total under the car's own minimum shows only that minimum, parsed again from
                // the bean rather than taken from minimum_fare.
                if (totalAmount < minimum_fare) {
                    // Math.round yields a long, so "%s" prints a whole number, for example 149.6
                    // becomes 150.
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    // The range's lower bound is the minimumFare argument, not the car's
                    // configured minimum; the two can differ.
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s - %s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minimumFare),
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(totalAmount)));
                }
            } else {
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s - %s %s",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(minimumFare), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(totalAmount)));
            }
        } else {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                if (totalAmount < minimum_fare) {
                    // Even in the two-decimal branch this single-value case is rounded to a whole
                    // number.
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %s",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(Double.parseDouble(carListArray.get(carPosition).getMinimumFare()))));
                } else {
                    // Two-decimal range, for example 120.5 and 180.257 become "120.50 - 180.26"
                    // after the currency text.
                    tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f - %s %.2f",
                            objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare, objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), totalAmount));
                }
            } else {
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f - %s %.2f",
                        objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare, objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), totalAmount));
            }
        }

        // This check comes after carListArray has already been indexed above, so an empty or null
        // list fails earlier; the bid label overrides either range format.
        if (carListArray != null) {
            if (carListArray.get(carPosition).getIsBid() == 1) {
                // Unlike the other formats, minimumFare is printed with "%s", giving Java's
                // default double text (for example 150.0) rather than a rounded or two-decimal
                // value.
                tvApproxFare.setText(String.format(Locale.ENGLISH, "%s\n%s",
                        context.getString(R.string.lbl_bid_fare),
                        String.format(Locale.ENGLISH, "%s %s",
                                objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare)));
            }
        }

        // Applied last, this replaces every earlier text, including the bid label, with the
        // minimumFare argument at two decimals.
        if (getResources().getBoolean(R.bool.is_to_show_exact_fare)) {
            tvApproxFare.setText(String.format(Locale.ENGLISH, "%s %.2f",
                    objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), minimumFare));
        }
        // The saved string is whatever text the view holds after all overrides above, so the
        // exact-fare and bid formats win over the range formats.
        objSessionManager.setStringDetail(objConstant.KEY_CALCULATED_FARE, tvApproxFare.getText().toString());
    }

    /*
     * draw outstation driver gray marker on map
     * */
    private void setOutStationDriverData() {
        // Clears every marker and overlay on the map before redrawing drivers, so earlier markers
        // never linger.
        mMap.clear();
        LatLng driverlatLng;
        boolean isCarAvailable = false;
        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null &&
                driverDetailBean.getAllDriverBeen().size() > 0) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                driverlatLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(),
                        driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                isCarAvailable = true;
                float rotation = 0;
                try {
                    // The angle comes from the bean as a whole, not from each driver, so every
                    // marker gets the same rotation; a missing or unparsable angle leaves it at 0.
                    String angle = driverDetailBean.getAngle();
                    if (angle != null && angle.length() > 0)
                        rotation = Float.parseFloat(angle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.addMarker((new MarkerOptions())
                        .position((driverlatLng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(rotation));
            }
        }
        // Availability means at least one driver entry was returned; otherwise the server's
        // message is preferred over the built-in text.
        if (isCarAvailable)
            tvSetPickupLocation.setText(context.getString(R.string.msg_car_available));
        else {
            if (driverDetailBean != null && driverDetailBean.getCarNotavailable() != null) {
                tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable());
            } else {
                tvSetPickupLocation.setText(context.getString(R.string.lbl_car_not_availale));
            }
        }
    }

    /*
     * set out station view
     * */
    private void setOutstationView() {
        // Only when no drop-off is stored does the fare box show with a prompt to set a
        // destination.
        if (!objUtils.isDropOffAvailable(objSessionManager)) {
            llApproxFare.setVisibility(View.VISIBLE);
            tvDestinationAddress.setText(context.getString(R.string.msg_set_destination));
        }
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        frmTime.setVisibility(View.GONE);
        llRideEstimate.setVisibility(View.GONE);
        // Outstation reuses the rental marker drawing, which gives the same markers and
        // availability text.
        setRentalDriverData();
    }

    /*
     * draw rental driver nearby gray marker on map
     * */
    private void setRentalDriverData() {
        // Same drawing as the outstation case: clear, one gray marker per driver, shared rotation.
        mMap.clear();
        LatLng driverlatLng;
        boolean isCarAvailable = false;
        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null &&
                driverDetailBean.getAllDriverBeen().size() > 0) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                driverlatLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(),
                        driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                isCarAvailable = true;
                float rotation = 0;
                try {
                    String angle = driverDetailBean.getAngle();
                    if (angle != null && angle.length() > 0)
                        rotation = Float.parseFloat(angle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.addMarker((new MarkerOptions())
                        .position((driverlatLng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                        .rotation(rotation));
            }
        }
        if (isCarAvailable)
            tvSetPickupLocation.setText(context.getString(R.string.msg_car_available));
        else {
            if (driverDetailBean != null && driverDetailBean.getCarNotavailable() != null)
                tvSetPickupLocation.setText(driverDetailBean.getCarNotavailable());
            else
                tvSetPickupLocation.setText(context.getString(R.string.lbl_car_not_availale));
        }
    }

    /*
     * set rental view
     * */
    private void setRentalView() {
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.VISIBLE);
        // Rental locks the sliding panel so it cannot be dragged open.
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRentalDriverData();
    }

    /*
     * set ride share driver nearby gray marker on map
     * */
    private void setRideShareDriverData() {
        mMap.clear();
        LatLng driverlatLng;
        if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null &&
                driverDetailBean.getAllDriverBeen().size() > 0) {
            for (int i = 0; i < driverDetailBean.getAllDriverBeen().size(); i++) {
                driverlatLng = new LatLng(driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(),
                        driverDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                float rotation = 0;
                try {
                    String angle = driverDetailBean.getAngle();
                    if (angle != null && angle.length() > 0)
                        rotation = Float.parseFloat(angle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMap.addMarker((new MarkerOptions())
                        .position((driverlatLng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4))
                        .rotation(rotation));
            }
        }
        // Ride share always resets this label, ignoring whether any driver was found.
        tvSetPickupLocation.setText(context.getString(R.string.lbl_set_pickup_location));
        // The route estimate is requested only with a stored drop-off and a network; center must
        // already be set or this dereference fails.
        if (objUtils.isDropOffAvailable(objSessionManager)) {
            if (objUtils.isNetworkAvailable()) {
                calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude),
                        objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
            }
        }
    }

    /*
     * set rideshare view
     * */
    private void setRideShareView() {
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRideShareDriverData();
        // Bidding cars re-show the fare button and unlock the panel after the defaults above hid
        // and locked them; isBidEnable is left as it was when the list is empty.
        if (carListArray != null && carListArray.size() > 0) {
            if (carListArray.get(carPosition).getIsBid() == 1) {
                tvGetFareEstimate.setVisibility(View.VISIBLE);
                slidingLayout.setTouchEnabled(true);
                isBidEnable = true;
            } else {
                isBidEnable = false;
            }
        }
    }

    /*
     * set shuttle view
     * */
    private void setShuttleView() {
        // Shuttle uses the same layout and bid handling as ride share.
        frmDropOff.setVisibility(View.GONE);
        tvGetFareEstimate.setVisibility(View.GONE);
        tvGetRide.setVisibility(View.VISIBLE);
        tvGetRide.setText(context.getString(R.string.lbl_ride_now));
        tvRideLater.setVisibility(View.GONE);
        slidingLayout.setTouchEnabled(false);
        frmTime.setVisibility(View.GONE);
        setRideShareDriverData();
        if (carListArray != null && carListArray.size() > 0) {
            if (carListArray.get(carPosition).getIsBid() == 1) {
                tvGetFareEstimate.setVisibility(View.VISIBLE);
                slidingLayout.setTouchEnabled(true);
                isBidEnable = true;
            } else {
                isBidEnable = false;
            }
        }
    }

    /*
     * show popup of package data
     * */
    private void showPackageDialog(boolean isFromConfirmationScreen) {
        // Skipped while the host activity is finishing, since showing a dialog on it would fail;
        // context is assumed to be an Activity.
        if (!((Activity) context).isFinishing()) {
            View view = getLayoutInflater().inflate(R.layout.dialog_rental, null);
            ListView lvPackage = (ListView) view.findViewById(R.id.lvPackage);
            lvPackage.setAdapter(new PackageAdapter());
            LinearLayout llRentalMain = (LinearLayout) view.findViewById(R.id.llRentalMain);
            LinearLayout llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
            // The package section inside the rental layout is hidden, leaving only the list.
            llPackage.setVisibility(View.GONE);

            // A local dialog, separate from the dialog and rentalDialog fields, so dismissing it
            // does not touch them.
            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.show();

            // Tapping the outer container closes the picker without choosing.
            llRentalMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // Label built as hour, the hour word, distance and unit, for example "4 hour
                    // 40 km".
                    String strPackage = carListArray.get(carPosition).getRentalBeanList().get(position).getHour() + " " + context.getString(R.string.lbl_hour) + " " +
                            carListArray.get(carPosition).getRentalBeanList().get(position).getDistance() + " " +
                            carListArray.get(carPosition).getDistanceMeasurement();
                    // Opened from the confirmation screen, the existing rental dialog is closed
                    // first so only the new one is shown.
                    if (isFromConfirmationScreen) {
                        if (rentalDialog != null && rentalDialog.isShowing())
                            rentalDialog.dismiss();
                    }
                    showRentalDialog(strPackage, carListArray.get(carPosition).getRentalBeanList().get(position).getRentalcarlist(), position,
                            carListArray.get(carPosition).getRentalBeanList().get(position).getPackageId());
                }
            });
        }
    }

}
