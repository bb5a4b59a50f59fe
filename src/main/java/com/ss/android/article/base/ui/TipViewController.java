/*
 * Drives a spacer "tip" view built for a list: it expands it to a fixed pixel height, collapses it
 * at once or through a 200 ms height animator, and slides a separate target view upward. The
 * helper classes reach the package-visible tipView, tipHeight and slideAnimator fields to hide or
 * restore the tip once an animation or posted runnable finishes. getTipView must be called first,
 * because every other method does nothing to the tip while tipView is null. onPullScroll links the
 * tip to a pull-to-refresh header, shifting the header by the tip's height when scrolling starts.
 */
package com.ss.android.article.base.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.bytedance.common.utility.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.feature.feed.activity.TipsPopupWindow;
import com.ss.android.article.base.ResourceIds;

public class TipViewController {

    /**
     * Full expanded height in pixels, read once from a dimension resource. TipShowRunnable uses it
     * to restore the tip, and the collapse animator starts from it.
     */
    int tipHeight;
    /**
     * Created lazily by getTipView. The AbsListView layout params suit adding it to a list, and
     * its zero height and GONE state keep it hidden until it is expanded.
     */
    View tipView;

    private Context context;
    private TipsPopupWindow popup;
    /**
     * Built on the first animated collapse and reused after that. TipShowRunnable and
     * releaseAnimator cancel it.
     */
    ValueAnimator slideAnimator;

    public TipViewController(Context context) {
        this.context = context;
        tipHeight = this.context.getResources().getDimensionPixelOffset(ResourceIds.dimen.post_action_view_width);
    }

