/*
 * Shows one scheduled outstation trip and lets the user delete it. onCreate reads the trip and a
 * response bean from the launching Intent, then sets up the toolbar, requests the map
 * asynchronously and fills the text fields. Every later step reads the same trip bean. When the
 * map is ready it drops pickup and drop pins and fits the camera to both. The toolbar's bin icon
 * confirms the deletion, calls the delete endpoint and, on success, broadcasts BROADCAST_UPCOMING
 * locally before showing the server message and closing the screen.
 */
package com.bravenix.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.TripHistoryBean
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.LogUtil
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OutstationHistoryDetail : AppCompatActivity() {

    private var TAG = OutstationHistoryDetail::class.simpleName
    private lateinit var context: Context
    private lateinit var objConstant: Constant
    private lateinit var objSessionManager: SessionManager
    /**
     * Assigned only when the launching activity is UpcomingTripFragment, yet setMapBounds,
     * fillData and deleteScheduledRide all read it.
     */
    private lateinit var tripHistoryArrayBean: TripHistoryBean.TripHistoryArrayBean
    private lateinit var responseBean: ResponseBean
    private lateinit var objUtils: Utils

    /**
     * Passes the base context through SpaxiApp's setLocale before attaching it, so resources and
     * getString calls later resolve through the returned context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstation_detail)
        // Must be set before Utils(context) is built and before any helper below uses context.
        context = this
        objConstant = SpaxiApp.getApp().constant
        objSessionManager = SpaxiApp.getApp().sessionManager
        objUtils = Utils(context)
        // Runs first because fillData and the map callback read the beans it assigns, and the map
        // callback only fires after onCreate returns.
        getIntentData()
        setToolbar()
        initViews()
        fillData()
    }

    private fun getIntentData() {
        if (intent != null && intent.extras != null) {
            if (intent.getStringExtra(objConstant.INTENT_ACTIVITY) != null) {
                // The caller is identified by comparing simple class name strings, so a renamed
                // fragment class would no longer match.
                if (intent.getStringExtra(objConstant.INTENT_ACTIVITY) == UpcomingTripFragment::class.java.simpleName) {
                    tripHistoryArrayBean = intent.getParcelableExtra(objConstant.INTENT_DATA)
                    responseBean = intent.getParcelableExtra(objConstant.INTENT_EXTRAS)
                    // The bin icon is made visible only for this caller; setToolbar later gives it
                    // a drawable and click listener in every case.
                    findViewById<ImageView>(R.id.imgOption).visibility = View.VISIBLE
                }
            } else {
                // Without an INTENT_ACTIVITY extra, the response bean is read from the INTENT_DATA
                // key and the trip bean is left unassigned.
                responseBean = intent.getParcelableExtra(objConstant.INTENT_DATA)
            }
        }
    }

    private fun initViews() {
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.tripMap) as SupportMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                // The map serves as a static preview, so all gestures and the map toolbar are
                // turned off.
                googleMap.uiSettings.setAllGesturesEnabled(false)
                googleMap.uiSettings.setMapToolbarEnabled(false)
                setMapBounds(googleMap)
            }
        })
    }

    private fun setMapBounds(googleMap: GoogleMap) {
        val markers = ArrayList<Marker>()
        val builder = LatLngBounds.Builder()
        val pickLatLong = LatLng(tripHistoryArrayBean.picLat.toDouble(), tripHistoryArrayBean.picLong.toDouble())
        val marker = googleMap.addMarker(MarkerOptions()
                .position(pickLatLong)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.pin_icon)))
        markers.add(marker)
        // Each included position widens the builder's box, so after both pins it is the smallest
        // box holding pickup and drop.
        builder.include(marker.position)

        val dropLatLong = LatLng(tripHistoryArrayBean.destLat.toDouble(), tripHistoryArrayBean.destLong.toDouble())
        val markerDrop = googleMap.addMarker(MarkerOptions()
                .position(dropLatLong)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.drop_pin_icon)))
        markers.add(markerDrop)
        builder.include(markerDrop.position)

        val latLngBounds = builder.build()
        // The 80 pixel inset on every side keeps both pins clear of the map edges after the camera
        // fits the bounds.
        val padding = 80
        // Delayed so the map has its size before fitting both markers
        Handler().postDelayed({
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding))
        }, 200)
    }

    private fun fillData() {
        // Falls back to the car_1 drawable when carIcon is null or empty; otherwise Utils maps the
        // icon value to a drawable.
        val carIcon = if (tripHistoryArrayBean.carIcon != null && tripHistoryArrayBean.carIcon.isNotEmpty()) {
            objUtils.getCarIcon(tripHistoryArrayBean.carIcon)
        } else {
            resources.getDrawable(R.drawable.car_1)
        }
        findViewById<ImageView>(R.id.ivCar).setImageDrawable(carIcon)

        findViewById<MyTextView>(R.id.tvCarType).text = tripHistoryArrayBean.carType
        // A tripWay of "1" shows the one-way label, "2" shows the round-trip label, and any other
        // value leaves the field empty.
        val tripType: String = when {
            tripHistoryArrayBean.tripWay == "1" -> {
                getString(R.string.msg_one_way)
            }
            tripHistoryArrayBean.tripWay == "2" -> {
                getString(R.string.msg_round_trip)
            }
            else -> {
                ""
            }
        }
        findViewById<MyTextView>(R.id.tvTripType).text = tripType
        // The start time is stored in GMT and converted to the device's local zone only for
        // display.
        findViewById<MyTextView>(R.id.tvTripTime).text = objUtils.convertGmtToLocalTimeZone(tripHistoryArrayBean.tripStartDateGmt)
        findViewById<MyTextView>(R.id.tvPickup).text = tripHistoryArrayBean.pickupAddress
        findViewById<MyTextView>(R.id.tvDropOff).text = tripHistoryArrayBean.destinationAddress
        findViewById<MyTextView>(R.id.tvEstimate).text = tripHistoryArrayBean.estimatedFare
        // notifyTime is negated before it is passed with the start time, so a notifyTime of 30
        // goes in as -30; the returned object's time is appended after the msg_detail_share text
        // and a space.
        val timeString = getString(R.string.msg_detail_share) + " " +
                objUtils.getTimeAfterMinutes(tripHistoryArrayBean.tripStartDateGmt, -tripHistoryArrayBean.notifyTime).time
        findViewById<MyTextView>(R.id.tvDetailShare).text = timeString
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<View>(com.drive.rider.R.id.tool_bar) as Toolbar)
        (findViewById<View>(com.drive.rider.R.id.tvTitle) as MyTextView).text = resources.getString(R.string.lbl_schedule_ride)
        (findViewById<View>(com.drive.rider.R.id.imgBack) as ImageView).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.imgOption).setImageDrawable(resources.getDrawable(R.drawable.bin))
        // Deletion starts only from the Yes button, and the dialog cannot be cancelled by touching
        // outside it.
        findViewById<ImageView>(R.id.imgOption).setOnClickListener {
            objUtils.alerDialog
                    .setMessage(getString(R.string.message_delete_trip))
                    .setPositiveButton(getString(R.string.lbl_yes)) { _, _ -> deleteScheduledRide(true) }
                    .setNegativeButton(getString(R.string.lbl_no)) { dialog, _ -> dialog.dismiss() }
                    .setCancelable(false).create().show()
        }
    }

    /**
     * Sends the organization key and the trip's schedule request id to the delete endpoint; the
     * flag decides whether a blocking progress dialog is shown first.
     */
    fun deleteScheduledRide(showProgressDialog: Boolean) {
        if (showProgressDialog) objUtils.showUnCancellableGifProgressDialog(context, null, getString(R.string.lbl_loading))
        val params = HashMap<String, String>()
        // trim with it <= ' ' strips spaces and any control characters from both ends of the
        // stored organization value.
        params[objConstant.KEY_USER_ORGANIZATION_KEY] = objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim { it <= ' ' }
        params[objConstant.KEY_SCHEDULE_REQUEST_ID] = tripHistoryArrayBean.scheduleRequestId
        LogUtil.e(TAG + params.toString())
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so the UI can be touched inside them.
        ApiHandler.getApiService(context).deleteScheduledRide(params).enqueue(object : Callback<ResponseBean> {
            override fun onResponse(call: Call<ResponseBean>, response: Response<ResponseBean>?) {
                // The progress dialog is hidden for every HTTP response, including status codes
                // that the branches below ignore.
                objUtils.hideGifProgressDialog()
                when {
                    // Only 200 and 401 are acted on; any other code just closes the progress
                    // dialog.
                    response!!.code() == 200 -> {
                        if (response.body() != null) {
                            LogUtil.e(TAG + response.body().toString())
                            when {
                                response.body()!!.responseStatus == "1" -> {
                                    val intent = Intent()
                                    // The local broadcast lets listeners for BROADCAST_UPCOMING
                                    // react to the deletion.
                                    intent.action = Constant.BROADCAST_UPCOMING
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                                    // The activity finishes only after the user presses OK on the
                                    // server's message.
                                    objUtils.alerDialog.setMessage(response.body()!!.message)
                                            .setPositiveButton(getString(R.string.lbl_ok)) { _, _ -> finish() }
                                            .setCancelable(false).create().show()
                                }
                                // A responseStatus of "3" or "4" resets KEY_LOGIN to 0 and passes
                                // the server message to setAlertMessage with the session manager.
                                response.body()!!.responseStatus == "3" || response.body()!!.responseStatus == "4" -> {
                                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0)
                                    objUtils.setAlertMessage(response.body()!!.message, context, objSessionManager)
                                }
                                else -> if (!isFinishing) {
                                    // The isFinishing check keeps a dialog from opening on an
                                    // activity that is closing.
                                    objUtils.showOk(response.body()!!.message)
                                }
                            }
                        }
                    }
                    response.code() == 401 -> {
                        // For 401 the HTTP reason phrase is shown, not a body message.
                        objUtils.setAlertMessage(response.message(), context, objSessionManager)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBean>, t: Throwable) {
                LogUtil.e(TAG + t.cause)
                // When checkCause accepts the throwable, the request is sent again with false, so
                // the progress dialog already on screen is reused and no second one is opened.
                if (objUtils.checkCause(t))
                    deleteScheduledRide(false)
                else {
                    objUtils.hideGifProgressDialog()
                    if (!isFinishing) objUtils.showOk(getString(R.string.lbl_server_cant_be_reached))
                }
            }
        })
    }
}
