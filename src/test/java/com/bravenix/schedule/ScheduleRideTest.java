package com.bravenix.schedule;

import android.app.ProgressDialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import android.widget.TextView;

import com.bravenix.Rider;
import com.bravenix.history.TripHistoryTest;
import com.bravenix.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scheduled rides from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRideTest {

    /** Picks a date in the date picker on screen, days from today, and confirms it. */
    static Device date(Device device, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return device.date(String.format("%tF", day)).dialog("positive");
    }

    /** The schedule form, from the menu through the scheduled rides list. */
    static Device scheduleForm(Rider rider) {
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        device.tap("imgMenu").tap("llScheduleRide").waitQuiet().tap("fabCreateSchedule").waitQuiet();
        return device;
    }

    /** Searches the drop-off (from the schedule form, or the search screen already open) and picks the first suggestion. */
    public static void dropOff(Device device, String search) {
        if (device.current() instanceof ScheduleRide) {
            device.tap("llDropOff").waitQuiet();
        }
        AutoCompleteTextView places = (AutoCompleteTextView) device.find("autocomplete_places");
        places.requestFocus();
        device.type("autocomplete_places", search).waitQuiet();
        // a tap on the first suggestion of the drop-down
        ListView suggestions = new ListView(places.getContext());
        suggestions.setAdapter(places.getAdapter());
        places.setText((CharSequence) places.getAdapter().getItem(0), false);
        places.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        device.waitQuiet();
    }

    @Test
    public void rideScheduledForLaterIsHeldAndListed_pastTimeRefused() {
        Rider rider = Rider.signedUp();
        Device device = scheduleForm(rider);
        assertEquals(ScheduleRide.class, device.current().getClass());
        device.tap("llPickupDate");
        date(device, 0).time("00:00").dialog("positive");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("30"));
        device.tap("llPickupDate");
        date(device, 1).time("10:30").dialog("positive");
        dropOff(device, "MG Road");
        String time = ((TextView) device.find("tvPickupTime")).getText().toString();
        device.tap("tvScheduleRide").waitQuiet().dialog("positive").waitQuiet();
        assertEquals(Schedule.class, device.current().getClass());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        List<?> held = (List<?>) TripHistoryTest.call(rider, "history").get("schedule");
        assertEquals(1, held.size());
        assertEquals(String.format("%tY-%<tm-%<td %s", tomorrow, time).replaceAll("-0", "-"), ((Map<?, ?>) held.get(0)).get("pickup_date"));
        String screen = device.screen();
        assertTrue(screen, screen.contains("#tvDropOffLocation \"MG Road, Bengaluru\"") && screen.contains("#tvDate \"" + time + "\""));
    }

    @Test
    public void noonPickupIsHeldAtNoon() {
        Rider rider = Rider.signedUp();
        Device device = scheduleForm(rider);
        device.tap("llPickupDate");
        date(device, 1).time("12:30").dialog("positive");
        dropOff(device, "MG Road");
        assertEquals("12:30 PM", ((TextView) device.find("tvPickupTime")).getText().toString());
        device.tap("tvScheduleRide").waitQuiet().dialog("positive").waitQuiet();
        List<?> held = (List<?>) TripHistoryTest.call(rider, "history").get("schedule");
        String pickup = String.valueOf(((Map<?, ?>) held.get(0)).get("pickup_date"));
        assertTrue(pickup, pickup.endsWith(" 12:30 PM"));
    }

    @Test
    public void changedStopOfSeveralIsHeld() {
        Rider rider = Rider.signedUp();
        Device device = scheduleForm(rider);
        device.tap("llPickupDate");
        date(device, 1).time("10:30").dialog("positive");
        device.tap("llDropOff").waitQuiet().tap("tvEnterNextDestination");
        dropOff(device, "MG Road");
        dropOff(device, "Cubbon Park");
        device.tap("tvDoneMultipleDestination").waitQuiet();
        assertEquals(ScheduleRide.class, device.current().getClass());
        device.tap("imgMultipleDestination").pick("lvDestinationAddress", 0).waitQuiet();
        dropOff(device, "Lalbagh");
        device.dialog("positive").tap("tvScheduleRide").waitQuiet().dialog("positive").waitQuiet();
        List<?> held = (List<?>) TripHistoryTest.call(rider, "history").get("schedule");
        List<?> stops = (List<?>) ((Map<?, ?>) held.get(0)).get("multiple_destination");
        assertEquals(2, stops.size());
        assertTrue(String.valueOf(stops), String.valueOf(stops.get(0)).contains("Lalbagh") && String.valueOf(stops.get(1)).contains("Cubbon Park"));
    }

    @Test
    public void scheduledRidesOfAnEndedSessionLeaveNoLoadingDialog() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        rider.user.token = "ended elsewhere";
        device.tap("imgMenu").tap("llScheduleRide").waitQuiet();
        assertTrue(device.screen(), device.screen().contains("Your session has expired."));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