    /**
     * 动画展示显示文章tips的view
     */
    private void animateTipVisibility(final boolean visibility) {
        // Acts only while the tip is visible. A true argument picks the animated collapse from
        // tipHeight to 0; false sets the height to 0 and hides the tip at once.
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            if (!visibility) {
                ToastUtils.updateLayout(tipView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0);
                ToastUtils.setViewVisibility(tipView, View.GONE);
            } else {
                if (slideAnimator == null) {
                    // The listeners are attached only when the animator is created. Later calls
                    // just cancel and restart the same animator, so its listeners are never added
                    // twice.
                    slideAnimator = ValueAnimator.ofInt(tipHeight, 0).setDuration(200);
                    slideAnimator.addListener(new ViewAnimationHelper.CollapseAnimatorListener(tipView, new TipHideListener(this)));
                    slideAnimator.addUpdateListener(new ViewAnimationHelper.HeightUpdateListener(tipView));
                    slideAnimator.setInterpolator(new LinearInterpolator());
                } else {
                    // Cancelling before start makes a collapse that is already running begin again
                    // from tipHeight instead of overlapping.
                    slideAnimator.cancel();
                }
                slideAnimator.start();
            }
        }
    }

    private void resetTip() {
        if (tipView != null) {
            // Posting defers the restore to a later pass of the view's message queue, after the
            // calls already made in the current pass.
            tipView.post(new TipShowRunnable(this));
        }
    }

    private int getVisibleTipHeight() {
        // Uses the laid-out height, so a tip that is visible but not yet laid out also gives 0.
        return (tipView != null && tipView.getVisibility() == View.VISIBLE) ? tipView.getHeight() : 0;
    }

    public TipsPopupWindow getPopup() {
        return popup;
    }

    public View getTipView() {
        if (tipView == null) {
            tipView = new View(context);
            tipView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            tipView.setVisibility(View.GONE);
        }
        return tipView;
    }

    /**
     * 上滑移出动画
     */
    public void slideOutView(View targetView) {
        // An animated exit needs both a visible target and a visible tip that is attached to a
        // parent. Otherwise a visible tip is collapsed at once and the target is hidden without
        // animation.
        boolean needHideTip = targetView != null && targetView.getVisibility() == View.VISIBLE && tipView != null && tipView.getVisibility() == View.VISIBLE && tipView.getParent() != null;
        animateTipVisibility(needHideTip);

        if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
            if (!needHideTip) {
                ToastUtils.setViewVisibility(targetView, View.GONE);
            } else {
                // Moves the target up by its own full height (Y from 0 to -1 times its height)
                // over 200 ms, and the listener hides it at the end.
                TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                slideAnimation.setDuration(200);
                slideAnimation.setInterpolator(new LinearInterpolator());
                slideAnimation.setAnimationListener(new HideOnAnimationEndListener(this, targetView));
                // Clearing first stops an earlier animation on the target, so the new animation's
                // listener decides the final visibility.
                targetView.clearAnimation();
                targetView.startAnimation(slideAnimation);
            }
        }
    }

    /**
     * The tipView parameter shadows the field. The scale animations act on the view passed in,
     * while resetTip acts on the field's tip.
     */
    public void playScaleAnimations(View scanView, View tipView, boolean showTipOnAnimationEnd) {
        if (tipView != null && scanView != null) {
            ToastUtils.setViewVisibility(tipView, View.VISIBLE);
            ToastUtils.setViewVisibility(scanView, View.VISIBLE);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(scanView, "ScaleX", 0.95f, 1.0f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(scanView, "alpha", 0.7f, 1.0f);
            ObjectAnimator scaleTipY = ObjectAnimator.ofFloat(tipView, "ScaleY", 0.8f, 1.0f);
            ObjectAnimator scaleTipX = ObjectAnimator.ofFloat(tipView, "ScaleX", 0.8f, 1.0f);
            scaleX.setInterpolator(new AccelerateInterpolator());
            scaleTipX.setInterpolator(new PeakInterpolator());
            scaleTipY.setInterpolator(new PeakInterpolator());
            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(scaleX, alpha);
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(scaleTipX, scaleTipY);
            // The scan view's 30 ms fade and horizontal scale run at the same time as the tip's
            // 300 ms scale from 0.8.
            set1.setDuration(30);
            set2.setDuration(300);
            set1.start();
            set2.start();
            // resetTip only posts a runnable, so the tip is restored on a later queue pass and
            // does not wait for these animators to finish.
            if (showTipOnAnimationEnd) {
                resetTip();
            }
        }
    }

    public void scaleInView(View tipView, boolean showTipOnAnimationEnd) {
        if (tipView != null) {
            ToastUtils.setViewVisibility(tipView, View.VISIBLE);
            // Grows the view from 80% to full size around its centre.
            ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(300);
            scale.setInterpolator(new PeakInterpolator());
            tipView.clearAnimation();
            tipView.startAnimation(scale);
            if (showTipOnAnimationEnd) {
                resetTip();
            }
        }
    }

    public void onPullScroll(PullToRefreshBase<?> pullToRefreshBase, int l, int t, int oldl, int oldt) {
        // Fires only on the first scroll step away from zero (oldt 0, t non-zero). For example,
        // with the tip visible at 90 px, the header is scrolled to -90 unless a manual refresh is
        // in progress, and then the tip collapses at once.
        if (pullToRefreshBase != null && oldt == 0 && t != 0) {
            int visibleTipHeight = getVisibleTipHeight();
            if (visibleTipHeight > 0) {
                if (pullToRefreshBase.getState() != PullToRefreshBase.State.MANUAL_REFRESHING) {
                    pullToRefreshBase.setHeaderScroll(-visibleTipHeight);
                }
                animateTipVisibility(false);
            }
        }
    }

    public void showView(View targetView) {
        scaleInView(targetView, true);
    }

    public boolean isTipHidden() {
        // A tip that is visible but has not yet been laid out also counts as hidden here.
        return getVisibleTipHeight() == 0;
    }

    public void releaseAnimator() {
        if (slideAnimator != null) {
            // The listeners are removed before the cancel, so the cancel does not reach the hide
            // callback and the tip's visibility stays as it was.
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
    }

}
