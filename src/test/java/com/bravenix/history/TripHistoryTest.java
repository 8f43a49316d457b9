package com.bravenix.history;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.server.Backend;
import com.bravenix.server.Trips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Trip history from the menu. Trips are made on the server through its API. */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryTest {

    private static Device loggedIn(Rider rider) {
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        return device.location(12.9716, 77.5946).waitQuiet();
    }

    private static Device history(Device device) {
        return device.tap("imgMenu").tap("llTripHistory").waitQuiet();
    }

    /** Calls an endpoint as the rider's app would, with a session token (signed in through the API first). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(Rider rider, String name, String... keysAndValues) {
        Map<String, String> form = new HashMap<>(), headers = new HashMap<>();
        if (rider.user.token == null) {
            form.put("user_organization_key", Rider.ORGANIZATION);
            form.put("mobile", "+1" + rider.number);
            form.put("password", Rider.PASSWORD);
            Rider.server().backend.answer("login", form, headers, new byte[0]);
            form.clear();
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        headers.put("securetoken", rider.user.token);
        Backend backend = Rider.server().backend;
        return (Map<String, Object>) backend.answer(name, form, headers, new byte[0]);
    }

    /** A ride from Cubbon Park to MG Road booked by the rider; returns its request id. */
    static String book(Rider rider, String carId) {
        return (String) call(rider, "bookingrequest", "car_id", carId, "pick_lat", "12.9716", "pick_lon", "77.5946",
                "dest_lat", "12.9757", "dest_lon", "77.6066", "pickup_address", "Cubbon Park, Bengaluru",
                "destination_address", "MG Road, Bengaluru", "payment_type", "1").get("request_id");
    }

    /** A completed (and rated) trip and a cancelled one; no driver moves them but advance. */
    public static String completedAndCancelled(Rider rider) {
        long stepMs = Trips.STEP_MS;
        Trips.STEP_MS = 0;
        String done;
        try {
            call(rider, "usercancel", "request_id", book(rider, "2"));
            done = book(rider, "1");
            for (int step = 0; step < 4; step++) {
                Rider.server().backend.trips.advance(done);
            }
        } finally {
            Trips.STEP_MS = stepMs;
        }
        call(rider, "rateandreview", "request_id", done, "ratting", "5");
        readEvents(rider, 4);
        return done;
    }

    /** Reads the trip's events (accepted, arrived, started, ended) off the relay, as the rider's earlier device did. */
    static void readEvents(Rider rider, int count) {
        try (Socket socket = new Socket("relay.example", 6869)) {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            for (int i = 0; i < count; i++) {
                socket.getOutputStream().write(("{\"userid\":\"" + rider.user.id + "\"}").getBytes(StandardCharsets.UTF_8));
                int depth = 0;
                do {
                    int c = in.read();
                    depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                } while (depth > 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ListView tab(Device device, Class<? extends Fragment> tab) {
        for (Fragment f : ((FragmentActivity) device.current()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(com.bravenix.R.id.lvHistory);
            }
        }
        throw new IllegalStateException("no tab " + tab.getSimpleName());
    }

    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{com.bravenix.R.id.tvDate, com.bravenix.R.id.tvUserName, com.bravenix.R.id.tvPickupLocation,
                    com.bravenix.R.id.tvDropOffLocation, com.bravenix.R.id.tvPrice}) {
                sb.append(((android.widget.TextView) row.findViewById(id)).getText()).append(" | ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    @Test
    public void historyListsCompletedCancelledAndUpcomingTrips() {
        Rider rider = Rider.signedUp();
        completedAndCancelled(rider);
        scheduled(rider, "");
        Device device = history(loggedIn(rider));
        String completed = rows(tab(device, CompletedTripFragment.class));
        String cancelled = rows(tab(device, CancelledTripFragment.class));
        String upcoming = rows(tab(device, UpcomingTripFragment.class));
        Map<?, ?> trip = (Map<?, ?>) ((java.util.List<?>) call(rider, "history").get("detail")).get(0);
        assertTrue(completed, completed.contains("MG Road, Bengaluru") && completed.contains("₹" + trip.get("actual_payment")));
        assertEquals(1, completed.split("\n").length);
        assertTrue(cancelled, cancelled.contains("Cubbon Park, Bengaluru"));
        assertTrue(upcoming, upcoming.contains("Lalbagh, Bengaluru") && upcoming.contains("₹ 120 - ₹ 144"));
    }

    public static Device open(Device device, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return device.waitQuiet();
    }

    /** A ride scheduled through the API; service type "" for a city ride, "1" or "2" for outstation. */
    static void scheduled(Rider rider, String serviceType) {
        call(rider, "Schedulerequest", "car_id", "1", "pick_lat", "12.9716", "pick_lon", "77.5946", "dest_lat", "12.9757",
                "dest_lon", "77.6066", "pickup_address", "Cubbon Park, Bengaluru", "destination_address", "Lalbagh, Bengaluru",
                "pickup_date", "2099-01-05 10:30 AM", "pickup_date_gmt", "2099-01-05 05:00 AM", "estimate_fare", "₹ 120 - ₹ 144",
                "is_service_type", serviceType, "trip_way", "1", "trip_start_date_gmt", "2099-01-05 05:00:00",
                "pick_placeid", "", "dest_placeid", "", "country_id", "", "trip_city", "Bengaluru");
    }

    @Test
    public void completedTripDetailShowsRouteFareAndDriver_outstationOpensItsOwn() {
        Rider rider = Rider.signedUp();
        completedAndCancelled(rider);
        scheduled(rider, "1");
        Map<?, ?> trip = (Map<?, ?>) ((java.util.List<?>) call(rider, "history").get("detail")).get(0);
        Device device = history(loggedIn(rider));
        open(device, tab(device, CompletedTripFragment.class), 0);
        assertEquals(HistoryDetailActivity.class, device.current().getClass());
        String screen = device.screen();
        assertTrue(screen, screen.contains("#tvUserName \"" + trip.get("driver_name") + " (" + trip.get("car_number") + ")\"")
                && screen.contains("#tvPickupLocation \"Cubbon Park, Bengaluru\"") && screen.contains("#tvDropOffLocation \"MG Road, Bengaluru\"")
                && screen.contains("#tvTotal \"₹" + trip.get("actual_payment") + "\""));
        device.back();
        open(device, tab(device, UpcomingTripFragment.class), 0);
        assertEquals(OutstationHistoryDetail.class, device.current().getClass());
        assertTrue(device.screen(), device.screen().contains("Lalbagh, Bengaluru"));
    }

    @Test
    public void upcomingRideIsEditedThenCancelledFromTheList() {
        Rider rider = Rider.signedUp();
        scheduled(rider, "");
        Device device = history(loggedIn(rider));
        open(device, tab(device, UpcomingTripFragment.class), 0);
        assertEquals(com.bravenix.schedule.ScheduleRide.class, device.current().getClass());
        device.tap("llPickupTime").time("09:15").dialog("positive");
        String time = ((android.widget.TextView) device.find("tvPickupTime")).getText().toString();
        device.tap("tvScheduleRide").waitQuiet().dialog("positive").waitQuiet();
        assertEquals(TripHistoryActivity.class, device.current().getClass());
        Map<?, ?> ride = (Map<?, ?>) ((java.util.List<?>) call(rider, "history").get("schedule")).get(0);
        assertEquals("2099-01-05 " + time, ride.get("pickup_date"));
        open(device, tab(device, UpcomingTripFragment.class), 0).tap("imgOption").dialog("positive").waitQuiet().dialog("positive").waitQuiet();
        assertEquals(TripHistoryActivity.class, device.current().getClass());
        assertTrue(((java.util.List<?>) call(rider, "history").get("schedule")).isEmpty());
        assertEquals("", rows(tab(device, UpcomingTripFragment.class)));
    }

    /** The Persian (Solar Hijri) date of a Gregorian day, by ICU, as the app writes it: "y-m-d". */
    static String jalali(int year, int month, int day) {
        java.util.Calendar gregorian = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        gregorian.clear();
        gregorian.set(year, month - 1, day, 12, 0);
        android.icu.util.Calendar persian = android.icu.util.Calendar.getInstance(android.icu.util.TimeZone.GMT_ZONE,
                new android.icu.util.ULocale("en@calendar=persian"));
        persian.setTimeInMillis(gregorian.getTimeInMillis());
        return persian.get(android.icu.util.Calendar.YEAR) + "-" + (persian.get(android.icu.util.Calendar.MONTH) + 1) + "-"
                + persian.get(android.icu.util.Calendar.DAY_OF_MONTH);
    }

    /** Dates in the Jalali calendar for Persian. */
    @Test
    public void persianLanguageShowsJalaliDates() {
        Rider rider = Rider.signedUp();
        completedAndCancelled(rider);
        scheduled(rider, "");
        String[] day = ((String) ((Map<?, ?>) ((java.util.List<?>) call(rider, "history").get("detail")).get(0)).get("pickup_time")).split("/");
        Device device = loggedIn(rider);
        com.bravenix.SpaxiApp.getApp().getSessionManager().setStringDetail(com.bravenix.SpaxiApp.getApp().getConstant().KEY_DEFAULT_LANGUAGE, "fa");
        history(device);
        String today = jalali(Integer.parseInt(day[2]), Integer.parseInt(day[0]), Integer.parseInt(day[1]));
        assertTrue(rows(tab(device, CompletedTripFragment.class)), rows(tab(device, CompletedTripFragment.class)).contains("\u060c " + today + " |"));
        assertTrue(rows(tab(device, UpcomingTripFragment.class)), rows(tab(device, UpcomingTripFragment.class)).contains("\u060C " + jalali(2099, 1, 5) + " |"));
        open(device, tab(device, UpcomingTripFragment.class), 0);
        assertEquals(jalali(2099, 1, 5), ((android.widget.TextView) device.find("tvPickupDate")).getText().toString());
    }

    @Test
    public void emptyHistoryShowsTheEmptyState() {
        Device device = history(loggedIn(Rider.signedUp()));
        assertEquals(TripHistoryActivity.class, device.current().getClass());
        String screen = device.screen();
        assertTrue(screen, screen.contains("#tvEmpty \"No trips found\""));
    }
}
