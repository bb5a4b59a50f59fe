package com.bytedance.article.common.metrics;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The performance monitor's reports (API samples and errors, timings, status counts, events).
 * Each becomes a log record that AppLog queues and uploads; the monitor counts as started once
 * the app has given it the device header (reportHeaders).
 */
public class StatsReporter {
    private static volatile StatsReporter instance;
    private static volatile boolean loggedIn;
    private final JSONObject headers;

    private StatsReporter(JSONObject headers) {
        this.headers = headers;
    }

    public static void reportHeaders(Context context, JSONObject headers) {
        instance = new StatsReporter(headers != null ? headers : new JSONObject());
        AppLog.onActivityCreate(context);
    }

    /** The started monitor, or null before reportHeaders. */
    public static StatsReporter getInstance() {
        return instance;
    }

    public static StatsReporter getTracker() {
        return instance;
    }

    public static boolean isEnabled() {
        return instance != null;
    }

    /** Stack traces go into error reports in debug builds. */
    public static boolean isStackReportEnabled() {
        return Logger.debug();
    }

    public static void onLoginStateChanged(boolean isLogin) {
        loggedIn = isLogin;
    }

    public static void reportSample(long start, long end, String taskInfo, String path, String url, int status,
            int network, JSONObject extra) {
        reportApi("api_sample", start, end, taskInfo, path, url, status, network, extra);
    }

    public static void reportError(long start, long end, String taskInfo, String path, String url, int status,
            int network, JSONObject extra) {
        reportApi("api_error", start, end, taskInfo, path, url, status, network, extra);
    }

    private static void reportApi(String type, long start, long end, String taskInfo, String path, String url,
            int status, int network, JSONObject extra) {
        JSONObject json = copy(extra);
        try {
            json.put("timestamp", start);
            json.put("duration", end - start);
            json.put("task", taskInfo);
            json.put("path", path);
            json.put("uri", url);
            json.put("status", status);
            json.put("network_type", network);
        } catch (JSONException ignored) {
        }
        record(type, json);
    }

    /** A timing or other value of key under service. */
    public static void report(String service, String key, float value) {
        JSONObject json = new JSONObject();
        try {
            json.put("service", service);
            json.put("key", key);
            json.put("value", value);
        } catch (JSONException ignored) {
        }
        record("timer", json);
    }

    public static void monitorDuration(String service, String key, float value) {
        report(service, key, value);
    }

    public static void reportRate(String service, String key, float value) {
        JSONObject json = new JSONObject();
        try {
            json.put("service", service);
            json.put("key", key);
            json.put("value", value);
        } catch (JSONException ignored) {
        }
        record("count", json);
    }

    /** One occurrence of status under service, with its extra fields. */
    public static void report(String service, int status, JSONObject extra) {
        JSONObject json = copy(extra);
        try {
            json.put("service", service);
            json.put("status", status);
        } catch (JSONException ignored) {
        }
        record("service_monitor", json);
    }

    public static void reportStatus(String service, int status, JSONObject extra) {
        report(service, status, extra);
    }

    public static void reportStatusRate(String service, int status, JSONObject extra) {
        report(service, status, extra);
    }

    public static void report(String type, JSONObject json) {
        record(type, copy(json));
    }

    public static void reportEvent(String type, JSONObject json) {
        report(type, json);
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return json != null ? new JSONObject(json.toString()) : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void record(String type, JSONObject json) {
        StatsReporter reporter = instance;
        try {
            if (reporter != null && reporter.headers.length() > 0) {
                json.put("header", reporter.headers);
            }
            json.put("login", loggedIn);
        } catch (JSONException ignored) {
        }
        AppLog.logEvent(type, json.toString());
    }
}
