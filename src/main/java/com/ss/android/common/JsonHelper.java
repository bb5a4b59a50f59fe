package com.ss.android.common;

import com.bytedance.frameworks.baselib.network.dispatcher.BaseRequest;

import org.json.JSONObject;

/**
 * Base of the app's background API tasks, with the checks their JSON answers share.
 */
public abstract class JsonHelper extends BaseRequest {
    public JsonHelper() {
        super();
    }

    public JsonHelper(String name) {
        super(name);
    }

    public JsonHelper(Priority priority) {
        super(priority);
    }

    public JsonHelper(String name, Priority priority) {
        super(name, priority);
    }

    /**
     * An immediate task runs on a thread of its own instead of waiting in the shared queue.
     */
    public JsonHelper(boolean immediate) {
        super(immediate ? Priority.IMMEDIATE : Priority.NORMAL);
    }

    /**
     * The API answers {"message": "success", ...} when the call worked.
     */
    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    /**
     * Servers send flags as true/false or as 1/0.
     */
    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        if (json == null || !json.has(key)) {
            return fallback;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = (String) value;
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return fallback;
    }

    public static boolean getHasMore(JSONObject json, boolean fallback) {
        return optBoolean(json, "has_more", fallback);
    }
}
