package com.bravenix.requesttrip;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Route;
import com.bravenix.custom.MyTextView;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import java.util.ArrayList;
import java.util.List;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {

    private int REQUEST_CODE_ALTERNATE_ROUTE;
    private List<PlaceHistoryBean> destinationList;
    private GoogleMap googleMap;
    private DestinationAdapter destinationAdapter;
    private ImageView imgPin, imgRemoveDropOff, imgMultipleDestination;
    private MyTextView tvDropOffLocation, tvConfirmAndGetRide;
    private SessionManager objSessionManager;
    private Constant objConstant;

    /**
     * Redraws the trip on the map: a pickup marker, one marker per destination in list order, the
     * drop-off label and session keys, and the route request. It adds markers without clearing
     * first, so callers that redraw must clear the map beforehand.
     */
    public void setMapBounds() {
        imgPin.setVisibility(View.GONE);
        List<Marker> marker = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        StringBuilder stringBuilder = new StringBuilder();

        // Pickup coordinates come from session strings, trimmed and parsed. A missing or
        // non-numeric value throws here, before any marker is added.
        LatLng pickupLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim()), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim()));
        Marker markerPickUp = googleMap.addMarker(new MarkerOptions().position(pickupLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
        marker.add(markerPickUp);
        // The pickup is always included, so the bounds builder is never empty and build() cannot
        // fail even with no destinations.
        builder.include(markerPickUp.getPosition());
        // This builds the waypoint string as "lat,lng" pairs joined by "|" with no trailing
        // separator. For example, two stops give "1.0,2.0|3.0,4.0".
        for (int i = 0; i < destinationList.size(); i++) {
            stringBuilder.append(destinationList.get(i).getLatitude());
            stringBuilder.append(",");
            stringBuilder.append(destinationList.get(i).getLongitude());
            if (i != destinationList.size() - 1) {
                stringBuilder.append("|");
            }
            LatLng destinationLatLng = new LatLng(destinationList.get(i).getLatitude(), destinationList.get(i).getLongitude());
            Marker markerDestination = googleMap.addMarker(new MarkerOptions().position(destinationLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(i == destinationList.size() - 1 ? R.drawable.drop : R.drawable.drop_pin_icon)));
            marker.add(markerDestination);
            builder.include(markerDestination.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        Handler handler = new Handler();
        // newLatLngBounds without a size needs the map view laid out, so the move is deferred 200
        // ms. The camera uses 80 px of padding.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
            }
        }, 200);

        // With an empty list, get(-1) throws. The hint is then shown and the drop-off session keys
        // keep their previous values.
        try {
            tvDropOffLocation.setText(destinationList.get(destinationList.size() - 1).getAddressLine1());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, destinationList.get(destinationList.size() - 1).getAddressLine1());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, destinationList.get(destinationList.size() - 1).getAddressLine2());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, String.valueOf(destinationList.get(destinationList.size() - 1).getLatitude()));
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, String.valueOf(destinationList.get(destinationList.size() - 1).getLongitude()));
        } catch (Exception e) {
            tvDropOffLocation.setHint(getString(R.string.lbl_no_destination));
            e.printStackTrace();
        }
        // A single destination hides the multi-stop icon. More than one shows it and hides the
        // single remove button.
        if (destinationList.size() == 1) {
            imgMultipleDestination.setVisibility(View.GONE);
        } else {
            imgMultipleDestination.setVisibility(View.VISIBLE);
            imgRemoveDropOff.setVisibility(View.GONE);
        }
        try {
            // The route goes from pickup to the last destination. All destinations, including the
            // last, are passed in the waypoint string.
            findRoute(pickupLocation.latitude + "," + pickupLocation.longitude, destinationList.get(destinationList.size() - 1).getLatitude() + "," + destinationList.get(destinationList.size() - 1).getLongitude(),
                    pickupLocation.latitude, pickupLocation.longitude, destinationList.get(destinationList.size() - 1).getLatitude(), destinationList.get(destinationList.size() - 1).getLongitude(), true, false, stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RxBus delivers routes posted under this tag. They are forwarded with the launching intent's
     * current location to the alternate-route screen.
     */
    @Subscribe(tags = {
            @Tag("message_alternate_route")
    })
    public void showAlternateRoute(ArrayList<Route> arrRoutes) {
        Intent objIntent = new Intent(ConfirmationActivity.this, AlternateRoute.class);
        objIntent.putExtra(objConstant.INTENT_DATA, arrRoutes);
        objIntent.putExtra(objConstant.INTENT_CURRENT_LOCATION, (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
        startActivityForResult(objIntent, REQUEST_CODE_ALTERNATE_ROUTE);
    }

    // To rotate border, animation helper class..
    private class ConfirmRideAnimation extends Thread {
        private boolean showGreyBorder = false, isThreadTerminated = false;

        @Override
        public void run() {
            try {
                // Runs until isThreadTerminated is set. Each cycle toggles showGreyBorder, so the
                // next cycle draws the other border.
                while (isThreadTerminated == false) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (showGreyBorder) {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_grey));
                                showGreyBorder = false;
                            } else {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tint));
                                showGreyBorder = true;
                            }
                        }
                    });
                    sleep(1000);
                }
                if (isThreadTerminated == true) {
                    this.interrupt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // To inflate custom list view for Destination adapter
    private class ViewHolder {
        private ImageView imgRemoveDropOff;
        private TextView tvDropOffLocation;

        public ViewHolder(View view) {
            tvDropOffLocation = (TextView) view.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = (ImageView) view.findViewById(R.id.imgRemoveDropOff);
        }
    }

    /**
     * Lists every destination except the last one, which is shown separately in tvDropOffLocation.
     */
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The final destination is excluded, so with one destination there are no rows.
            return destinationList.size() - 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());
            // The listener is set again on every bind so it captures the row's current position
            // even when the view is recycled.
            holder.imgRemoveDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After removing a stop, the map is cleared before setMapBounds, because
                    // setMapBounds re-adds every marker and would otherwise duplicate them.
                    destinationList.remove(position);
                    destinationAdapter.notifyDataSetChanged();
                    googleMap.clear();
                    setMapBounds();
                }
            });
            return convertView;
        }
    }
}
