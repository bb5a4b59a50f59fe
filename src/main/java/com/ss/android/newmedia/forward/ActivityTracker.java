package com.ss.android.newmedia.forward;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was resumed last (weakly), for code that must show something on
 * top of whatever screen is in front.
 */
public class ActivityTracker {
    private static WeakReference<Activity> sTopActivity;

    private ActivityTracker() {
    }

    public static void onResume(Activity activity) {
        sTopActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /**
     * The last resumed activity, or null when none is alive.
     */
    public static Activity getTopActivity() {
        WeakReference<Activity> ref = sTopActivity;
        return ref == null ? null : ref.get();
    }
}
