/*
 * Shows the trip history entries from the fragment arguments with CompletedTripAdapter and opens
 * HistoryDetailActivity for a tapped entry, passing the entry and the time format. While its view
 * exists it listens for the local KEY_PREFERABLE broadcast and asks the host activity, as a
 * HistoryCommunicator, to update its data. setTripArrayList replaces the shown list; before the
 * view exists it only stores the list.
 */
package com.bravenix.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.adapter.CompletedTripAdapter;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.communicator.HistoryCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

public class CompletedTripFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lvHistory;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList = new ArrayList<>();
    private MyTextView tvEmpty;
    /**
     * The host activity cast to HistoryCommunicator; if the cast fails the error is printed and
     * this stays null.
     */
    private HistoryCommunicator historyCommunicator;
    private Constant objConstant;
    private String timeFormat = "";
    private CompletedTripAdapter completedTripAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // A host that does not implement HistoryCommunicator raises ClassCastException here;
            // it is caught so the list still loads.
            historyCommunicator = (HistoryCommunicator) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs arguments containing BUNDLE_DATA and KEY_TIME_FORMAT; the list may be null if the
        // first key is absent.
        tripArrayList = getArguments().getParcelableArrayList(Constant.BUNDLE_DATA);
        timeFormat = getArguments().getString(Constant.KEY_TIME_FORMAT);
        objConstant = SpaxiApp.getApp().getConstant();
        // Registered on every view creation and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter(objConstant.KEY_PREFERABLE));
        View view = inflater.inflate(R.layout.fragment_completed_trip, container, false);
        lvHistory = (ListView) view.findViewById(com.drive.rider.R.id.lvHistory);
        lvHistory.setOnItemClickListener(this);
        lvHistory.setItemsCanFocus(false);
        tvEmpty = (MyTextView) view.findViewById(com.drive.rider.R.id.tvEmpty);
        setTripArrayList(tripArrayList);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
        // Indexes tripArrayList directly; this matches the rows because setTripArrayList builds
        // the adapter from the same list.
        intent.putExtra("historyData", tripArrayList.get(position));
        intent.putExtra(Constant.KEY_TIME_FORMAT, timeFormat);
        startActivity(intent);
    }

    /**
     * Replaces the list and, once the view exists, rebuilds the adapter so it shows the new list.
     */
    public void setTripArrayList(ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList) {
        this.tripArrayList = tripArrayList;
        // Before onCreateView the list is only stored; once the view exists it is applied at once.
        if (lvHistory != null && getActivity() != null) {
            if (tripArrayList != null && tripArrayList.size() > 0) {
                tvEmpty.setVisibility(View.GONE);
                lvHistory.setVisibility(View.VISIBLE);
                // A new adapter is built on each update instead of notifying the old one, so the
                // rows match whichever list was passed last.
                completedTripAdapter = new CompletedTripAdapter(getActivity(), tripArrayList, timeFormat);
                lvHistory.setAdapter(completedTripAdapter);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                lvHistory.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a recreated view does not register the
        // receiver twice.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action case-insensitively against the constant it was registered for.
            if (intent.getAction().equalsIgnoreCase(objConstant.KEY_PREFERABLE)) {
                // Reaches the host only between onCreateView and onDestroyView; a broadcast
                // outside that window is not delivered to this receiver.
                historyCommunicator.updateData();
            }
        }
    };
}
