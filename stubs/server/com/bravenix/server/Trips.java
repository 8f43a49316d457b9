package com.bravenix.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Part of the stand-in for the app's backend, which can't be had here (see Backend): trips, from the
 * fare lookups and the booking through the driver's steps to the invoice, the rating and the
 * history, kept in memory. The server plays
 * the driver's side: the nearest free driver of the car type (the accounts part's drivers) takes a
 * request, comes to the pickup, starts and ends the trip, one step every stub.trip.step.ms
 * milliseconds (default 3000; 0 leaves every step to advance), and each step is pushed to the
 * rider through the relay; at the end the driver reviews the rider. Car types (with goods payloads
 * and rental packages), taxes, drivers' reviews and the other trip settings are read from trips.txt;
 * currency, distance unit and the tax and tip switches from the accounts part's accounts.txt.
 */
public class Trips {

    /** Trip states, as the app's status codes. */
    static final int REQUESTING = 1001, ACCEPTED = 1002, ARRIVED = 1003, STARTED = 1004, ENDED = 1005,
            TIMED_OUT = 1009, USER_CANCELLED = 1010;

    private static final Set<String> NAMES = Set.of("getcartype", "Getgoodstype", "rangecheck", "Getservicedetail",
            "getExtraCharges", "bookingrequest", "Bookingridesharepreferreddriver", "negotiation_request",
            "acceptrequestrider", "usercancel", "reasonrequest", "getcancelreasonfield", "changedestination",
            "Getcallmasknumber", "sendemergencysms", "drivertouser", "invoice", "rateandreview", "add_tip",
            "Paymentadjustment", "history", "Schedulerequest", "Updateschedulerequest", "Deleteschedulerequest");
    /** The time of a step; a test may set 0 to move its trip only by advance. */
    public static long STEP_MS = Long.getLong("stub.trip.step.ms", 3000);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    /** The UTC times the app sends with scheduled rides ("2025-12-18 03:30 PM"). */
    private static final DateTimeFormatter GMT = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("yyyy-M-d h:mm a").toFormatter(Locale.US);

    /** A ride request and, once a driver took it, the trip. */
    static final class Trip {
        final String id, userId;
        int status = REQUESTING, seq;
        long statusAt = System.currentTimeMillis();
        final ZonedDateTime booked = ZonedDateTime.now();
        ZonedDateTime started, ended;
        String carTypeId, paymentType, pickAddress, destAddress, pickPlaceId, destPlaceId, promo, preferred;
        /** The rental package's row, for a rental trip. */
        String[] rental;
        double[] pick, dest, driverFrom;
        /** Where the car's current leg to the destination began, and the metres driven before it. */
        double[] from;
        double done;
        List<Object> stops;
        Accounts.Driver driver;
        double estimate;
        // negotiation: the latest offers, their count and whose turn it is
        boolean negotiation, riderTurn;
        double offer, driverOffer, agreed;
        int offers;
        Map<String, Object> fare;
        boolean rated, paid;
        double tip;
        String rating = "0", passCode, cancelReason, review;
        final List<Map<String, String>> sos = new ArrayList<>();

        Trip(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** A ride booked for later: the booking fields as sent. */
    static final class Scheduled {
        final String id, userId;
        Map<String, String> fields;
        ZonedDateTime at;

        Scheduled(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private final Backend backend;
    /** Set by the relay when it starts; trip events go to the rider through it. */
    Relay relay;
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, List<String[]>> rows = new HashMap<>();
    private final List<Map<String, Object>> carTypes = new ArrayList<>();
    private final Map<String, Trip> trips = new LinkedHashMap<>();
    private final Map<String, Scheduled> scheduled = new LinkedHashMap<>();
    /** Ratings riders gave each driver here, counted for the driver's average. */
    private final Map<String, Integer> ratingCounts = new HashMap<>();
    private int nextId = 1001;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "trip-steps");
        t.setDaemon(true);
        return t;
    });

    Trips(Backend backend) {
        this.backend = backend;
        read("trips.txt", false);
        read("accounts.txt", true);
        for (String[] c : rows("car")) {
            Map<String, Object> car = carType(c[1], c[2], c[10], c[3], c[5], c[4], c[6], c[7], c[8], c[9], "0", List.of());
            car.put("payload", c[11]);
            carTypes.add(car);
        }
        for (String[] r : rows("rental")) {
            Map<String, Object> rental = carType(r[1], r[2], r[3], "0", "0", "0", "0", "0", "", "0", "0", List.of());
            rental.putAll(map("is_rental", "1", "is_to_show_in_schedule_ride", "0", "rental", rentalPackages()));
            carTypes.add(rental);
        }
        for (String[] o : rows("outstation")) {
            List<Object> services = new ArrayList<>();
            for (String s : o[3].split(",")) {
                String[] typeName = s.split(":");
                services.add(map("service_name", typeName[1].trim(), "service_type", typeName[0].trim()));
            }
            carTypes.add(carType(o[1], o[2], o[4], "0", "0", "0", "0", "0", "", "0", "1", services));
        }
        for (String[] r : rows("share")) {
            car(r[1]).put("is_ride_share", "1");
        }
    }

