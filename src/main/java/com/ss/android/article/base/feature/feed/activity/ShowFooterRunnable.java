/*
 * Runs 100 ms after the transition starts. It shows the reason panel and starts its 200 ms
 * fade-in, so the panel appears while the action list is still fading out.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;

class ShowFooterRunnable implements Runnable {

    final AlphaAnimation animation;
    final ExtraPanelPreDrawListener owner;

    ShowFooterRunnable(ExtraPanelPreDrawListener owner, AlphaAnimation showAlpha) {
        this.owner = owner;
        this.animation = showAlpha;
    }

    @Override
    public void run() {
        this.owner.dialog.extraView.setVisibility(View.VISIBLE);
        this.owner.dialog.extraView.startAnimation(this.animation);
    }
}
