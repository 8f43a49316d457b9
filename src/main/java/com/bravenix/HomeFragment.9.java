package com.bravenix;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.List;

/** This screen shows the current location on map and the pickup address */
public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {
    private Constant objConstant;
    private MyTextView tvPickupPlace;
    private String placeid;
    private String lat, lng;
    private Context context;
    private Utils objUtils;
    private List<FavoriteAddressBean> favoriteAddressList;
    private SessionManager objSessionManager;
    private String addressTitle, country, coutryCode, addressLine;
    private ImageView imgFavoriteAddress;
    private Geocoder geocoder;
    LocationSettingsRequest.Builder builder;
    private HomeCommunicator homeCommunicator;
    private TextView tvPickupTitle;

    /** Resolves the pickup address for the given location and stores its details in the session
     *
     */
    public void getAddress(LatLng currentLocation) {
        // Get-ride stays disabled while the session is being rewritten. Both the normal path and
        // the catch re-enable it, so no exit leaves it disabled.
        disableGetRide();
        // Read before any session writes, so it still holds the country from the previous lookup
        // when compared further down.
        String previousCountryId = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);
        try {
            List<Address> addresses = geocoder.getFromLocation(
                    currentLocation.latitude,
                    currentLocation.longitude, 1);

            // When the geocoder returns no result, nothing in the session or on screen changes.
            // The get-ride action is still re-enabled.
            if (addresses != null && addresses.size() > 0) {
                String address = null;
                // Joins up to the first three address lines. A null second line means only line 0
                // is used, and a null third line means lines 0 and 1 are used.
                if (addresses.get(0).getAddressLine(1) == null)
                    address = addresses.get(0).getAddressLine(0);
                else if (addresses.get(0).getAddressLine(2) == null)
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                else
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_CITY, addresses.get(0).getLocality());
                addressTitle = address;
                addressLine = address;
                lat = currentLocation.latitude + "";
                lng = currentLocation.longitude + "";
                if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                    tvPickupPlace.setText(objUtils.getShortAddress(address, addresses.get(0)));
                else
                    tvPickupPlace.setText(addressTitle);

                // A favorite with unparsable coordinates throws here. Only this inner block is
                // abandoned, and the session writes after it still run.
                try {
                    if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
                        // A favorite within 20 meters of the location is taken as the pickup title
                        for (int i = 0; i < favoriteAddressList.size(); i++) {
                            // The distance is computed in kilometres ("K") and scaled to metres.
                            // For example, 0.015 km becomes 15 m and matches, while 0.025 km
                            // becomes 25 m and does not.
                            if ((objUtils.calculateDistance(currentLocation.latitude, currentLocation.longitude, Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K") * 1000) < 20) {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                                imgFavoriteAddress.setTag(true);
                                tvPickupTitle.setText(favoriteAddressList.get(i).getTitle());
                                break;
                            } else {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                                imgFavoriteAddress.setTag(false);
                                tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                            }
                        }
                    } else {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                        tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The sub-admin area is preferred over the locality for the stored city, while the
                // pickup city above always takes the locality.
                String currentCity = null;
                if (addresses.get(0).getSubAdminArea() != null)
                    currentCity = addresses.get(0).getSubAdminArea();
                else
                    currentCity = addresses.get(0).getLocality();

                objSessionManager.setStringDetail(objConstant.KEY_CITY, currentCity);
                country = addresses.get(0).getCountryName();
                coutryCode = addresses.get(0).getCountryCode();

                // A null country code or name throws here and skips every later session write. The
                // outer catch still re-enables the get-ride action.
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode.trim());
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, country.trim());

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressTitle);

                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(currentLocation.latitude));
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(currentLocation.longitude));
                // The place id is whatever this fragment last held. This method never sets it, so
                // it may come from an earlier selection.
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_PLACE_ID, placeid);
                objSessionManager.setStringDetail(objConstant.KEY_CITY, currentCity);
                // This overwrites the trimmed value stored above with the untrimmed code. The
                // country-change check below then compares against this later value.
                objSessionManager.setStringDetail(objConstant.KEY_COUNTRY_ID, coutryCode);
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_STATE, addresses.get(0).getAdminArea());
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_COUNTRY, addresses.get(0).getCountryName());
                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_POSTAL_CODE, addresses.get(0).getPostalCode());
                makeMapUpdate(currentLocation);
                // Runs only after the session already holds the new country code, so comparing it
                // with the value read at entry tells whether the country changed. That result is
                // passed on as isFrom.
                if (coutryCode != null && currentLocation != null && objUtils.isNetworkAvailable()) {
                    boolean isFrom = false;
                    if (!previousCountryId.equals(objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID)))
                        isFrom = true;
                    callGetAllDriverAPI(currentLocation.latitude, currentLocation.longitude, coutryCode, isFrom);
                }
            }
            enableGetRide();
        } catch (Exception e) {

            enableGetRide();
            e.printStackTrace();
        }
    }

    /* Method use to get current location*/
    @Override
    public Location getCurrentLocation() {
        return homeCommunicator.getCurrentLocation();
    }

    /* Method use to get the FusedLocationProviderClient*/
    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeCommunicator.getGoogleApiClientInstance();
    }
}
