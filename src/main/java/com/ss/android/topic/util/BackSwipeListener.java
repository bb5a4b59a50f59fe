/*
 * Turns a back swipe on a SwipeOverlayFrameLayout into the activity's onBackPressed and reports it
 * as handled. Forward swipes return false.
 */
package com.ss.android.topic.util;

import android.app.Activity;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

final class BackSwipeListener implements SwipeOverlayFrameLayout.OnSwipeListener {
    final Activity activity;

    BackSwipeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipeBack() {
        activity.onBackPressed();
        return true;
    }

    @Override
    public boolean onSwipeForward() {
        return false;
    }
}
