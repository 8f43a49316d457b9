package com.bravenix.tracking;

import com.bravenix.server.Trips;

import org.junit.After;

/** Test base for a test that books a trip: afterwards the step time is restored and the trip ended, so its driver is free. */
public abstract class TripFixture {

    private final long step = Trips.STEP_MS;
    protected String requestId;

    @After
    public void endTrip() {
        Trips.STEP_MS = step;
        Trip.end(requestId);
    }
}
