/*
 * Makes the badge visible when its pop-in scale starts, and starts the badge's scale-out-and-fade
 * set when the pop-in ends, so the show and hide steps run back to back.
 */
package com.ss.android.article.base.ui;

import android.view.View;
import android.view.animation.Animation;

class BadgeShowListener implements Animation.AnimationListener {

    final ScaleBadgeImageView owner;

    BadgeShowListener(ScaleBadgeImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The badge is created GONE or INVISIBLE, so it must become visible here or the pop-in
        // would play unseen.
        owner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.startAnimation(owner.animationSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
