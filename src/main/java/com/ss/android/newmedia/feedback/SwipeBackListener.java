package com.ss.android.newmedia.feedback;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

/**
 * Swiping the feedback screen away (to the left when it slides out left) goes back.
 */
class SwipeBackListener implements SwipeOverlayFrameLayout.OnSwipeListener {
    final FeedbackActivity activity;

    SwipeBackListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipeBack() {
        if (!activity.slideOutLeft) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSwipeForward() {
        if (activity.slideOutLeft) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
