/*
 * Supplies the trip-history tabs (completed, cancelled, upcoming) to a view pager, building each
 * tab's fragment with its trip list and the time format in its arguments. Tab count and titles
 * come from one of two string arrays, chosen by the is_schedule_ride_enabled boolean resource. The
 * adapter keeps a reference to each fragment it builds so the setters can push a refreshed list
 * into a tab already created. The stored list is what a later getItem call hands to a new
 * fragment.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravenix.R;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.history.CancelledTripFragment;
import com.bravenix.history.CompletedTripFragment;
import com.bravenix.history.UpcomingTripFragment;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

public class HistoryPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = HistoryPagerAdapter.class.getSimpleName();

    private Context mContext = null;
    private String[] tabTitles = null;
    /**
     * Kept so getItem can put the latest list in a new fragment's arguments; the setters replace
     * them.
     */
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> upcomingTripList, cancelledTripList, completedTripList;
    private String timeFormat = "";
    /**
     * Null until getItem first builds that tab; the setters skip the push while it is null.
     */
    private CompletedTripFragment completedTripFragment = null;
    private CancelledTripFragment cancelledTripFragment = null;
    private UpcomingTripFragment upcomingTripFragment = null;
    private ResponseBean responseBean;
    private Intent intent;

    //constructor
    public HistoryPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TripHistoryBean.TripHistoryArrayBean> completedTripList, ArrayList<TripHistoryBean.TripHistoryArrayBean> cancelledTripList, ArrayList<TripHistoryBean.TripHistoryArrayBean> upcomingTripList, ResponseBean responseBean, String timeFormat, Intent intent) {
        super(fm);
        this.mContext = mContext;
        this.intent = intent;

        // getCount uses the chosen array's length, so the upcoming tab at position 2 is requested
        // only when that array has at least three titles.
        if (mContext.getResources().getBoolean(R.bool.is_schedule_ride_enabled)) {
            this.tabTitles = this.mContext.getResources().getStringArray(R.array.history);
        } else {
            this.tabTitles = this.mContext.getResources().getStringArray(R.array.history_without_schedule_ride);
        }

        this.completedTripList = completedTripList;
        this.cancelledTripList = cancelledTripList;
        this.upcomingTripList = upcomingTripList;
        this.timeFormat = timeFormat;
        this.responseBean = responseBean;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle;
        // Starts from the launching intent's extras when there are any, so those keys reach the
        // fragment along with the list; otherwise an empty bundle is used.
        if (intent != null && intent.getExtras() != null) {
            bundle = intent.getExtras();
        } else {
            bundle = new Bundle();
        }
        // Position 0 is completed, 1 is cancelled and 2 is upcoming; any other position returns
        // null.
        switch (position) {
            case 0:
                completedTripFragment = new CompletedTripFragment();
                bundle.putParcelableArrayList(Constant.BUNDLE_DATA, completedTripList);
                bundle.putString(Constant.KEY_TIME_FORMAT, timeFormat);
                completedTripFragment.setArguments(bundle);
                return completedTripFragment;
            case 1:
                cancelledTripFragment = new CancelledTripFragment();
                bundle.putParcelableArrayList(Constant.BUNDLE_DATA, cancelledTripList);
                bundle.putString(Constant.KEY_TIME_FORMAT, timeFormat);
                cancelledTripFragment.setArguments(bundle);
                return cancelledTripFragment;
            case 2:
                upcomingTripFragment = new UpcomingTripFragment();
                bundle.putParcelableArrayList(Constant.BUNDLE_DATA, upcomingTripList);
                // Only the upcoming tab also receives the ResponseBean, under BUNDLE_EXTRA.
                bundle.putParcelable(Constant.BUNDLE_EXTRA, responseBean);
                bundle.putString(Constant.KEY_TIME_FORMAT, timeFormat);
                upcomingTripFragment.setArguments(bundle);
                return upcomingTripFragment;
            default:
                break;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Like the other setters, this one forwards the list to an existing fragment.
     */
    public void setCancelledTripList(ArrayList<TripHistoryBean.TripHistoryArrayBean> cancelledTripList) {
        this.cancelledTripList = cancelledTripList;
        if (cancelledTripFragment != null) {
            cancelledTripFragment.setTripArrayList(cancelledTripList);
        }
    }

    /**
     * Stores the list and, if the completed fragment has been built, pushes the list to it
     * straight away.
     */
    public void setCompletedTripList(ArrayList<TripHistoryBean.TripHistoryArrayBean> completedTripList) {
        this.completedTripList = completedTripList;
        if (completedTripFragment != null) {
            completedTripFragment.setTripArrayList(completedTripList);
        }
    }

    public void setUpcomingTripList(ArrayList<TripHistoryBean.TripHistoryArrayBean> upcomingTripList) {
        this.upcomingTripList = upcomingTripList;
        if (upcomingTripFragment != null) {
            upcomingTripFragment.setTripArrayList(upcomingTripList);
        }
    }
}
