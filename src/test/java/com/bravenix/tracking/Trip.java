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
        Map<String, String> form = new HashMap<>();
        form.put("car_id", "1");
        form.put("pick_lat", "12.9716");
        form.put("pick_lon", "77.5946");
        form.put("pickup_address", "Cubbon Park, Bengaluru");
        form.put("dest_lat", "12.9756");
        form.put("dest_lon", "77.6050");
        form.put("destination_address", "MG Road, Bengaluru");
        form.put("payment_type", "1");
        Map<String, String> headers = new HashMap<>();
        headers.put("securetoken", rider.user.token);
        Map<?, ?> answer = (Map<?, ?>) Rider.server().backend.answer("bookingrequest", form, headers, new byte[0]);
        return String.valueOf(answer.get("request_id"));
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
