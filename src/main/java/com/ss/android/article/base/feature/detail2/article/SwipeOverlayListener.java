/*
 * Maps swipe gestures on the overlay layout to navigation: a back swipe marks the fragment as
 * closed by gesture and runs its back handling.
 */
package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class SwipeOverlayListener implements SwipeOverlayFrameLayout.OnSwipeListener {

    final NewArticleDetailFragment fragment;

    SwipeOverlayListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSwipeBack() {
        // The flag is set before handleBack runs, and returning true reports the swipe as
        // consumed.
        this.fragment.closedFromGesture = true;
        this.fragment.handleBack();
        return true;
    }

    @Override
    public boolean onSwipeForward() {
        // Forward (right-to-left) swipes are not consumed.
        return false;
    }
}
