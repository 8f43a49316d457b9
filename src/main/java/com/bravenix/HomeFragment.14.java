package com.bravenix;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.LocationListener;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.RentalBean;
import com.bravenix.bean.Service;
import com.bravenix.communicator.HomeCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DiscreteSlider.OnDiscreteSliderChangeListener, HttpStateCodes, HomeCommunicator {

    private View homeView;

    private Constant objConstant;
    private Context context;

    private SessionManager objSessionManager;
    private HomeCommunicator homeCommunicator;

    /**
     * Shows the loading indicator in place of the duration text; stopAnim reverses both, so the
     * two views are never meant to be visible together.
     */
    void startAnim() {
        try {


            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);


            tvduration.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyTextView tvduration;

    void stopAnim() {
        try {


            homeView.findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);


            tvduration.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The communicator methods forward to homeCommunicator, which must be set before any of them
     * is called or a NullPointerException follows.
     */
    @Override
    public void setPaymentType() {
        homeCommunicator.setPaymentType();
    }

    @Override
    public void setPaymentTypeVisibility(int visibility) {
        homeCommunicator.setPaymentTypeVisibility(visibility);
    }

    @Override
    public void setSosVisibility(int visibility) {

    }

    @Override
    public void setPaymentTypeDrawable(Drawable cashDrawable, Drawable cardDrawable, Drawable flutterWaveDrawable, Drawable rzpDrawable) {
        homeCommunicator.setPaymentTypeDrawable(cashDrawable, cardDrawable,  flutterWaveDrawable, rzpDrawable);
    }

    @Override
    public void setPaymentTypeText(String paymentText) {
        homeCommunicator.setPaymentTypeText(paymentText);
    }

    @Override
    public void setOnTripToolbar() {
    }

    @Override
    public void setHomeToolbar() {
        homeCommunicator.setHomeToolbar();
    }

    @Override
    public void setTitleText(String title) {

    }

    @Override
    public void showOnTripView(Intent intent) {
        homeCommunicator.showOnTripView(intent);
    }

    private class ViewHolder {

        private TextView tvService;

        public ViewHolder(View row) {

            tvService = (TextView) row.findViewById(R.id.tvService);

        }
    }

    private class ServiceAdapter extends BaseAdapter {

        private List<Service> serviceList;

        public ServiceAdapter(List<Service> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public int getCount() {
            return serviceList.size();
        }

        /**
         * Items and ids are not exposed; callers must read from the backing list by position
         * instead of through getItem or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Rows are inflated once and the holder is kept in the view tag, so recycled rows skip
            // the view lookups; the tag must always hold a holder of this type.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.row_service, parent, false);

                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.tvService.setText(serviceList.get(position).getServiceName());


            return convertView;
        }
    }

    private ArrayList<CarTypeBean> carListArray = null;
    private int carPosition = 0;

    private class PackageViewHolder {

        private ImageView ivCar;

        private TextView tvPackage;

        private ImageView ivArrow;
        private TextView tvPrice;

        /**
         * The package list reuses the rental row layout but hides the car image, arrow and price,
         * leaving only the package text visible.
         */
        public PackageViewHolder(View row) {

            // The car image id comes from the com.drive.rider resource class while the other ids
            // use this package's R, so both must resolve to views in row_rental or this lookup
            // returns null and the next line throws.
            ivCar = (ImageView) row.findViewById(com.drive.rider.R.id.ivCar);
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) row.findViewById(R.id.ivArrow);
            ivArrow.setVisibility(View.GONE);

            tvPackage = (TextView) row.findViewById(R.id.tvCar);

            tvPrice = (TextView) row.findViewById(R.id.tvPrice);
            tvPrice.setVisibility(View.GONE);

        }
    }

    // Lists the rental packages of the currently selected car type
    private class PackageAdapter extends BaseAdapter {

        private List<RentalBean> rentalBeanList;

        public PackageAdapter() {
            // The adapter copies the list reference of the car at carPosition once, when it is
            // built; changing carPosition afterwards does not change its rows, so a new adapter is
            // needed for another car type.
            rentalBeanList = carListArray.get(carPosition).getRentalBeanList();
        }

        @Override
        public int getCount() {
            return rentalBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PackageViewHolder holder = null;

            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);

                holder = new PackageViewHolder(convertView);

                convertView.setTag(holder);
            } else holder = (PackageViewHolder) convertView.getTag();

            // For a package with hour 4 and distance 40 under a "km" measurement this yields "4
            // <hour label> 40 km", the hour label coming from the string resource.
            String pack = rentalBeanList.get(position).getHour() + " "
                    + context.getString(R.string.lbl_hour) + " " + rentalBeanList.get(position).getDistance()
                    + " " + carListArray.get(carPosition).getDistanceMeasurement();

            holder.tvPackage.setText(pack);

            return convertView;
        }
    }

    private class RentalViewHolder {

        private ImageView ivCar;

        private TextView tvPackage;

        private ImageView ivArrow;
        private TextView tvPrice;

        /**
         * Unlike the package row, the arrow and price stay visible here because this adapter fills
         * tvPrice for each car.
         */
        public RentalViewHolder(View row) {

            ivCar = (ImageView) row.findViewById(com.drive.rider.R.id.ivCar);
            ivCar.setVisibility(View.GONE);
            ivArrow = (ImageView) row.findViewById(R.id.ivArrow);

            tvPackage = (TextView) row.findViewById(R.id.tvCar);

            tvPrice = (TextView) row.findViewById(R.id.tvPrice);

        }
    }

    private class RentalAdapter extends BaseAdapter {

        private List<RentalBean.Rentalcarlist> rentalcarlists;

        public RentalAdapter(List<RentalBean.Rentalcarlist> rentalcarlists) {
            this.rentalcarlists = rentalcarlists;
        }

        @Override
        public int getCount() {
            return rentalcarlists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RentalViewHolder holder = null;

            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.row_rental, parent, false);

                holder = new RentalViewHolder(convertView);

                convertView.setTag(holder);
            } else
                holder = (RentalViewHolder) convertView.getTag();

            holder.tvPackage.setText(rentalcarlists.get(position).getCarName());



            // The price is the stored currency key value, a space, then the base fare, e.g. a
            // stored currency of "$" and a base fare of 250 give "$ 250".
            String price = objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + " " + rentalcarlists
                    .get(position).getBaseFare();

            holder.tvPrice.setText(price);


            return convertView;
        }
    }
}
