/*
 * Shows the driving routes between a pickup point and a drop-off point read from the session, and
 * lets the user pick one by tapping its line on a map. onCreate sets the layout and toolbar, then
 * initControls asks for the map asynchronously. onMapReady stores the map, centres the camera on
 * the pickup point and sends a directions request with alternatives, which answers through
 * onDirectionSuccess or onDirectionFailure. On success each route is drawn as a grey polyline,
 * with a blue copy over the route at index selected. onPolylineClick then recolours the lines and
 * updates selected.
 */
package com.bravenix.rideshare;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Info;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map-ready, directions and polyline-click callback, so all three share googleMap,
 * polylineList and selected.
 */
public class routeSelect extends AppCompatActivity implements OnMapReadyCallback, DirectionCallback, GoogleMap.OnPolylineClickListener {
    public Utils objUtils;
    private GoogleMap googleMap;
    List<StartLatLong> startLatLongList;
    List<StartLatLong.LatLong> LatLongList;
    private Direction direction;
    private String routeTime;
    private Constant constant;
    private SessionManager objSessionManager;

    private LatLng pickUpLocation;
    private LatLng dropOffLocation;
    private SupportMapFragment mapFragment;
    private double pickupoffseteastalatitude, pickupoffseteastalongitude, pickupoffsetnorthlatitude, pickupoffsetnorthlongitude;
    private double pickupoffsetsouthlatitude, pickupoffsetsouthlongitude, pickupoffsetwestlatitude, pickupoffsetwestlongitude;
    private double dropoffseteastalatitude, dropoffseteastalongitude, dropoffsetnorthlatitude, dropoffsetnorthlongitude;
    private double dropoffsetsouthlatitude, dropoffsetsouthlongitude, dropoffsetwestlatitude, dropoffsetwestlongitude;

    private DirectionListAdapater mDirectionListAdapater;
    /**
     * RouteAddress, RouteTime and RouteDistance are parallel lists with one entry per route, in
     * the order of the route list. Entries are appended on each successful result and never
     * cleared here.
     */
    private ArrayList<String> RouteAddress;
    private ArrayList<String> RouteTime;
    private ArrayList<String> RouteDistance;
    private ArrayList<Double> StartLatlongs;
    private ArrayList<Double> EndLatLongs;
    private ArrayList<Integer> FinalDistance;
    private ArrayList<Integer> stepDurationList;
    private Boolean isRecurring;
    private String flexiblityTime;
    private Boolean isReturn = false;
    private String recurringDays;
    private String leavingDate;
    private String leavingTime;

    private String recurringStartDate;
    private String recurringEndDate;
    private String returningDate;
    private String returnignTime;
    private String rideType;
    private String routeTimefinalDuration = "";
    private String pickupLatitude;
    private String pickupLongitude;
    private String dropoffLatitude;
    private String dropoffLongitude;
    private String pickupAddress;
    private String dropoffAddress;

    private String routeTimeDistance = "";

    private String id = "";
    /**
     * Index of the chosen route, starting at 0, so the first route is highlighted before any tap.
     */
    private int selected = 0;


    /**
     * Indexed by route or list position modulo its length, so any number of routes gets a colour;
     * for example, position 4 uses colors[1].
     */
    private String colors[] = {"#C5CBD9", "#C5CBD9", "#C5CBD9"};
    /**
     * Lines in drawing order. With three routes and selected 0 it holds route 0 grey, route 0
     * blue, route 1, route 2.
     */
    private List<Polyline> polylineList = new ArrayList<>();


    /**
     * The map callback runs on the main thread after onCreate returns, so the lists below already
     * exist when a directions result arrives.
     */
    private void initControls() {
        mDirectionListAdapater = new DirectionListAdapater(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation);
        mapFragment.getMapAsync(this);
        StartLatlongs = new ArrayList<Double>();
        EndLatLongs = new ArrayList<Double>();
        FinalDistance = new ArrayList<Integer>();
        stepDurationList = new ArrayList<Integer>();
        RouteAddress = new ArrayList<String>();
        RouteTime = new ArrayList<String>();
        RouteDistance = new ArrayList<String>();
    }

