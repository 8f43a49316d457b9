/*
 * Shows a list of trip history entries passed in the fragment arguments, using
 * CompletedTripAdapter with the given time format, and shows an empty label when there are none.
 * onCreateView reads the arguments and then applies the list through setTripArrayList, which
 * callers can also use later to replace the list; before the view exists that method only stores
 * the list.
 */
package com.bravenix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.CompletedTripAdapter;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

public class CancelledTripFragment extends Fragment{

    private ListView                               lvHistory;
    private MyTextView tvEmpty;
    /**
     * Replaced by the argument list in onCreateView and can become null if that argument is
     * missing.
     */
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList     = new ArrayList<>();
    private String timeFormat;
    private Constant objConstant;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments containing BUNDLE_DATA and KEY_TIME_FORMAT; without arguments
        // getArguments returns null and this line throws.
        tripArrayList = getArguments().getParcelableArrayList(Constant.BUNDLE_DATA);
        timeFormat=getArguments().getString(Constant.KEY_TIME_FORMAT);
        View view = inflater.inflate(R.layout.fragment_cancelled_trip, container, false);
        objConstant = SpaxiApp.getApp().getConstant();
        lvHistory = (ListView) view.findViewById(com.drive.rider.R.id.lvHistory);
        lvHistory.setItemsCanFocus(false);
        tvEmpty = (MyTextView) view.findViewById(com.drive.rider.R.id.tvEmpty);
        setTripArrayList(tripArrayList);

        return view;
    }

    /**
     * Replaces the list and, once the view exists, rebuilds the adapter so it shows the new list.
     */
    public void setTripArrayList(ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList) {
        this.tripArrayList = tripArrayList;
        // Before onCreateView, or once detached, the list is only stored; the views get it on the
        // next onCreateView.
        if (lvHistory != null && getActivity() != null) {
            // A null list is treated like an empty one and shows the empty label.
            if (tripArrayList != null && tripArrayList.size() > 0) {
                tvEmpty.setVisibility(View.GONE);
                lvHistory.setVisibility(View.VISIBLE);
                CompletedTripAdapter completedTripAdapter=new CompletedTripAdapter(getActivity(), tripArrayList,timeFormat);
                lvHistory.setAdapter(completedTripAdapter);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                lvHistory.setVisibility(View.GONE);
            }
        }
    }
}
