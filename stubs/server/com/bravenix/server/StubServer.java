package com.bravenix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to and that can't be had here: the app's backend API,
 * Google's web APIs, the trip relay socket and the attendance page. One small program on the JDK's own HTTP(S) server
 * and sockets, keeping its state in memory; it listens on 127.0.0.1 (443, 80 and 6869), and the
 * app reaches it by its real host names through stubs/hosts (-Djdk.net.hosts.file) and a trust
 * store holding this server's own certificate (made by tools/android.sh with keytool).
 */
public class StubServer {

    private static StubServer running;

    public final Backend backend = new Backend();
    public final Maps maps = new Maps();
    public final Relay relay = new Relay(backend);
    /** Files uploaded to the document store, by URL. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each stored file's canned access (x-amz-acl), by URL. */
    private final Map<String, String> acls = new ConcurrentHashMap<>();
    /** Uploads the document store takes before it refuses them (a test of the app with the store failing). */
    public volatile int uploadsLeft = Integer.MAX_VALUE;

    /** Starts the servers once per JVM and returns them. */
    public static synchronized StubServer startOnce() throws Exception {
        if (running == null) {
            StubServer server = new StubServer();
            server.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        System.out.println("stub servers up on 127.0.0.1: 443, 80, 6869");
    }

    private void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the
        // security providers: the JDK's own server cannot build them from Conscrypt's.
        ssl.createSSLEngine();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), Integer.getInteger("stub.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), Integer.getInteger("stub.http.port", 80)), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        relay.start(Integer.getInteger("stub.relay.port", 6869));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            if (host.endsWith(".amazonaws.com")) {
                storage(exchange, "https://" + host + path, body);
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object answer;
            if (host.equals("attendance.example.com")) {
                answer = new Payments.Page(backend.accounts.attendancePage());
            } else if (path.startsWith("/maps/api/")) {
                answer = maps.answer(path.substring("/maps/api/".length()), params);
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Map<String, String> headers = new LinkedHashMap<>();
                for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
                answer = backend.answer(name, params, headers, body);
            }
            if (answer instanceof Payments.Page) {
                send(exchange, 200, "text/html", answer.toString());
            } else if (answer == null) {
                send(exchange, 404, "application/json", "{\"message\":\"no such endpoint\"}");
            } else {
                send(exchange, 200, "application/json", Json.write(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", "{\"message\":\"" + e + "\"}");
        }
    }

    /**
     * The document store (S3): a PUT keeps the file under its URL, a GET returns it; a file that is
     * not public-read only to a signed request.
     */
    private void storage(HttpExchange exchange, String url, byte[] body) throws IOException {
        if (exchange.getRequestMethod().equals("PUT") && uploadsLeft <= 0) {
            send(exchange, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>");
        } else if (exchange.getRequestMethod().equals("PUT")) {
            uploadsLeft--;
            files.put(url, body);
            acls.put(url, String.valueOf(exchange.getRequestHeaders().getFirst("x-amz-acl")));
            try {
                exchange.getResponseHeaders().set("ETag", "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if (files.containsKey(url) && !acls.get(url).equals("public-read") && exchange.getRequestHeaders().getFirst("Authorization") == null) {
            send(exchange, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>");
        } else if (files.containsKey(url)) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, files.get(url).length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(files.get(url));
            }
        } else {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>");
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
