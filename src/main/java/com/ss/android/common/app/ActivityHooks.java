/*
 * Process-wide registry for app-level callbacks and activity counters. Each setter replaces the
 * single listener held in a static slot, and BaseActivity reads those slots through the getters
 * during its lifecycle. It calls the init hook on create, the result handler on activity results,
 * the lifecycle and resume listeners on pause and resume, and the background listener when the
 * started count crosses zero. The counters are plain static ints written by BaseActivity.
 */
package com.ss.android.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityHooks {
    /**
     * Number of BaseActivity instances between onStart and onStop; zero means no such screen is
     * visible.
     */
    public static int startedCount = 0;
    /**
     * Number of BaseActivity instances between onCreate and onDestroy.
     */
    public static int aliveCount = 0;
    private static OnContextReadyListener initHook = null;
    private static ActivityLifecycleListener activityLifecycleListener = null;
    private static OnActivityResult resultHandler = null;
    private static BackgroundListener backgroundListener = null;
    private static ResumeListener resumeListener = null;

    public ActivityHooks() {
    }

    public static OnContextReadyListener getInitHook() {
        return initHook;
    }

    public static void setActivityLifecycleListener(ActivityLifecycleListener listener) {
        activityLifecycleListener = listener;
    }

    public static void setResultHandler(OnActivityResult handler) {
        resultHandler = handler;
    }

    public static void setBackgroundListener(BackgroundListener listener) {
        backgroundListener = listener;
    }

    public static void setResumeListener(ResumeListener listener) {
        resumeListener = listener;
    }

    /**
     * Only one init hook is kept; a second call replaces the first, and null disables it.
     */
    public static void setInitHook(OnContextReadyListener hook) {
        initHook = hook;
    }

    public static ActivityLifecycleListener getActivityLifecycleListener() {
        return activityLifecycleListener;
    }

    public static OnActivityResult getResultHandler() {
        return resultHandler;
    }

    public static BackgroundListener getBackgroundListener() {
        return backgroundListener;
    }

    public static ResumeListener getResumeListener() {
        return resumeListener;
    }

    public interface OnStyleChangedListener {
        void onStyleChanged(int value);
    }

    public interface OnModeChangedListener {
        void onModeChanged(int value);
    }

    public interface OnStateChangedListener {
        void onStateChanged(int value);
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public interface ActivityLifecycleListener {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public interface OnContextReadyListener {
        void onContextReady(Context context);
    }

    public interface BackgroundListener {
        void onBackgroundChanged(boolean background);
    }

    public interface ResumeListener {
        void onResumed();
    }

    /**
     * Returning true tells BaseActivity the result was consumed, so its super.onActivityResult
     * call is skipped.
     */
    public interface OnActivityResult {
        boolean handleActivityResult(android.app.Activity activity, int requestCode, int resultCode, Intent data);
    }
}
