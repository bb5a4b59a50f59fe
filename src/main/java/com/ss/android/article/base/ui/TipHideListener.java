/*
 * Runs when the tip view's height animator finishes. Only an outgoing run (isAnimatingIn false)
 * sets the controller's tip view to GONE, while an incoming run leaves its visibility as it is.
 */
package com.ss.android.article.base.ui;

import android.animation.Animator;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;

class TipHideListener implements ViewAnimationHelper.AnimationEndCallback {

    final TipViewController owner;

    TipHideListener(TipViewController controller) {
        this.owner = controller;
    }

    @Override
    public void onAnimationFinished(View animationView, Animator animator, boolean isAnimatingIn) {
        if (!isAnimatingIn) {
            ToastUtils.setViewVisibility(this.owner.tipView, View.GONE);
        }
    }
}