    /** Settings rows of one of the settings files; of accounts.txt only its settings are kept. */
    private void read(String file, boolean settingsOnly) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Trips.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                if (f[0].equals("setting")) {
                    settings.put(f[1], f[2]);
                } else if (!settingsOnly) {
                    rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String[]> rows(String kind) {
        return rows.getOrDefault(kind, List.of());
    }

    private Map<String, Object> carType(String id, String name, String description, String base, String perMinute,
                                        String perKm, String minimum, String percent, String seats, String negotiable,
                                        String outstation, List<Object> services) {
        return map("car_type_id", id, "name", name, "description", description, "base_fare", base,
                "minute_fare", perMinute, "mile_fare", perKm, "minimum_fare", minimum, "fare_percent", percent,
                "car_icon", "", "seating_capacity", seats, "payload", "", "lbh", "", "distance_incentive_base_fare", "0",
                "other_car_type", List.of(), "is_bid", 0, "is_negotiation", negotiable, "is_rental", "0",
                "is_out_station", outstation, "is_ride_share", "0", "is_shuttle", "0",
                "is_to_show_in_schedule_ride", outstation.equals("1") ? "0" : "1", "rental", List.of(),
                "outstation", services, "charges", charges());
    }

    /** The rental packages (hours and distance included), each with the cars offered and their fares. */
    private List<Object> rentalPackages() {
        Map<String, Map<String, Object>> packages = new LinkedHashMap<>();
        for (String[] p : rows("rental_package")) {
            Map<String, Object> pack = packages.computeIfAbsent(p[1], id -> map("package_id", id, "hour", p[2],
                    "distance", p[3], "rentalcarlist", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> cars = (List<Object>) pack.get("rentalcarlist");
            cars.add(map("car_type_id", p[4], "name", car(p[4]).get("name"), "base_fare", p[5],
                    "additional_hour_charge", p[6], "additional_distance_charge", p[7]));
        }
        return new ArrayList<>(packages.values());
    }

    /** The rental package's row for the car type (rental_package, id, hours, distance, car, base, per hour, per distance), or null. */
    private String[] rentalPackage(String packageId, String carTypeId) {
        for (String[] p : rows("rental_package")) {
            if (p[1].equals(packageId) && p[4].equals(carTypeId)) {
                return p;
            }
        }
        return null;
    }

    /** No tiered time or distance charges: fares are the car type's flat rates. */
    private static Map<String, Object> charges() {
        return map("timecharge", List.of(), "kmcharge", List.of(), "ridesharecharge", List.of());
    }

    Object answer(Backend.Request r) {
        if (!NAMES.contains(r.name)) {
            return null;
        }
        Accounts.User u = backend.accounts.user(backend.accounts.userIdForToken(r.headers.get("securetoken")));
        if (u == null) {
            return status("3", "Your session has expired. Please log in again.");
        }
        switch (r.name) {
            case "getcartype":
                return map("response_status", "1", "message", "", "carType", carTypes,
                        "country_currency", settings.get("currency"), "distance_measurement", settings.get("distance_measurement"));
            case "Getgoodstype": return goodsTypes();
            case "rangecheck": return rangeCheck(r);
            case "Getservicedetail": return serviceDetail(r);
            case "getExtraCharges":
                return map("response_status", "1", "message", "", "extra_charge_percent", extraPercent(point(r, "pick_lat", "pick_lon")),
                        "charges", charges(), "is_rental", "0", "distance_incentive_base_fare", "0");
            case "bookingrequest": return book(r.params, u, null);
            case "Bookingridesharepreferreddriver": return book(r.params, u, r.get("driver_userid", ""));
            case "getcancelreasonfield": return cancelReasons();
            case "history": return history(u);
            case "Schedulerequest": return schedule(r, u, new Scheduled("S" + nextId++, u.id), "Your ride has been scheduled.");
            case "Updateschedulerequest": {
                Scheduled s = scheduled.get(r.get("schedule_request_id", ""));
                return s == null || !s.userId.equals(u.id) ? status("0", "No such scheduled ride.")
                        : schedule(r, u, s, "Your scheduled ride has been updated.");
            }
            case "Deleteschedulerequest": {
                Scheduled s = scheduled.get(r.get("schedule_request_id", ""));
                if (s == null || !s.userId.equals(u.id)) {
                    return status("0", "No such scheduled ride.");
                }
                scheduled.remove(s.id);
                return status("1", "Your scheduled ride has been cancelled.");
            }
            default:
                break;
        }
        // The rest act on one of the user's trips: the one asked for, else the current one.
        Trip t = trips.get(r.get("request_id", ""));
        if (t == null && r.get("request_id") == null) {
            t = current(u.id);
        }
        if (t == null || !t.userId.equals(u.id)) {
            return status("0", "No such trip.");
        }
        switch (r.name) {
            case "negotiation_request": return counterOffer(t, r);
            case "acceptrequestrider": return acceptOffer(t);
            case "usercancel": return cancel(t);
            case "reasonrequest":
                t.cancelReason = r.get("reason", "") + (r.get("comment", "").isEmpty() ? "" : ": " + r.get("comment"));
                return status("1", "Thank you for telling us.");
            case "changedestination": return changeDestination(t, r);
            case "Getcallmasknumber":
                if (t.driver == null || t.status > ENDED) {
                    return status("0", "No driver is assigned to this trip.");
                }
                return map("response_status", "1", "message", "",
                        "twilio_mask_number", settings.get("mask_number_prefix") + t.id.substring(1));
            case "sendemergencysms": {
                Map<String, String> alert = new LinkedHashMap<>(r.params);
                alert.put("time", ZonedDateTime.now().toString());
                t.sos.add(alert);
                System.out.println("[emergency on trip " + t.id + "] " + alert);
                return status("1", "Your emergency alert has been sent.");
            }
            case "drivertouser": return driverPosition(t);
            case "invoice":
                return t.status != ENDED ? status("0", "This trip has not ended yet.") : invoice(t, u);
            case "rateandreview": return rate(t, u, r);
            case "add_tip":
                if (t.status != ENDED) {
                    return status("0", "You can tip once the trip has ended.");
                }
                t.tip = num(r.get("tip_price", r.get("amount")), 0);
                return status("1", "Thank you for the tip.");
            case "Paymentadjustment":
                if (t.status != ENDED) {
                    return status("0", "This trip has nothing to pay yet.");
                }
                if (t.paid) {
                    return status("0", "This trip has already been paid.");
                }
                if ("2".equals(r.get("payment_type"))) {
                    return backend.payments.chargeCard(r, t.id);   // billing: a card is never charged
                }
                t.paid = true;
                t.paymentType = r.get("payment_type", t.paymentType);
                return status("1", "Payment received.");
            default:
                return null;
        }
    }

    // ---- for the accounts part, the relay and the tests ----

    /** The car types with their fares, in the "carType" shape. */
    public List<Map<String, Object>> carTypes() {
        return carTypes;
    }

    /** The app status fields of the user's current trip (requesting, on trip, invoice due), or null. */
    public Map<String, Object> screenState(String userId) {
        Trip t = current(userId);
        if (t == null) {
            return null;
        }
        Map<String, Object> m = map("statecode", t.status, "request_id", t.id, "pickup_address", t.pickAddress,
                "destination_address", t.destAddress, "pick_lat", str(t.pick[0]), "pick_lon", str(t.pick[1]));
        if (t.dest != null) {
            m.put("dest_lat", str(t.dest[0]));
            m.put("dest_lon", str(t.dest[1]));
        }
        if (t.driver != null && t.status != REQUESTING) {
            m.put("driver_userid", t.driver.id);
        }
        if (t.status == REQUESTING && t.negotiation) {
            m.put("is_negotiation_request", "1");
            m.put("estimate_fare", whole(t.estimate));
            m.put("negotiation_fare", whole(t.riderTurn ? t.offer : t.driverOffer));
            m.put("negotiation_request_initiative", t.riderTurn ? "1" : "0");
            m.put("count_of_negotiation_request", String.valueOf(t.offers));
            m.put("rider_time_duration", String.valueOf(Math.max(0, timeout() - (System.currentTimeMillis() - t.statusAt)) / 1000));
        }
        if (t.status == ENDED) {
            m.put("is_applied_minimum_fare", t.fare.get("is_applied_minimum_fare"));
            m.put("is_preferred", preferredFlag(t));
            if (!t.paid) {
                m.put("transaction_url", transactionUrl(t));
            }
        }
        return m;
    }

    /** A trip by its request id, or null (for the payments part). */
    Trip trip(String requestId) {
        return trips.get(requestId);
    }

    /** The reason the user gave for cancelling the latest request, or null (for the tests). */
    public String lastCancelReason(String userId) {
        String reason = null;
        for (Trip t : trips.values()) {
            if (t.userId.equals(userId)) {
                reason = t.cancelReason;
            }
        }
        return reason;
    }

    /** Moves the trip on by one step at once (a driver takes it, arrives, starts, ends it). */
    public void advance(String requestId) {
        synchronized (backend) {
            Trip t = trips.get(requestId);
            if (t != null) {
                step(t);
            }
        }
    }

    /** A booking the app sent over the relay socket; the answer goes back as a "sentrequest" push. */
    void bookOverSocket(Map<String, String> fields) {
        String userId = fields.getOrDefault("userid", "");
        Accounts.User u = backend.accounts.user(userId);
        Map<String, Object> answer = u == null ? status("3", "Your session has expired. Please log in again.")
                : book(fields, u, null);
        answer.putIfAbsent("pushtype", "sentrequest");
        push(userId, answer);
    }

    // ---- fares and lookups ----

    private Object goodsTypes() {
        List<Object> list = new ArrayList<>();
        for (String[] g : rows("goods")) {
            list.add(map("goods_type_id", g[1], "goods_type", g[2]));
        }
        return map("response_status", "1", "message", "", "GoodsType", list);
    }

    private Object cancelReasons() {
        List<Object> list = new ArrayList<>();
        for (String[] c : rows("cancel")) {
            list.add(map("field_key", c[1], "field_label", c[2]));
        }
        return map("response_status", "1", "message", "", "CancelFields", list);
    }

    private Object rangeCheck(Backend.Request r) {
        double[] a = point(r, "pick_lat", "pick_lon"), b = point(r, "dest_lat", "dest_lon");
        double range = num(settings.get("service_range_km"), 0);
        if (a == null || b == null) {
            return status("0", "Please choose a pickup and a destination.");
        }
        if (Maps.distance(a[0], a[1], b[0], b[1]) > range * 1000) {
            return status("0", "This destination is beyond our service range of " + whole(range) + " km.");
        }
        return status("1", "");
    }

    /** Outstation vehicles for the route and service type: hire taxi (per km) or flat rate. */
    private Object serviceDetail(Backend.Request r) {
        String type = r.get("service_type", "");
        List<Object> services = new ArrayList<>();
        boolean offered = false;
        for (Map<String, Object> c : carTypes) {
            for (Object s : (List<?>) c.get("outstation")) {
                services.add(s);
                offered |= type.equals(((Map<?, ?>) s).get("service_type"));
            }
        }
        if (!offered) {
            return map("response_status", "2", "message", "This service is not offered. Please choose another.",
                    "other_services", services);
        }
        double[] a = point(r, "pick_lat", "pick_lon"), b = point(r, "dest_lat", "dest_lon");
        double km = a == null || b == null ? 0 : Maps.distance(a[0], a[1], b[0], b[1]) / 1000;
        List<Object> cars = new ArrayList<>();
        for (String[] o : rows("outstation_rate")) {
            double perKm = num(o[2], 0), allowance = num(o[4], 0);
            cars.add(map("car_type_id", o[1], "name", car(o[1]).get("name"), "fix_rate", whole(perKm * km + allowance),
                    "per_km_charge", o[2], "per_minute_charge", o[3], "driver_allowance", o[4],
                    "minimum_per_day_km", o[5], "car_cancellation_charge", o[6], "car_icon", ""));
        }
        List<Object> taxes = new ArrayList<>();
        if ("1".equals(settings.get("is_tax_enable"))) {
            for (String[] x : rows("tax")) {
                taxes.add(map("label", x[1], "rate", x[2], "tax_fields", List.of()));
            }
        }
        return map("response_status", "1", "message", "",
                "today_date", ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "slab_time_slot", settings.get("outstation_time_slot"),
                "slab_start_day_count", settings.get("outstation_pickup_days"),
                "slab_end_day_count", settings.get("outstation_return_days"), "rule_price_id", type,
                "car_detail", cars, "other_services", services, "tax_data", taxes,
                "required_round_trip_km", settings.get("outstation_round_trip_km"),
                "cancel_time", settings.get("outstation_cancel_minutes"));
    }

    private Map<String, Object> car(String id) {
        for (Map<String, Object> c : carTypes) {
            if (c.get("car_type_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The surcharge percent of the "extra" zone the point lies in, else 0. */
    private int extraPercent(double[] at) {
        for (String[] e : rows("extra")) {
            if (at != null && Maps.distance(at[0], at[1], num(e[1], 0), num(e[2], 0)) <= num(e[3], 0) * 1000) {
                return Integer.parseInt(e[4]);
            }
        }
        return 0;
    }

    /** The metres along the trip: pickup, the extra stops, the destination. */
    private static double metres(Trip t) {
        if (t.dest == null) {
            return 0;
        }
        List<double[]> path = new ArrayList<>();
        path.add(t.from);
        if (t.stops != null) {
            for (Object s : t.stops) {
                Map<?, ?> stop = (Map<?, ?>) s;
                path.add(new double[]{num(String.valueOf(stop.get("lat")), 0), num(String.valueOf(stop.get("lon")), 0)});
            }
        }
        path.add(t.dest);
        double m = t.done;
        for (int i = 1; i < path.size(); i++) {
            m += Maps.distance(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        }
        return m;
    }

    private static double minutes(double metres) {
        return ((Number) Maps.durationOf(metres).get("value")).doubleValue() / 60;
    }

    private double units(double metres) {
        return metres / ("mile".equalsIgnoreCase(settings.get("distance_measurement")) ? 1609.34 : 1000);
    }

    /** The trip's base, distance (with the zone surcharge) and time charges, minimum fare, distance and minutes. */
    private double[] rates(Trip t) {
        Map<String, Object> c = car(t.carTypeId);
        double m = metres(t);
        if (t.rental != null) {
            // the package's fare covers its hours and distance; beyond them, the extra rates
            double hours = t.started == null || t.ended == null ? 0 : Duration.between(t.started, t.ended).toMinutes() / 60.0;
            return new double[]{num(t.rental[5], 0), Math.max(0, units(m) - num(t.rental[3], 0)) * num(t.rental[7], 0),
                    Math.max(0, hours - num(t.rental[2], 0)) * num(t.rental[6], 0), 0, units(m), minutes(m)};
        }
        return new double[]{num((String) c.get("base_fare"), 0),
                num((String) c.get("mile_fare"), 0) * units(m) * (100 + extraPercent(t.pick)) / 100,
                num((String) c.get("minute_fare"), 0) * minutes(m), num((String) c.get("minimum_fare"), 0),
                units(m), minutes(m)};
    }

    /** Base + distance + time, at least the minimum fare. */
    private double price(Trip t) {
        double[] f = rates(t);
        return Math.max(f[0] + f[1] + f[2], f[3]);
    }

    // ---- booking and the driver's side ----

    /** A new request; with a driver id (ride share with a chosen driver) that driver takes it at once. */
    private Map<String, Object> book(Map<String, String> p, Accounts.User u, String driverId) {
        if (current(u.id) != null) {
            return status("0", "You already have a trip in progress.");
        }
        Trip t = new Trip("R" + nextId++, u.id);
        t.carTypeId = p.getOrDefault("car_id", "");
        t.pick = t.from = point(p.get("pick_lat"), p.get("pick_lon"));
        if (car(t.carTypeId) == null || t.pick == null) {
            return status("0", "Please choose a pickup point and a car type.");
        }
        t.dest = point(p.get("dest_lat"), p.get("dest_lon"));
        t.pickAddress = p.getOrDefault("pickup_address", "");
        t.destAddress = t.dest == null ? "" : p.getOrDefault("destination_address", "");
        t.pickPlaceId = p.getOrDefault("pick_placeid", "");
        t.destPlaceId = p.getOrDefault("dest_placeid", "");
        t.paymentType = p.getOrDefault("payment_type", "1");
        t.stops = stops(p.get("multiple_destination"));
        if ("1".equals(p.get("is_trip_type"))) {
            t.rental = rentalPackage(p.getOrDefault("package_id", ""), t.carTypeId);
            if (t.rental == null) {
                return status("0", "This rental package is not offered for this car type.");
            }
        }
        t.promo = u.promoCodes.isEmpty() ? null : u.promoCodes.get(0);
        t.preferred = "1".equals(p.get("is_preferred")) ? p.get("driver_userid") : null;
        t.passCode = String.format("%04d", (t.id.hashCode() & 0x7fffffff) % 10000);
        t.estimate = t.dest == null ? 0 : price(t);
        if (driverId != null) {
            Accounts.Driver d = backend.accounts.drivers.get(driverId);
            if (d == null || d.busy) {
                return status("0", "This driver is not available right now.");
            }
            trips.put(t.id, t);
            take(t, d);
            return map("response_status", "1", "message", d.name + " is on the way.", "request_id", t.id,
                    "requestid", t.id, "driver_userid", d.id);
        }
        if ("3".equals(p.get("is_service_type"))) {
            return sharedRoutes(t);
        }
        if ("1".equals(p.get("is_negotiation_request"))) {
            t.negotiation = true;
            t.riderTurn = true;
            t.offer = num(p.get("negotiation_fare"), 0);
            t.offers = 1;
        }
        trips.put(t.id, t);
        later(t);
        expireLater(t);
        return map("response_status", "1", "message", "Looking for a driver near you.", "requestid", t.id,
                "request_id", t.id);
    }

    /**
     * A ride share: the routes of the car type's free drivers that pass within walking distance of the
     * rider's pickup and then of the drop-off, each with the points on it nearest to the two.
     */
    private Map<String, Object> sharedRoutes(Trip t) {
        List<Object> routes = new ArrayList<>();
        double walk = num(settings.get("share_walk_km"), 1) * 1000;
        for (String[] s : rows("share")) {
            Accounts.Driver d = backend.accounts.drivers.get(s[2]);
            double[] from = {d.lat, d.lng}, to = {num(s[3], 0), num(s[4], 0)};
            double atPick = along(from, to, t.pick), atDest = t.dest == null ? 0 : along(from, to, t.dest);
            double[] pick = at(from, to, atPick), dest = at(from, to, atDest);
            if (!s[1].equals(t.carTypeId) || d.busy || atDest <= atPick
                    || Maps.distance(pick[0], pick[1], t.pick[0], t.pick[1]) > walk
                    || Maps.distance(dest[0], dest[1], t.dest[0], t.dest[1]) > walk) {
                continue;
            }
            routes.add(map("name", d.name, "angle", str(bearing(from, to)), "driver_userid", d.id, "car_type_id", s[1],
                    "latlong", map("lat", d.lat, "lon", d.lng), "polyline", Polyline.encode(List.of(from, to)),
                    "pickup_near_latlong", map("lat", pick[0], "lon", pick[1]),
                    "destination_near_latlong", map("lat", dest[0], "lon", dest[1])));
        }
        if (routes.isEmpty()) {
            return status("0", "No shared ride is going your way right now.");
        }
        return map("response_status", "1", "message", "", "pushtype", "alternateroute", "alternate_route_detail", routes);
    }

    /** How far along the line from a to b (0 to 1) its point nearest to p lies, on a flat map around a. */
    private static double along(double[] a, double[] b, double[] p) {
        double k = Math.cos(Math.toRadians(a[0])), dx = (b[1] - a[1]) * k, dy = b[0] - a[0];
        double f = ((p[1] - a[1]) * k * dx + (p[0] - a[0]) * dy) / (dx * dx + dy * dy);
        return Math.max(0, Math.min(1, f));
    }

    private static double[] at(double[] a, double[] b, double f) {
        return new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f};
    }

    private static List<Object> stops(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) Relay.parse(json);
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One step of the driver's side. */
    private void step(Trip t) {
        switch (t.status) {
            case REQUESTING:
                if (!t.negotiation) {
                    Accounts.Driver d = freeDriver(t);
                    if (d == null) {
                        noDriver(t);
                    } else {
                        take(t, d);
                    }
                } else if (t.riderTurn) {
                    driverAnswer(t);
                }
                break;
            case ACCEPTED:
                moveDriver(t);
                set(t, ARRIVED);
                push(t.userId, event(t, "Arrived Process", t.driver.name + " has arrived at your pickup point."));
                break;
            case ARRIVED:
                set(t, STARTED);
                t.started = ZonedDateTime.now();
                push(t.userId, event(t, "Trip Started", "Your trip has started."));
                break;
            case STARTED:
                end(t);
                break;
            default:
                break;
        }
    }

    private void set(Trip t, int status) {
        t.status = status;
        t.statusAt = System.currentTimeMillis();
        t.seq++;
        later(t);
    }

    /** Schedules the next automatic step of a trip that is waiting on the driver, and its tracking pushes. */
    private void later(Trip t) {
        boolean waits = t.status == REQUESTING ? !t.negotiation || t.riderTurn : t.status >= ACCEPTED && t.status <= STARTED;
        if (STEP_MS <= 0 || !waits) {
            return;
        }
        int seq = t.seq;
        run(STEP_MS, () -> {
            if (t.seq == seq) {
                step(t);
            }
        });
        if (t.status == ACCEPTED || t.status == STARTED) {
            for (int k = 1; k <= 2; k++) {
                run(STEP_MS * k / 3, () -> {
                    if (t.seq == seq) {
                        double[] at = moveDriver(t);
                        push(t.userId, map("request_id", t.id, "lat", str(at[0]), "long", str(at[1]), "angle", str(angle(t))));
                    }
                });
            }
        }
    }

    /** A request no driver took within the request timeout lapses. */
    private void expireLater(Trip t) {
        int seq = t.seq;
        run(timeout(), () -> {
            if (t.seq == seq && t.status == REQUESTING) {
                noDriver(t);
            }
        });
    }

    private long timeout() {
        return (long) num(settings.get("request_timeout_s"), 60) * 1000;
    }

    private void run(long ms, Runnable task) {
        timer.schedule(() -> {
            synchronized (backend) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** The preferred driver if free, else the nearest free driver of the car type within reach. */
    private Accounts.Driver freeDriver(Trip t) {
        Accounts.Driver best = null;
        double reach = num(settings.get("nearby_km"), 10) * 1000, bestMetres = reach;
        for (Accounts.Driver d : backend.accounts.drivers.values()) {
            double m = Maps.distance(t.pick[0], t.pick[1], d.lat, d.lng);
            if (d.busy || !d.carTypeId.equals(t.carTypeId) || m > reach) {
                continue;
            }
            if (d.id.equals(t.preferred)) {
                return d;
            }
            if (m <= bestMetres) {
                best = d;
                bestMetres = m;
            }
        }
        return best;
    }

    private void noDriver(Trip t) {
        if (t.driver != null) {
            t.driver.busy = false;
        }
        set(t, TIMED_OUT);
        push(t.userId, map("pushtype", "Taxi not available Process", "request_id", t.id,
                "message", "No driver is available for your request right now. Please try again later."));
    }

    /** The driver takes the trip and sets off for the pickup. */
    private void take(Trip t, Accounts.Driver d) {
        d.busy = true;
        t.driver = d;
        t.driverFrom = new double[]{d.lat, d.lng};
        set(t, ACCEPTED);
        Map<String, Object> m = event(t, "Accept Request", d.name + " has accepted your request and is on the way.");
        m.put("request_type", "0");
        push(t.userId, m);
    }

    /** The driver answers the rider's offer: takes it if it reaches his last fare (or the estimate's top), else meets halfway. */
    private void driverAnswer(Trip t) {
        if (t.driver == null) {
            Accounts.Driver d = freeDriver(t);
            if (d == null) {
                noDriver(t);
                return;
            }
            d.busy = true;
            t.driver = d;
            t.driverFrom = new double[]{d.lat, d.lng};
        }
        // the first ask is the top of the estimate the rider was shown (the car type's margin above it)
        double ask = t.offers > 1 ? t.driverOffer : t.estimate * (100 + num((String) car(t.carTypeId).get("fare_percent"), 0)) / 100;
        if (t.offer >= ask) {
            t.agreed = t.offer;
            take(t, t.driver);
            return;
        }
        t.driverOffer = Math.round((t.offer + ask) / 2);
        t.offers++;
        t.riderTurn = false;
        set(t, REQUESTING);
        expireLater(t);
        push(t.userId, map("pushtype", "negotiation", "request_id", t.id, "driver_userid", t.driver.id,
                "count_of_negotiation_request", String.valueOf(t.offers), "negotiation_fare", whole(t.driverOffer),
                "currency", settings.get("currency")));
    }

    private Object counterOffer(Trip t, Backend.Request r) {
        if (t.status != REQUESTING || !t.negotiation) {
            return status("0", "This request is no longer open.");
        }
        if (t.riderTurn) {
            return status("5", "Please wait for the driver's answer to your last offer.");
        }
        if (t.offers >= num(settings.get("negotiation_rounds"), 5)) {
            return status("5", "No more offers can be made. Accept the driver's fare or cancel.");
        }
        t.offer = num(r.get("negotiation_fare"), 0);
        t.offers++;
        t.riderTurn = true;
        set(t, REQUESTING);
        expireLater(t);
        return map("response_status", "1", "message", "Your offer has been sent to the driver.", "requestid", t.id,
                "request_id", t.id);
    }

    private Object acceptOffer(Trip t) {
        if (t.status != REQUESTING || !t.negotiation || t.riderTurn) {
            return status("0", "There is no fare from a driver to accept.");
        }
        t.agreed = t.driverOffer;
        take(t, t.driver);
        return map("response_status", "1", "message", "You accepted the driver's fare.", "request_id", t.id,
                "requestid", t.id, "driver_userid", t.driver.id);
    }

    private Object cancel(Trip t) {
        if (t.status == STARTED || t.status == ENDED) {
            return status("0", "The trip has already started and can't be cancelled.");
        }
        if (t.status != REQUESTING && t.status != ACCEPTED && t.status != ARRIVED) {
            return status("0", "This trip is no longer active.");
        }
        if (t.driver != null) {
            moveDriver(t);
            t.driver.busy = false;
        }
        set(t, USER_CANCELLED);
        return status("1", "Your trip has been cancelled.");
    }

    private Object changeDestination(Trip t, Backend.Request r) {
        double[] to = point(r, "dest_lat", "dest_lon");
        if (t.status < ACCEPTED || t.status > STARTED || to == null) {
            return status("0", "The destination of this trip can't be changed.");
        }
        if (t.status == STARTED) {
            // the car turns for the new destination from where it is now
            double[] at = moveDriver(t);
            t.done += Maps.distance(t.from[0], t.from[1], at[0], at[1]);
            t.from = at;
            t.statusAt = System.currentTimeMillis();
        }
        t.dest = to;
        t.destAddress = r.get("destination_address", "");
        t.destPlaceId = "";
        t.stops = null;
        t.estimate = price(t);
        return status("1", "Your destination has been changed.");
    }

    /** The trip ends at the destination: the fare is worked out and the rider is asked to review. */
    private void end(Trip t) {
        Accounts.User u = backend.accounts.user(t.userId);
        if (t.dest == null) {
            t.dest = moveDriver(t);
        }
        t.ended = ZonedDateTime.now();
        t.fare = fare(t);
        if (t.promo != null) {
            u.promoCodes.remove(t.promo);
        }
        // cash is paid to the driver, ride credit is taken here when it covers the fare; the rest pay in the app
        double total = num((String) t.fare.get("actual_payment"), 0);
        t.paid = "1".equals(t.paymentType) || "10".equals(t.paymentType) && u.credit >= total;
        if ("10".equals(t.paymentType) && t.paid) {
            u.credit -= total;
        }
        t.driver.lat = t.dest[0];
        t.driver.lng = t.dest[1];
        t.driver.busy = false;
        // the driver reviews the rider, as that driver does (driver_review rows)
        for (String[] review : rows("driver_review")) {
            if (review[1].equals(t.driver.id)) {
                backend.accounts.addReview(t.userId, map("driver_userid", t.driver.id, "ratting", review[2],
                        "feedback_reason_message", review[3], "reason_text", review[4]));
            }
        }
        set(t, ENDED);
        push(t.userId, event(t, "Give to Review", "You have reached your destination."));
    }

    private Map<String, Object> fare(Trip t) {
        double[] f = rates(t);
        double base = f[0], distance = f[1], time = f[2], sub = base + distance + time;
        boolean minimum = sub < f[3];
        if (t.agreed > 0) {
            base = sub = t.agreed;
            distance = time = 0;
            minimum = false;
        } else if (minimum) {
            sub = f[3];
        }
        String[] promo = t.promo == null ? null : backend.accounts.promo(t.promo);
        double discount = promo == null ? 0 : promo[5].equals("percent") ? sub * num(promo[6], 0) / 100 : Math.min(sub, num(promo[6], 0));
        double beforeTax = sub - discount, total = beforeTax;
        List<Object> taxes = new ArrayList<>();
        if ("1".equals(settings.get("is_tax_enable"))) {
            for (String[] x : rows("tax")) {
                double tax = beforeTax * num(x[2], 0) / 100;
                total += tax;
                taxes.add(map("label", x[1], "rate", x[2], "after_tax_charge", money(tax)));
            }
        }
        return map("distance_km", money(f[4]), "duration", money(f[5]), "base_fare", money(base),
                "miles_charge", money(distance), "minute_charge", money(time), "hold_charge", money(0),
                "toll_price", money(0), "sub_total", money(sub), "is_applied_minimum_fare", minimum ? "1" : "0",
                "is_promotion", promo == null ? "0" : "1", "promotion", money(discount),
                "promocode", promo == null ? "" : promo[1], "promocode_benefit", promo == null ? "" : promo[2],
                "before_tax", money(beforeTax), "tax_data", taxes, "is_tax_enable", settings.get("is_tax_enable"),
                "actual_payment", money(total), "payable_amount", money(total));
    }

    /** Where the driver is now: on the way to the pickup, at it, on the way to the destination. */
    private double[] moveDriver(Trip t) {
        Accounts.Driver d = t.driver;
        double f = STEP_MS <= 0 ? 0 : Math.min(1, (System.currentTimeMillis() - t.statusAt) / (double) STEP_MS);
        double[] at;
        if (t.status == ACCEPTED) {
            at = between(t.driverFrom, t.pick, f);
        } else if (t.status == STARTED && t.dest != null) {
            at = between(t.from, t.dest, f);
        } else if (t.status == ENDED && t.dest != null) {
            at = t.dest;
        } else if (t.status == ARRIVED || t.status == STARTED) {
            at = t.pick;
        } else {
            return new double[]{d.lat, d.lng};
        }
        d.lat = at[0];
        d.lng = at[1];
        return at;
    }

    private static double[] between(double[] a, double[] b, double f) {
        return new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f};
    }

    /** The car's heading in degrees, along its current leg. */
    private static double angle(Trip t) {
        return bearing(t.status == ACCEPTED ? t.driverFrom : t.from, t.status == ACCEPTED || t.dest == null ? t.pick : t.dest);
    }

    /** The compass heading from a to b, in whole degrees. */
    private static double bearing(double[] a, double[] b) {
        double dLng = Math.toRadians(b[1] - a[1]), la = Math.toRadians(a[0]), lb = Math.toRadians(b[0]);
        double deg = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lb),
                Math.cos(la) * Math.sin(lb) - Math.sin(la) * Math.cos(lb) * Math.cos(dLng)));
        return Math.round((deg + 360) % 360);
    }

    private Object driverPosition(Trip t) {
        Map<String, Object> m = map("response_status", "1", "message", "", "status", String.valueOf(t.status),
                "pickup_address_latlong", map("lat", t.pick[0], "lon", t.pick[1]),
                "destination_address", t.destAddress, "start_trip_pass_code", t.passCode,
                "is_negotiation_request", t.negotiation ? "1" : "0",
                "contacts_sos_feature", settings.get("contacts_sos_feature"));
        if (t.dest != null) {
            m.put("destination_latlong", map("lat", t.dest[0], "lon", t.dest[1]));
        }
        if (t.driver != null && t.status != REQUESTING) {
            double[] at = t.status <= ENDED ? moveDriver(t) : new double[]{t.driver.lat, t.driver.lng};
            m.put("driver_latlong", map("lat", at[0], "lon", at[1]));
        }
        return m;
    }

    // ---- invoice, rating, history ----

    private Object invoice(Trip t, Accounts.User u) {
        Map<String, Object> m = map("response_status", "1", "message", "");
        m.putAll(t.fare);
        m.putAll(tripFields(t));
        List<Object> reasons = new ArrayList<>();
        for (String[] f : rows("feedback")) {
            reasons.add(map("reason_id", f[1], "reason_name", f[2]));
        }
        m.putAll(map("time_format", settings.get("time_format"), "payment_currency", settings.get("currency"),
                "user_remaining_credit", money(u.credit), "bill_number", t.id, "is_wait_driver_receiving_payment", "0",
                "is_round", "0", "pending_due_amount", 0, "payment_status", t.paid ? "1" : "0",
                "tip_feature_status", settings.get("tip_feature_status"), "allow_feedbacks", settings.get("allow_feedbacks"),
                "feedback_field_required", settings.get("feedback_field_required"), "feedback_reasons", reasons,
                "pickup_date", t.started.format(DATE), "pickup_time", t.started.format(TIME), "drop_time", t.ended.format(TIME),
                "gtpay_cust_id", u.id, "gtpay_cust_name", u.name));
        if (!t.paid) {
            m.put("payment_transaction_url", transactionUrl(t));
        }
        return m;
    }

    /** The ZainCash page of an unpaid trip's fare (see Payments). */
    private static String transactionUrl(Trip t) {
        return "https://admin.rideservice.example/v1.0/api/zaincash?request_id=" + t.id;
    }

    /** Fields of a trip that the invoice and the history share. */
    private Map<String, Object> tripFields(Trip t) {
        Map<String, Object> c = car(t.carTypeId);
        Map<String, Object> m = map("pickup_address", t.pickAddress, "destination_address", t.destAddress,
                "pick_lat", str(t.pick[0]), "pick_lon", str(t.pick[1]), "pick_placeid", t.pickPlaceId,
                "dest_placeid", t.destPlaceId, "country_currency", settings.get("currency"),
                "distance_measurement", settings.get("distance_measurement"), "payment_type", paymentLabel(t.paymentType),
                "car_type", c.get("name"), "car_id", t.carTypeId, "car_icon", "", "is_preferred", preferredFlag(t));
        if (t.dest != null) {
            m.put("dest_lat", str(t.dest[0]));
            m.put("dest_lon", str(t.dest[1]));
        }
        if (t.stops != null) {
            m.put("multiple_destination", t.stops);
        }
        if (t.driver != null) {
            m.putAll(map("driver_name", t.driver.name, "profilepic", t.driver.profilePic, "car_number", t.driver.carNumber,
                    "car_model", t.driver.carModel, "car_color", t.driver.carColor));
        }
        return m;
    }

    private String preferredFlag(Trip t) {
        return t.driver != null && backend.accounts.user(t.userId).preferredDrivers.contains(t.driver.id) ? "1" : "0";
    }

    private String paymentLabel(String id) {
        for (Map<String, Object> type : backend.payments.paymentTypes()) {
            if (type.get("paymenttype_id").equals(id)) {
                return String.valueOf(type.get("label"));
            }
        }
        return id;
    }

    private Object rate(Trip t, Accounts.User u, Backend.Request r) {
        if (t.status != ENDED || t.rated) {
            return status("0", t.rated ? "You have already rated this trip." : "This trip has not ended yet.");
        }
        double stars = num(r.get("ratting"), 0);
        t.rated = true;
        t.rating = String.valueOf(stars);
        t.tip += num(r.get("tip_price"), 0);
        t.review = r.get("feedback_reason_id", "") + " " + r.get("reason_text", "");
        Accounts.Driver d = t.driver;
        int n = ratingCounts.merge(d.id, 1, Integer::sum);
        // the driver's rating from the settings counts as one rating
        d.rating = Math.round((d.rating * n + stars) / (n + 1) * 10) / 10.0;
        if ("1".equals(r.get("is_preferred"))) {
            u.preferredDrivers.add(d.id);
        }
        double sum = 0;
        for (Map<String, Object> review : u.reviews) {
            sum += num(String.valueOf(review.get("ratting")), 0);
        }
        return map("response_status", "1", "message", "Thank you for rating your trip.",
                "ratting", String.format(Locale.US, "%.1f", u.reviews.isEmpty() ? 0 : sum / u.reviews.size()),
                "applied_promocode", u.promoCodes.isEmpty() ? "" : u.promoCodes.get(0));
    }

    /** The user's past trips (completed 502, cancelled 503, no driver 505) and upcoming scheduled rides. */
    private Object history(Accounts.User u) {
        List<Object> past = new ArrayList<>(), upcoming = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (!t.userId.equals(u.id) || t.status < ENDED) {
                continue;
            }
            Map<String, Object> m = map("user_appaxi_request_id", t.id, "userid", t.userId,
                    "trip_status", t.status == ENDED ? "502" : t.status == USER_CANCELLED ? "503" : "505",
                    "pickup_time", (t.started != null ? t.started : t.booked).format(DATE),
                    "time", (t.started != null ? t.started : t.booked).format(TIME), "estimate_fare", whole(t.estimate),
                    "rqst_accpt_driver_userid", t.driver == null ? "" : t.driver.id, "ratting", t.rating,
                    "tip_price", money(t.tip), "path_image", "", "pending_due_amount", 0, "bill_number", t.id);
            m.putAll(tripFields(t));
            Map<String, Object> fare = t.fare != null ? t.fare : map("distance_km", money(0), "duration", money(0),
                    "base_fare", money(0), "miles_charge", money(0), "minute_charge", money(0), "hold_charge", money(0),
                    "toll_price", money(0), "sub_total", money(0), "is_applied_minimum_fare", "0", "is_promotion", "0",
                    "promotion", money(0), "promocode", "", "promocode_benefit", "", "before_tax", money(0),
                    "tax_data", List.of(), "is_tax_enable", settings.get("is_tax_enable"), "actual_payment", money(0));
            m.putAll(fare);
            m.put("km_price", m.remove("miles_charge"));
            m.put("mnt_price", m.remove("minute_charge"));
            m.remove("payable_amount");
            past.add(m);
        }
        for (Scheduled s : scheduled.values()) {
            if (s.userId.equals(u.id) && s.at.isAfter(currentSlot())) {
                upcoming.add(upcoming(s));
            }
        }
        Collections.reverse(past);
        return map("response_status", "1", "message", "", "time_format", settings.get("time_format"),
                "detail", past, "schedule", upcoming);
    }

    // ---- scheduled rides ----

    /**
     * The start of the time slot under way: a pickup in it is not yet past (an outstation flat rate
     * leaves at the time the service detail gave).
     */
    private ZonedDateTime currentSlot() {
        return ZonedDateTime.now().minusMinutes(Long.parseLong(settings.get("outstation_time_slot")));
    }

    /** Books or rebooks a ride for later; a pickup time before the current slot is refused. */
    private Object schedule(Backend.Request r, Accounts.User u, Scheduled s, String message) {
        ZonedDateTime at;
        try {
            at = LocalDateTime.parse(r.get("pickup_date_gmt", "").trim(), GMT).atZone(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return status("0", "Please choose a valid pickup time.");
        }
        if (!at.isAfter(currentSlot())) {
            return status("0", "The pickup time has already passed. Please choose a later time.");
        }
        if (car(r.get("car_id", "")) == null || point(r, "pick_lat", "pick_lon") == null) {
            return status("0", "Please choose a pickup point and a car type.");
        }
        s.fields = new LinkedHashMap<>(r.params);
        s.at = at;
        scheduled.put(s.id, s);
        return map("response_status", "1", "message", message, "schedule_type", "1");
    }

    private Map<String, Object> upcoming(Scheduled s) {
        Map<String, Object> m = map("schedule_request_id", s.id, "userid", s.userId, "trip_status", "501");
        for (String key : new String[]{"pick_lat", "pick_lon", "dest_lat", "dest_lon", "pickup_address",
                "destination_address", "pick_placeid", "dest_placeid", "car_id", "estimate_fare", "country_id",
                "trip_city", "pickup_date", "goods_type_id", "goods_type_text", "goods_receiver_name",
                "is_service_type", "trip_way", "trip_start_date_gmt", "trip_end_date_gmt"}) {
            m.put(key, s.fields.getOrDefault(key, "")); // an empty column where the booking had none
        }
        Map<String, Object> c = car(s.fields.get("car_id"));
        m.put("car_type", c.get("name"));
        m.put("car_icon", "");
        m.put("time", s.at.withZoneSameInstant(ZonedDateTime.now().getZone()).format(TIME));
        m.put("country_currency", settings.get("currency"));
        m.put("TripParams", List.of());
        for (String[] g : rows("goods")) {
            if (g[1].equals(s.fields.get("goods_type_id"))) {
                m.put("goods_name", g[2]);
            }
        }
        List<Object> stops = stops(s.fields.get("multiple_destination"));
        if (stops != null) {
            m.put("multiple_destination", stops);
        }
        return m;
    }

    // ---- helpers ----

    /** The user's trip that is still going (requesting, on the way, invoice not yet rated), or null. */
    private Trip current(String userId) {
        for (Trip t : trips.values()) {
            if (t.userId.equals(userId) && (t.status < ENDED || t.status == ENDED && !t.rated)) {
                return t;
            }
        }
        return null;
    }

    private Map<String, Object> event(Trip t, String pushtype, String message) {
        return map("pushtype", pushtype, "request_id", t.id, "driver_userid", t.driver.id, "message", message);
    }

    private void push(String userId, Map<String, Object> message) {
        if (relay != null) {
            relay.push(userId, message);
        }
    }

    private static double[] point(Backend.Request r, String lat, String lng) {
        return point(r.get(lat), r.get(lng));
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String whole(double v) {
        return String.valueOf(Math.round(v));
    }

    private static String str(double v) {
        return String.valueOf(v);
    }

    private static Map<String, Object> status(String status, String message) {
        return map("response_status", status, "message", message);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
