/*
 * Shows offers as rows with a description and an image that Picasso loads from a remote URL. Rows
 * are reused through a ViewHolder tag, and the URL is rebuilt for each row that is bound.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravenix.R;
import com.bravenix.bean.OffersBean;
import com.bravenix.custom.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OffersAdapter extends BaseAdapter {

    /**
     * Holds only the URL of the row bound most recently; it is not tied to any particular offer.
     */
    private String url;
    private ArrayList<OffersBean.OffersArrayBean> offerslist;
    private Context context;

    public OffersAdapter(Context context, ArrayList<OffersBean.OffersArrayBean> offerslist) {
        this.context = context;
        this.offerslist = offerslist;
    }

    @Override
    public int getCount() {
        return offerslist.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_offers, null);

            holder = new OffersAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Joins the base URL string resource, the offers/ folder and the image name, then replaces
        // spaces with %20; e.g. image "summer sale.png" ends in offers/summer%20sale.png.
        url = context.getResources().getString(R.string.amazon_base_url) + "offers/" + offerslist.get(position).getImage();
        url = url.replaceAll(" ", "%20");

        holder.tvOffers.setText(offerslist.get(position).getDescription());

        // A null image name hides the ImageView with INVISIBLE, so the row keeps the image's
        // space. Otherwise the view is shown again and Picasso loads the image into it.
        if (offerslist.get(position).getImage() != null) {
            holder.imgOffers.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(url)
                    .into(holder.imgOffers);
        } else {
            holder.imgOffers.setVisibility(View.INVISIBLE);
        }

        return convertView;


    }

    private class ViewHolder {
        ImageView imgOffers;
        MyTextView tvOffers;

        public ViewHolder(View v) {
            imgOffers = v.findViewById(R.id.imgOffers);
            tvOffers = v.findViewById(R.id.tvOffers);

        }
    }

}
