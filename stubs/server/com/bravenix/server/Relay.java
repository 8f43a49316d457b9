package com.bravenix.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the trip relay at relay.example:6869 (socket/SocketManager and socket/Client in the
 * app), which can't be had here: a plain socket carrying JSON objects with no separators. The app
 * sends its connection data (with its user id) before every read, an {"ECHO":"ECHO"} heartbeat,
 * and booking requests ("type":"bookingrequest"). The relay pushes the rider's trip events, one
 * JSON object per read the app has started, a little apart so that no two arrive in one read, and
 * a heartbeat push when a reader has waited long (the app gives up on a read after 80 s).
 */
public class Relay {

    /** Time between two pushes on one connection, and the wait before a heartbeat push. */
    private static final long GAP_MS = 150, IDLE_MS = 30000;

    private static final class Conn {
        final Socket socket;
        /** The riders whose connection data came on this socket (one app process may outlive a log-in). */
        final Set<String> userIds = new LinkedHashSet<>();
        /** Reads the app has started and no push has answered yet. */
        int reads;
        long lastSent = System.currentTimeMillis();
        /** The server ended the sessions on this socket: each read is answered with a logout push. */
        boolean loggedOut;

        Conn(Socket socket) {
            this.socket = socket;
        }
    }

    private final Backend backend;
    private final List<Conn> conns = new ArrayList<>();
    /** Pushes waiting for a read, by user id. */
    private final Map<String, List<Map<String, Object>>> queues = new HashMap<>();

    Relay(Backend backend) {
        this.backend = backend;
        backend.trips.relay = this;
    }

    private ServerSocket server;

    void start(int port) throws IOException {
        boolean first = this.server == null;
        ServerSocket server = this.server = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")));
        daemon("relay-accept", () -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon("relay-read", () -> serve(new Conn(socket)));
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (!first) {
            return;
        }
        daemon("relay-push", () -> {
            while (true) {
                pushWaiting();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    /** Takes the relay off the net (a test of the app without it): its port refuses and open sockets close; queued pushes wait. */
    public synchronized void stop() throws IOException {
        server.close();
        new ArrayList<>(conns).forEach(this::close);
    }

    /** Brings the relay back on its port after stop(). */
    public void start() throws IOException {
        if (server.isClosed()) {
            start(server.getLocalPort());
        }
    }

    /**
     * Ends the sessions on every socket open now, as the server does when a rider logs in anew: their
     * readers get a logout push (the app then drops the socket); waits a second for them to read it.
     */
    public void logOutAll() throws InterruptedException {
        synchronized (this) {
            conns.forEach(c -> c.loggedOut = true);
        }
        Thread.sleep(1000);
    }

    private static void daemon(String name, Runnable task) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        t.start();
    }

    /** Queues a push for the user. Live tracking (no pushtype) replaces an older one and is dropped when the user is not connected. */
    synchronized void push(String userId, Map<String, Object> message) {
        boolean tracking = !message.containsKey("pushtype");
        if (tracking && conns.stream().noneMatch(c -> c.userIds.contains(userId))) {
            return;
        }
        List<Map<String, Object>> queue = queues.computeIfAbsent(userId, k -> new ArrayList<>());
        if (tracking) {
            queue.removeIf(m -> !m.containsKey("pushtype"));
        }
        queue.add(message);
    }

    /** Splits what the app writes into JSON objects and handles each. */
    private void serve(Conn conn) {
        synchronized (this) {
            conns.add(conn);
        }
        try (Reader in = new InputStreamReader(conn.socket.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            int depth = 0, c;
            boolean quoted = false, escaped = false;
            while ((c = in.read()) != -1) {
                if (depth == 0 && c != '{') {
                    continue;
                }
                text.append((char) c);
                if (escaped) {
                    escaped = false;
                } else if (quoted) {
                    escaped = c == '\\';
                    quoted = c != '"';
                } else if (c == '"') {
                    quoted = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if ((c == '}' || c == ']') && --depth == 0) {
                    handle(conn, text.toString());
                    text.setLength(0);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the app closed or reset the connection; it reconnects by itself
        } finally {
            close(conn);
        }
    }

    private void handle(Conn conn, String text) {
        Map<String, Object> m;
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> parsed = (Map<String, Object>) parse(text);
            m = parsed;
        } catch (RuntimeException e) {
            return; // not a JSON object: ignored, as the app ignores what it can't read
        }
        if (m.containsKey("ECHO")) {
            return;
        }
        if ("bookingrequest".equals(m.get("type"))) {
            Map<String, String> fields = new LinkedHashMap<>();
            m.forEach((k, v) -> fields.put(k, v == null ? null : String.valueOf(v)));
            synchronized (backend) {
                backend.trips.bookOverSocket(fields);
            }
            return;
        }
        // connection data (Utils.getConnectionData), written before each read
        synchronized (this) {
            if (m.get("userid") != null) {
                conn.userIds.add(String.valueOf(m.get("userid")));
            }
            conn.reads++;
        }
    }

    /** Sends each waiting reader the user's next push, or a heartbeat after a long wait. */
    private synchronized void pushWaiting() {
        long now = System.currentTimeMillis();
        for (Conn conn : new ArrayList<>(conns)) {
            if (conn.reads == 0 || now - conn.lastSent < GAP_MS) {
                continue;
            }
            List<Map<String, Object>> queue = null;
            for (String userId : conn.userIds) {
                if (queue == null || queue.isEmpty()) {
                    queue = queues.get(userId);
                }
            }
            boolean queued = !conn.loggedOut && queue != null && !queue.isEmpty();
            Map<String, Object> message = conn.loggedOut ? Trips.map("pushtype", "logout") : queued ? queue.remove(0)
                    : now - conn.lastSent >= IDLE_MS ? Trips.map("pushtype", "heartbeat") : null;
            if (message == null) {
                continue;
            }
            try {
                conn.socket.getOutputStream().write(Json.write(message).getBytes(StandardCharsets.UTF_8));
                conn.socket.getOutputStream().flush();
                conn.reads--;
                conn.lastSent = now;
            } catch (IOException e) {
                if (queued && message.containsKey("pushtype")) {
                    queue.add(0, message);
                }
                close(conn);
            }
        }
    }

    private synchronized void close(Conn conn) {
        conns.remove(conn);
        try {
            conn.socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Reads a JSON value: objects as maps, arrays as lists, numbers and other literals as their text. */
    static Object parse(String s) {
        return value(s, new int[]{0});
    }

    private static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            at[0]++;
            Map<String, Object> object = new LinkedHashMap<>();
            List<Object> array = new ArrayList<>();
            skip(s, at);
            while (s.charAt(at[0]) != (c == '{' ? '}' : ']')) {
                if (c == '{') {
                    String key = (String) value(s, at);
                    skip(s, at);
                    at[0]++; // ':'
                    object.put(key, value(s, at));
                } else {
                    array.add(value(s, at));
                }
                skip(s, at);
                if (s.charAt(at[0]) == ',') {
                    at[0]++;
                    skip(s, at);
                }
            }
            at[0]++;
            return c == '{' ? object : array;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (at[0]++; (c = s.charAt(at[0]++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(at[0]++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(s.substring(at[0], at[0] += 4), 16); break;
                        default: break;
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String literal = s.substring(start, at[0]);
        return literal.equals("null") ? null : literal.equals("true") || literal.equals("false") ? Boolean.valueOf(literal) : literal;
    }

    private static void skip(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
    }
}
