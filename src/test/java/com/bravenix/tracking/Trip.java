package com.bravenix.tracking;

import com.bravenix.Rider;
import com.bravenix.host.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: a ride booked on the stand-in server as the app books it, and waiting in real time for the trip's steps. */
public final class Trip {

    private Trip() {
    }

    /** Books a Sedan from Cubbon Park to MG Road for the logged-in rider; returns the request id. */
    public static String book(Rider rider) {
        Map<?, ?> answer = ask(rider, "bookingrequest", "car_id", "1", "pick_lat", "12.9716", "pick_lon", "77.5946",
                "pickup_address", "Cubbon Park, Bengaluru", "dest_lat", "12.9756", "dest_lon", "77.6050",
                "destination_address", "MG Road, Bengaluru", "payment_type", "1");
        return String.valueOf(answer.get("request_id"));
    }

    /** Calls an endpoint of the stand-in server with the logged-in rider's session, as the app does. */
    public static Map<?, ?> ask(Rider rider, String endpoint, String... keysAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("securetoken", rider.user.token);
        return (Map<?, ?>) Rider.server().backend.answer(endpoint, form, headers, new byte[0]);
    }

    /** Moves a trip that a test left on to its end, so that its driver is free for the next test. */
    public static void end(String requestId) {
        for (int i = 0; requestId != null && i < 4; i++) {
            Rider.server().backend.trips.advance(requestId);
        }
    }

    /** Runs the app until the condition holds (the trip steps and the relay's pushes come in real time). */
    public static void until(Device device, BooleanSupplier condition, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; screen:\n" + device.screen());
            }
            device.settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
