// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One request to the stand-in server: its host, path, the query and form parameters merged, the
 * session its cookie names, and the reply the handler writes.
 */
public final class Call {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    final Store store;
    private final HttpExchange exchange;
    private Store.Session session;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        method = exchange.getRequestMethod();
        String h = exchange.getRequestURI().getHost();
        if (h == null) h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        body = in.readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The session named by the request's cookie, or null when it has none. */
    public Store.Session existingSession() {
        if (session == null) {
            String cookies = header("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && "sessionid".equals(kv[0])) session = store.session(kv[1]);
                }
            }
        }
        return session;
    }

    /** The request's session; a new one is made and its cookie set when the request has none. */
    public Store.Session session() {
        if (existingSession() == null) {
            session = store.newSession();
            exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session.id + "; Path=/");
        }
        return session;
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    /** {"message": "success", "data": data} */
    public void success(JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        json(200, o);
    }

    /** {"message": "error", "data": {"description": why}} with the given status. */
    public void error(int status, String why) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        JsonObject data = new JsonObject();
        data.addProperty("description", why);
        o.add("data", data);
        json(status, o);
    }

    public void json(int status, JsonObject o) throws IOException {
        send(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String type, byte[] bytes) throws IOException {
        if (type != null) setHeader("Content-Type", type);
        boolean empty = bytes == null || bytes.length == 0 || status == 304;
        exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Splits the path after a prefix into its segments: "/a/b/1/2/" after "/a/b/" gives [1, 2]. */
    public List<String> segmentsAfter(String prefix) {
        String rest = path.substring(prefix.length());
        return java.util.Arrays.asList(rest.replaceAll("^/+|/+$", "").split("/+"));
    }
}
