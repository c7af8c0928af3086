package com.bravimex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend: a small HTTP server on a loopback port that runs and tests start.
 * It is one per JVM (its classes are loaded outside Robolectric's sandbox, see HubTestRunner) and points
 * the app at itself through the setting "hub.server". Each part of the backend is one Routes class that
 * adds its paths in {@link #start()}; the data they keep lives in {@link #store}.
 */
public final class StubServer {

    /** What a route answers: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", utf8(json));
        }

        public static Reply bytes(byte[] body) {
            return new Reply(200, "application/octet-stream", body);
        }
    }

    /** One request as a route sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static StubServer instance;

    /** Data the routes keep, by name (users, messages, customers, ...). */
    public final Map<String, Object> store = new ConcurrentHashMap<String, Object>();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private HttpServer http;
    private String base;

    private StubServer() {
    }

    /** Starts the server once per JVM on a free loopback port and sets "hub.server" to it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer server = new StubServer();
            server.open();
            // each part of the backend adds its routes here
            ShellRoutes.register(server);
            MessageCenterRoutes.register(server);
            PayRoutes.register(server);
            CrmRoutes.register(server);
            CrmRecordRoutes.register(server);
            LegacyCrmRoutes.register(server);
            DesktopRoutes.register(server);
            HtmlWidgetRoutes.register(server);
            ScheduleRoutes.register(server);
            instance = server;
        }
        System.setProperty("hub.server", instance.base);
        return instance;
    }

    public String base() {
        return base;
    }

    /** Adds a route for an exact path (the query is not part of it); a path ending in "/" also serves every path below it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route of an exact path, null when there is none (for a path two parts of the backend share). */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    @SuppressWarnings("unchecked")
    public <T> T data(String name, T initial) {
        Object value = store.get(name);
        if (value == null) {
            store.put(name, initial);
            value = initial;
        }
        return (T) value;
    }

    private void open() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            for (int slash = path.lastIndexOf('/'); route == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
                route = routes.get(path.substring(0, slash + 1));
            }
            if (route == null) {
                reply = new Reply(404, "text/plain", utf8("no route " + path));
            } else {
                Map<String, String> headers = new LinkedHashMap<String, String>();
                for (String name : exchange.getRequestHeaders().keySet()) {
                    headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                reply = route.handle(new Request(exchange.getRequestMethod(), path,
                        parseQuery(exchange.getRequestURI().getRawQuery()), headers, readAll(exchange.getRequestBody())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", utf8(String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    query.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static byte[] utf8(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
