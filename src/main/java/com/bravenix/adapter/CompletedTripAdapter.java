/*
 * Fills history rows for completed trips with the car number, pickup and drop-off addresses, the
 * amount paid with its currency, and a date-time line. Each getView call reuses a
 * ViewHolder-tagged row and reformats the trip's time and date on every bind. The time layout
 * comes from the timeFormat passed in, and the date style comes from the default language stored
 * in the session.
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

public class CompletedTripAdapter extends BaseAdapter {

	private static final String TAG = CompletedTripAdapter.class.getSimpleName();

	private Context mContext = null;
	private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripList = null;
	private Utils objUtils;
	private SessionManager sessionManager;
	private Constant constant;
	private String timeFormat;

	private class ViewHolder {
		MyTextView tvUserName, tvPickupLocation, tvDropOffLocation,tvPrice,tvDate;

		public ViewHolder(View v) {
			tvUserName = v.findViewById(R.id.tvUserName);
			tvPickupLocation=v.findViewById(R.id.tvPickupLocation);
			tvDropOffLocation=v.findViewById(R.id.tvDropOffLocation);
			tvPrice=v.findViewById(R.id.tvPrice);
			tvDate = v.findViewById(R.id.tvDate);
		}
	}

	public CompletedTripAdapter(Context mContext, ArrayList<TripHistoryBean.TripHistoryArrayBean> mFileInputList, String timeFormat) {
		this.mContext = mContext;
		this.objUtils = new Utils(mContext);
		// Session and constants come from the application singleton, and the language check in
		// getView reads the session on every bind.
		this.sessionManager=SpaxiApp.getApp().getSessionManager();
		this.constant = SpaxiApp.getApp().getConstant();
		this.tripList = mFileInputList;
		this.timeFormat = timeFormat;
	}


	@Override
	public int getCount() {
		return tripList.size();
	}

	@Override
	public Object getItem(int i) {
		return 0;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.row_history, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvUserName.setText(tripList.get(i).getCar_number());
		holder.tvPickupLocation.setText(tripList.get(i).getPickupAddress());
		holder.tvDropOffLocation.setText(tripList.get(i).getDestinationAddress());
		// The currency text is passed through Utils.decode before it is put in front of the
		// amount.
		final String currency = objUtils.decode(tripList.get(i).getCountryCurrency());

		// A missing or blank payment falls back to the double 0.00, which string concatenation
		// prints as 0.0, e.g. currency "$" shows $0.0.
		if (tripList.get(i).getActualPayment()!=null&&tripList.get(i).getActualPayment().trim().length()>0)
			holder.tvPrice.setText("" + currency + tripList.get(i).getActualPayment());
		else
			holder.tvPrice.setText("" + currency + 0.00);

		String time = null;
		Date _12HourDt = null;

		// With timeFormat "1" the stored 12-hour time is rewritten in 24-hour form, e.g. "02:30
		// PM" becomes "14:30"; any other value shows the stored time unchanged.
		if (timeFormat.equals("1")) {
			SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
			SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
			try {
				_12HourDt = _12HourSDF.parse(tripList.get(i).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			time = _24HourSDF.format(_12HourDt);
		} else {
			time = tripList.get(i).getTime();
		}

		// For language "fa", pickupTime is read as month/day/year. The month is shifted to 0-based
		// before the Jalali conversion, and the time is shown in the chosen format.
		if(sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("fa")){
			// pickupTime must hold three slash-separated numbers: index 2 is the year, 0 the month
			// and 1 the day. Anything else throws here.
			String[] s=tripList.get(i).getPickupTime().split("/");
			JalaliCalendar.YearMonthDate ymd = new JalaliCalendar.YearMonthDate(Integer.parseInt(s[2]), Integer.parseInt(s[0])-1, Integer.parseInt(s[1]));
			JalaliCalendar.YearMonthDate ymd1 = JalaliCalendar.gregorianToJalali(ymd);
			String date=ymd1+"";
			// The slashes in the converted date's text form become dashes, and the line shows the
			// time first, then a separator character, then that date.
			date=date.replaceAll("/","-");
			holder.tvDate.setText("" + time+" \u060c "+date);

		}else{
			// Other languages show pickupTime unchanged, then the lbl_at text, then the formatted
			// time.
			holder.tvDate.setText(""+tripList.get(i).getPickupTime()+" "+mContext.getString(R.string.lbl_at)+" "+time);
		}

		return view;
	}
}
