/*
 * Lifecycle listener for the controller's hide animation. It locks the bars' buttons while the
 * fade runs, then hides any bar that reached full transparency and resets both alphas.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.animation.Animator;
import android.view.View;
import com.bytedance.common.utility.ToastUtils;

class BarsHideListener implements Animator.AnimatorListener{

    final DetailBarsController controller;

    BarsHideListener(DetailBarsController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Disables the bars' child views so taps cannot land on buttons that are fading away.
        controller.setBarsEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Skips all cleanup if the presenter's view is no longer available.
        if (controller.presenter.isViewAvailable()) {
            controller.setBarsEnabled(true);
            // A hide animation cancelled halfway leaves alpha above 0, so that bar stays visible.
            // Resetting alpha to 1 afterwards only affects what an already invisible bar will show
            // later.
            if (controller.titleBar.getAlpha() == 0.0f) {
                ToastUtils.setViewVisibility(controller.titleBar, View.INVISIBLE);
            }
            if (controller.toolBar.getAlpha() == 0.0f) {
                ToastUtils.setViewVisibility(controller.toolBar, View.INVISIBLE);
            }
            controller.titleBar.setAlpha(1.0f);
            controller.toolBar.setAlpha(1.0f);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
