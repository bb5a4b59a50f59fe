/*
 * Animates the switch from the action list to the reason panel just before the new panel's first
 * draw, when its height is known. The body view's height runs from its current value to the panel
 * height over 200 ms through HeightUpdateListener. Meanwhile the list fades out, and
 * ListViewHideListener hides it at the end. The panel stays invisible until ShowFooterRunnable
 * fades it in 100 ms later.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

class ExtraPanelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FeedDislikeDialog dialog;

    ExtraPanelPreDrawListener(FeedDislikeDialog this$0) {
        this.dialog = this$0;
    }

    @Override
    public boolean onPreDraw() {
        if (this.dialog.extraView != null) {
            // Pre-draw fires before every frame, so removing the listener first makes this
            // transition run only once per panel.
            this.dialog.extraView.getViewTreeObserver().removeOnPreDrawListener(this);
            ViewGroup.LayoutParams layoutParams = this.dialog.bodyView.getLayoutParams();
            int extraHeight = this.dialog.extraView.getHeight();
            float extraScale = ((float) extraHeight) * 1.0f;
            float heightRatio = extraScale / ((float) layoutParams.height);
            layoutParams.height = extraHeight;
            LinearInterpolator interpolator = new LinearInterpolator();
            ValueAnimator va = ValueAnimator.ofInt(new int[]{this.dialog.bodyView.getHeight(), this.dialog.extraView.getHeight()});
            va.setInterpolator(interpolator);
            va.addUpdateListener(new HeightUpdateListener(this));
            va.setDuration(200).start();
            AlphaAnimation hideAlpha = new AlphaAnimation(1.0f, 0.0f);
            AlphaAnimation showAlpha = new AlphaAnimation(0.0f, 1.0f);
            OvershootInterpolator overshoot = new OvershootInterpolator(1.5f);
            showAlpha.setInterpolator(overshoot);
            hideAlpha.setInterpolator(overshoot);
            showAlpha.setDuration(200);
            hideAlpha.setDuration(200);
            this.dialog.listView.startAnimation(hideAlpha);
            hideAlpha.setAnimationListener(new ListViewHideListener(this));
            // Hidden now so the panel does not appear at full opacity before its delayed fade-in.
            this.dialog.extraView.setVisibility(View.INVISIBLE);
            this.dialog.extraView.postDelayed(new ShowFooterRunnable(this, showAlpha), 100);
            this.dialog.listView.startAnimation(hideAlpha);
            this.dialog.bodyView.setLayoutParams(layoutParams);
        }
        return true;
    }
}
