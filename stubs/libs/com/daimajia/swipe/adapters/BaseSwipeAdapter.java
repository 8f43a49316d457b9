/*
 * Stand-in for AndroidSwipeLayout's list adapter (com.daimajia.swipelayout:library), which can't
 * run here: the library needs the old Android support library (android.support.v4).
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * A BaseAdapter for rows holding a SwipeLayout. A new row comes from generateView; a reused row
 * has its SwipeLayout closed at once so it never shows another item's open state. Either way
 * fillValues then binds the row to its position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /** Id of the SwipeLayout inside the row for the given position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** Makes a new row view for the position. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Binds the row view to the item at the position. */
    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        } else {
            SwipeLayout swipeLayout = v.findViewById(getSwipeLayoutResourceId(position));
            swipeLayout.close(false, false);
        }
        fillValues(position, v);
        return v;
    }
}
