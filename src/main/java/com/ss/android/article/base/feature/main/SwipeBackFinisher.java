/*
 * Swipe listener that finishes the given subscription activity on a back swipe and reports it as
 * handled; forward swipes are never handled.
 */
package com.ss.android.article.base.feature.main;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class SwipeBackFinisher implements SwipeOverlayFrameLayout.OnSwipeListener {
    final SubscriptionActivity activity;

    SwipeBackFinisher(SubscriptionActivity actvity) {
        this.activity = actvity;
    }

    @Override
    public boolean onSwipeBack() {
        this.activity.finish();
        return true;
    }

    @Override
    public boolean onSwipeForward() {
        return false;
    }
}
