/*
 * Listens for the end of a view animation; it then sets the target view to GONE and reports a
 * tip-hide event through StatTracker. TipViewController.slideOutView attaches it to the upward
 * slide of the target view. The start and repeat callbacks do nothing.
 */
package com.ss.android.article.base.ui;

import android.view.View;
import android.view.animation.Animation;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    final TipViewController owner;
    final View targetView;

    HideOnAnimationEndListener(TipViewController controller, View targetView) {
        this.owner = controller;
        this.targetView = targetView;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ToastUtils.setViewVisibility(this.targetView, View.GONE);
        StatTracker.onEvent(BaseAppData.TIP_HIDE_EVENT, "");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
