/*
 * Forwards lifecycle and statistics calls to AppLog. Every event overload ends in the
 * seven-argument onEvent, which fills in the default category and drops the event while dry-run
 * mode is on. Lifecycle calls (resume, pause and the activity variants) reach AppLog even in
 * dry-run mode. The dry-run flag is static state set by init and read by every event call, so it
 * applies to the whole process.
 */
package com.ss.android.common.event;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/**
 * The app's statistics calls, all recorded through AppLog. An event without a category is an
 * "umeng" one (tag, label, value, extValue, extra JSON). The several method names are the same
 * call under the names their callers use.
 */
public class AdEventTracker {
    /**
     * Category used when a caller gives none, and when a null category is passed to the full
     * onEvent.
     */
    private static final String DEFAULT_CATEGORY = "umeng";

    /**
     * Volatile, so a value set by init on one thread is seen by events reported from any other
     * thread. It is false until init sets it, so events sent before init are recorded.
     */
    private static volatile boolean dryRun;

    /**
     * dryRun: events are not recorded (testing of the tracker itself).
     */
    public static void init(String appName, Context context, String trackingId, boolean dryRun) {
        AdEventTracker.dryRun = dryRun;
        // Only dryRun is stored here; the context goes to AppLog.onActivityCreate, and a second
        // init call replaces the flag.
        AppLog.onActivityCreate(context);
    }

    public static void setVersion(String versionName, int versionCode) {
        AppLog.setVersion(versionName, versionCode);
    }

    public static void onResume(Context context) {
        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
    }

    /**
     * The onActivity variants are aliases, so calling both onResume and onActivityResume for one
     * activity reaches AppLog twice.
     */
    public static void onActivityResume(Context context) {
        onResume(context);
    }

    public static void onActivityPause(Context context) {
        onPause(context);
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue,
            JSONObject extJson) {
        // The dry-run check exists only here, and each overload ends in this method, so no
        // overload gets past it.
        if (!dryRun) {
            // A null category falls back to "umeng", the same category the shorter overloads pass
            // explicitly.
            AppLog.onEvent(context, category != null ? category : DEFAULT_CATEGORY, tag, label, value, extValue, extJson);
        }
    }

    public static void onEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, DEFAULT_CATEGORY, tag, label, value, extValue, extJson);
    }

    public static void onEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, DEFAULT_CATEGORY, tag, label, value, extValue, null);
    }

    public static void onEvent(Context context, String tag, String label) {
        // Example: onEvent(ctx, "click", "banner") becomes category "umeng", tag "click", label
        // "banner", value 0, extValue 0 and no extra JSON.
        onEvent(context, DEFAULT_CATEGORY, tag, label, 0L, 0L, null);
    }

    public static void logEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public static void logEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    public static void logEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void trackEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public static void trackEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    public static void trackEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    /**
     * Unlike the shorter trackEvent overloads, this one takes a category; null still means
     * "umeng".
     */
    public static void trackEvent(Context context, String category, String tag, String label, long value, long extValue,
            JSONObject extJson) {
        onEvent(context, category, tag, label, value, extValue, extJson);
    }

    public static void trackEventDetail(Context context, String category, String tag, String label, long value,
            long extValue, JSONObject extJson) {
        onEvent(context, category, tag, label, value, extValue, extJson);
    }

    public static void trackEventJson(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    /**
     * sendEvent, onAdEvent and the onEventWith names below add nothing of their own; each passes
     * its arguments unchanged to the matching onEvent overload.
     */
    public static void sendEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    public static void sendEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void onEventWithExtra(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void onEventWithJson(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void onAdEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void onEventWithValue(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }

    public static void onEventWithValues(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue);
    }
}
