/*
 * Callback a host implements so RouteAdapter can report the tapped route and draw it on the map.
 */
package com.bravenix.rideshare

import com.google.android.gms.maps.model.LatLng
import com.bravenix.bean.Route

interface RouteCommunicator {
    fun deliverResultToParentActivity(route: Route)
    fun setRouteOnMap(
        encodedPolyLine: String,
        alternatePickup: LatLng,
        alternateDrop: LatLng
    )
}
