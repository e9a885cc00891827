package com.brivatix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers the SDK talks to (config server, Mads ad server, tracking, offerwall
 * page, game API): the JDK's HTTP server on 127.0.0.1 at a free port. Each server part adds its
 * routes; every request is recorded, so a run can tell which URLs were hit.
 */
public class StandInServer {
    /** One recorded request. */
    public static class Hit {
        public final String method;
        public final String uri;
        public final String body;
        /** Request headers, names in lower case (first value each). */
        public final java.util.Map<String, String> headers = new java.util.HashMap<>();

        Hit(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + uri;
        }
    }

    private final HttpServer server;
    private final List<Hit> hits = new CopyOnWriteArrayList<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /** Base URL, e.g. http://127.0.0.1:34567 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return url() + path;
    }

    public List<Hit> hits() {
        return hits;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a path prefix; the handler gets the recorded request and returns the answer. */
    public void route(String path, Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                Hit hit = new Hit(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                        buffer.toString(StandardCharsets.UTF_8.name()));
                exchange.getRequestHeaders().forEach((name, values) -> hit.headers.put(name.toLowerCase(), values.get(0)));
                hits.add(hit);
                Answer answer;
                try {
                    answer = route.answer(hit);
                } catch (Exception e) {
                    answer = new Answer(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().set("Content-Type", answer.contentType);
                for (java.util.Map.Entry<String, String> header : answer.headers.entrySet()) {
                    exchange.getResponseHeaders().set(header.getKey(), header.getValue());
                }
                exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
                if (answer.body.length > 0) exchange.getResponseBody().write(answer.body);
                exchange.close();
            }
        });
    }

    /** Answers one request. */
    public interface Route {
        Answer answer(Hit hit) throws Exception;
    }

    /** A response: status, content type and body. */
    public static class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Further response headers, e.g. Location. */
        public final java.util.Map<String, String> headers = new java.util.HashMap<>();

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer text(int status, String contentType, String text) {
            return new Answer(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Reads a data file of the stand-ins from the class path (stubs/server/resources/standin/). */
    public static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) throw new IOException("no stand-in data " + name);
            return in.readAllBytes();
        }
    }

    public static String text(String name) throws IOException {
        return new String(resource(name), StandardCharsets.UTF_8);
    }
}
