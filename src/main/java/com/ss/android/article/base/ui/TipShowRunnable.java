/*
 * resetTip posts this on the tip view. It first cancels any running collapse animator so that it
 * cannot shrink the view again, then restores the tip to tipHeight and makes it visible.
 */
package com.ss.android.article.base.ui;

import android.view.View;

import com.bytedance.common.utility.ToastUtils;

class TipShowRunnable implements Runnable {
    final TipViewController owner;

    TipShowRunnable(TipViewController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        if (this.owner.slideAnimator != null) {
            this.owner.slideAnimator.cancel();
        }
        ToastUtils.updateLayout(this.owner.tipView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, this.owner.tipHeight);
        ToastUtils.setViewVisibility(this.owner.tipView, View.VISIBLE);
    }
}
