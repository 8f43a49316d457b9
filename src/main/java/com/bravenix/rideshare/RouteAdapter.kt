/*
 * Lists alternate routes. Each row shows the driver's name, a check mark if the route is selected,
 * the distance from the current location to the route's pickup point, and the driver's distance to
 * that same pickup. Tapping a row makes it the only selected route, redraws the list and reports
 * the route to the RouteCommunicator. It then asks the communicator to draw the route's encoded
 * polyline from the route's pickup to the pickup coordinates saved in the session. Selection is
 * stored as a flag on the Route objects in the shared list, which this adapter changes in place.
 */
package com.bravenix.rideshare

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.Route
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.ArrayList
import java.util.Locale

class RouteAdapter(
    private val context: Context,
    private val routes: ArrayList<Route>,
    internal val routeCommunicator: RouteCommunicator,
    private val currentLocation: Location
) : RecyclerView.Adapter<RouteAdapter.ViewHolder>() {

    /**
     * Used for both distance texts on every bind.
     */
    private var utils = Utils(context)
    /**
     * Lazy, so the app singleton is read only when a row is first tapped.
     */
    internal val sessionManager: SessionManager by lazy { SpaxiApp.getApp().sessionManager }
    internal val constant: Constant by lazy { SpaxiApp.getApp().constant }

    /**
     * Sets isSelected true only where the index equals position. For example, with four routes and
     * position 2, only index 2 ends up true and indexes 0, 1 and 3 become false. This keeps at
     * most one route selected.
     */
    internal fun setSelectedRoute(position: Int, selectedRoute: Route) {
        var i = 0
        for (route in routes) {
            route.isSelected = position == i
            // Stores each element back at its own index. The counter i is what the loop compares
            // with position.
            routes[i++] = route
        }
        // A full refresh is needed because the previously selected row must also lose its check
        // mark.
        notifyDataSetChanged()
        routeCommunicator.deliverResultToParentActivity(selectedRoute)
    }

    override fun getItemCount(): Int {
        return routes.size
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val itemView = holder.itemView
        val route = routes[position]

        val tvDriverName: MyTextView = itemView.findViewById(R.id.tvDriverName)
        tvDriverName.text = route.driverName


        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the icon.
        ivSelected.visibility = if (route.isSelected) View.VISIBLE else View.GONE

        val tvAwayFromPickup: MyTextView = itemView.findViewById(R.id.tvAwayFromPickup)
        // The format string receives the distance to the pickup and then the unit text.
        tvAwayFromPickup.text = String.format(
            Locale.ENGLISH,
            itemView.context.getString(R.string.msg_alternate_pickup),
            utils.calculateDistance(
                currentLocation.latitude,
                currentLocation.longitude,
                route.pickupPoint.lat,
                route.pickupPoint.lon,
                "K"
            ), "km"
        )

        val tvDriverAway: MyTextView = itemView.findViewById(R.id.tvDriverAway)
        // Measures from the driver's position, route.latLng, to the route's pickup point.
        tvDriverAway.text = String.format(
            Locale.ENGLISH,
            itemView.context.getString(R.string.msg_alternate_route_driver_away_from_pickup),
            utils.calculateDistance(
                route.latLng.lat, route.latLng.lon,
                route.pickupPoint.lat, route.pickupPoint.lon, "K"
            ), "Km"
        )

        // The position captured here is the one from this bind.
        itemView.setOnClickListener {
            setSelectedRoute(position, route)
            routeCommunicator.setRouteOnMap(
                route.route,
                LatLng(route.pickupPoint.lat, route.pickupPoint.lon),
                LatLng(
                    sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).toDouble(),
                    sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).toDouble()
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.row_route, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds no view references, so the row views are looked up again on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
