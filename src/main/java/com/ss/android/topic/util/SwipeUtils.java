/*
 * Binds a view to back-swipe handling: a back swipe on it calls the activity's onBackPressed
 * through BackSwipeListener.
 */
package com.ss.android.topic.util;

import android.app.Activity;
import android.view.View;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

public class SwipeUtils {

    public static void bindSwipeBackById(Activity activity, int id) {
        View target = activity.findViewById(id);
        bindSwipeBack(activity, target);
    }

    public static void bindSwipeBack(Activity activity, View target) {
        // A target that is not a SwipeOverlayFrameLayout, including null when findViewById finds
        // no view with that id, is silently ignored.
        if (target instanceof SwipeOverlayFrameLayout) {
            ((SwipeOverlayFrameLayout) target).setOnSwipeListener(new BackSwipeListener
                    (activity));
        }
    }
}
