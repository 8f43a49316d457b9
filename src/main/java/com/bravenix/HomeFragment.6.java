package com.bravenix;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener,
        LocationListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes,HomeCommunicator
{
    private String TAG = "HomeActivity";
    private SessionManager objSessionManager;
    private Constant objConstant;
    private Utils objUtils;
    private DiscreteSlider rangebar;
    /**
     * Stays null until car types are loaded. Callers of setDriverData rely on index 0 and index
     * pos existing.
     */
    private ArrayList<CarTypeBean> carListArray = null;
    private FrameLayout frmDropOff,frmTime;
    private MyTextView tvEta,tvSeatingCapacity,tvGetFareEstimate,tvSetPickupLocation,tvGetRide;
    private TextView tvLbh,tvPayload;
    private Context context;
    private String carId,lng;
    private LinearLayout llSeatingCapacity, llEta,llPayloadInformation;

    private GoogleMap mMap = null;
    /**
     * Reset to zero whenever a reply contains drivers.
     */
    private int driverRecallCounter = 0;


    /**
     * Renders the server's driver-list reply for the selected car type: shows car details, redraws
     * driver markers and sets the pickup and ride controls. When isDefaultCar is true, most
     * lookups use carListArray row 0, but seating capacity still uses row pos. Otherwise every
     * lookup uses row pos, so pos must be a valid index into carListArray.
     */
    private void setDriverData(DriverDetailBean responseDetailBean, Double latitude, Double longitude, boolean isDefaultCar, Integer pos) {

        LogUtil.e(TAG + "RESPONSE PARAM callGetAllDriverAPI" + responseDetailBean.toString());

        // carId is read fresh from the session on every call. Only drivers whose car type id
        // equals it get a marker and count as available.
        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);

        if (isDefaultCar) {
            try {
                if(carListArray.get(0).getPayload()!=null && carListArray.get(0).getPayload().length()>0){
                    llSeatingCapacity.setVisibility(View.GONE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.VISIBLE);
                    tvPayload.setText(carListArray.get(0).getPayload());
                    tvLbh.setText(carListArray.get(0).getLbh());
                }else{
                    llSeatingCapacity.setVisibility(View.VISIBLE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.GONE);
                    tvSeatingCapacity.setText(carListArray.get(pos).getSeatingCapacity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Markers from the previous reply are removed before the new ones are added, so
            // drivers who are no longer listed do not remain on the map.
            if (mMap != null) {
                mMap.clear();
            }

            if (responseDetailBean.getResponseStatus().equals("1")) {
                // Rental car types leave the map empty and the controls unchanged.
                if (carListArray.get(0).getIsRental() != null && carListArray.get(0).getIsRental().equals("1")) {

                } else if (carListArray.get(0).getIsRideShare().equals("1")) {
                    tvGetRide.setVisibility(View.VISIBLE);

                } else {

                    if (responseDetailBean.getAllDriverBeen() != null && responseDetailBean.getAllDriverBeen().size() > 0) {

                        // A non-empty driver list resets the recall counter to zero.
                        driverRecallCounter = 0;

                        // Drivers were returned but there is no reference location, so the car
                        // type is reported as not available.
                        if (responseDetailBean.getLatlong() == null) {
                            stopAnim();

                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        } else {

                            boolean isDriverAvail = false;
                            for (int i = 0; i < responseDetailBean.getAllDriverBeen().size(); i++) {
                                if (responseDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(carId)) {

                                    LatLng latLng = new LatLng(responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                                    float angle = 0;

                                    try {
                                        if (responseDetailBean.getAngle() != null && responseDetailBean.getAngle().length() > 0) {
                                            // A single angle from the reply is used to rotate
                                            // every marker. If it is missing or fails to parse,
                                            // the angle stays 0 and markers are drawn unrotated.
                                            angle = Float.parseFloat(responseDetailBean.getAngle());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // A boolean resource flag enables a separate icon for the car
                                    // type named "Auto". The match ignores case. Every other case
                                    // uses the gray car icon.
                                    if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {

                                        if (carListArray.get(0).getName().equalsIgnoreCase("Auto")) {
                                            // mMap is used without a null check inside this loop,
                                            // unlike the clear() calls elsewhere in this method.
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_106_v)).rotation(angle));
                                        } else {
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                        }
                                    } else {
                                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                    }


                                    isDriverAvail = true;
                                }
                            }
                            frmDropOff.setVisibility(View.VISIBLE);
                            frmTime.setVisibility(View.VISIBLE);
                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);
                            tvSetPickupLocation.setClickable(true);

                            if (objUtils.isNetworkAvailable() && isDriverAvail) {
                                // Mode 2 asks for the time from the user's position to the
                                // lat/long in the reply. It runs only when at least one matching
                                // driver was drawn and the network is up.
                                calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(responseDetailBean.getLatlong().getLat()), String.valueOf(responseDetailBean.getLatlong().getLon()), 2, false);
                            }

                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                if (objUtils.isNetworkAvailable()) {
                                    // Mode 1 asks for the trip to the drop-off saved in the
                                    // session. It runs whether or not a matching driver was found,
                                    // as long as a drop-off is set and the network is up.
                                    calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
                                }
                            }

                            // A saved drop-off means the user can book directly, so Get Ride is
                            // shown. Without one, only Fare Estimate is offered.
                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                tvGetRide.setVisibility(View.VISIBLE);
                                tvGetFareEstimate.setVisibility(View.GONE);
                            } else {
                                tvGetRide.setVisibility(View.GONE);
                                tvGetFareEstimate.setVisibility(View.VISIBLE);
                            }

                            // Returning here keeps the Get Ride / Fare Estimate visibility chosen
                            // just above. Without this return, control falls through to the lines
                            // after this block, which hide both buttons.
                            if (isDriverAvail) {
                                return;
                            } else {
                                stopAnim();

                                frmDropOff.setVisibility(View.GONE);
                                frmTime.setVisibility(View.GONE);
                                tvEta.setText("---");
                                if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                                    // With the flag on, positions 1 and 2 always show the built-in
                                    // not-available text. Other positions prefer the server's
                                    // message. The text colour is set to white in all three cases.
                                    if (pos == 1) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    } else if (pos == 2) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }else{
                                        tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }

                                }else {
                                    // With the flag off, the text colour is not changed here.
                                    tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                }
                            }

                        }
                        // Reached when the reply has no pickup lat/long or no driver matched
                        // carId. Both ride buttons are hidden in either case.
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                    } else {
                        // An empty or null driver list gets the same not-available handling as
                        // when no driver matches carId.
                        stopAnim();

                        frmDropOff.setVisibility(View.GONE);
                        frmTime.setVisibility(View.GONE);
                        tvEta.setText("---");
                        if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                            if (pos == 1) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else if (pos == 2) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }else{
                                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }

                        }else {
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);

                        // The map may not be ready yet. Only the views are reset in that case.
                        if (mMap == null) {
                            return;
                        }
                        mMap.clear();
                    }
                }

            } else if (responseDetailBean.getResponseStatus().equals("3") || responseDetailBean.getResponseStatus().equals("4")) {

                // Statuses 3 and 4 clear the login flag in the session. The map and the other
                // views are left as they were.
                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                // The context is cast to Activity, so it must be one here. The alert is skipped
                // while that Activity is finishing, so no dialog is attached to a closing window.
                if (!((Activity) context).isFinishing()) {
                    objUtils.setAlertMessage(responseDetailBean.getMessage(), context, objSessionManager);
                }
            } else {
                // Any other status is treated as no car available, and the server's message is
                // preferred when present.
                tvEta.setText("---");
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }
        } else {
            try {
                if(carListArray.get(pos).getPayload()!=null && carListArray.get(pos).getPayload().length()>0){
                    llSeatingCapacity.setVisibility(View.GONE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.VISIBLE);
                    tvPayload.setText(carListArray.get(pos).getPayload());
                    tvLbh.setText(carListArray.get(pos).getLbh());
             }else{
                    llSeatingCapacity.setVisibility(View.VISIBLE);
                    llEta.setVisibility(View.VISIBLE);
                    llPayloadInformation.setVisibility(View.GONE);
                    // In this branch, ride-share types show "---" in place of a seating capacity.
                    if (carListArray.get(pos).getIsRideShare()!=null && carListArray.get(pos).getIsRideShare().equals("1")) {
                        tvSeatingCapacity.setText("---");
                    }else{
                        tvSeatingCapacity.setText(carListArray.get(pos).getSeatingCapacity());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMap != null) {
                mMap.clear();
            }

            if (responseDetailBean.getResponseStatus().equals("1")) {
                // As in the default branch, rental types leave the map and controls untouched.
                // This branch has no separate ride-share case.
                if (carListArray.get(pos).getIsRental() != null && carListArray.get(pos).getIsRental().equals("1")) {

                } else {

                    if (responseDetailBean.getAllDriverBeen() != null && responseDetailBean.getAllDriverBeen().size() > 0) {

                        driverRecallCounter = 0;

                        if (responseDetailBean.getLatlong() == null) {
                            stopAnim();

                            frmDropOff.setVisibility(View.GONE);
                            frmTime.setVisibility(View.GONE);
                            tvEta.setText("---");
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        } else {

                            boolean isDriverAvail = false;
                            for (int i = 0; i < responseDetailBean.getAllDriverBeen().size(); i++) {
                                if (responseDetailBean.getAllDriverBeen().get(i).getCarTypeId().equals(carId)) {

                                    LatLng latLng = new LatLng(responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLat(), responseDetailBean.getAllDriverBeen().get(i).getLatlong().getLon());
                                    float angle = 0;

                                    try {
                                        if (responseDetailBean.getAngle() != null && responseDetailBean.getAngle().length() > 0) {
                                            angle = Float.parseFloat(responseDetailBean.getAngle());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)) {

                                        if (carListArray.get(pos).getName().equalsIgnoreCase("Auto")) {
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_106_v)).rotation(angle));
                                        } else {
                                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                        }
                                    } else {
                                        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_car_gray_4)).rotation(angle));
                                    }


                                    isDriverAvail = true;
                                }
                            }
                            frmDropOff.setVisibility(View.VISIBLE);
                            frmTime.setVisibility(View.VISIBLE);
                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);
                            tvSetPickupLocation.setClickable(true);

                            if (objUtils.isNetworkAvailable() && isDriverAvail) {
                                calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), String.valueOf(responseDetailBean.getLatlong().getLat()), String.valueOf(responseDetailBean.getLatlong().getLon()), 2, false);
                            }

                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                if (objUtils.isNetworkAvailable()) {
                                    calculateTimeAndDistance(String.valueOf(latitude), String.valueOf(longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG), 1, false);
                                }
                            }

                            if (objUtils.isDropOffAvailable(objSessionManager)) {
                                tvGetRide.setVisibility(View.VISIBLE);
                                tvGetFareEstimate.setVisibility(View.GONE);
                            } else {
                                tvGetRide.setVisibility(View.GONE);
                                tvGetFareEstimate.setVisibility(View.VISIBLE);
                            }

                            if (isDriverAvail) {
                                return;
                            } else {
                                stopAnim();

                                frmDropOff.setVisibility(View.GONE);
                                frmTime.setVisibility(View.GONE);
                                tvEta.setText("---");
                                if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                                    if (pos == 1) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    } else if (pos == 2) {
                                        tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }else{
                                        tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                        tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                                    }

                                }else {
                                    tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                }
                            }

                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);
                    } else {
                        stopAnim();

                        frmDropOff.setVisibility(View.GONE);
                        frmTime.setVisibility(View.GONE);
                        tvEta.setText("---");
                        if (context.getResources().getBoolean(R.bool.is_auto_queen_enable)){
                            if (pos == 1) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            } else if (pos == 2) {
                                tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }else{
                                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                                tvSetPickupLocation.setTextColor(context.getResources().getColor(R.color.white));
                            }

                        }else {
                            tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable() != null ? responseDetailBean.getCarNotavailable() : context.getString(R.string.lbl_car_not_availale));
                        }
                        tvGetFareEstimate.setVisibility(View.GONE);
                        tvGetRide.setVisibility(View.GONE);

                        if (mMap == null) {
                            return;
                        }
                        mMap.clear();
                    }
                }

            } else if (responseDetailBean.getResponseStatus().equals("3") || responseDetailBean.getResponseStatus().equals("4")) {

                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                if (!((Activity) context).isFinishing()) {
                    objUtils.setAlertMessage(responseDetailBean.getMessage(), context, objSessionManager);
                }
            } else {
                tvEta.setText("---");
                frmDropOff.setVisibility(View.GONE);
                frmTime.setVisibility(View.GONE);
                // Unlike the default branch, there is no fallback string here, so the text shows
                // whatever the reply holds, including null.
                tvSetPickupLocation.setText(responseDetailBean.getCarNotavailable());
                tvGetFareEstimate.setVisibility(View.GONE);
                tvGetRide.setVisibility(View.GONE);
                stopAnim();
            }
        }
    }

    /**
     * Sets the slider thumb to the icon that objUtils returns for this car name. isMapTheme does
     * not affect the result.
     */
    private void setDynamicCarIcon(String name, boolean isMapTheme) {
        Drawable drawable = null;
        drawable = objUtils.getDynamicCarIcon(name);
        rangebar.setThumb(drawable);
    }


}
