/*
 * Dismisses the dialog when its shrink animation ends, but only if the dialog is still showing and
 * its activity is still alive at that moment.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.animation.Animation;

class DislikeDismissListener implements Animation.AnimationListener {
    final DislikeDialog dialog;

    DislikeDismissListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (dialog.isShowing() && dialog.isActivityAlive()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
