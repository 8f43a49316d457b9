package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the Google Directions answer, in Google's own field names: routes, each made of
 * legs (one per stretch between waypoints), each made of steps, each with its encoded polyline.
 */
public class PathBean {

    @SerializedName("routes")
    private List<Routes> routes;

    public List<Routes> getRoutes() {
        return routes;
    }

    /**
     * One route from origin to destination.
     */
    public static class Routes {

        @SerializedName("legs")
        private List<Legs> legs;

        public List<Legs> getLegs() {
            return legs;
        }
    }

    /**
     * One stretch of a route, between two consecutive points of origin, waypoints and
     * destination.
     */
    public static class Legs {

        @SerializedName("steps")
        private List<Steps> steps;

        public List<Steps> getSteps() {
            return steps;
        }
    }

    /**
     * One instruction of a leg.
     */
    public static class Steps {

        @SerializedName("polyline")
        private Polyline polyline;

        public Polyline getPolyline() {
            return polyline;
        }
    }

    /**
     * The step's path in Google's encoded polyline format.
     */
    public static class Polyline {

        @SerializedName("points")
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
