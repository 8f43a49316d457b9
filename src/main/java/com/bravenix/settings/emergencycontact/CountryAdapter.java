package com.bravenix.settings.emergencycontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravenix.R;
import com.bravenix.custom.MyTextView;

import java.util.List;

/**
 * Rows of SelectCountryActivity's list: each country as "name (+dial code)". The activity swaps
 * between the full list and a filtered one through setCountries; row clicks are handled by the
 * activity.
 */
public class CountryAdapter extends BaseAdapter {

    private Context context;
    private List<Country> countries;

    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    /**
     * Shows the given list from now on.
     */
    public void setCountries(List<Country> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_country, parent, false);
            holder = new ViewHolder();
            holder.textName = convertView.findViewById(R.id.textName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Country country = countries.get(position);
        holder.textName.setText(country.getName() + " (+" + country.getDialCode() + ")");
        return convertView;
    }

    private static class ViewHolder {
        MyTextView textName;
    }
}
