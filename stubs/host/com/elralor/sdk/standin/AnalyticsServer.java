// Stand-in for the analytics library's server: answers its settings request and records the events of the batches it uploads.
package com.elralor.sdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

/**
 * A local HTTP server on a free port. GET {@code /v1/projects/<writeKey>/settings} answers with the
 * "Segment.io" integration whose apiHost is this server; POST {@code /v1/b} records each event of
 * the (gzip) batch.
 */
public final class AnalyticsServer {
    /** One recorded event: its name, properties and the ids the client sent with it. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;
        public final String userId;
        public final String anonymousId;

        Event(JSONObject json) {
            name = json.optString("event");
            properties = json.optJSONObject("properties");
            userId = json.optString("userId", null);
            anonymousId = json.optString("anonymousId", null);
        }
    }

    private final HttpServer server;
    private final List<Event> events = new ArrayList<>();

    public AnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    /** The value for the analytics URL property: an http URL, so the client speaks plain http. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    public void stop() {
        server.stop(0);
    }

    /** The events recorded so far, in arrival order. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    /** Waits until an event the predicate accepts has arrived; null at the timeout. */
    public synchronized Event await(Predicate<Event> wanted, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Event event : events) {
                if (wanted.test(event)) {
                    return event;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = "{}";
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.endsWith("/settings")) {
                String writeKey = path.split("/")[3];
                // apiHost points at this server (host, port and /v1, no scheme), where Segment's
                // real settings name its public API host, so the client uploads its batches here.
                answer = new JSONObject().put("integrations", new JSONObject().put("Segment.io",
                        new JSONObject().put("apiKey", writeKey).put("apiHost", url().substring("http://".length()))))
                        .put("plan", new JSONObject()).put("edgeFunction", new JSONObject()).toString();
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/b")) {
                InputStream in = exchange.getRequestBody();
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                record(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("batch"));
            } else {
                // Only settings and batch requests are answered; Segment's single-event endpoints
                // such as /v1/track get 404 here.
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void record(JSONArray batch) throws JSONException {
        for (int i = 0; i < batch.length(); i++) {
            events.add(new Event(batch.getJSONObject(i)));
        }
        notifyAll();
    }
}
