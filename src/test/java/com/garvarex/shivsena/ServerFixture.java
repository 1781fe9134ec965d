/*
 * A local HTTP server that plays the app's backend in tests. start resets all state and starts one
 * server for the whole run, answer sets the reply for a path, and the handler records each request
 * in requests before replying. Tests read requests or last to see what the app sent. The handler
 * runs on the server's thread while tests read on their own, and the shared collections are
 * concurrent ones so both sides can use them at once.
 */
package com.garvarex.shivsena;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The party's server for the tests: answers each path as the test says (404 otherwise) and records
 * what it got. It listens on port 80 of 127.0.0.2, where src/test/resources/hosts puts
 * portal.example and app.example.
 */
public class ServerFixture {

    public static class Request {
        public String method;
        public String path;
        /** The query's and the form body's fields together. */
        public Map<String, String> fields = new HashMap<>();
    }

    private static class Answer {
        int code;
        byte[] body;
    }

    private static HttpServer server;
    /** Answers for this path come a second late, so that what the app started is still running. */
    public static volatile String slowPath;
    private static final Map<String, Answer> answers = new ConcurrentHashMap<>();
    public static final List<Request> requests = new CopyOnWriteArrayList<>();

    /**
     * Clears answers, requests and slowPath on each call but creates the server only once, so
     * answers must be registered after start or they are lost.
     */
    public static synchronized void start() throws IOException {
        answers.clear();
        requests.clear();
        slowPath = null;
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            // Query fields go in first and body fields second, so a body field overwrites a query
            // field of the same name.
            parse(exchange.getRequestURI().getRawQuery(), request.fields);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.fields);
            // The request is recorded before any delay or reply, so a test can see it while its
            // answer is still held back.
            requests.add(request);
            Answer answer = answers.get(request.path);
            if (answer != null && answer.code < 0) {
                exchange.close(); // a code below 0 drops the connection unanswered
                return;
            }
            if (request.path.equals(slowPath)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during the delay ends the exchange with an IOException instead
                    // of a reply.
                    throw new IOException(e);
                }
            }
            byte[] body = answer == null ? new byte[0] : answer.body;
            // A length of -1 tells HttpServer there is no body; unknown paths get 404 with no
            // body.
            exchange.sendResponseHeaders(answer == null ? 404 : answer.code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void answer(String path, String body) {
        // Shorthand for a 200 reply with a UTF-8 text body.
        answer(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void answer(String path, int code, byte[] body) {
        Answer answer = new Answer();
        answer.code = code;
        answer.body = body;
        // A later answer for the same path replaces the earlier one.
        answers.put(path, answer);
    }

    /** The last request for path, or null. */
    public static Request last(String path) {
        Request found = null;
        // Scans the whole list and keeps the last match; the copy-on-write list iterates a
        // snapshot, so requests added meanwhile do not disturb the loop.
        for (Request request : requests)
            if (request.path.equals(path)) found = request;
        return found;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            // Splitting at the first equals sign keeps later ones in the value: x=a=b maps x to
            // a=b, and a bare key maps to an empty string.
            String[] parts = pair.split("=", 2);
            into.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
