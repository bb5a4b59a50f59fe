/*
 * Sets the alpha of the controller's title bar and tool bar to the same value on every animation
 * frame.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.animation.ValueAnimator;

class BarsFadeInUpdater implements ValueAnimator.AnimatorUpdateListener {

    final DetailBarsController controller;

    BarsFadeInUpdater(DetailBarsController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast to Float works because the controller adds this updater to its hide animator,
        // which is built with ofFloat from 1 to 0.
        float fraction = (Float) animation.getAnimatedValue();
        controller.titleBar.setAlpha(fraction);
        controller.toolBar.setAlpha(fraction);
    }

}
