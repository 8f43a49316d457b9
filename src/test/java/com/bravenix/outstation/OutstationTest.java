package com.bravenix.outstation;

import android.view.View;

import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.schedule.ScheduleRideTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bravenix.history.TripHistoryTest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Outstation trips from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class OutstationTest {

    static String text(Device device, String id) {
        return ((android.widget.TextView) device.find(id)).getText().toString();
    }

    static double money(String text) {
        return Double.parseDouble(text.replace("₹", ""));
    }

    /** From home: the outstation car type, a drop-off in another city, the service at this row (0 hire taxi, 1 flat rate). */
    static void outstationRide(Device device, int service) {
        if (!"Mysuru Palace, Mysuru".equals(text(device, "tvDestinationAddress"))) {
            device.slide("rangebar1", 6).waitQuiet(); // the last car type, Outstation
            ScheduleRideTest.dropOff(device, "Mysuru");
        }
        device.tap("tvGetRide").waitQuiet().pick("lvServices", service).waitQuiet();
        assertEquals(OutstationRide.class, device.current().getClass());
    }

    /** Opens the fare breakup of the car on screen, checks its sum, and books; returns the estimate. */
    static String book(Device device) {
        device.tap("tvFareBreak").waitQuiet();
        String estimate = text(device, "tvRideEstimatePrice");
        String[] distance = text(device, "tvDistance").split(" x ");
        assertEquals(Double.parseDouble(distance[0].replace("km", "").trim()) * money(distance[1]), money(text(device, "tvDistancePrice")), 0.01);
        double time = device.find("llTimeFare").getVisibility() == View.VISIBLE ? money(text(device, "tvTimePrice")) : 0;
        assertEquals(money(text(device, "tvDistancePrice")) + money(text(device, "tvDriverAllowancePrice")) + time
                + money(text(device, "tvTaxPrice")), money(estimate), 0.01);
        device.back().tap("tvConfirmAndGetRide").waitQuiet().dialog("positive").waitQuiet();
        assertEquals(com.bravenix.schedule.Schedule.class, device.current().getClass());
        return estimate;
    }

    @Test
    public void oneWayAndRoundTripOutstationBooked() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        outstationRide(device, 0);
        device.press("Sedan").waitQuiet();
        assertEquals("Sedan", text(device, "tvCarName"));
        String oneWay = book(device);

        device.back();
        outstationRide(device, 0);
        device.tap("rbRoundTrip").tap("llReturnDateAndTime").waitQuiet();
        device.tap("rbReturn24Hours").waitQuiet();
        device.press("SUV").waitQuiet();
        assertEquals("SUV", text(device, "tvCarName"));
        String roundTrip = book(device);

        List<?> held = (List<?>) TripHistoryTest.call(rider, "history").get("schedule");
        assertEquals(2, held.size());
        Map<?, ?> first = (Map<?, ?>) held.get(0), second = (Map<?, ?>) held.get(1);
        assertEquals(Arrays.asList("1", "1", "1", oneWay), Arrays.asList(first.get("is_service_type"), first.get("trip_way"), first.get("car_id"), first.get("estimate_fare")));
        assertEquals(Arrays.asList("1", "2", "2", roundTrip), Arrays.asList(second.get("is_service_type"), second.get("trip_way"), second.get("car_id"), second.get("estimate_fare")));
        assertTrue(second.get("trip_end_date_gmt") != null);
    }

    @Test
    public void flatRateOutstationBookedAfterConfirmingTheCar() {
        Rider rider = Rider.signedUp();
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        outstationRide(device, 1);
        device.press("Sedan").dialog("positive").waitQuiet();
        assertEquals(CarDetail.class, device.current().getClass());
        String estimate = book(device);

        Map<?, ?> held = (Map<?, ?>) ((List<?>) TripHistoryTest.call(rider, "history").get("schedule")).get(0);
        assertEquals(Arrays.asList("2", "1", estimate), Arrays.asList(held.get("is_service_type"), held.get("car_id"), held.get("estimate_fare")));
    }
}
