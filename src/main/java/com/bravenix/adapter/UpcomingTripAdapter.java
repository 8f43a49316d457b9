/*
 * Fills the rows of a list of upcoming trips, one per TripHistoryBean.TripHistoryArrayBean entry.
 * getView recycles row views through a ViewHolder. Each row shows the driver and car type, the
 * pickup and drop-off addresses and the estimated fare. The time is shown in 24-hour or 12-hour
 * form depending on the timeFormat flag. When the session language is "fa", the pickup date is
 * converted to the Jalali calendar before display.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.convertor.JalaliCalendar;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UpcomingTripAdapter extends BaseAdapter {

    private static final String TAG = "CompletedTripAdapter";
    private Context mContext;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList = null;
    private SessionManager sessionManager;
    private Constant constant;
    private Utils objUtils;
    /**
     * "1" selects 24-hour display; any other value keeps the 12-hour text as it is stored.
     */
    private String timeFormat;

    public UpcomingTripAdapter(Context mContext, ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList, String timeFormat) {
        this.mContext = mContext;
        objUtils = new Utils(mContext);
        sessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
        this.tripList = tripList;
        this.timeFormat = timeFormat;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller has to do that for the
     * view to update.
     */
    public void setTripList(ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList) {
        this.tripList = tripList;
    }

    @Override
    public int getCount() {
        // The trip list must be non-null, since its size is read directly.
        return tripList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a constant rather than the trip, so callers read trips from their own list
        // instead.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag only when no recycled view is
        // offered; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_history, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With a non-empty driver name the label reads "driver (car type)"; otherwise only the car
        // type is shown.
        if (tripList.get(position).getDriverName() != null && tripList.get(position).getDriverName().length() > 0) {
            viewHolder.tvUserName.setText(String.format(Locale.ENGLISH, "%s (%s)", tripList.get(position).getDriverName(), tripList.get(position).getCarType()));
        } else {
            viewHolder.tvUserName.setText(tripList.get(position).getCarType());
        }
        viewHolder.tvPickupLocation.setText(tripList.get(position).getPickupAddress());
        viewHolder.tvDropOffLocation.setText(tripList.get(position).getDestinationAddress());
        viewHolder.tvPrice.setText(tripList.get(position).getEstimatedFare());

        SimpleDateFormat inForma;
        final SimpleDateFormat outForma;
        Date date = null;

        String time = "";
        if (tripList.get(position).getTime() != null) {
            if (timeFormat.equals("1")) {
                //24hr
                outForma = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                // Parses the stored 12-hour text and reformats it; for example "02:30 PM" becomes
                // "14:30". Unparseable text is shown unchanged.
                inForma = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                try {
                    date = inForma.parse(tripList.get(position).getTime());
                    time = outForma.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    time = tripList.get(position).getTime();
                }
            } else {
                //12hr
                time = tripList.get(position).getTime();
            }
        }

        // For the "fa" language the pickup date is parsed as "yyyy-MM-d hh:mm a" and converted to
        // the Jalali calendar. The time is shown in the chosen format. If parsing fails,
        // finalDate1 keeps the raw pickup date, and if that does not split into a date the raw
        // pickup date is shown.
        if (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa")) {
            String finalDate1 = tripList.get(position).getPickupDate();
            String finalTime = "";
            String finalDateFormatTimer1 = tripList.get(position).getPickupDate();
            try {

                SimpleDateFormat formatTimer = new SimpleDateFormat("yyyy-MM-d hh:mm a", Locale.ENGLISH);

                // The pickup date is lowercased before it is parsed with the English 12-hour
                // pattern.
                Date d1 = formatTimer.parse(finalDateFormatTimer1.toLowerCase());

                // Formats as year/day/month, so after the split below parts[0] is the year,
                // parts[1] the day and parts[2] the month.
                finalDate1 = new SimpleDateFormat("yyyy/dd/MM", Locale.ENGLISH).format(d1);

                finalTime = new SimpleDateFormat(timeFormat.equals("1") ? "HH:mm" : "hh:mm a", Locale.ENGLISH).format(d1);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                String[] parts = finalDate1.split("/");
                // The month is passed as parts[2] minus one, so YearMonthDate receives a
                // zero-based month while the day stays one-based.
                JalaliCalendar.YearMonthDate yearMonthDate1 = new JalaliCalendar.YearMonthDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[2]) - 1, Integer.parseInt(parts[1]));
                JalaliCalendar.YearMonthDate yearMonthDate = JalaliCalendar.gregorianToJalali(yearMonthDate1);

                // Any slashes in the converted date's string form become dashes before it is
                // joined to the time.
                String yearMonthDate2 = ("" + yearMonthDate).replaceAll("/", "-");

                viewHolder.tvDate.setText(finalTime + " \u060C " + yearMonthDate2);
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.tvDate.setText(tripList.get(position).getPickupDate());
            }

        } else {
            // Outside "fa", the formatted or raw time is preferred, and the pickup time field is
            // shown only when that is empty.
            if (time != null && time.length() > 0) {
                viewHolder.tvDate.setText(time);
            } else {
                viewHolder.tvDate.setText(tripList.get(position).getPickupTime());
            }
        }
        return convertView;
    }

    private class ViewHolder {
        /**
         * Holds the five text views found once per inflated row, so recycled rows skip the
         * findViewById lookups.
         */
        public MyTextView tvUserName, tvPickupLocation, tvDropOffLocation, tvPrice, tvDate;

        public ViewHolder(View view) {
            tvUserName = (MyTextView) view.findViewById(R.id.tvUserName);
            tvPickupLocation = (MyTextView) view.findViewById(R.id.tvPickupLocation);
            tvDropOffLocation = (MyTextView) view.findViewById(R.id.tvDropOffLocation);
            tvPrice = (MyTextView) view.findViewById(R.id.tvPrice);
            tvDate = (MyTextView) view.findViewById(R.id.tvDate);
        }
    }
}
