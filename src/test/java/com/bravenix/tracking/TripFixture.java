package com.bravenix.tracking;

import com.bravenix.Rider;
import com.bravenix.host.Device;
import com.bravenix.server.Trips;

import org.junit.After;

/** Test base for a test that books a trip: afterwards the step time is restored and the trip ended, so its driver is free. */
public abstract class TripFixture {

    private final long step = Trips.STEP_MS;
    protected String requestId;

    /** Logs the rider in at Cubbon Park and books a trip that a driver accepts; it then moves on only by advance. */
    protected Device accepted(Rider rider) {
        Device device = rider.logIn(Rider.atLogin(), Rider.PASSWORD);
        device.location(12.9716, 77.5946).waitQuiet();
        Trips.STEP_MS = 0;
        requestId = Trip.book(rider);
        Rider.server().backend.trips.advance(requestId); // a driver accepts
        return device;
    }

    @After
    public void endTrip() {
        Trips.STEP_MS = step;
        Trip.end(requestId);
    }
}
