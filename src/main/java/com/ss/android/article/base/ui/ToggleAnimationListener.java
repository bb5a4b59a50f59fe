/*
 * When an animation on the image view ends, clears its animating flag and flips its selected
 * state, which lets AnimationClickListener accept clicks again.
 */
package com.ss.android.article.base.ui;

import android.view.animation.Animation;

class ToggleAnimationListener implements Animation.AnimationListener {
    final AnimationImageView imageView;
    ToggleAnimationListener(AnimationImageView view) {
        this.imageView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.animating = false;
        imageView.selected = !imageView.selected;
        imageView.setSelected(imageView.selected);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
