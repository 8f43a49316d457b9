package com.bravenix.server;

import java.util.Map;

/**
 * The app's backend API (https://admin.rideservice.example/v1.0/api/<name>), in memory: each
 * part answers the endpoints it knows and returns null for the others.
 */
public class Backend {

    /** One endpoint call: form fields (and query), request headers (lower-case names), raw body. */
    public static class Request {
        public final String name;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String name, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.name = name;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String fallback) {
            String value = params.get(key);
            return value == null ? fallback : value;
        }
    }

    public final Accounts accounts = new Accounts(this);
    public final Trips trips = new Trips(this);
    public final Payments payments = new Payments(this);

    public synchronized Object answer(String name, Map<String, String> params, Map<String, String> headers, byte[] body) {
        Request request = new Request(name, params, headers, body);
        Object answer = accounts.answer(request);
        if (answer == null) {
            answer = trips.answer(request);
        }
        if (answer == null) {
            answer = payments.answer(request);
        }
        return answer;
    }
}