    /**
     * The back arrow in the custom toolbar behaves like the system back action.
     */
    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(com.drive.rider.R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.rider.R.id.tvTitle)).setText(getString(R.string.lbl_select_route));
        ((ImageView) findViewById(com.drive.rider.R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources are read, so getString
        // and the layout use that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setToolbar and initControls look up views and the
        // map fragment by id.
        setContentView(R.layout.activity_select_route);

        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();

        objSessionManager = SpaxiApp.getApp().getSessionManager();


        setToolbar();

        initControls();
    }

    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        // Both markers use the same drawable. If a stored coordinate is not a numeric string,
        // Double.parseDouble throws and the callback ends here.
        if (direction.isOK()) {

            googleMap.addMarker(new MarkerOptions().position(
                    new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                            Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)))).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin_small_one)));
            googleMap.addMarker(new MarkerOptions().position(
                    new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)),
                            Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)))).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin_small_one)));
            this.direction = direction;
            // The first route's first-leg duration text is kept as routeTime. The failure paths
            // set it to "0" instead.
            routeTime = direction.getRouteList().get(0).getLegList().get(0).getDuration().getText();

            startLatLongList = new ArrayList<>();

            // Only leg 0 of each route is read for its address, distance, duration and points.
            for (int distanceTmp = 0; distanceTmp < direction.getRouteList().size(); distanceTmp++) {
                Route routeName = direction.getRouteList().get(distanceTmp);
                Log.e("routeList", direction.getRouteList().get(distanceTmp).toString() + "");
                Info distanceInfo = routeName.getLegList().get(0).getDistance();
                Info durationInfo = routeName.getLegList().get(0).getDuration();
                routeName.getOverviewPolyline().getRawPointList();
                String starting_address = routeName.getLegList().get(0).getStartAddress();
                String distance = distanceInfo.getText();
                String distanceTime = durationInfo.getText();
                RouteAddress.add(starting_address);
                RouteDistance.add(distance);
                RouteTime.add(distanceTime);

                direction.getRouteList().get(distanceTmp).getLegList().get(0).getStepList();

                LatLongList = new ArrayList<>();

                String colorCode = colors[distanceTmp % colors.length];

                // Each line is 10 wide and clickable, so taps on it reach onPolylineClick.
                ArrayList<LatLng> directionPositionList = routeName.getLegList().get(0).getDirectionPoint();
                Polyline polyline = googleMap.addPolyline(DirectionConverter.createPolyline(this, directionPositionList, 10, Color.parseColor(colorCode)));
                polyline.setClickable(true);
                polylineList.add(polyline);

                // For the selected route a blue line is drawn over the grey one with the same
                // width. It is added right after the grey line, which shifts later list positions
                // by one.
                if (distanceTmp == selected) {
                    Log.e("selected", selected + "");
                    ArrayList<LatLng> directionPositionList2 = routeName.getLegList().get(selected).getDirectionPoint();
                    Polyline polyline2 = googleMap.addPolyline(DirectionConverter.createPolyline(this, directionPositionList2, 10, Color.parseColor("#2274EE")));
                    polyline2.setClickable(true);
                    polylineList.add(polyline2);
                }
            }
        } else {
            // "0" marks that no route time is known.
            routeTime = "0";
            objUtils.showOk("No driving route found");
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the directions request goes out below, so the success callback
        // always has a map to draw on.
        this.googleMap = googleMap;

        this.googleMap.setOnPolylineClickListener(this);

        LatLng markerLatLng = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)));
        // The camera jumps to the pickup point at once, then animates to zoom 15 with bearing 270
        // and no tilt.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerLatLng));
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(markerLatLng).zoom(15f).bearing(270f).tilt(0).build()));
        // Sends a driving request with alternative routes enabled, using the key from string
        // resources. Its result comes back to this activity's direction callbacks.
        GoogleDirection.withServerKey(getString(R.string.lbl_google_api_key)).
                from(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                        Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG))))
                .to(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)),
                        Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)))).transportMode("driving").alternativeRoute(true).execute(this);

        pickUpLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)));

        dropOffLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)));

    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        // Every line is recoloured: the tapped one turns blue and the rest return to their grey by
        // position. Tapping position 3 gives selected 2, while tapping position 0 or 1 gives
        // selected 0, because Math.max clamps 0 - 1 to 0.
        for (int distanceTmp = 0; distanceTmp < polylineList.size(); distanceTmp++) {
            if (polylineList.get(distanceTmp).equals(polyline)) {
                // polylineList holds an extra highlight line after the first route's line, so list positions after it are one ahead of route indexes
                selected = Math.max(0, distanceTmp - 1);
                Log.e("selected", selected + "");
                polylineList.get(distanceTmp).setColor(Color.parseColor("#2274EE"));
            } else {
                String colorCode = colors[distanceTmp % colors.length];
                polylineList.get(distanceTmp).setColor(Color.parseColor(colorCode));
            }
        }
    }

    @Override
    public void onDirectionFailure(Throwable t) {
        // Network or parsing failures leave the map without routes and show a message.
        routeTime = "0";
        objUtils.showOk("Unable to load routes");
    }

    /**
     * A list adapter over the route lists, created in initControls. Its row count follows
     * RouteAddress.
     */
    private class DirectionListAdapater extends BaseAdapter {
        LayoutInflater layoutInflater;
        Context mContext;

        public DirectionListAdapater(Context context) {
            this.mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return RouteAddress.size();
        }

        @Override
        public Object getItem(int i) {
            // The item and its id are simply the row position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // When a recycled view is given, its tag is read as a ViewHolderItem, and that same
            // view is returned.
            ViewHolderItem viewHolderItem;
            if (convertView != null) {
                viewHolderItem = (ViewHolderItem) convertView.getTag();
            }

            return convertView;
        }

        /**
         * Holds one row's views: the start address, total distance, travel time and selection
         * arrow.
         */
        public class ViewHolderItem {

            private TextView textstreetAddress;
            private TextView textTotalDistance;
            private TextView textDistanceTime;
            private ImageView imageSelectArrow;


        }
    }


}
