/*
 * Stand-in for the shop's backend: a small working HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 answering the app's /api/v1/ endpoints from in-memory state seeded from
 * stubs/data/shop.json (see ShopApi), plus the Google place-autocomplete path and plain
 * placeholder images under /images/.
 *
 * Authentication: account/sign_in checks the seeded user's password and answers the
 * Access-Token, Client, Token-Type and Uid headers. Requests carrying an Access-Token that this
 * server issued act as that user. A request without an Access-Token, or with one this server never
 * issued, is signed out: the user/* endpoints, but for user/profile?user_id=N (any user's public
 * profile), answer it 401 {"errors":["Authorized users only."]}
 * (the app treats 401 there like an empty result, as WishlistFragment does) and the others answer
 * it without per-user fields. Recently viewed designs are kept per Device-ID header.
 * The JDK server writes header names with only the first letter capitalised ("Access-token");
 * HTTP header names are case-insensitive, so clients should look them up that way.
 *
 * Start: ShopServer.start(0) (free port) then getBaseUrl() for the app's server setting; stop().
 * Manual run: java ... ShopServer [port] [path/to/shop.json]
 */
package com.synera.android.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {

    public static final String API_PREFIX = "/api/v1/";

    private final HttpServer mServer;
    private final ShopApi mApi;

    private ShopServer(HttpServer server, ShopApi api) {
        mServer = server;
        mApi = api;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static ShopServer start(int port) throws IOException {
        return start(port, ShopApi.findDataFile());
    }

    public static ShopServer start(int port, File dataFile) throws IOException {
        final ShopApi api = new ShopApi(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(api, exchange);
            }
        });
        server.start();
        return new ShopServer(server, api);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The address to give the app's server setting, e.g. http://127.0.0.1:8080/api/v1/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + API_PREFIX;
    }

    public ShopApi getApi() {
        return mApi;
    }

    public void stop() {
        mServer.stop(0);
        ((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("Shop stand-in server at " + server.getBaseUrl());
    }

    private static void serve(ShopApi api, HttpExchange exchange) throws IOException {
        Call call;
        Reply reply;
        try {
            call = new Call(exchange);
            reply = api.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, ShopApi.errors(String.valueOf(e)));
        }
        if (reply == null)
            reply = Reply.json(404, ShopApi.errors("Not found"));
        for (Map.Entry<String, String> header : reply.headers.entrySet())
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        if (reply.contentType != null)
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] bytes = reply.body;
        boolean empty = bytes == null || bytes.length == 0 || reply.status == 204 || reply.status == 304
                || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, empty ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        if (!empty)
            out.write(bytes);
        out.close();
    }

    /** One request: method, path below /api/v1/ split into parts, query, form or JSON body, headers. */
    public static class Call {
        public final String method;
        public final String path;
        public final String[] parts;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final JsonObject json;
        public final String host;
        private final Map<String, List<String>> mHeaders;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            String raw = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = raw.startsWith(API_PREFIX) ? raw.substring(API_PREFIX.length()) : raw;
            String trimmed = path.replaceAll("^/+|/+$", "");
            parts = trimmed.isEmpty() ? new String[0] : trimmed.split("/");
            for (int i = 0; i < parts.length; i++)
                parts[i] = decode(parts[i]);
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            mHeaders = exchange.getRequestHeaders();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            String body = readAll(exchange.getRequestBody());
            JsonObject parsed = null;
            String type = header("Content-Type");
            if (body.trim().startsWith("{")) {
                try {
                    JsonElement element = JsonParser.parseString(body);
                    if (element.isJsonObject())
                        parsed = element.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            }
            if (parsed == null && (type == null || type.contains("form") || !body.isEmpty()))
                parseForm(body, form);
            json = parsed != null ? parsed : new JsonObject();
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty())
                    return entry.getValue().get(0);
            }
            return null;
        }

        /** A value from the query, the form body or the top level of a JSON body. */
        public String param(String name) {
            if (query.containsKey(name))
                return query.get(name);
            if (form.containsKey(name))
                return form.get(name);
            JsonElement element = json.get(name);
            if (element != null && !element.isJsonNull())
                return element.isJsonPrimitive() ? element.getAsString() : element.toString();
            return null;
        }

        public int intParam(String name, int fallback) {
            try {
                String value = param(name);
                return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public boolean is(String verb, int count) {
            return method.equals(verb) && parts.length == count;
        }

        public String part(int index) {
            return index < parts.length ? parts[index] : "";
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty())
                return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                // A repeated key (two chosen price ranges) keeps all values, comma separated.
                into.put(key, into.containsKey(key) ? into.get(key) + "," + value : value);
            }
        }

        private static String decode(String value) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** What to answer: status, body and extra headers. */
    public static class Reply {
        public final int status;
        public final byte[] body;
        public final String contentType;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, JsonElement body) {
            return new Reply(status, body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8),
                    body == null ? null : "application/json; charset=utf-8");
        }

        public static Reply ok(JsonElement body) {
            return json(200, body);
        }

        public static Reply empty() {
            return new Reply(204, new byte[0], null);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
