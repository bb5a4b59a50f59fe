/*
 * Copies each frame's value from the 200 ms height animator into the body view's layout params;
 * requestLayout is needed because editing the params in place does not trigger layout.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ExtraPanelPreDrawListener owner;

    HeightUpdateListener(ExtraPanelPreDrawListener this$1) {
        this.owner = this$1;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = ((Integer) animation.getAnimatedValue()).intValue();
        this.owner.dialog.bodyView.getLayoutParams().height = currentValue;
        this.owner.dialog.bodyView.requestLayout();
    }
}
