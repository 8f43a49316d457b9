package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravenix.R;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.custom.MyTextView;

import java.util.List;

/**
 * Lists places on the drop-off search screen (recent places, or the destinations picked so far):
 * each row shows the place's title line and its full address line.
 */
public class PlaceListAdapter extends BaseAdapter {

    private Context context;
    private List<PlaceHistoryBean> placeList;

    /**
     * The list is used as it is, so after changing it the caller calls notifyDataSetChanged.
     */
    public PlaceListAdapter(Context context, List<PlaceHistoryBean> placeList) {
        this.context = context;
        this.placeList = placeList;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Object getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_place_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceHistoryBean place = placeList.get(position);
        holder.tvLocationTitle.setText(place.getAddressLine1());
        holder.tvLocationName.setText(place.getAddressLine2());
        return convertView;
    }

    private class ViewHolder {
        MyTextView tvLocationTitle;
        MyTextView tvLocationName;

        public ViewHolder(View v) {
            tvLocationTitle = v.findViewById(R.id.tvLocationTitle);
            tvLocationName = v.findViewById(R.id.tvLocationName);
        }
    }
}
