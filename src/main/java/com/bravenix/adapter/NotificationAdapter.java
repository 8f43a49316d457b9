package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravenix.R;
import com.bravenix.bean.NotificationBean;
import com.bravenix.custom.MyTextView;

import java.util.ArrayList;

/**
 * Lists the notification messages of one notification tab, one message text per row.
 */
public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NotificationBean.NotificationItem.DataItem> messages;

    public NotificationAdapter(Context context, ArrayList<NotificationBean.NotificationItem.DataItem> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_notification_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvNotificationMessage.setText(messages.get(position).getMessages());
        return convertView;
    }

    private class ViewHolder {
        MyTextView tvNotificationMessage;

        public ViewHolder(View v) {
            tvNotificationMessage = v.findViewById(R.id.tvNotificationMessage);
        }
    }
}
