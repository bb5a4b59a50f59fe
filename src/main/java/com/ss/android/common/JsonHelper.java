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
     * Whether a local step (the cache) comes before run(), on the worker thread.
     */
    public boolean needTryLocal() {
        return false;
    }

    /**
     * The local step; returns true when it answered the request, so run() is not needed.
     */
    public boolean run4Local() {
        return false;
    }

    @Override
    public void start() {
        if (!needTryLocal()) {
            super.start();
            return;
        }
        final JsonHelper task = this;
        new BaseRequest(getName(), getPriority()) {
            @Override
            public void run() {
                if (!task.isCanceled() && !task.run4Local()) {
                    task.run();
                }
            }
        }.start();
    }

    /**
     * The API answers {"message": "success", ...} when the call worked.
     */
    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    /**
     * The same for a raw answer body: false when it is empty or not a JSON object.
     */
    public static boolean isApiSuccess(String body) {
        if (body == null || body.length() == 0) {
            return false;
        }
        try {
            return isApiSuccess(new JSONObject(body));
        } catch (org.json.JSONException e) {
            return false;
        }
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
