/*
 * Shows the driving routes between a pickup and a drop-off point and lets the rider tap one to
 * highlight it. onCreate sets up helpers and the toolbar, then initControl asks for the map
 * asynchronously. onMapReady stores the map, centres the camera on the pickup point and requests
 * driving directions with alternatives. onDirectionSuccess fills the per-route text lists and
 * draws one clickable polyline per route. onPolylineClick then recolours those lines. Both
 * callbacks share polylineList, colors, selected and mMap, so mMap must be assigned before any
 * route is drawn, which onMapReady does before it sends the request.
 */
package com.bravenix.rideshare

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Info
import com.akexorcist.googledirection.model.Leg
import com.akexorcist.googledirection.model.Route
import com.akexorcist.googledirection.model.RoutePolyline
import com.akexorcist.googledirection.util.DirectionConverter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.ArrayList

class selectRoute : AppCompatActivity(), OnMapReadyCallback, DirectionCallback, GoogleMap.OnPolylineClickListener, View.OnClickListener {
    private var rideType: String? = null
    private var routeTime: String? = null
    /**
     * Holds every polyline in the order it was drawn. The selected route also gets a blue copy
     * added right after it, so the list has one more entry than there are routes.
     */
    private val polylineList = ArrayList<Polyline?>()
    /**
     * Indexed with index % 3, so the colours repeat for the fourth and later routes.
     */
    private val colors = arrayOf("#C5CBD9", "#C5CBD9", "#C5CBD9")
    private var routeTimefinalDuration: String? = null
    private var routeTimeDistance: String? = null
    private var currentMapZoom = 0f
    private var pickupLatitude: String? = null
    private var pickupLongitude: String? = null
    private var dropoffLatitude: String? = null
    private var dropoffLongitude: String? = null
    private var dropoffAddress: String? = null
    private var pickupAddress: String? = null
    private var id: Int? = null
    private var direction: Direction? = null
    private var status = 1
    private lateinit var routeAddress: ArrayList<String>
    private lateinit var routeTimeList: ArrayList<String>
    private lateinit var StartLatlongs: ArrayList<Double>
    private lateinit var EndLatLongs: ArrayList<Double>
    private lateinit var stepDurationList: ArrayList<Int>
    private lateinit var FinalDistance: ArrayList<Int>
    private lateinit var routeDistance: ArrayList<String>
    /**
     * Starts at 0, so on the first draw route 0 is the one that gets the blue copy.
     */
    private var selected = 0
    private var pickUpLocation: LatLng? = null
    private var dropOffLocation: LatLng? = null
    private var center: LatLng? = null
    private lateinit var objUtils: Utils
    private lateinit var constant: Constant
    private lateinit var objSessionManager: SessionManager
    private lateinit var mMap: GoogleMap
    private var mapFragment: SupportMapFragment? = null
    private lateinit var mapView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_route)

        // The helpers are built before initControl because onMapReady reads the session through
        // constant and objSessionManager.
        objUtils = Utils(this)
        constant = SpaxiApp.getApp().getConstant()!!
        objSessionManager = SessionManager(this)
        setToolbar()

        initControl()
    }
    private fun initControl() {

        mapView = findViewById(R.id.mapByLocation)
        // The map fragment uses the same id as mapView; getMapAsync calls onMapReady later, once
        // the map is ready.
        val mapH = supportFragmentManager.findFragmentById(R.id.mapByLocation) as SupportMapFragment
        mapView.setVisibility(View.VISIBLE)
        mapH.getMapAsync(this)
        // These lists must exist before onDirectionSuccess appends one entry per route to them.
        StartLatlongs = ArrayList<Double>()
        EndLatLongs = ArrayList<Double>()
        FinalDistance = ArrayList<Int>()
        stepDurationList = ArrayList<Int>()
        routeAddress = ArrayList<String>()
        routeTimeList = ArrayList<String>()
        routeDistance = ArrayList<String>()
    }

    /**
     * Compares the tapped line with each entry by list index, paints the match blue and resets
     * every other entry to colors[i % 3]. Example with two routes, where the list is [route0, blue
     * copy, route1]: tapping route1 at index 2 sets selected to 1, and route0 or its copy sets 0.
     */
    override fun onPolylineClick(polyline: Polyline?) {
        var i = 0
        val len = polylineList.size
        while (i < len) {
            if (polylineList[i] == polyline) {
                selected = Math.max(0, i-1)

                Log.e("selected",""+selected)
                // The !! throws if the list holds a null entry.
                polylineList[i]!!.setColor(Color.parseColor("#2274EE"))
            } else {
                val polyline2 = polylineList[i]
                val c = colors[i % colors.size]
                polyline2!!.setColor(Color.parseColor(c))
            }
            ++i
        }
    }

    override fun onClick(v: View?) {

    }


    override fun onMapReady(mMap: GoogleMap) {
        this.mMap = mMap
        mMap.setOnPolylineClickListener(this)
        val pickUp =
            LatLng(
                objSessionManager!!.getStringDetail(constant!!.KEY_PICKUP_LAT)!!.toDouble(),
                objSessionManager!!.getStringDetail(constant!!.KEY_PICKUP_LNG)!!.toDouble()
            )
        mMap.moveCamera(CameraUpdateFactory.newLatLng(pickUp))

        // Move the camera instantly to the pickup location.
        mMap.moveCamera(
            CameraUpdateFactory.newLatLng(
                pickUp
            )
        )

        // Zoom in, animating the camera.
        mMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(pickUp).zoom(15F).bearing(270.0F).tilt(0F).build()
            )
        )
        // The key comes from a string resource. alternativeRoute(true) lets the service return
        // several routes, and the result arrives at onDirectionSuccess or onDirectionFailure on
        // this activity.
        GoogleDirection.withServerKey(getString(R.string.lbl_google_api_key))
            .from(
                LatLng(
                    objSessionManager!!.getStringDetail(constant!!.KEY_PICKUP_LAT)!!.toDouble(),
                    objSessionManager!!.getStringDetail(constant!!.KEY_PICKUP_LNG)!!.toDouble()
                )
            )
            .to(
                LatLng(
                    objSessionManager!!.getStringDetail(constant!!.KEY_DROP_OFF_LAT)!!.toDouble(),
                    objSessionManager!!.getStringDetail(constant!!.KEY_DROP_OFF_LNG)!!.toDouble()
                )
            )
            .transportMode("driving")
            .alternativeRoute(true)
            .execute(this)

        // These read the same session keys again and are stored only after the request has been
        // sent.
        pickUpLocation =
            LatLng(
                objSessionManager!!.getStringDetail(constant!!.KEY_PICKUP_LAT)!!.toDouble(),
                objSessionManager!!.getStringDetail(constant!!.KEY_PICKUP_LNG)!!.toDouble()
            )
        dropOffLocation =
            LatLng(
                objSessionManager!!.getStringDetail(constant!!.KEY_DROP_OFF_LAT)!!.toDouble(),
                objSessionManager!!.getStringDetail(constant!!.KEY_DROP_OFF_LNG)!!.toDouble()
            )
    }

    /**
     * Does nothing when the response status is not OK, so no lines are drawn and the lists stay
     * empty.
     */
    override fun onDirectionSuccess(direction: Direction, rawBody: String) {
        if (direction.isOK) {
            this.direction = direction
            var i = 0
            val len = direction.getRouteList().size
            while (i < len) {
                val route: Route = direction.getRouteList().get(i)
                Log.e("routeList",""+route.toString())
                // The request has no waypoints, so each route has one leg, and only that leg's
                // distance, duration and start address are kept.
                val leg: Leg = route.legList.get(0)
                val legDistance: Info = leg.distance
                val legDuration: Info = leg.duration
                val polyline: RoutePolyline = route.overviewPolyline
                val pointList: List<LatLng?> = polyline.rawPointList
                val startAddress: String = route.legList.get(0).startAddress
                val distance: String = legDistance.text
                val duration: String = legDuration.text

                // The three text lists grow together, so index i in each of them describes route
                // i.
                routeAddress.add(startAddress)
                routeDistance.add(distance)
                routeTimeList.add(duration)
                val color = colors[i % colors.size]
                // The drawn line follows the leg's direction points at width 10, in the cycled
                // colour for this route.
                val directionPosition: ArrayList<LatLng> = route.legList.get(0).directionPoint
                val polyline2: Polyline? = mMap.addPolyline(
                    DirectionConverter.createPolyline(
                        this,
                        directionPosition,
                        10,
                        Color.parseColor(color)
                    )
                )
                polyline2!!.setClickable(true)
                polylineList.add(polyline2)
                // When i equals selected, a second blue line is drawn over the same route and
                // added straight after the first one. Every later route therefore sits one index
                // further along in polylineList.
                if(i == selected) {
                    Log.e("selected", ""+selected)
                    val directionPosition3: ArrayList<LatLng> =
                        route.legList[selected].directionPoint
                    val polyline3: Polyline? = mMap.addPolyline(
                        DirectionConverter.createPolyline(
                            this,
                            directionPosition3,
                            10,
                            Color.parseColor("#2274EE")
                        )
                    )
                    polyline3!!.setClickable(true)
                    polylineList.add(polyline3)
                }
                // Leaves the loop on the last route, the same point where the while condition
                // would end it.
                if (i == len - 1) break
                ++i
            }

        }
    }

    override fun onDirectionFailure(t: Throwable?) {
        objUtils.showOk("Unable to load routes")
    }

    /**
     * Wraps the base context with the app's locale so that resources and strings resolve in that
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    private fun setToolbar() {
        // The toolbar views are looked up with ids from com.drive.rider.R. The casts throw if
        // those views are missing or are of another type.
        val toolbar = findViewById<View>(com.drive.rider.R.id.tool_bar) as Toolbar
        setSupportActionBar(toolbar)
        val tvTitle: View? = findViewById(com.drive.rider.R.id.tvTitle)
        (tvTitle as MyTextView).setText(getString(R.string.lbl_free_rides))
        // Taps on the back image go to this activity's onClick.
        val tvBack: View? = findViewById(com.drive.rider.R.id.imgBack)
        (tvBack as ImageView).setOnClickListener(this)
    }



}
