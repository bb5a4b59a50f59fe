/*
 * When the animation it listens to ends, swaps the view's current and alternate image resources,
 * shows the new current one, then starts showAnimationSet, so each run alternates between the two
 * images.
 */
package com.ss.android.article.base.ui;

import android.view.animation.Animation;

class FlipAnimationListener implements Animation.AnimationListener {
    final AnimationImageView imageView;
    FlipAnimationListener(AnimationImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setImageResource(imageView.alternateImageRes);
        // Swapping keeps the pair intact, so the next run shows the other image again.
        int temp = imageView.currentImageRes;
        imageView.currentImageRes = imageView.alternateImageRes;
        imageView.alternateImageRes = temp;
        imageView.startAnimation(imageView.showAnimationSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
