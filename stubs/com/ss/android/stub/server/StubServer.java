// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API servers, the placeholder hosts that the code names (api.newsapp.example,
 * api.example, service.example, img.example ...). It answers the paths that the app calls from a
 * small data set shipped in data/ (see Store), with one handler class per area of the API
 * (StartApi, FeedApi, ImageApi ...; a part adds its class to areas()).
 *
 * It listens on a loopback port. apply() is the setting that points the app at it: the network
 * layer's local-server hook (NetworkParams, system property net.server), which sends each request
 * for an outside host, http or https, to this port with its Host header, and the http proxy
 * properties for the fetchers outside that layer. Requests in proxy form ("GET http://host/path")
 * are answered too.
 */
public final class StubServer {
    public interface Route {
        void handle(Call call) throws Exception;
    }

    /** One area of the API: registers its paths on the server. */
    public interface Area {
        void register(StubServer server);
    }

    static List<Area> areas() {
        return List.of(new StartApi(), new FeedApi(), new ImageApi(), new DetailApi(), new VideoApi(), new AccountApi(), new ShareApi(), new WebApi(), new WendaApi(), new MiscApi());
    }

    private static StubServer running;

    public final Store store;
    private final Map<String, Route> exact = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<>();
    private final Map<String, Route> hosts = new ConcurrentHashMap<>();
    private final boolean log = Boolean.getBoolean("stub.server.log");
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        for (Area area : areas()) {
            area.register(this);
        }
    }

    /** The server of this class loader, started once on a free port. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer server = new StubServer(new Store(dataDir()));
            server.listen(0);
            running = server;
        }
        return running;
    }

    /** Starts the server and points the app's hosts at it: what tests and the start command call. */
    public static StubServer startAndApply() throws Exception {
        StubServer server = start();
        server.apply();
        return server;
    }

    static File dataDir() {
        return new File(System.getProperty("stub.server.data", "stubs/com/ss/android/stub/server/data"));
    }

    /** Serves path exactly. */
    public void route(String path, Route route) {
        exact.put(path, route);
    }

    /** Serves every path that starts with prefix (the longest prefix wins). */
    public void prefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    /** Serves every path of a host. */
    public void host(String host, Route route) {
        hosts.put(host, route);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The setting: the network layer sends the app's requests for its hosts here. */
    public void apply() {
        String server = "127.0.0.1:" + port();
        System.setProperty("net.server", server);
        try {
            // the hook by name, so that stubs/ compiles whatever state the network layer is in
            Class.forName("com.bytedance.frameworks.baselib.network.http.NetworkParams")
                    .getMethod("setLocalServer", String.class).invoke(null, server);
        } catch (ReflectiveOperationException e) {
            // not built yet: the property is read when it first is
        }
        // the app's own HttpURLConnection fetchers (video redirects, diagnosis, statistics) pass the
        // network layer by: plain http reaches the server as their proxy (loopback stays direct)
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call;
        try {
            call = new Call(exchange, store);
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        if (log) System.out.println("[server] " + call.method + " " + call.host + exchange.getRequestURI().getRawPath()
                + (call.params.isEmpty() ? "" : " " + call.params));
        // the items whose time has come are in the data from this request on
        store.publish();
        Route route = hosts.get(call.host);
        if (route == null) route = exact.get(call.path);
        if (route == null) {
            String best = null;
            for (String p : prefixes.keySet()) {
                if (call.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
            route = best == null ? null : prefixes.get(best);
        }
        try {
            if (route == null) {
                call.error(404, "no such api: " + call.path);
            } else {
                route.handle(call);
            }
        } catch (IllegalArgumentException | IllegalStateException | com.google.gson.JsonParseException e) {
            call.error(400, String.valueOf(e));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                call.error(500, String.valueOf(e));
            } catch (IOException | RuntimeException ignored) {
                // the reply was already under way
            }
        }
        exchange.close();
    }

    /** Starts the server alone: StubServer [port]; then e.g. curl -x 127.0.0.1:PORT http://api.newsapp.example/... */
    public static void main(String[] args) throws Exception {
        System.setProperty("stub.server.log", "true");
        StubServer server = new StubServer(new Store(dataDir()));
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }
}
