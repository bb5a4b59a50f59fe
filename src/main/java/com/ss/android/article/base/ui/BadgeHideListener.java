/*
 * Sets the badge to GONE when its scale-out-and-fade set ends, so a hidden badge stops taking
 * space in its parent's layout.
 */
package com.ss.android.article.base.ui;

import android.view.View;
import android.view.animation.Animation;

class BadgeHideListener implements Animation.AnimationListener {

    final ScaleBadgeImageView owner;

    BadgeHideListener(ScaleBadgeImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
