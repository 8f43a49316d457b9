package com.bravenix;
import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.FavoriteAddressBean;
import com.bravenix.bean.RentalBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.Service;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.outstation.OutstationRide;
import com.bravenix.requesttrip.ConfirmationActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, com.google.android.gms.location.LocationListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator
{
    private TextView tvRentalEta;
    private Dialog dialog;
    private ArrayList<CarTypeBean> carListArray = null;
    private int carPosition = 0;
    private DriverDetailBean driverDetailBean = null;
    private LatLng center = null;
    private ResponseBean responseBean = null;
    private Location location;
    private Context context;
    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;

    private String lat;
    private String lng;
    private String addressTitle;
    private String addressLine;
    private Restriction restriction;
    private long distanceInMeter = 0;
    private long durationInSeconds = 0;

    private Dialog rentalDialog;
    private View confirmationView;
    private String rentalCarTypeId = "";

    private MyTextView tvEta;
    private String pickupDate = "";
    private String pickupTime = "";
    private String durationText = "";
    private boolean isBidEnable = false;

    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private SQLiteDatabase dbFavoriteAddress;


    private class ServiceAdapter extends BaseAdapter
    {
        private List<Service> serviceList;

        public ServiceAdapter(List<Service> serviceList)
        {
            this.serviceList = serviceList;
        }

        @Override
        public int getCount()
        {
            return serviceList.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            if (view == null)
            {
                view = getLayoutInflater().inflate(R.layout.row_service, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvService.setText(serviceList.get(position).getServiceName());
            return view;
        }
    }

    // This method use for show confirmation dialog box for rental
    private void showRentalBookingConfirmationDialog(final RentalBean.Rentalcarlist rentalList, int rentalPosition, final String packageName, final String packageId, final int position)
    {

        // Skips building the dialog once the host activity is finishing, because showing a Dialog
        // on a finishing activity would fail; the cast assumes the context is always an Activity.
        if (!((Activity) context).isFinishing())
        {
            // The rental packages belong to the currently selected car type, so carPosition must
            // point at a valid entry of carListArray before this dialog opens.
            final List<RentalBean> rentals = carListArray.get(carPosition).getRentalBeanList();
            confirmationView = getLayoutInflater().inflate(R.layout.dialog_rental_booking, null);
            TextView tvCarType = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvCarType);
            tvCarType.setText(rentalList.getCarName());
            tvRentalEta = (TextView) confirmationView.findViewById(R.id.tvEta);

            boolean isCarTypeAvailable = false;
            DriverDetailBean driverDetailBean = this.driverDetailBean;
            if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null)
            {
                // Stops at the first driver whose car type id equals the selected rental car type;
                // an empty or null driver list leaves the car type unavailable.
                for (int j = 0; j < this.driverDetailBean.getAllDriverBeen().size(); j++)
                {
                    if (driverDetailBean.getAllDriverBeen().get(j).getCarTypeId().equals(rentalList.getCarTypeId()))
                    {
                        isCarTypeAvailable = true;
                        break;
                    }
                }
            }
            TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);
            ImageView ivClose = (ImageView) confirmationView.findViewById(R.id.ivClose);
            TextView tvConfirm = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvConfirmAndGetRide);
            // The confirm button stays enabled only for an immediate ride with a matching nearby
            // driver, in which case an ETA is requested from the map center to the driver's
            // location; a scheduled ride re-enables the button below.
            if (isCarTypeAvailable && ((pickupDate == null || pickupDate.length() <= 0) || (pickupTime == null || pickupTime.length() <= 0)))
            {
                // The driver coordinates come from driverDetailBean's own lat/long, not from the
                // matched driver entry, and center must be non-null here or this throws.
                calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(driverDetailBean.getLatlong().getLat()), String.valueOf(driverDetailBean.getLatlong().getLon()), 2, true);
            }
            else
            {
                tvConfirm.setClickable(false);
                tvConfirm.setFocusable(false);
                tvConfirm.setEnabled(false);
                tvConfirm.setAlpha((float) 0.7);
            }
            // A chosen pickup date and time override the disabled state set above, so a scheduled
            // rental can be booked even when no driver of that car type is currently nearby.
            if (pickupDate != null && pickupDate.length() > 0 && pickupTime != null && pickupTime.length() > 0)
            {
                String pickup = pickupDate + " " + pickupTime;
                tvRentalEta.setText(pickup.toUpperCase());
                tvConfirm.setClickable(true);
                tvConfirm.setFocusable(true);
                tvConfirm.setEnabled(true);
                tvConfirm.setAlpha((float) 1.0);
            }
            final LinearLayout llPackage = (LinearLayout) confirmationView.findViewById(R.id.llPackage);
            TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + rentalList.getAdditionalHourCharge());
            TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + rentalList.getAdditionalDistanceCharge());
            TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + rentalList.getBaseFare());
            TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
            // rentalPosition indexes the package list of the selected car type, so the base fare
            // line reads, for example, the included hours and distance of the package at that
            // position followed by the car type's distance unit.
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour));

            // The dialog and its view are kept in fields so updateBookingConfirmationDialog can
            // rewrite the same view after the user picks another package.
            rentalDialog = new Dialog(context, R.style.DialogSlideAnim);
            rentalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rentalDialog.setContentView(confirmationView);
            rentalDialog.show();

            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    rentalDialog.dismiss();
                }
            });

            // Call when user click on llPackage
            llPackage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showPackageDialog(true);
                }
            });

            // Call when user click on Book
            tvConfirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The pickup fields are trimmed and stored in the session before either
                    // booking path runs, so addressTitle, addressLine, lat and lng must all be
                    // non-null by the time the user confirms.
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, addressTitle.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, lat.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, lng.trim());
                    objSessionManager.setStringDetail(objConstant.KEY_CAR_ID, rentalList.getCarTypeId());
                    // A scheduled ride is booked directly through rentCar; an immediate ride goes
                    // on to the confirmation screen instead.
                    if (pickupDate != null && pickupDate.length() > 0 && pickupTime != null && pickupTime.length() > 0)
                    {
                        rentCar(true, rentalList.getCarTypeId(), packageId);

                    }
                    else
                    {
                        final Intent intentConfirmation = new Intent(context, ConfirmationActivity.class);
                        intentConfirmation.putExtra(objConstant.KEY_RESTRICTION, restriction);
                        intentConfirmation.putExtra(objConstant.KEY_CAR_TYPE_DATA, (Parcelable) carListArray.get(carPosition));
                        intentConfirmation.putExtra(objConstant.INTENT_IS_RENTAL, true);
                        intentConfirmation.putExtra(objConstant.KEY_PACKAGE_ID, packageId);
                        intentConfirmation.putExtra(objConstant.KEY_MINIMUM_FARE, carListArray.get(carPosition).getMinimumFare());
                        intentConfirmation.putExtra(objConstant.INTENT_IS_BID_ENABLE, isBidEnable);
                        intentConfirmation.putExtra(objConstant.INTENT_IS_NEGOTIATION_ENABLE,carListArray.get(carPosition).getIsNegotiation());
                        // Either fine or coarse location permission is enough. Without both, the
                        // listener returns before the dismiss below, leaving the dialog open with
                        // nothing started.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            FusedLocationProviderClient locationClient = getGoogleApiClientInstance();
                            locationClient.getLastLocation()
                                    .addOnSuccessListener(new OnSuccessListener<Location>()
                                    {
                                        @Override
                                        public void onSuccess(Location location)
                                        {
                                            // The confirmation screen starts only when a last
                                            // known location exists; a null location quietly does
                                            // nothing while the dialog has already been dismissed.
                                            if (location != null)
                                            {
                                                intentConfirmation.putExtra(objConstant.INTENT_CURRENT_LOCATION, location);
                                                startActivity(intentConfirmation);
                                            }
                                        }
                                    });
                        }
                        else
                        {
                            return;
                        }

                    }
                    // For the immediate-ride path this runs before the asynchronous location
                    // lookup has finished.
                    rentalDialog.dismiss();
                }
            });
        }
    }

    // This method use for show dialog box for rental
    private void showRentalDialog(final String packageName, final List<RentalBean.Rentalcarlist> rentalList, final int packagePosition, final String packageId)
    {
        if (!((Activity) context).isFinishing())
        {
            View view = getLayoutInflater().inflate(R.layout.dialog_rental, null);
            TextView tvPackage = (TextView) view.findViewById(R.id.tvPackage);
            tvPackage.setText(packageName);
            ListView lvPackage = (ListView) view.findViewById(R.id.lvPackage);
            RentalAdapter rentalAdapter = new RentalAdapter(rentalList);
            lvPackage.setAdapter(rentalAdapter);
            LinearLayout llRental = (LinearLayout) view.findViewById(R.id.llRentalMain);
            LinearLayout llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
            // A local dialog is used here, separate from the rentalDialog field, so each package
            // list dialog is dismissed through its own reference.
            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.show();

            llRental.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

            // Closes this list before reopening the package chooser, so only one rental dialog is
            // shown at a time.
            llPackage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    showPackageDialog(false);
                }
            });

            lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                {
                    // The chosen car type id is remembered so that a later package change can find
                    // the same car type in the new package's list.
                    rentalCarTypeId = rentalList.get(position).getCarTypeId();
                    showRentalBookingConfirmationDialog(rentalList.get(position), packagePosition, packageName, packageId, position);
                }
            });
        }
    }


    private void showServices(final CarTypeBean carTypeBean)
    {
        View view = getLayoutInflater().inflate(R.layout.dialog_service, null);
        ListView lvServices = (ListView) view.findViewById(R.id.lvServices);
        lvServices.setAdapter(new ServiceAdapter(carTypeBean.getServiceList()));
        // Built before the click listener is attached, so the listener can dismiss this exact
        // dialog instance.
        final AlertDialog alertDialog = objUtils.getAlerDialog().setIcon(null).setTitle(context.getString(R.string.msg_service)).setView(view).setCancelable(true).create();
        lvServices.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                alertDialog.dismiss();
                Intent intentOutstation = new Intent(context, OutstationRide.class);
                // Passes the selected service type along with the last computed distance in
                // meters, duration in seconds and its display text, which stay zero or empty until
                // a route has been calculated.
                intentOutstation.putExtra(objConstant.INTENT_DATA, carTypeBean.getServiceList().get(position).getServiceType());
                intentOutstation.putExtra(objConstant.INTENT_EXTRAS, distanceInMeter);
                intentOutstation.putExtra(objConstant.INTENT_DURATION, durationInSeconds);
                intentOutstation.putExtra(objConstant.INTENT_DURATION_TEXT, durationText);
                intentOutstation.putExtra(objConstant.INTENT_RESPONSE_BEAN, responseBean);
                startActivity(intentOutstation);
            }
        });
        alertDialog.show();

    }

    // This method use for update confirmation dialog box for rental
    private void updateBookingConfirmationDialog(int rentalPosition, final String packageName, final List<RentalBean.Rentalcarlist> rentalList)
    {
        final List<RentalBean> rentals = carListArray.get(carPosition).getRentalBeanList();
        TextView tvCarType = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvCarType);
        TextView tvPackage = (TextView) confirmationView.findViewById(R.id.tvPackage);
        TextView tvHourFare = (TextView) confirmationView.findViewById(R.id.tvHourFare);
        TextView tvKmFare = (TextView) confirmationView.findViewById(R.id.tvKmFare);
        TextView tvBaseFare = (TextView) confirmationView.findViewById(R.id.tvBaseFare);
        TextView tvBaseIncludes = (TextView) confirmationView.findViewById(R.id.tvBaseIncludes);
        TextView tvKmIncludes = (TextView) confirmationView.findViewById(R.id.tvKmIncludes);
        TextView tvHourIncludes = (TextView) confirmationView.findViewById(R.id.tvHourIncludes);
        TextView tvConfirm = (TextView) confirmationView.findViewById(com.drive.rider.R.id.tvConfirmAndGetRide);
        RentalBean.Rentalcarlist objRental = null;
        boolean isCarTypeAvailable = false;
        // Finds the previously selected car type in the new package's list; if that car type is
        // absent, every fare field shows dashes and booking is disabled.
        for (int i = 0; i < rentalList.size(); i++)
        {
            if (rentalList.get(i).getCarTypeId().equals(rentalCarTypeId))
            {
                objRental = rentalList.get(i);
                isCarTypeAvailable = true;
                break;
            }
        }
        // Set only when the car type exists in this package and a nearby driver offers it; it
        // decides whether an ETA is requested below.
        boolean isCarTypeAvailable1 = false;
        if (isCarTypeAvailable)
        {
            tvCarType.setText(objRental.getCarName());
            tvPackage.setText(packageName);
            tvHourFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + objRental.getAdditionalHourCharge());
            tvKmFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + objRental.getAdditionalDistanceCharge());
            tvBaseFare.setText(objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + objRental.getBaseFare());
            tvBaseIncludes.setText(context.getString(R.string.lbl_include) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvKmIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getDistance() + " " + carListArray.get(carPosition).getDistanceMeasurement());
            tvHourIncludes.setText(context.getString(R.string.lbl_after_first) + " " + rentals.get(rentalPosition).getHour() + " " + context.getString(R.string.lbl_hour));

            DriverDetailBean driverDetailBean = this.driverDetailBean;
            if (driverDetailBean != null && driverDetailBean.getAllDriverBeen() != null)
            {
                for (int j = 0; j < this.driverDetailBean.getAllDriverBeen().size(); j++)
                {
                    if (this.driverDetailBean.getAllDriverBeen().get(j).getCarTypeId().equals(objRental.getCarTypeId()))
                    {
                        isCarTypeAvailable1 = true;
                        break;
                    }
                }
            }
            // Enabled here only provisionally; the two checks after this can turn it off again.
            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha((float) 1.0);
        }
        else
        {
            tvRentalEta.setText("---");
            tvPackage.setText(packageName);
            tvHourFare.setText("--");
            tvKmFare.setText("--");
            tvBaseFare.setText("--");
            tvBaseIncludes.setText("--");
            tvKmIncludes.setText("--");
            tvHourIncludes.setText("--");
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha((float) 0.7);
        }
        // The same rule as the first display: an immediate ride needs a matching nearby driver,
        // otherwise the button is disabled until a scheduled time is chosen.
        if (isCarTypeAvailable1 && ((pickupDate == null || pickupDate.length() <= 0) || (pickupTime == null || pickupTime.length() <= 0)))
        {
            calculateTimeAndDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), String.valueOf(this.driverDetailBean.getLatlong().getLat()), String.valueOf(this.driverDetailBean.getLatlong().getLon()), 2, true);
            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha((float) 1.0);
        }
        else
        {
            tvConfirm.setClickable(false);
            tvConfirm.setFocusable(false);
            tvConfirm.setEnabled(false);
            tvConfirm.setAlpha((float) 0.7);
        }
        // Unlike the first display, a scheduled time re-enables booking only if the car type
        // exists in the new package.
        if (pickupDate != null && pickupDate.length() > 0 && pickupTime != null && pickupTime.length() > 0 && isCarTypeAvailable)
        {
            String pickup = pickupDate + " " + pickupTime;
            tvRentalEta.setText(pickup.toUpperCase());
            tvConfirm.setClickable(true);
            tvConfirm.setFocusable(true);
            tvConfirm.setEnabled(true);
            tvConfirm.setAlpha((float) 1.0);
        }
    }

    /**
     * Returns the helper's result for updating the favorite address in the open favorite address
     * database.
     */
    private boolean updateFavoriteAddressToDb(FavoriteAddressBean objFavoriteAddressBean)
    {
        return favoriteAddressDBHelper.updateFavoriteAddress(objFavoriteAddressBean, dbFavoriteAddress);
    }

}
