// Local server: -Dnet.server=127.0.0.1:PORT (or setLocalServer) sends every http/https request to a non-loopback host to http://127.0.0.1:PORT, same path and query, original Host header.
package com.bytedance.frameworks.baselib.network.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Process-wide settings of the HTTP transport: the custom DNS switch and resolver, the request
 * monitor hook, and the local server that the app's hosts are pointed at.
 */
public class NetworkParams {
    public interface DnsResolver {
        List<InetAddress> lookup(String host) throws UnknownHostException;
    }

    /**
     * Told about every request that the transport finishes; T carries the request's details.
     */
    public interface MonitorHook<T> {
        void onRequestSuccess(long start, long end, String taskInfo, String url, T info);

        void onRequestFailed(long start, long end, String taskInfo, String url, T info, Throwable throwable);
    }

    private static volatile boolean customDnsEnabled;
    private static volatile DnsResolver dnsResolver;
    private static volatile boolean initialized;
    private static volatile String localServer;

    /**
     * Reads the settings given on the command line once; a value set in code before stays.
     */
    public static synchronized void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            if (localServer == null) {
                localServer = System.getProperty("net.server");
            }
        }
    }

    public static boolean isCustomDnsEnabled() {
        return customDnsEnabled;
    }

    public static void setCustomDnsEnabled(boolean enabled) {
        customDnsEnabled = enabled;
    }

    public static DnsResolver getDnsResolver() {
        return dnsResolver;
    }

    public static void setDnsResolver(DnsResolver resolver) {
        dnsResolver = resolver;
    }

    /**
     * "host:port" of the server on this machine that takes the app's requests, or null.
     */
    public static String getLocalServer() {
        ensureInitialized();
        return localServer;
    }

    public static synchronized void setLocalServer(String hostPort) {
        initialized = true;
        localServer = hostPort;
    }

    /**
     * The plain-http URL on the local server that url goes to, or null when no local server is set,
     * the URL is not an http(s) one or its host is already a loopback one.
     * "https://api.a.example/x?y=1" with "127.0.0.1:8080" gives "http://127.0.0.1:8080/x?y=1".
     */
    public static String redirectUrl(String url) {
        String server = getLocalServer();
        if (server == null || server.length() == 0 || url == null) {
            return null;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null || isLoopback(parsed.host())) {
            return null;
        }
        return "http://" + server + parsed.encodedPath() + (parsed.encodedQuery() != null ? "?" + parsed.encodedQuery() : "");
    }

    static boolean isLoopback(String host) {
        return "localhost".equalsIgnoreCase(host) || host.startsWith("127.") || "::1".equals(host);
    }
}
