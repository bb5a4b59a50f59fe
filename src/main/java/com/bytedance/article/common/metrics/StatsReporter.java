/*
 * Each reporter call builds a small JSON record and hands it, under a type name such as "timer",
 * "service_monitor", "count" or "api_sample", to MonitorLogger. Records are written only after
 * init has set the instance; before that they are dropped. init also flushes the events
 * LaunchTimer buffered. Request samples and errors also go to the performance monitor once
 * startMonitor has made it.
 */
package com.bytedance.article.common.metrics;

import android.content.Context;

import com.bytedance.article.common.monitor.MonitorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The monitor's reporter: durations, statuses, rates, request samples and free-form events,
 * each written as a record of the monitor log. It exists once MetricsConfig has started it.
 */
public class StatsReporter {
    /**
     * Volatile so that the unsynchronized getters and log see values that were set under the class
     * lock.
     */
    private static volatile StatsReporter sInstance;
    private static volatile MonitorManager sMonitor;
    private final Context context;
    private volatile JSONObject headers;

    private StatsReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the reporter; launch events recorded before it existed are reported now.
     */
    public static synchronized void init(Context context) {
        // Repeat calls keep the first instance. The instance is set before the flush so that
        // flushed events pass log's null check instead of being dropped.
        if (sInstance == null) {
            sInstance = new StatsReporter(context);
            LaunchTimer.flushPendingEvents();
        }
    }

    /**
     * Starts the performance monitor (memory, CPU and traffic samples, API logs) once.
     */
    public static synchronized void startMonitor(Context context, JSONObject header) {
        // Only the first call's context and header are used; later calls are ignored.
        if (sMonitor == null) {
            sMonitor = new MonitorManager(context, header);
        }
    }

    public static MonitorManager getMonitor() {
        return sMonitor;
    }

    public static StatsReporter getInstance() {
        return sInstance;
    }

    public static StatsReporter getTracker() {
        return sInstance;
    }

    public static boolean isEnabled() {
        return sInstance != null;
    }

    /**
     * Stacks of failed requests go with their reports only from debug-level logging.
     */
    public static boolean isStackReportEnabled() {
        // Returns false in every case.
        return false;
    }

    /**
     * Records sent before init are lost here, unlike LaunchTimer's events, which LaunchTimer
     * buffers until the reporter starts.
     */
    private static void log(String type, JSONObject json) {
        if (sInstance != null) {
            MonitorLogger.log(type, json);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Reads the arguments as key, value pairs. A null value skips its pair and an odd last
            // key is ignored, so json("service", "feed", "extra", null) gives {"service":"feed"}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                if (keysAndValues[i + 1] != null) {
                    json.put((String) keysAndValues[i], keysAndValues[i + 1]);
                }
            }
        } catch (JSONException e) {
            // keys put so far stay
        }
        return json;
    }

    /**
     * The key becomes the JSON field name itself: monitorDuration("launch", "duration", 850) logs
     * {"service":"launch","duration":850} as "timer".
     */
    public static void monitorDuration(String name, String key, long value) {
        log("timer", json("service", name, key, value));
    }

    public static void report(String name, String key, long value) {
        monitorDuration(name, key, value);
    }

    public static void report(String name, String key, float value) {
        // Unlike the long overload, key and value go under the fixed fields "key" and "value".
        // org.json rejects a NaN or infinite value, so such a record ends after "key".
        log("timer", json("service", name, "key", key, "value", value));
    }

    public static void report(String type, JSONObject json) {
        log(type, json);
    }

    public static void report(String name, int status, JSONObject extra) {
        reportStatus(name, status, extra);
    }

    public static void reportStatus(String name, int status, JSONObject extra) {
        log("service_monitor", json("service", name, "status", status, "extra", extra));
    }

    public static void reportStatusRate(String name, int status, JSONObject extra) {
        log("service_monitor_rate", json("service", name, "status", status, "extra", extra));
    }

    public static void reportRate(String name, String key, float value) {
        log("count", json("service", name, "key", key, "value", value));
    }

    public static void reportEvent(String type, JSONObject json) {
        log(type, json);
    }

    public static void reportHeaders(Context context, JSONObject headers) {
        // Headers passed before init are not kept.
        if (sInstance != null) {
            sInstance.headers = headers;
        }
    }

    public static void onLoginStateChanged(boolean loggedIn) {
        log("account", json("login", loggedIn));
    }

    public static void reportSample(long start, long end, String taskInfo, String path, String url, int status,
                                    int network, JSONObject extra) {
        // The duration is end minus start: start 1000 and end 1250 give 250. The log record and
        // the monitor report are independent, and the monitor gets the report only after
        // startMonitor.
        log("api_sample", request(start, end, taskInfo, path, url, status, network, extra));
        if (sMonitor != null) {
            sMonitor.reportApiAll(end - start, start, url, null, taskInfo, status, network, extra);
        }
    }

    public static void reportError(long start, long end, String taskInfo, String path, String url, int status,
                                   int network, JSONObject extra) {
        log("api_error", request(start, end, taskInfo, path, url, status, network, extra));
        if (sMonitor != null) {
            sMonitor.reportApiError(end - start, start, url, null, taskInfo, status, network, extra);
        }
    }

    private static JSONObject request(long start, long end, String taskInfo, String path, String url, int status,
                                      int network, JSONObject extra) {
        // A null taskInfo, path, url or extra leaves its field out of the record.
        return json("timestamp", start, "duration", end - start, "task", taskInfo, "path", path, "uri", url,
                "status", status, "network_type", network, "extra", extra);
    }
}
