/*
 * Public entry point for monitor logging. Each call first checks that TraceLogStore.init has run,
 * then hands a Runnable to MonitorExecutor and swallows any error. Until init, every call does
 * nothing.
 */
package com.bytedance.article.common.monitor;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLogger {
    public static void clearAll() {
        if (TraceLogStore.getInstance() != null) {
            try {
                MonitorExecutor.getInstance().execute(new ClearLogTask());
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Adds log_type to the caller's own object before queuing it, so that object is changed in
     * place. An empty type, or a null or empty object, is ignored.
     */
    public static void log(String logType, JSONObject logData) {
        if (TraceLogStore.getInstance() != null && !TextUtils.isEmpty(logType) && logData != null && logData.length() > 0) {
            try {
                logData.put("log_type", logType);
                enqueue(logData, logType);
            } catch (JSONException e) {
            }
        }
    }

    private static void enqueue(JSONObject logData, String logType) {
        if (logData != null && !TextUtils.isEmpty(logType)) {
            try {
                MonitorExecutor.getInstance().execute(new LogWriteTask(logType, logData));
            } catch (Throwable e) {
            }
        }
    }

    public static void flushAll() {
        if (TraceLogStore.getInstance() != null) {
            try {
                MonitorExecutor.getInstance().execute(new FlushLogTask());
            } catch (Throwable e) {
            }
        }
    }
}
