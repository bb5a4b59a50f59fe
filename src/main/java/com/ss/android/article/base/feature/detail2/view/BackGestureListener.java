/*
 * Lets a back swipe on the detail screen's overlay layout close the activity with the
 * "back_gesture" action, and never handles forward swipes.
 */
package com.ss.android.article.base.feature.detail2.view;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class BackGestureListener implements SwipeOverlayFrameLayout.OnSwipeListener {

    final NewDetailActivity activity;

    BackGestureListener(NewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipeBack() {
        boolean handled;
        // A null content fragment counts as not deleted, so the screen still closes. A deleted
        // fragment returns false and leaves the swipe unconsumed for the layout to deal with.
        if (activity.contentFragment == null || !activity.contentFragment.isDeleted()) {
            handled = true;
            activity.closeWithAction("back_gesture");
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onSwipeForward() {
        return false;
    }
}
