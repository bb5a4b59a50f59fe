/*
 * Lifecycle listener for the controller's show animation. It makes both bars visible and disables
 * their buttons as the fade-in starts, then re-enables them at the end.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.animation.Animator;
import android.view.View;
import com.bytedance.common.utility.ToastUtils;

class BarsShowListener implements Animator.AnimatorListener {

    final DetailBarsController controller;

    BarsShowListener(DetailBarsController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        controller.setBarsEnabled(false);
        // Visibility is set at the start because the hide path leaves fully transparent bars
        // INVISIBLE, and the fade-in would otherwise not be seen.
        ToastUtils.setViewVisibility(controller.titleBar, View.VISIBLE);
        ToastUtils.setViewVisibility(controller.toolBar, View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The buttons stay disabled if the presenter's view is gone by the end.
        if (controller.presenter.isViewAvailable()) {
            controller.setBarsEnabled(true);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
