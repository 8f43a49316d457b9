/*
 * Displays the notification items handed in through the fragment arguments, choosing between the
 * list and an empty-state label when the view is built. Items are read once in onCreateView and
 * wrapped in a NotificationAdapter.
 */
package com.bravenix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravenix.adapter.NotificationAdapter;
import com.bravenix.bean.NotificationBean;
import com.bravenix.communicator.HistoryCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;

import java.util.ArrayList;

/**
 * This fragment class is used to show notifications
 */
public class NotificationFragment extends Fragment {

    /**
     * Replaced in onCreateView by the list from the arguments, so it can become null when that key
     * is absent.
     */
    private ArrayList<NotificationBean.NotificationItem.DataItem> messages = new ArrayList<>();
    private MyTextView tvEmptyNotification;
    private ListView lvNotification;

    private HistoryCommunicator historyCommunicator;
    NotificationAdapter notificationAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        try {
            // If the host activity does not implement HistoryCommunicator, the ClassCastException
            // is caught, the field stays null and the view still builds.
            historyCommunicator = (HistoryCommunicator) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment must have been given arguments, since getArguments() returns null otherwise
        // and this line would throw; a missing key only yields null.
        messages = getArguments().getParcelableArrayList(Constant.BUNDLE_DATA);

        tvEmptyNotification = (MyTextView) view.findViewById(R.id.tvEmptyNotification);
        lvNotification = (ListView) view.findViewById(R.id.lvNotification);

        // A null list and an empty list both take the empty-state branch.
        if (messages != null && messages.size() != 0) {
            tvEmptyNotification.setVisibility(View.GONE);
            lvNotification.setVisibility(View.VISIBLE);
            lvNotification.setAdapter(null);
            notificationAdapter = new NotificationAdapter(getActivity(), messages);
            lvNotification.setAdapter(notificationAdapter);
        } else {
            tvEmptyNotification.setVisibility(View.VISIBLE);
            lvNotification.setVisibility(View.GONE);
        }

        return view;
    }

}
