package com.bravenix.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Google's web APIs (geocode, directions, distance matrix, place autocomplete and
 * details), in Google's JSON shape. Answers are computed from the request: a straight route
 * between the points, haversine distances, and names from a small gazetteer (places.txt).
 */
public class Maps {

    /** Average speed used for durations, in metres per second (30 km/h). */
    private static final double SPEED = 30000.0 / 3600.0;

    static class Place {
        final String id;
        final String name;
        final String area;
        final String country;
        final String countryCode;
        final double lat;
        final double lng;

        Place(String id, String name, String area, String country, String countryCode, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.area = area;
            this.country = country;
            this.countryCode = countryCode;
            this.lat = lat;
            this.lng = lng;
        }

        String address() {
            return name + ", " + area;
        }
    }

    final List<Place> places = new ArrayList<>();

    Maps() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Maps.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                places.add(new Place("place-" + places.size(), f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(),
                        Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim())));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Object answer(String api, Map<String, String> p) {
        switch (api) {
            case "geocode/json": return geocode(p);
            case "directions/json": return directions(p);
            case "distancematrix/json": return distanceMatrix(p);
            case "place/autocomplete/json": return autocomplete(p);
            case "place/details/json": return details(p);
            default: return null;
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Place nearest(double lat, double lng) {
        Place best = null;
        for (Place place : places) {
            if (best == null || distance(lat, lng, place.lat, place.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = place;
            }
        }
        return best;
    }

    Place byId(String id) {
        for (Place place : places) {
            if (place.id.equals(id)) {
                return place;
            }
        }
        return null;
    }

    /** "lat,lng" or a gazetteer name/address into a point. */
    double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            for (Place place : places) {
                if (text.toLowerCase(Locale.ROOT).contains(place.name.toLowerCase(Locale.ROOT))) {
                    return new double[]{place.lat, place.lng};
                }
            }
            return null;
        }
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    private static Map<String, Object> latLng(double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", lat);
        m.put("lng", lng);
        return m;
    }

    private Map<String, Object> result(Place place, double lat, double lng) {
        Map<String, Object> r = new LinkedHashMap<>();
        List<Object> components = new ArrayList<>();
        components.add(component(place.name, "route"));
        components.add(component(place.area, "locality", "political"));
        components.add(component(place.area, "administrative_area_level_2", "political"));
        Map<String, Object> country = component(place.country, "country", "political");
        country.put("short_name", place.countryCode);
        components.add(country);
        r.put("address_components", components);
        r.put("formatted_address", place.address());
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("location", latLng(lat, lng));
        geometry.put("location_type", "ROOFTOP");
        r.put("geometry", geometry);
        r.put("place_id", place.id);
        r.put("name", place.name);
        List<Object> types = new ArrayList<>();
        types.add("street_address");
        r.put("types", types);
        return r;
    }

    private static Map<String, Object> component(String name, String... types) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("long_name", name);
        c.put("short_name", name);
        c.put("types", List.of(types));
        return c;
    }

    private Object geocode(Map<String, String> p) {
        List<Object> results = new ArrayList<>();
        if (p.containsKey("latlng")) {
            double[] at = point(p.get("latlng"));
            if (at != null && !places.isEmpty()) {
                results.add(result(nearest(at[0], at[1]), at[0], at[1]));
            }
        } else if (p.containsKey("place_id")) {
            Place place = byId(p.get("place_id"));
            if (place != null) {
                results.add(result(place, place.lat, place.lng));
            }
        } else if (p.containsKey("address")) {
            double[] at = point(p.get("address"));
            if (at != null) {
                results.add(result(nearest(at[0], at[1]), at[0], at[1]));
            }
        }
        Map<String, Object> m = status(results.isEmpty() ? "ZERO_RESULTS" : "OK");
        m.put("results", results);
        return m;
    }

    private static Map<String, Object> valueText(long value, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("text", text);
        m.put("value", value);
        return m;
    }

    static Map<String, Object> distanceOf(double metres) {
        return valueText(Math.round(metres), String.format(Locale.US, "%.1f km", metres / 1000));
    }

    static Map<String, Object> durationOf(double metres) {
        long seconds = Math.round(metres / SPEED);
        return valueText(seconds, Math.max(1, Math.round(seconds / 60.0)) + " mins");
    }

    private Object directions(Map<String, String> p) {
        double[] origin = p.get("origin") == null ? null : point(p.get("origin"));
        double[] destination = p.get("destination") == null ? null : point(p.get("destination"));
        if (origin == null || destination == null) {
            Map<String, Object> m = status("NOT_FOUND");
            m.put("routes", new ArrayList<>());
            return m;
        }
        List<double[]> stops = new ArrayList<>();
        stops.add(origin);
        String waypoints = p.get("waypoints");
        if (waypoints != null && !waypoints.isEmpty()) {
            for (String w : waypoints.split("\\|")) {
                double[] at = point(w.replace("via:", "").replace("optimize:true", ""));
                if (at != null) {
                    stops.add(at);
                }
            }
        }
        stops.add(destination);
        List<Object> routes = new ArrayList<>();
        boolean alternatives = "true".equals(p.get("alternatives"));
        routes.add(route(stops, "Direct", null));
        if (alternatives) {
            // Alternatives bend through a point to one side and to the other of the straight line.
            for (int side = -1; side <= 1; side += 2) {
                double midLat = (origin[0] + destination[0]) / 2 + side * (destination[1] - origin[1]) * 0.25;
                double midLng = (origin[1] + destination[1]) / 2 - side * (destination[0] - origin[0]) * 0.25;
                routes.add(route(stops, side < 0 ? "Via the left" : "Via the right", new double[]{midLat, midLng}));
            }
        }
        Map<String, Object> m = status("OK");
        m.put("routes", routes);
        return m;
    }

    private Map<String, Object> route(List<double[]> stops, String summary, double[] bend) {
        List<Object> legs = new ArrayList<>();
        List<double[]> line = new ArrayList<>();
        for (int i = 0; i + 1 < stops.size(); i++) {
            double[] a = stops.get(i);
            double[] b = stops.get(i + 1);
            List<double[]> legPoints = new ArrayList<>();
            legPoints.add(a);
            if (bend != null) {
                legPoints.add(bend);
            }
            legPoints.add(b);
            double metres = 0;
            List<Object> steps = new ArrayList<>();
            for (int j = 0; j + 1 < legPoints.size(); j++) {
                double[] s = legPoints.get(j);
                double[] e = legPoints.get(j + 1);
                double d = distance(s[0], s[1], e[0], e[1]);
                metres += d;
                Map<String, Object> step = new LinkedHashMap<>();
                step.put("distance", distanceOf(d));
                step.put("duration", durationOf(d));
                step.put("start_location", latLng(s[0], s[1]));
                step.put("end_location", latLng(e[0], e[1]));
                step.put("polyline", Map.of("points", Polyline.encode(List.of(s, e))));
                step.put("travel_mode", "DRIVING");
                step.put("html_instructions", "Head to " + nearest(e[0], e[1]).name);
                steps.add(step);
            }
            line.addAll(i == 0 ? legPoints : legPoints.subList(1, legPoints.size()));
            Map<String, Object> leg = new LinkedHashMap<>();
            leg.put("distance", distanceOf(metres));
            leg.put("duration", durationOf(metres));
            leg.put("start_address", nearest(a[0], a[1]).address());
            leg.put("end_address", nearest(b[0], b[1]).address());
            leg.put("start_location", latLng(a[0], a[1]));
            leg.put("end_location", latLng(b[0], b[1]));
            leg.put("steps", steps);
            legs.add(leg);
        }
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("summary", summary);
        route.put("legs", legs);
        route.put("overview_polyline", Map.of("points", Polyline.encode(line)));
        double[] first = stops.get(0);
        double[] last = stops.get(stops.size() - 1);
        Map<String, Object> bounds = new LinkedHashMap<>();
        bounds.put("northeast", latLng(Math.max(first[0], last[0]), Math.max(first[1], last[1])));
        bounds.put("southwest", latLng(Math.min(first[0], last[0]), Math.min(first[1], last[1])));
        route.put("bounds", bounds);
        route.put("warnings", new ArrayList<>());
        route.put("waypoint_order", new ArrayList<>());
        return route;
    }

    private Object distanceMatrix(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        List<Object> origins = new ArrayList<>();
        List<Object> destinations = new ArrayList<>();
        String[] from = p.getOrDefault("origins", "").split("\\|");
        String[] to = p.getOrDefault("destinations", "").split("\\|");
        for (String d : to) {
            double[] at = point(d);
            destinations.add(at == null ? d : nearest(at[0], at[1]).address());
        }
        for (String o : from) {
            double[] a = point(o);
            origins.add(a == null ? o : nearest(a[0], a[1]).address());
            List<Object> elements = new ArrayList<>();
            for (String d : to) {
                double[] b = point(d);
                Map<String, Object> element = new LinkedHashMap<>();
                if (a == null || b == null) {
                    element.put("status", "NOT_FOUND");
                } else {
                    double metres = distance(a[0], a[1], b[0], b[1]);
                    element.put("distance", distanceOf(metres));
                    element.put("duration", durationOf(metres));
                    element.put("status", "OK");
                }
                elements.add(element);
            }
            rows.add(Map.of("elements", elements));
        }
        Map<String, Object> m = status("OK");
        m.put("origin_addresses", origins);
        m.put("destination_addresses", destinations);
        m.put("rows", rows);
        return m;
    }

    private Object autocomplete(Map<String, String> p) {
        String input = p.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        List<Object> predictions = new ArrayList<>();
        if (!input.isEmpty()) {
            for (Place place : places) {
                if (place.address().toLowerCase(Locale.ROOT).contains(input)) {
                    Map<String, Object> prediction = new LinkedHashMap<>();
                    prediction.put("description", place.address());
                    prediction.put("place_id", place.id);
                    Map<String, Object> structured = new LinkedHashMap<>();
                    structured.put("main_text", place.name);
                    structured.put("secondary_text", place.area);
                    prediction.put("structured_formatting", structured);
                    prediction.put("terms", List.of(Map.of("value", place.name), Map.of("value", place.area)));
                    predictions.add(prediction);
                }
            }
        }
        Map<String, Object> m = status(predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        m.put("predictions", predictions);
        return m;
    }

    private Object details(Map<String, String> p) {
        Place place = byId(p.getOrDefault("placeid", p.getOrDefault("place_id", "")));
        if (place == null) {
            return status("NOT_FOUND");
        }
        Map<String, Object> m = status("OK");
        m.put("result", result(place, place.lat, place.lng));
        return m;
    }
}
