/*
 * Marks the action list INVISIBLE once its fade-out ends. Without fillAfter, the AlphaAnimation
 * would restore full opacity and the list would reappear.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;
import android.view.animation.Animation;

class ListViewHideListener implements Animation.AnimationListener {
    final ExtraPanelPreDrawListener owner;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    ListViewHideListener(ExtraPanelPreDrawListener this$1) {
        this.owner = this$1;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.dialog.listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
