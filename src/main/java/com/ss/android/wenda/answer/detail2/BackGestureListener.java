/*
 * Swipe-back handler for the activity: a swipe closes the page with the reason "back_gesture"
 * unless the detail fragment reports it is still loading, in which case the gesture is refused.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class BackGestureListener implements SwipeOverlayFrameLayout.OnSwipeListener {

    final NewAnswerDetailActivity activity;

    BackGestureListener(NewAnswerDetailActivity activity) {
        this.activity = activity;
    }

    public boolean canSwipeBack() {
        return false;
    }

    @Override
    public boolean onSwipeBack() {
        // Returning false leaves the gesture unconsumed, so the page stays open while content is
        // loading.
        if (activity.detailFragment != null && activity.detailFragment.isLoading()) {
            return false;
        } else {
            activity.closePage("back_gesture");
            return true;
        }
    }
}
