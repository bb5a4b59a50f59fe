/*
 * Holds the transport's process-wide settings in volatile static fields, which setters replace at
 * any time. Relative URLs are joined with the base URL. Common parameters go to the provider that
 * is set, and log lines go to the logger that is set, with the library logger as fallback. Each
 * finished request is reported to the callback, then the monitor, then the registered monitors.
 */
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.http.HttpMonitorRegistry;
import com.ss.android.common.http.RequestContext;
import com.ss.android.common.http.RequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the app tells the transport once: the host relative URLs go to, the user agent, the
 * common query parameters, and who hears about finished requests.
 */
public class HttpConfig {
    public interface HttpLogger {
        void log(String tag, String msg);
    }

    /**
     * Puts the parameters every request carries (device, app, version ...) into params.
     */
    public interface CommonParamsProvider {
        void putCommonParams(Map<String, String> params, boolean isPost);
    }

    private static volatile String baseUrl;
    private static volatile String userAgent;
    private static volatile HttpLogger httpLogger;
    private static volatile NetworkParams.MonitorHook<RequestInfo> httpCallback;
    private static volatile NetworkParams.MonitorHook<RequestInfo> httpMonitor;
    private static volatile CommonParamsProvider commonParamsProvider;

    /**
     * A URL starting with "/" goes to the base URL; others are kept. Null stays null.
     */
    public static String filterUrl(String url, RequestContext context) {
        if (url != null && url.startsWith("/") && !url.startsWith("//") && baseUrl != null) {
            return baseUrl + url;
        }
        return url;
    }

    /**
     * With useBase false the URL comes back untouched, even when it is relative.
     */
    public static String filterUrlWithFlag(String url, boolean useBase) {
        return useBase ? filterUrl(url, null) : url;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The host of the base URL, or null when none is set.
     */
    public static String getDefaultHost() {
        String url = baseUrl;
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = url.indexOf('/', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setCommonParamsProvider(CommonParamsProvider provider) {
        commonParamsProvider = provider;
    }

    public static void putCommonParams(Map<String, String> params, boolean isPost) {
        // Read once into a local so that a concurrent setter cannot switch the provider between
        // the check and the call.
        CommonParamsProvider provider = commonParamsProvider;
        if (provider != null && params != null) {
            provider.putCommonParams(params, isPost);
        }
    }

    public static void setHttpLogger(HttpLogger logger) {
        httpLogger = logger;
    }

    /**
     * A set logger takes every message. Only without one does the message go to the library
     * logger, and then only when its debug switch is on.
     */
    public static void log(String tag, String msg) {
        HttpLogger logger = httpLogger;
        if (logger != null) {
            logger.log(tag, msg);
        } else if (Logger.debug()) {
            Logger.d(tag, msg);
        }
    }

    public static void setHttpCallback(NetworkParams.MonitorHook<RequestInfo> callback) {
        httpCallback = callback;
    }

    public static void setHttpMonitor(NetworkParams.MonitorHook<RequestInfo> monitor) {
        httpMonitor = monitor;
    }

    /**
     * Tells the callback, the monitor and every registered monitor that a request succeeded.
     * A failing listener does not stop the others.
     */
    public static void reportRequest(long start, long end, String from, String url, RequestInfo info) {
        // Walks a fresh list, so a hook set or registered during reporting is told only about
        // later requests.
        for (NetworkParams.MonitorHook<RequestInfo> hook : listeners()) {
            try {
                hook.onRequestSuccess(start, end, from, url, info);
            } catch (Throwable t) {
                Logger.w("HttpConfig", "monitor failed: " + t);
            }
        }
    }

    public static void reportRequestError(long start, long end, String from, String url, RequestInfo info, Throwable throwable) {
        // Mirrors reportRequest: each listener is told in the same order, and one that throws is
        // logged and skipped.
        for (NetworkParams.MonitorHook<RequestInfo> hook : listeners()) {
            try {
                hook.onRequestFailed(start, end, from, url, info, throwable);
            } catch (Throwable t) {
                Logger.w("HttpConfig", "monitor failed: " + t);
            }
        }
    }

    /**
     * If the same hook is set as both callback and monitor, it is added twice and hears each
     * report twice.
     */
    private static List<NetworkParams.MonitorHook<RequestInfo>> listeners() {
        List<NetworkParams.MonitorHook<RequestInfo>> list = new ArrayList<NetworkParams.MonitorHook<RequestInfo>>();
        if (httpCallback != null) {
            list.add(httpCallback);
        }
        if (httpMonitor != null) {
            list.add(httpMonitor);
        }
        list.addAll(HttpMonitorRegistry.getMonitors());
        return list;
    }
}
