/*
 * Holds a list of points, each with coordinates, a step duration and a final distance.
 */
package com.bravenix.rideshare

class StartLatLong {

    lateinit var latlonglist: List<LatLong>

    inner class LatLong {
        var latitude:Double = 0.toDouble()
        var stepduration:Int = 0
        var finaldistance:Int = 0
        var longitude : Double = 0.toDouble()
    }
}
