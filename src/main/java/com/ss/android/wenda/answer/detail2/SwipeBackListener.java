/*
 * Swipe handler for the fragment that marks the back action as gesture-driven, runs handleBack and
 * always consumes the swipe.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class SwipeBackListener implements SwipeOverlayFrameLayout.OnSwipeListener {

    final AnswerDetailFragment host;

    SwipeBackListener(AnswerDetailFragment host) {
        this.host = host;
    }

    public boolean canSwipeBack() {
        return false;
    }

    @Override
    public boolean onSwipeBack() {
        // backByGesture is set before handleBack runs, so it is already true during that call.
        host.backByGesture = true;
        host.handleBack();
        return true;
    }
}
