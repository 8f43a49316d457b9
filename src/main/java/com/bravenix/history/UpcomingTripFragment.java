/*
 * Shows the upcoming trips as a list on one history page and opens a detail or scheduling screen
 * when a row is tapped. onCreateView reads the trip list, ResponseBean, time format and from-push
 * flag from the fragment arguments, registers a local broadcast receiver, and shows either the
 * list or the empty label. A BROADCAST_UPCOMING broadcast asks the host activity, through
 * HistoryCommunicator, to refetch the history. setTripArrayList lets a caller replace the shown
 * list later, and onDestroyView unregisters the receiver added with each view.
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
import com.bravenix.adapter.UpcomingTripAdapter;
import com.bravenix.bean.DriverDetail;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.communicator.HistoryCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

public class UpcomingTripFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Constant objConstant;
    private MyTextView tvEmpty;
    private ResponseBean responseBean;
    private ListView lvHistory;
    private ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList = new ArrayList<>();
    private UpcomingTripAdapter upcomingTripAdapter;
    private String timeFormat = "";
    private HistoryCommunicator historyCommunicator;
    /**
     * Reacts only to the BROADCAST_UPCOMING action and forwards it to the host's updateData, so
     * the host must be the HistoryCommunicator set in onCreateView.
     */
    private BroadcastReceiver upcomingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_UPCOMING)) {
                historyCommunicator.updateData();
            }
        }
    };
    /**
     * When true, rows with a service type are not opened as outstation details, and rows without a
     * preferred-schedule value open nothing.
     */
    private boolean isFromPush = false;

    /**
     * this method used for attach the xml file with class
     * and also initialized the controls
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view interface
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If the host activity does not implement HistoryCommunicator, the cast exception is
            // caught and the field stays null.
            historyCommunicator = (HistoryCommunicator) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isFromPush keeps its false default unless the argument is present.
        if (getArguments() != null && getArguments().containsKey(Constant.INTENT_IS_FROM_PUSH)) {
            this.isFromPush = getArguments().getBoolean(Constant.INTENT_IS_FROM_PUSH);
        }
        // These reads call getArguments() without a null check, so the fragment must be created
        // with an arguments bundle.
        tripArrayList = getArguments().getParcelableArrayList(Constant.BUNDLE_DATA);
        responseBean = getArguments().getParcelable(Constant.BUNDLE_EXTRA);
        timeFormat = getArguments().getString(Constant.KEY_TIME_FORMAT);
        objConstant = SpaxiApp.getApp().getConstant();

        // Registered on every view creation; onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(upcomingReceiver, new IntentFilter(Constant.BROADCAST_UPCOMING));

        View view = inflater.inflate(R.layout.fragment_completed_trip, container, false);

        lvHistory = view.findViewById(com.drive.rider.R.id.lvHistory);
        lvHistory.setOnItemClickListener(this);
        lvHistory.setItemsCanFocus(false);

        tvEmpty = view.findViewById(com.drive.rider.R.id.tvEmpty);
        if (tripArrayList != null && tripArrayList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            lvHistory.setVisibility(View.VISIBLE);
            lvHistory.setAdapter(null);
            upcomingTripAdapter = new UpcomingTripAdapter(getActivity(), tripArrayList, timeFormat);
            lvHistory.setAdapter(upcomingTripAdapter);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            lvHistory.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super mirrors the registration done in every onCreateView, so a
        // recreated view does not leave a second receiver active.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(upcomingReceiver);
        super.onDestroyView();
    }

    /**
     * this method used to move screen on the particular item click
     *
     * @param parent   parent
     * @param view     view interface
     * @param position position
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with isFromPush false and service type TYPE_HIRE_TAXI, the outstation detail
        // screen opens; with isFromPush true, the same row falls through to the preferred-schedule
        // checks below.
        if (!isFromPush && tripArrayList.get(position).getIsServiceType() != null && tripArrayList.get(position).getIsServiceType().length() > 0) {
            Intent intent;
            // Both hire-taxi and flat-rate trips open OutstationHistoryDetail; any other non-empty
            // service type returns without opening anything.
            if (tripArrayList.get(position).getIsServiceType().equals(objConstant.TYPE_HIRE_TAXI))
                intent = new Intent(getActivity(), OutstationHistoryDetail.class);
            else if (tripArrayList.get(position).getIsServiceType().equals(objConstant.TYPE_FLAT_RATE))
                intent = new Intent(getActivity(), OutstationHistoryDetail.class);
            else return;

            intent.putExtra(objConstant.INTENT_ACTIVITY, UpcomingTripFragment.class.getSimpleName());
            intent.putExtra(objConstant.INTENT_DATA, tripArrayList.get(position));
            intent.putExtra(objConstant.INTENT_EXTRAS, responseBean);
            intent.putExtra(objConstant.INTENT_IS_OUTSTATION, true);
            startActivity(intent);
        } else {
            if (tripArrayList.get(position).getIsPreferredSchedule() != null && tripArrayList.get(position).getIsPreferredSchedule().length() > 0) {
                // Only the value "1" opens scheduling; any other non-empty value does nothing on
                // tap.
                if (tripArrayList.get(position).getIsPreferredSchedule().equals("1")) {
                    Intent intent = new Intent(getActivity(), ScheduleRide.class);
                    intent.putExtra(objConstant.INTENT_ACTIVITY, UpcomingTripFragment.class.getSimpleName());
                    intent.putExtra(objConstant.INTENT_DATA, tripArrayList.get(position));
                    intent.putExtra(objConstant.INTENT_EXTRAS, responseBean);
                    intent.putExtra(objConstant.INTENT_IS_OUTSTATION, false);
                    // Carries the trip's car icon, type and id so the scheduling screen can preset
                    // the vehicle, together with the threshold time added below.
                    DriverDetail data = new DriverDetail();
                    data.setCarIcon(tripArrayList.get(position).getCarIcon());
                    data.setCarType(tripArrayList.get(position).getCarType());
                    data.setCarId(tripArrayList.get(position).getCarId());
                    intent.putExtra(objConstant.INTENT_PREFERRED_SCHEDULE_DATA, data);
                    intent.putExtra(objConstant.INTENT_PREFERRED_THRESHOLD_TIME, tripArrayList.get(position).getPreferredThresholdTime());
                    startActivity(intent);
                }
            } else {
                // Rows without a preferred-schedule value open nothing when the page came from a
                // push.
                if (isFromPush) return;

                Intent intent = new Intent(getActivity(), ScheduleRide.class);
                intent.putExtra(objConstant.INTENT_ACTIVITY, UpcomingTripFragment.class.getSimpleName());
                intent.putExtra(objConstant.INTENT_DATA, tripArrayList.get(position));
                intent.putExtra(objConstant.INTENT_EXTRAS, responseBean);
                intent.putExtra(objConstant.INTENT_IS_OUTSTATION, false);
                startActivity(intent);
            }
        }
    }

    /**
     * this method used for assign the value in global list
     *
     * @param tripArrayList tripArrayList
     */
    public void setTripArrayList(ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList) {
        // Before the view exists only the field changes, and onCreateView later reassigns it from
        // the arguments.
        this.tripArrayList = tripArrayList;

        if (upcomingTripAdapter != null) {
            upcomingTripAdapter.setTripList(tripArrayList);
            upcomingTripAdapter.notifyDataSetChanged();
            // An empty list hides the list view and a non-empty one shows it again.
            if (tripArrayList == null || tripArrayList.size() <= 0) {
                tvEmpty.setVisibility(View.VISIBLE);
                lvHistory.setVisibility(View.GONE);
            } else {
                tvEmpty.setVisibility(View.GONE);
                lvHistory.setVisibility(View.VISIBLE);
            }
        } else if (lvHistory != null && tripArrayList != null && tripArrayList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            lvHistory.setVisibility(View.VISIBLE);
            upcomingTripAdapter = new UpcomingTripAdapter(getActivity(), tripArrayList, timeFormat);
            lvHistory.setAdapter(upcomingTripAdapter);
        }
    }
}
