package com.bravenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.PermissionUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home screen of the rider app: picks a car type from the slider, shows fares, routes to the
 * drop-off search, and handles location permission, schedule time and menu launch.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,LocationListener,DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener,HttpStateCodes,HomeCommunicator
{
    private View homeView;
    private Context context;

    private SlidingUpPanelLayout slidingLayout;
    private MyTextView tvApproxFare, tvGetRide;
    private TextView tvRideLater;

    private DiscreteSlider rangebar;
    private LinearLayout llApproxFare, llRideEstimate, mLayout;
    private RelativeLayout llCarList;
    private ImageView imgFavoriteAddress;
    private String carId;
    private String addressTitle, addressLine, lat, lng;
    private CompositeDisposable driverDataObserver;

    private SQLiteDatabase dbFavoriteAddress;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private List<FavoriteAddressBean> favoriteAddressList;

    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant objConstant;

    private MyTextView tvMinFare;

    private double baseFare = 0.0, minFare = 0.0, mileFare = 0.0, percent = 0.0;
    private int carPosition = 0;
    private ArrayList<CarTypeBean> carListArray = null;
    private LatLng center = null;
    private GoogleMap mMap = null;
    private int PERMISSION_SETTINGS = 88;
    private boolean isConnected = true;
    private Restriction restriction;
    private ResponseBean responseBean = null;
    private DriverDetailBean driverDetailBean = null;
    private String pickupDate = "", pickupTime = "";
    private boolean isBidEnable = false;

    /**
     * Called when the slider moves. Clears any bid state, then recolours the car labels, stores
     * the chosen index, reloads fares and switches the booking layout to match the car type.
     */
    @Override
    public void onPositionChanged(int carPosition)
    {
        isBidEnable = false;

        // With only one car type the slider is pinned back to position 0, and none of the label,
        // fare or layout updates below run.
        if(carListArray.size()==1)
        {
            rangebar.setPosition(0);
        }
        else
        {
            int childCount = llCarList.getChildCount();

            Log.e("childCount", childCount+"");
            // Highlights only the label at the chosen index. This relies on llCarList holding one
            // TextView per car type, in the same order as carListArray.
            for (int i = 0; i < childCount; i++)
            {
                TextView textView = (TextView) llCarList.getChildAt(i);

                if (i == carPosition)
                {
                    textView.setTextColor(this.context.getResources().getColor(R.color.tint_color));
                }
                else
                    {
                        textView.setTextColor(this.context.getResources().getColor(R.color.grey_400));
                    }
            }

            // Setting car image according to number of car types.
            if (childCount == 1)
            {
                setCarIcon(carPosition, false);
            }
            else
                {
                    setCarIcon(carPosition, true);
                }

            // Saved in the session under "index" so the chosen car survives leaving the screen.
            // onResume reads carPosition to decide whether to show the stored fare.
            this.carPosition = carPosition;
            objSessionManager.setIntDetail("index", this.carPosition);

            // Clears all map overlays so setDriverData can redraw drivers for the new car type
            // without markers left from the old one.
            if(mMap != null)
            {
                mMap.clear();
            }

            if(carListArray!=null && center !=null && carListArray.size()>0)
            {
                if (childCount == 1)
                {
                    double latitude = center.latitude;
                    Double longitude = center.longitude;
                    // With one label the base fare is parsed and shown with two decimals, e.g.
                    // "2.5" is shown as "USD 2.50". The branch below shows the raw trimmed string
                    // instead.
                    tvMinFare.setText(String.format("%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Double.parseDouble(carListArray.get(0).getBaseFare().trim())));

                    carId = carListArray.get(0).getCarTypeId().trim();
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID , carId);

                    if(driverDetailBean != null && center!=null)
                    {
                        setDriverData(driverDetailBean, center.latitude, center.longitude, true, carPosition);
                    }

                    // If any fare field fails to parse, the fields already assigned keep the new
                    // values and the rest keep the previous car's values. The error is only
                    // logged.
                    try
                    {
                        baseFare = Double.parseDouble((carListArray.get(0).getBaseFare().trim()));
                        minFare = Double.parseDouble(carListArray.get(0).getMinuteFare().trim());
                        mileFare = Double.parseDouble(carListArray.get(0).getMileFare().trim());
                        percent = Double.parseDouble(carListArray.get(0).getPercent().trim());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // An estimate is requested only when both pickup and drop-off are stored and
                    // the network is up. Otherwise the old estimate stays.
                    if(objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager))
                    {
                        if (objUtils.isNetworkAvailable())
                        {
                            calculateEstimatedFare();
                        }
                    }
                }
                else
                    {
                        double latitude = center.latitude;
                        Double longitude = center.longitude;

                        tvMinFare.setText(String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), carListArray.get(carPosition).getBaseFare().trim()));

                        carId = carListArray.get(carPosition).getCarTypeId().trim();
                        objSessionManager.setStringDetail(objConstant.KEY_CAR_ID , carId);

                        if(driverDetailBean != null && center!=null)
                        {
                            setDriverData(driverDetailBean, center.latitude, center.longitude, false, carPosition);
                        }

                        try
                        {
                            baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare().trim());
                            minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare().trim());
                            mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare().trim());
                            percent = Double.parseDouble(carListArray.get(carPosition).getPercent().trim());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if(objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager))
                        {
                            if (objUtils.isNetworkAvailable())
                            {
                                calculateEstimatedFare();
                            }
                        }
                    }
            }

            // Chooses the layout by car-type flag, in this order: rental, outstation, ride share,
            // shuttle. A flag counts only when it is exactly "1", and the first match wins.
            if (childCount == 1)
            {
                if (carListArray.get(0).getIsRental()!=null && carListArray.get(0).getIsRental().equals("1"))
                {
                    setRentalView();
                }
                else if (carListArray.get(0).getIsOutStation()!=null && carListArray.get(0).getIsOutStation().equals("1"))
                {
                    setOutstationView();

                    // Outstation, ride share and shuttle all need a drop-off. If one is already
                    // stored the method ends here. If not, the current pickup is written to the
                    // session and the drop-off search is opened with request code 10.
                    if(objUtils.isDropOffAvailable(objSessionManager))
                    {
                        return;
                    }
                    else
                        {
                            // addressTitle, addressLine, lat and lng are trimmed here, so they
                            // must be set before the slider can land on one of these car types.
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                            Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                            intent.putExtra("homeActivity","Home");
                            startActivityForResult(intent, 10);
                        }
                }
                else if (carListArray.get(0).getIsRideShare()!=null && carListArray.get(0).getIsRideShare().equals("1"))
                {
                    setRideShareView();

                    if(objUtils.isDropOffAvailable(objSessionManager))
                    {
                        return;
                    }
                    else
                    {
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                        Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                        intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intent.putExtra("homeActivity","Home");
                        startActivityForResult(intent, 10);
                    }
                }
                else if (carListArray.get(carPosition).getIsShuttle()!=null && carListArray.get(carPosition).getIsShuttle().equals("1"))
                {
                    setShuttleView();

                    if(objUtils.isDropOffAvailable(objSessionManager))
                    {
                        return;
                    }
                    else
                        {
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                            Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                            intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                            intent.putExtra("homeActivity","Home");
                            startActivityForResult(intent, 10);
                        }
                }
                else
                    {
                        // Plain car types: no ride-later option, default "get ride" label, and the
                        // sliding panel can be dragged again.
                        tvRideLater.setVisibility(View.GONE);
                        tvGetRide.setText(this.context.getString(R.string.lbl_get_ride));
                        slidingLayout.setTouchEnabled(true);
                    }
            }
            else
                {
                    if (carListArray.get(carPosition).getIsRental()!=null && carListArray.get(carPosition).getIsRental().equals("1"))
                    {
                        setRentalView();
                    }
                    else if (carListArray.get(carPosition).getIsOutStation()!=null && carListArray.get(carPosition).getIsOutStation().equals("1"))
                    {
                        setOutstationView();

                        if(objUtils.isDropOffAvailable(objSessionManager))
                        {
                            return;
                        }
                        else
                            {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                                Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                                intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                                intent.putExtra("homeActivity","Home");
                                startActivityForResult(intent, 10);
                            }
                    }
                    else if (carListArray.get(carPosition).getIsRideShare()!=null && carListArray.get(carPosition).getIsRideShare().equals("1"))
                    {
                        setRideShareView();

                        if(objUtils.isDropOffAvailable(objSessionManager))
                        {
                            return;
                        }
                        else
                            {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                                Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                                intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                                intent.putExtra("homeActivity","Home");
                                startActivityForResult(intent, 10);
                            }
                    }
                    else if (carListArray.get(carPosition).getIsShuttle()!=null && carListArray.get(carPosition).getIsShuttle().equals("1"))
                    {
                        setShuttleView();

                        if(objUtils.isDropOffAvailable(objSessionManager))
                        {
                            return;
                        }
                        else
                            {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());

                                Intent intent = new Intent(this.context, SearchDropOffActivity.class);
                                intent.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                                intent.putExtra("homeActivity","Home");
                                startActivityForResult(intent, 10);
                            }
                    }
                    else
                        {
                            tvRideLater.setVisibility(View.GONE);
                            tvGetRide.setText(this.context.getString(R.string.lbl_get_ride));
                            slidingLayout.setTouchEnabled(true);
                            llRideEstimate.setVisibility(View.VISIBLE);

                            // The approximate fare row only makes sense once a drop-off exists, so
                            // it is hidden until then.
                            if(objUtils.isDropOffAvailable(objSessionManager))
                            {
                                llApproxFare.setVisibility(View.VISIBLE);
                            }
                            else
                                {
                                    llApproxFare.setVisibility(View.GONE);
                                }
                        }
                }
        }
    }

    /**
     * Request code 0 is the location request, which is also re-sent from the snackbar below. Other
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(requestCode == 0)
        {
            if (PermissionUtil.verifyPermissions(grantResults))
            {
                checkForLocationEnable(); // location permission is granted

            }
            else
                {
                    // Permission is missing and must be requested.
                    // Check if the permissions have been denied previously and the user has flagged the 'never ask again' check box.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        new AlertDialog.Builder(context).setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                                .setTitle(context.getString(R.string.lbl_app_name))
                                .setMessage(context.getString(R.string.lbl_grant_permissions) + context.getString(R.string.lbl_app_name))
                                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", HomeFragment.this.context.getPackageName(), null));
                                        startActivityForResult(myAppSettings, PERMISSION_SETTINGS);
                                    }
                                }).setCancelable(false).create().show();
                    }
                    else
                        {
                            // After a plain denial, an indefinite snackbar lets the user ask again
                            // for both fine and coarse location.
                            Snackbar.make(mLayout, this.context.getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    //Request the missing permission
                                    ActivityCompat.requestPermissions((Activity) HomeFragment.this.context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                                }
                            }).show();
                        }
                }
        }
        else
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume()
    {
        super.onResume();
                // Location is set up before the driver stream and favourites, because the
                // favourite check below reads center.
                initLocation();

                try
                {
                    if(driverDataObserver!=null && driverDataObserver.isDisposed())
                    {
                        driverDataObserver.dispose();
                    }
                    // A new CompositeDisposable is made on every resume. It subscribes on a new
                    // thread and delivers driver data on the main thread, so views can be touched
                    // in the observer.
                    driverDataObserver = new CompositeDisposable();
                    driverDataObserver.add(provideDriverDataObservable()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(provideDriverDataObserver()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Get all favorite addresses from database
                favoriteAddressList = favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);

                if (favoriteAddressList != null && favoriteAddressList.size() > 0)
                {
                    // A favourite counts as the current place when it lies within 20 m of the map
                    // center. calculateDistance returns km with "K", so 0.015 km * 1000 = 15 m is
                    // a match. The first match is kept and the loop stops.
                    for (int j=0; j<favoriteAddressList.size();j++)
                    {
                        LatLng centerLatLng = center;
                        if(centerLatLng != null && objUtils.calculateDistance(centerLatLng.latitude, centerLatLng.longitude,
                                Double.parseDouble(favoriteAddressList.get(j).getLatitude()),
                                Double.parseDouble(favoriteAddressList.get(j).getLongitude()), "K") * 1000 < 20)
                        {
                            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(j).getTitle());
                            imgFavoriteAddress.setImageDrawable(this.context.getResources().getDrawable(R.drawable.favorite));
                            // The view tag holds the favourite state as a Boolean, so the click
                            // handler can tell which icon is showing.
                            imgFavoriteAddress.setTag(true);
                            break;
                        }
                        else
                            {
                                imgFavoriteAddress.setImageDrawable(this.context.getResources().getDrawable(R.drawable.unfavorite));
                                imgFavoriteAddress.setTag(false);
                            }
                    }
                }
                else
                    {
                        imgFavoriteAddress.setImageDrawable(this.context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                    }

                // Runs on every resume, so returning from the app settings screen re-checks the
                // permission.
                checkForLocationEnable(); // check for permission to get the current location of the device
                if (isConnected)
                {
                    objUtils.hideInternetSnackBar();
                }
                else
                    {
                        objUtils.showInternetSnackBar();
                    }

                try
                {
                    // Restores a fare worked out earlier in the session. Ride-share cars return
                    // early and keep whatever is shown. An error, such as a null ride-share flag,
                    // is logged and skipped.
                    if (objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE).length() > 0)
                    {
                        if (carListArray != null && carListArray.size() > 0)
                        {
                            if (carListArray.get(carPosition).getIsRideShare().equals("1"))
                            {
                                return;
                            }
                            else
                                {
                                    tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                                }
                        }
                        else
                            {
                                tvApproxFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CALCULATED_FARE));
                            }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // The picker gives a 24-hour hour and an unpadded minute, e.g. 9 and 5 give "9:5".
        // Formatting turns that into "09:05 AM" for display and for the comparison.
        String time24 = String.valueOf(hourOfDay) + ":" + minute;
        // If parsing fails, time stays empty and compareTime gets only the date and a space.
        String time = "";
        try
        {
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            Date date = parseFormat.parse(time24);
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            time = displayFormat.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // compareTime decides whether date plus time clears the schedule threshold. Only then is
        // pickupTime stored and the package dialog opened. Otherwise a toast quotes the threshold
        // from resources.
        if (compareTime(pickupDate + " " + time))
        {
            time24 = String.valueOf(hourOfDay) + ":" + minute;
            try
            {
                SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
                Date date = parseFormat.parse(time24);
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                pickupTime = displayFormat.format(date);
                showPackageDialog(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
            {
                String msg = String.format(this.context.getString(R.string.lbl_time_error), String.valueOf(this.context.getResources().getInteger(R.integer.schedule_ride_time_threshold)));
                Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void performMenuAction()
    {
        // The menu opens only after a server response has been stored, because MainActivity takes
        // it as intent data together with the restriction.
        if (responseBean != null)
        {
            final Intent intentMenu = new Intent(this.context, MainActivity.class);
            intentMenu.putExtra(objConstant.INTENT_DATA, responseBean);
            intentMenu.putExtra(objConstant.KEY_RESTRICTION, restriction);

            // With the transparency flag on, the menu gets a screenshot of this screen as a
            // background. A map snapshot is needed because the map surface does not appear in a
            // normal view capture.
            if(getResources().getBoolean(R.bool.is_to_show_transparency_in_menu_background))
            {
                if(mMap != null)
                {
                    // The snapshot arrives later, so the activity is started from inside the
                    // callback once the image is ready.
                    GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback()
                    {

                        @Override
                        public void onSnapshotReady(Bitmap snapshot)
                        {
                            Bitmap bmp = objUtils.takeScreenshot(homeView.findViewById(com.drive.rider.R.id.llMain), snapshot);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect. The bytes
                            // travel in the intent extras, so a large screen makes a large intent.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            intentMenu.putExtra(objConstant.KEY_SCREEN_SHOT , byteArray);
                            HomeFragment.this.context.startActivity(intentMenu);
                            ((Activity)HomeFragment.this.context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
                        }
                    };
                    mMap.snapshot(callback);
                }
            }
            else
            {
                this.context.startActivity(intentMenu);
                ((Activity)this.context).overridePendingTransition(R.animator.slide_in_left_new, R.animator.slide_out_left_new);
            }
        }
    }

    @Override
    public void performSosAction()
    {

    }
}
