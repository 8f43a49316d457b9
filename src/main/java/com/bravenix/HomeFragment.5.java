package com.bravenix;
import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {

    private String TAG = "HomeActivity";

    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Context context;
    private DiscreteSlider rangebar;
    private TextView tvPickupTitle;
    private MyTextView tvMinFare, tvGetFareEstimate, tvEta, tvSetPickupLocation, tvDestinationAddress;
    private RelativeLayout llCarList;
    private LinearLayout llFavoriteAddress, llPin;
    private SlidingUpPanelLayout slidingLayout;
    private ImageView imgFavoriteAddress, imgPin;
    private FrameLayout frmDropOff, frmTime;
    private String carId;
    private double baseFare = 0, minFare = 0, mileFare = 0, percent = 0;

    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
    private GoogleMap mMap = null;
    private Handler handler;
    private Boolean isPickupAvailable = false;
    private int carRecallCounter = 0;
    private RadioButton rbHome, rbWork, rbOther;
    private EditText etFavoriteAddress;
    private float currentMapZoom;
    private FavoriteAddressBean favoriteAddressBean;
    private List<FavoriteAddressBean> favoriteAddressList;
    private SQLiteDatabase dbFavoriteAddress;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;

    private int SLIDING_PANEL_TRANSLATION = 0;
    private int SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;

    /**
     * Saves the current pickup as a favorite titled by the checked radio button. A title that
     * matches an existing one, ignoring case, overwrites that entry instead of adding a duplicate.
     */
    private void saveFavoriteAddress() {
        boolean isUpdateSuccessful = false;
        favoriteAddressBean = new FavoriteAddressBean();
        favoriteAddressBean.setPlaceId(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID).trim());
        favoriteAddressBean.setDescription(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        favoriteAddressBean.setLatitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT));
        favoriteAddressBean.setLongitude(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG));
        favoriteAddressBean.setCountryCode(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));
        favoriteAddressBean.setState(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_STATE));
        favoriteAddressBean.setCountryName(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_COUNTRY));
        favoriteAddressBean.setPostalCode(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE));

        if (rbHome.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_home));
        } else if (rbWork.isChecked()) {
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_work));
        } else if (rbOther.isChecked()) {
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());
        }

        int itemNumber = -1;
        // A match found here gets the stored title's original casing, so "home" typed over "Home"
        // keeps "Home".
        for (int i = 0; i < favoriteAddressList.size(); i++) {
            if (favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                itemNumber = i;
                isUpdateSuccessful = true;
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                break;
            }
        }

        // The database row and the in-memory list are updated together, so the list keeps
        // mirroring stored favorites.
        if (isUpdateSuccessful) {
            updateFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.set(itemNumber, favoriteAddressBean);
        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressBean.getTitle());
        tvPickupTitle.setText(favoriteAddressBean.getTitle());

        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
        // The tag records the favorite state for later click handling.
        imgFavoriteAddress.setTag(true);

        llFavoriteAddress.setVisibility(View.GONE);
        imgPin.setVisibility(View.VISIBLE);
        llPin.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds the car-type slider from a car-list response. isReset forces the selected car id
     * back to the slider position instead of the stored one. An empty list hides the drop-off and
     * time controls and disables pickup.
     */
    private void setCarTypes(ResponseBean responseBean, boolean isReset) {
        LogUtil.e(TAG + "RESPONSE PARAM callGetCarListAPI" + responseBean.toString());
        carListArray = new ArrayList<>();
        boolean isRedrawNeeded = false;
        if (responseBean.getCarListBeen().size() > 0) {
            // The tick mark count is only set for a non-empty list, so the slider never gets zero
            // ticks.
            rangebar.setTickMarkCount(responseBean.getCarListBeen().size());
        }
        if (responseBean.getCarListBeen().size() > 0) {
            // Existing label views are cleared before being rebuilt. Finding the container already
            // empty means this is the first layout, and only then is the panel height
            // recalculated.
            if (llCarList.getChildCount() > 0) {
                llCarList.removeAllViews();
            } else {
                isRedrawNeeded = true;
            }
            // The area pricing flags are stored before the labels are built, so later fare code
            // reads this response's values.
            objSessionManager.setIntDetail(objConstant.KEY_AREA_SPECIFIC, responseBean.areaSpecific);
            objSessionManager.setIntDetail(objConstant.KEY_AREA_PRICE_PERCENT, responseBean.areaPricepercent);

            boolean isTickMarkLabelsAdded = addTickMarkTextLabels(responseBean, isReset);

            // The list is non-empty here, so clamping to size minus one keeps carPosition a valid
            // index when a new response has fewer car types than before; for example, position 4
            // with a three-item response becomes 2.
            if (carPosition > responseBean.getCarListBeen().size() - 1) {
                carPosition = responseBean.getCarListBeen().size() - 1;
            }

            // The fare label is set only when the base fare string is present, because
            // Double.parseDouble would throw on null or empty text.
            if (carListArray.get(carPosition).getBaseFare() != null && !carListArray.get(carPosition).getBaseFare().isEmpty()) {
                tvMinFare.setText(String.format("%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), Double.parseDouble(carListArray.get(carPosition).getBaseFare())));
            }

            rangebar.setVisibility(View.VISIBLE);
            try {
                // Everything in this block runs only when addTickMarkTextLabels returned false.
                // Any exception from parsing or indexing is caught below, so the slider stays
                // visible but the remaining state is left unchanged.
                if (carListArray != null && !isTickMarkLabelsAdded) {
                    if (tvGetFareEstimate.getVisibility() == View.VISIBLE) {
                        if (isRedrawNeeded)
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_TRANSLATION);
                    } else {
                        if (isRedrawNeeded)
                            slidingLayout.setPanelHeight(rangebar.getHeight() + SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION);
                    }

                    // A stored car id is kept unless it is missing or blank or isReset is set.
                    // Only then is the id taken from the current slider position and the labels
                    // recolored to mark it.
                    if (objSessionManager.getStringDetail(objConstant.KEY_CAR_ID) == null || objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).length() <= 0 || isReset) {
                        carId = carListArray.get(carPosition).getCarTypeId();
                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, carId.trim());
                        setCarIcon(carPosition, carListArray.size() > 1);

                        // Every child of llCarList is cast to TextView, so the container must hold
                        // only text labels.
                        for (int j = 0; j < llCarList.getChildCount(); j++) {
                            ((TextView) llCarList.getChildAt(j)).setTextColor(
                                    j ==
                                            carPosition ?
                                            context.getResources().getColor(R.color.tint_color) :
                                            context.getResources().getColor(R.color.grey_400)
                            );
                        }
                    } else {
                        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim();
                    }

                    // With both ends of the trip known, a network estimate is requested. Otherwise
                    // the fare components are parsed locally below.
                    if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                                    tvDestinationAddress.setText(objUtils.getShortAddress(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS), objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                                } else {
                                    tvDestinationAddress.setText(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS));
                                }
                            }
                        });
                        if (objUtils.isNetworkAvailable()) {
                            // Ride-share car types, marked "1", skip the fare estimate. The retry
                            // counter still resets whenever the network is available.
                            if (!carListArray.get(carPosition).getIsRideShare().equals("1")) {
                                calculateEstimatedFare();
                            }
                            carRecallCounter = 0;
                        }
                    } else {

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvMinFare.setText(String.format("%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), Double.parseDouble(carListArray.get(carPosition).getBaseFare())));
                                Log.e("fare", carListArray.get(carPosition).getBaseFare());
                            }
                        });
                        // These four values must parse as numbers. A malformed string throws here
                        // and leaves the earlier fields already assigned.
                        baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                        minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                        mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                        percent = Double.parseDouble(carListArray.get(carPosition).getPercent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            frmDropOff.setVisibility(View.GONE);
            frmTime.setVisibility(View.GONE);
            tvEta.setText("---");
            tvSetPickupLocation.setText(R.string.lbl_car_not_availale);
            tvSetPickupLocation.setClickable(false);
        }
    }

    /**
     * Picks the slider thumb for a car type. A server icon id takes priority. Otherwise, with
     * several cars, the icon follows the position, and positions past 4 reuse car_3.
     */
    private void setCarIcon(int position, boolean isForSlider) {
        if (carListArray.get(position).getCarIconId() != null && carListArray.get(position).getCarIconId().length() > 0) {
            setDynamicCarIcon(carListArray.get(position).getCarIconId(), isForSlider);
        } else {
            if (isForSlider) {
                switch (position) {
                    case 0:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                        break;
                    case 1:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                        break;
                    case 2:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                        break;
                    case 3:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_4));
                        break;
                    case 4:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_5));
                        break;
                    default:
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                        break;
                }
            } else {
                // With a single car, the icon is chosen by name, matched case-sensitively. Any
                // non-zero position falls back to a plain dot.
                if (position == 0) {
                    if (carListArray.get(position).getName().contains("Classic")) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_1));
                    } else if (carListArray.get(position).getName().contains("Gold")) {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_2));
                    } else {
                        rangebar.setThumb(context.getResources().getDrawable(R.drawable.car_3));
                    }
                } else {
                    rangebar.setThumb(context.getResources().getDrawable(R.drawable.colored_dot_circle));
                }
            }
        }
    }


    /**
     * Both fine and coarse permission are required before the camera moves. Without them the
     * permission request is started instead.
     */
    private void setCurrentLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, objConstant.MAP_ZOOM_LEVEL));
                // The zoom is recorded up front because the animation finishes asynchronously.
                currentMapZoom = objConstant.MAP_ZOOM_LEVEL;
                // Once the camera has settled, take its target as the new center and reload
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        center = mMap.getCameraPosition().target;
                        callAsync();
                    }
                }, 1500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkForPermissions();
        }
    }

    /**
     * Returns the helper's insert result, which saveFavoriteAddress ignores.
     */
    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressBean) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressBean, dbFavoriteAddress);
    }
}
