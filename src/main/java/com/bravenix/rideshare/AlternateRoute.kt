/*
 * Shows the list of alternative routes passed in through the intent and draws the selected one on
 * a map. The first route is selected by default. The RouteAdapter receives this activity as its
 * RouteCommunicator, so it can call deliverResultToParentActivity to change the chosen route and
 * setRouteOnMap to redraw the map. The confirm button reverse-geocodes the chosen route's pickup
 * and destination into SessionManager keys, then returns the route's driverId with result code 5.
 * The navigation button opens walking directions from the stored pickup point to the route's
 * latLng.
 */
package com.bravenix.rideshare

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.Route
import com.bravenix.custom.CustomMapFragment
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import java.util.Locale

class AlternateRoute : AppCompatActivity(), RouteCommunicator, View.OnClickListener {
    /**
     * Currently chosen route. setDefaultRoute fills it in onCreate and
     * deliverResultToParentActivity replaces it. Both the navigation and confirm branches of
     * onClick read it.
     */
    private lateinit var route: Route
    private lateinit var routes: ArrayList<Route>
    private lateinit var constant: Constant
    private lateinit var sessionManager: SessionManager
    private lateinit var utils: Utils
    private lateinit var googleMap: GoogleMap
    private lateinit var mapFragment: CustomMapFragment
    private lateinit var geoCoder: Geocoder
    private var addressFailed = false

