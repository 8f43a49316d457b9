package com.bravenix.requesttrip;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation screen shown before a trip request is sent: it shows pickup and drop-off, an
 * optional bid, goods type, promo code and one or more destinations on a map, and it reacts to
 * results returned by the screens it opens.
 */
public class ConfirmationActivity extends AppCompatActivity implements
        View.OnClickListener, HttpStateCodes, LocationListener {

    /********************************* DECLARE WIDGETS *********************************************/
    private MyTextView tvConfirmAndGetRide, tvPickupLocation, tvDropOffLocation, tvMinutes;
    private EditText edtBid;
    /********************************* DECLARE APPLICATION CONSTANTS *******************************/
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private LinearLayout llPromoCode;
    private TextView tvPromoCode;

    /********************************* DECLARE OTHER VARIABLES *************************************/
    // Google Map Fragment variables
    private GoogleMap googleMap;
    private CustomMapFragment mapFragment;
    private FusedLocationProviderClient mGoogleApiClient;
    private LatLng center;
    private String pickupLocation;
    private int REQUEST_CODE_GOODS_TYPE,ACTIVITY_NEGOTIATION,ACTIVITY_NEGOTIATION_RESULT;
    private int REQUEST_CODE_ALTERNATE_ROUTE;
    private TextView tvFareTotal;
    private EditText edtReceiverName;

    private String goodsType;
    private String goodsTypeCategoryId;

    /****************** Used for Multiple Destination ****/
    private boolean isMultipleDestination;
    private List<PlaceHistoryBean> destinationList;
    private ListView lvDestinationAddress;
    private DestinationAdapter destinationAdapter;

    private LinearLayout llDropOff,llGoodsType;
    private TextView tvFareEstimate,tvGoodsType;
    private boolean isToCallRideShareBookingApi;
    private String driverId;
    private double fetchedBaseFare,fetchedMileFare;

    private double BaseFare;
    private double MileFare;
    private double MinuteFare;
    private double percent;
    private String eastimatedfare;
    private int extraChargePercent;
    private boolean showPayloadDetails;
    private boolean isBidEnable;

    /**
     * Reads views and session values, then fills the screen. showPayloadDetails and isBidEnable
     * are read here before anything assigns them in this method, so they must already be set when
     * this runs.
     */
    public void initControls() {

        edtBid = (EditText) findViewById(R.id.edtBid);

        LinearLayout llDeliveryDetail = (LinearLayout) findViewById(R.id.llDeliveryDetail);
        llGoodsType=(LinearLayout)findViewById(R.id.llGoodsType);
        llGoodsType.setOnClickListener(this);
        tvGoodsType=(TextView)findViewById(R.id.tvGoodsType);

        edtReceiverName=(EditText)findViewById(R.id.edtReceiverName);

        // The delivery detail block (goods type and receiver name) is shown only when
        // showPayloadDetails is true.
        if (showPayloadDetails) {
            llDeliveryDetail.setVisibility(View.VISIBLE);
        } else {
            llDeliveryDetail.setVisibility(View.GONE);
        }

        // check google play service available
        if (!isGooglePlayServicesAvailable()) {
            // close the screen if google play service is not available
            finish();
        }

        // Google api client for location
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);

        // get the map fragment
        mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation);


        // add the map ready callback to this fragment
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            // Runs once the map is ready, so googleMap is null until then. The code in
            // onActivityResult that calls googleMap.clear() relies on the map having been
            // delivered by that time.
            @Override
            public void onMapReady(GoogleMap map) {

                googleMap = map;

                // All map setup below is skipped unless fine or coarse location permission is
                // granted, and that includes loading the destination list. Without either
                // permission the multiple-destination list stays unset.
                if (ContextCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Assigns the field to itself, which leaves its value unchanged.
                    isMultipleDestination=isMultipleDestination;

                    // The device location layer is turned off, and the change listener below does
                    // nothing, so the map never follows the user here.
                    googleMap.setMyLocationEnabled(false);
                    googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location location) {
                        }
                    });

                    // Hide the My Location Button
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);


                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    // This turns off every gesture, including rotation already turned off above,
                    // which leaves the map fixed in place.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);

                    // The destination list is read from the launching intent only when
                    // isMultipleDestination is already true at the time the map becomes ready.
                    if(isMultipleDestination) {
                        destinationList = getIntent().getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                        setMapBounds();
                        destinationAdapter=new DestinationAdapter();
                        lvDestinationAddress.setAdapter(destinationAdapter);
                    }

                }
            }
        });


        tvConfirmAndGetRide = (MyTextView) findViewById(com.drive.rider.R.id.tvConfirmAndGetRide);
        tvConfirmAndGetRide.setOnClickListener(this);
        tvFareTotal = (MyTextView) findViewById(R.id.tvFareTotal);

        tvFareEstimate=(MyTextView)findViewById(R.id.tvFareEstimate);
        tvFareEstimate.setOnClickListener(this);

        pickupLocation = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
        String pickupAddressTitle=objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE);
        String displayAddress=this.pickupLocation;
        // A non-empty saved title is shown on its own line above the street address. The session
        // value is read without a null check, so the title key must always return a string.
        if(pickupAddressTitle.length()>0){
            displayAddress=pickupAddressTitle+"\n"+this.pickupLocation;
        }
        tvPickupLocation = (MyTextView) findViewById(R.id.tvPickupLocation);
        //   Show full address according to the variables
        if (getResources().getBoolean(R.bool.is_to_show_full_address)){
            tvPickupLocation.setText(displayAddress);
        }else{
            // To show short address here
            tvPickupLocation.setText(objUtils.getShortAddress(displayAddress, objUtils.getPickupAddressObj(objSessionManager, objConstant)));
        }


        tvDropOffLocation = (MyTextView) findViewById(R.id.tvDropOffLocation);

        // The drop-off text is filled only when a non-empty address is stored; otherwise the view
        // shows the "no destination" hint.
        if (objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS) != null && objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).length() > 0) {

            String destinationAddress=objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
            String destinationTitle=objSessionManager.getStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE);
            if(destinationTitle.length()>0){
                destinationAddress=destinationTitle+"\n"+destinationAddress;
            }
            if (getResources().getBoolean(R.bool.is_to_show_full_address)){
                tvDropOffLocation.setText(destinationAddress);
            }else{
                // To show short address here
                tvDropOffLocation.setText(objUtils.getShortAddress(destinationAddress, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
            }
        } else {
            tvDropOffLocation.setHint(R.string.lbl_no_destination);
        }
        tvMinutes = (MyTextView) findViewById(R.id.tvMinutes);

        // getBundleData runs after the pickup and drop-off views are filled but before the bid
        // block below, which reads isBidEnable.
        getBundleData();

        llDropOff = (LinearLayout) findViewById(R.id.llDropOff);
        llDropOff.setOnClickListener(this);

        // Fare values are taken from the intent extras only when bidding is on. The percent and
        // mile fare are parsed only when their string is non-empty, and a malformed value there
        // throws. Base fare parsing catches every exception and keeps the previous values.
        if (isBidEnable) {
            if(getIntent().getExtras()!=null) {
                if (getIntent().getExtras().containsKey(objConstant.KEY_EASTIMATE_FARE)) {
                     eastimatedfare = getIntent().getExtras().getString(objConstant.KEY_EASTIMATE_FARE);
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_PERCENT)) {
                    String percent1 = getIntent().getExtras().getString(objConstant.KEY_PERCENT);
                    if (percent1 != null && percent1.length() != 0)
                        percent = Double.parseDouble(percent1);
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_BASE_FARE)) {
                    String BaseFare1 = getIntent().getExtras().getString(objConstant.KEY_BASE_FARE);
                    try {
                        BaseFare = Double.parseDouble(BaseFare1);
                        // The fetched copies keep the values as first received, while BaseFare and
                        // MileFare may change later.
                        fetchedBaseFare= Double.parseDouble(BaseFare1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_MILE_FARE)) {
                    String MileFare1 = getIntent().getExtras().getString(objConstant.KEY_MILE_FARE);

                    if (MileFare1 != null && MileFare1.length() != 0) {
                        MileFare = Double.parseDouble(MileFare1);
                        fetchedMileFare = Double.parseDouble(MileFare1);
                    }
                }
            }

            setBidView();
        }

        llPromoCode=(LinearLayout)findViewById(R.id.llPromoCode) ;
        // The promo code row is shown only when the session flag equals exactly "1". Any other
        // value, including an empty one, hides it.
        if(objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1")){
            llPromoCode.setVisibility(View.VISIBLE);
            tvPromoCode=(TextView)findViewById(R.id.tvPromoCode);

            checkForPromoCode();
        }else{
            llPromoCode.setVisibility(View.GONE);
        }

    }


    /**
     * Results are matched on resultCode (10, 11, 999) and on requestCode independently, so one
     * result can fall into several branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 10 adds the returned destinations to any already in the list, then redraws
        // the map bounds. data is used without a null check on this path.
        if(resultCode==10){
            // Result carrying one or more destination addresses

            if(data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)){
                isMultipleDestination=true;
                ArrayList<PlaceHistoryBean> listDestination=data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                // The first time this runs, it creates the list and the adapter. The adapter is
                // cleared and set again so the ListView binds to the new instance.
                if(destinationList==null){
                    destinationList=new ArrayList<>();
                    destinationAdapter=new DestinationAdapter();
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);
                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                destinationList.addAll(listDestination);
                destinationAdapter.notifyDataSetChanged();
                // The map is cleared before setMapBounds so that markers from the previous list
                // are not left behind.
                googleMap.clear();
                setMapBounds();

            }
        }
        if(requestCode==REQUEST_CODE_GOODS_TYPE){
            // Get the goods details here...
            if(data!=null){
                goodsType=data.getStringExtra(objConstant.INTENT_GOOD_TYPE);
                goodsTypeCategoryId=data.getStringExtra(objConstant.INTENT_CATEGORY_ID);
                String goodTypeDisplay=data.getStringExtra(objConstant.INTENT_CATEGORY)+" | "+goodsType;
                tvGoodsType.setText(goodTypeDisplay);

            }
        }

        // A non-null result from the alternate route screen switches the flow to the ride-share
        // booking. It reloads pickup from the session and simulates a tap on confirm, which
        // re-enters the click handler. Parsing the stored pickup latitude and longitude throws if
        // they are missing or not numeric.
        if (requestCode==REQUEST_CODE_ALTERNATE_ROUTE) {
            objUtils.hideGifProgressDialog();
            inanimateConfirmRide();
            if(data!=null){
                isToCallRideShareBookingApi=true;
                driverId=data.getStringExtra(objConstant.INTENT_EXTRAS);
                pickupLocation=objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
                center =  new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)),Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
                tvConfirmAndGetRide.performClick();
            }

        }
        // resultCode 11 means the destination changed. The returned title is stored, or cleared
        // when it is empty, and the fare is estimated again only when the network is available. A
        // local broadcast then tells other listeners that the destination changed.
        if(resultCode==11){
            // Result with the changed destination location


            if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {

                String destinationAddress=objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
                if(data.getStringExtra(objConstant.INTENT_DATA)!=null && data.getStringExtra(objConstant.INTENT_DATA).length()>0){
                    destinationAddress=data.getStringExtra(objConstant.INTENT_DATA)+"\n"+destinationAddress;
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,data.getStringExtra(objConstant.INTENT_DATA));
                }else{
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE,"");
                }
                if (getResources().getBoolean(R.bool.is_to_show_full_address)){
                    tvDropOffLocation.setText(destinationAddress);
                }else{
                    // To show short address here
                    tvDropOffLocation.setText(objUtils.getShortAddress(destinationAddress, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));
                }

                if(objUtils.isNetworkAvailable()) {
                    callGetEastimatedFare();
                }
                Intent intentDestinationChanged=new Intent();
                intentDestinationChanged.setAction(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION);
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intentDestinationChanged);

            }

        }else if (resultCode==999){
            // resultCode 999 replaces one destination at the returned index. A missing index
            // defaults to -1 and is ignored. An index outside the current list throws from set().
            int intPosition=data.getIntExtra(objConstant.INTENT_DATA,-1);
            if(intPosition>=0){
                if(destinationList==null){
                    destinationList=new ArrayList<>();
                    destinationAdapter=new DestinationAdapter();
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);
                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                destinationList.set(intPosition,(PlaceHistoryBean) data.getParcelableExtra(objConstant.INTENT_EXTRAS));
                destinationAdapter.notifyDataSetChanged();
                googleMap.clear();
                setMapBounds();
            }
        }

       // Only the negotiation screen returning its own result code hands the returned bean on to
       // payment-due processing.
       if(requestCode==ACTIVITY_NEGOTIATION && resultCode==ACTIVITY_NEGOTIATION_RESULT){
           processPaymentDue((ConfirmRequestBean) data.getParcelableExtra(objConstant.INTENT_DATA));
       }
    }

    /**
     * Going back returns result code 90 with the current extra charge percent, minute fare and
     * mile fare, so the previous screen can keep any values changed here. setResult must be called
     * before super.onBackPressed(), which finishes the activity.
     */
    @Override
    public void onBackPressed() {

        Intent intentBundle = new Intent();
        intentBundle.putExtra(objConstant.INTENT_DATA,extraChargePercent);
        intentBundle.putExtra(objConstant.INTENT_MINUTE_CHARGE,MinuteFare);
        intentBundle.putExtra(objConstant.INTENT_MILE_CHARGE,MileFare);
        setResult(90,intentBundle);
        super.onBackPressed();
    }

}
