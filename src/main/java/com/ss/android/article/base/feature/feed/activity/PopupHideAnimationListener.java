/*
 * Dismisses the dialog when the 300 ms hide animation started by dismissWithAnimation ends. It
 * rechecks that the dialog is showing and its activity alive, since either can change during the
 * animation.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.animation.Animation;

class PopupHideAnimationListener implements Animation.AnimationListener {
    final FeedDislikeDialog dialog;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    PopupHideAnimationListener(FeedDislikeDialog this$0) {
        this.dialog = this$0;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.dialog.isShowing() && this.dialog.isActivityAlive()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