    /**
     * Decodes the encoded polyline format. Each latitude and longitude is stored as a delta from
     * the previous point, written as 5-bit chunks offset by 63, where bit 0x20 means another chunk
     * follows. The running sums are integers in units of 1e-5 degrees. A string that ends in the
     * middle of a value makes the index run past its end and throws.
     */
    private fun decodePolyLine(encodedPolyLine: String): ArrayList<LatLng> {
        val poly = ArrayList<LatLng>()
        var b: Int
        var shift = 0
        var result = 0
        var index = 0
        val len = encodedPolyLine.length
        var lat = 0
        var lng = 0

        while (index < len) {
            shift = 0
            result = 0
            do {
                // Subtracting 63 restores the chunk's raw value. Its low five bits are placed
                // above the bits already collected, and the chunk's 0x20 bit decides whether the
                // loop continues.
                b = encodedPolyLine[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            // Zigzag sign decoding: an odd result is negative. For example, result 3 gives (3 shr
            // 1).inv() = -2, and result 4 gives 2.
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encodedPolyLine[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            // Scales the accumulated integers to degrees, so lat 3850000 becomes 38.5.
            poly.add(LatLng(lat.toDouble() / 1e5, lng.toDouble() / 1e5))
        }

        return poly
    }

    /**
     * Draws the decoded points as a single geodesic line in the tint colour, with the width taken
     * from Constant.POLY_LINE_WIDTH.
     */
    private fun drawPolyline(latLngList: ArrayList<LatLng>) {
        val options = PolylineOptions()
        options.width(Constant.POLY_LINE_WIDTH.toFloat())
        options.color(resources.getColor(R.color.tint_color))
        options.geodesic(true)

        for (latLng in latLngList) options.add(latLng)

        googleMap.addPolyline(options)
    }

    /**
     * Both !! operators throw if the extras or the route list are missing. An empty list passes
     * this point but fails later at routes[0].
     */
    private fun getRoutes(): ArrayList<Route> =
        intent.extras!!.getParcelableArrayList<Route>(constant.INTENT_DATA)!!

    /**
     * Wraps the base context with the app's locale before the activity creates its resources.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    private fun initMap() {
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as CustomMapFragment
        // googleMap is assigned only inside this callback. setRouteOnMap and setBounds must not
        // run before it fires.
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) {
                googleMap = map
                googleMap.uiSettings.isMyLocationButtonEnabled = false
                googleMap.uiSettings.isZoomControlsEnabled = false
                googleMap.uiSettings.isCompassEnabled = false
                googleMap.uiSettings.isRotateGesturesEnabled = true
                googleMap.uiSettings.isZoomGesturesEnabled = true
                googleMap.uiSettings.isScrollGesturesEnabled = true

                // Drawing waits for the map to finish loading because setBounds uses
                // newLatLngBounds, which needs the map view to have been laid out.
                googleMap.setOnMapLoadedCallback {
                    val polyLine = routes[0].route
                    val alternatePickupLatLng =
                        LatLng(routes[0].pickupPoint.lat, routes[0].pickupPoint.lon)
                    val alternateDropoffLatLng = LatLng(
                        sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).toDouble(),
                        sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).toDouble()
                    )
                    setRouteOnMap(polyLine, alternatePickupLatLng, alternateDropoffLatLng)
                }
            }
        })
    }

    /**
     * Order matters here. sessionManager and constant must be set before getRoutes, which reads
     * constant.INTENT_DATA. routes must be loaded before setDefaultRoute, setupRoute and the map
     * callback index into it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alternate_route)
        val app = SpaxiApp.getApp()
        sessionManager = app.sessionManager
        constant = app.constant
        utils = Utils(this)
        routes = getRoutes()
        setupGeoCoder()
        setDefaultRoute()
        initMap()
        setupRoute()
        setupToolbar()
        setListener()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        this.setSupportActionBar(toolbar)
        val tvTitle = findViewById<MyTextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.lbl_alternate_route)
    }

    /**
     * The INTENT_CURRENT_LOCATION extra is cast straight to Location, so a missing or differently
     * typed extra throws here.
     */
    private fun setupRoute() {
        val rvRoute = findViewById<RecyclerView>(R.id.rvRoute)
        rvRoute.layoutManager = LinearLayoutManager(this)
        rvRoute.adapter = RouteAdapter(
            this, routes, this@AlternateRoute,
            intent.extras!!.getParcelable<Parcelable>(constant.INTENT_CURRENT_LOCATION) as Location
        )
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgNavigation).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> onBackPressed()
            R.id.imgNavigation -> {
                // Locale.ENGLISH keeps '.' as the decimal separator in the %f coordinates. For
                // example, origin 12.5,77.25 is formatted as "12.500000,77.250000".
                val map = String.format(
                    Locale.ENGLISH,
                    "https://www.google.com/maps/dir/?api=1&origin=%f,%f&destination=%f,%f&travelmode=walking",
                    sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).toDouble(),
                    sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).toDouble(),
                    route.latLng.lat,
                    route.latLng.lon
                )
                val gmmIntentUri = Uri.parse(map)
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                mapIntent.flags = Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                mapIntent.data = Uri.parse(map)
                startActivity(mapIntent)
            }
            R.id.tvConfirmAndGetRide -> {
                // The button is disabled before the work starts so repeated taps cannot send the
                // result twice.
                findViewById<MyTextView>(R.id.tvConfirmAndGetRide).isEnabled = false
                findViewById<MyTextView>(R.id.tvConfirmAndGetRide).isClickable = false
                utils.showGifProgressDialog(this, null, getString(R.string.lbl_loading))

                if (this::route.isInitialized) {
                    val resultIntent = Intent()
                    val selectedRoute = route
                    Thread {
                        addressFailed = false
                        val startLatLng = LatLng(
                            selectedRoute.pickupPoint.lat,
                            selectedRoute.pickupPoint.lon
                        )
                        // Each getAddress call writes its result straight into the session, pickup
                        // keys first and drop-off keys second. Only driverId travels in the result
                        // intent.
                        getAddress(startLatLng, true)

                        //Getting drop off address info
                        val endLatLng = LatLng(selectedRoute.destPoint.lat, selectedRoute.destPoint.lon)
                        if (!addressFailed) getAddress(endLatLng, false)
                        val failed = addressFailed
                        runOnUiThread {
                            utils.hideGifProgressDialog()
                            if (failed) {
                                findViewById<MyTextView>(R.id.tvConfirmAndGetRide).isEnabled = true
                                findViewById<MyTextView>(R.id.tvConfirmAndGetRide).isClickable = true
                                if (!isFinishing) utils.showOk(getString(R.string.lbl_try_again))
                                return@runOnUiThread
                            }
                            resultIntent.putExtra(
                                constant.INTENT_EXTRAS, selectedRoute
                                    .driverId
                            )

                            // The caller recognises this result by code 5, with the driver id stored under
                            // INTENT_EXTRAS.
                            setResult(5, resultIntent)
                            finish()
                        }
                    }.start()
                } else {
                    utils.hideGifProgressDialog()
                    onBackPressed()
                }
            }
        }
    }

    private fun setupGeoCoder() {
        geoCoder = Geocoder(this, Locale.ENGLISH)
    }

    /**
     * Looks up only the first geocoder match and joins up to three of its address lines. For
     * example, "12 Main St" and "Springfield" become "12 Main St, Springfield", while a third line
     * is appended after a comma with no space. It then hands the Address to the pickup or drop-off
     * writer. With no match nothing is written, so the session keeps its previous values; an
     * exception sets addressFailed, and confirm then stays on this screen.
     */
    fun getAddress(latLng: LatLng, isPickup: Boolean) {
        try {
            val addresses =
                geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            if (addresses != null && addresses.size > 0) {
                val address: String

                /*Join up to three address lines*/
                if (addresses[0].getAddressLine(1) == null)
                    address = addresses[0].getAddressLine(0)
                else {
                    address = if (addresses[0].getAddressLine(2) == null) {
                        (addresses[0].getAddressLine(0) + ", "
                                + addresses[0].getAddressLine(1))

                    } else {
                        val addressLine1 = addresses[0].getAddressLine(0)
                        val addressLine2 = addresses[0].getAddressLine(1)
                        val addressLine3 = addresses[0].getAddressLine(2)
                        ("$addressLine1, $addressLine2,$addressLine3")
                    }
                }

                if (isPickup)
                    managePickupSession(addresses[0], latLng, address)
                else
                    manageDropOffSession(addresses[0], latLng, address)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            addressFailed = true
        }

    }

    /*To save pickup address info to session*/
    private fun managePickupSession(addresses: Address, location: LatLng, address: String) {
        // Uses subAdminArea as the city when it is present and otherwise falls back to locality.
        val city = if (null != addresses.subAdminArea) addresses.subAdminArea else addresses.locality

        sessionManager.setStringDetail(constant.KEY_CITY, city)
        // trim removes every character up to and including the space, which covers control
        // characters as well. A null countryCode throws here, and getAddress catches it, leaving
        // this key and all later keys unwritten.
        sessionManager.setStringDetail(constant.KEY_COUNTRY_ID, addresses.countryCode.trim { it <= ' ' })
        sessionManager.setStringDetail(constant.KEY_COUNTRY, addresses.countryName.trim { it <= ' ' })
        sessionManager.setStringDetail(constant.KEY_PICKUP_CITY, addresses.locality)
        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, address)
        sessionManager.setStringDetail(constant.KEY_PICKUP_LAT, location.latitude.toString() + "")
        sessionManager.setStringDetail(constant.KEY_PICKUP_LNG, location.longitude.toString() + "")
        // The place id is cleared because this point comes from reverse geocoding rather than from
        // a place lookup.
        sessionManager.setStringDetail(constant.KEY_PICKUP_PLACE_ID, "")
        sessionManager.setStringDetail(constant.KEY_PICKUP_STATE, addresses.adminArea)
        sessionManager.setStringDetail(constant.KEY_PICKUP_COUNTRY, addresses.countryName)
        sessionManager.setStringDetail(constant.KEY_PICKUP_POSTAL_CODE, addresses.postalCode)
    }

    /*To save drop off address info to session*/
    private fun manageDropOffSession(addresses: Address, location: LatLng, address: String) {
        // The drop-off keys mirror the pickup ones, except that there are no city or country-id
        // entries.
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_CITY, addresses.locality)
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, address)
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, location.latitude.toString() + "")
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, location.longitude.toString() + "")
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, "")
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE, addresses.adminArea)
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY, addresses.countryName)
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE, addresses.postalCode)
    }

    /**
     * Requires a non-empty list. It marks the first route both as the chosen route and as
     * isSelected in the list the adapter receives.
     */
    private fun setDefaultRoute() {
        route = routes[0]
        routes[0].isSelected = true
    }

    /**
     * Called through RouteCommunicator. It only swaps the chosen route, and the map is redrawn
     * separately through setRouteOnMap.
     */
    override fun deliverResultToParentActivity(route: Route) {
        this.route = route
    }

    override fun setRouteOnMap(
        encodedPolyLine: String,
        alternatePickup: LatLng,
        alternateDrop: LatLng
    ) {
        // clear removes the previous route's line and markers, so only the newly selected route
        // stays visible. The decoded list must contain at least one point, because setBounds reads
        // its first and last entries.
        googleMap.clear()
        val latLngList = decodePolyLine(encodedPolyLine)
        drawPolyline(latLngList)
        setBounds(
            latLngList[0].latitude, latLngList[0].longitude,
            latLngList[latLngList.size - 1].latitude, latLngList[latLngList.size - 1].longitude
        )
        googleMap.addMarker(
            MarkerOptions().position(alternatePickup)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_pick))
        )
        googleMap.addMarker(
            MarkerOptions().position(alternateDrop)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.old_pick))
        )
    }

    /**
     * Places drop icons at both ends of the line and builds bounds from them. The camera first
     * centres on the midpoint at MAP_ZOOM_LEVEL, then fits both ends with 80 pixels of padding.
     * Since exactly two markers are always added, the second move always happens.
     */
    private fun setBounds(startLat: Double, startLng: Double, endLat: Double, endLng: Double) {
        val markers = ArrayList<Marker>()
        val startPosition = LatLng(startLat, startLng)
        markers.add(
            googleMap.addMarker(
                MarkerOptions().position(startPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
            )
        )

        val endPosition = LatLng(endLat, endLng)
        markers.add(
            googleMap.addMarker(
                MarkerOptions().position(endPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
            )
        )

        val builder = LatLngBounds.builder()
        for (marker in markers) {
            builder.include(marker.position)
        }
        val bounds = builder.build()
        val center = bounds.center
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, constant.MAP_ZOOM_LEVEL.toFloat()))

        if (markers.size >= 2)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80))
    }
}
