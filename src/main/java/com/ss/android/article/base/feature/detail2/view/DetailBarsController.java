/*
 * Shows and hides the detail screen's title bar and tool bar with 400 ms alpha fades. Two listener
 * classes and two updater classes read this controller's package-visible bars and presenter fields
 * and call setBarsEnabled, so the fade and the button locking stay in step.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.detail2.presenter.ArticleDetailPresenter;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.feature.detail2.widget.DetailToolBar;

public class DetailBarsController {

    DetailTitleBar titleBar;
    DetailToolBar toolBar;

    /**
     * The animators and listeners are created on first use and then reused, so repeated calls
     * restart the same animator rather than stacking new ones.
     */
    private ValueAnimator showAnimator;
    private Animator.AnimatorListener showListener;
    private ValueAnimator hideAnimator;
    private Animator.AnimatorListener hideListener;

    ArticleDetailPresenter presenter;

    public DetailBarsController(ArticleDetailPresenter presenter, DetailTitleBar titleBar, DetailToolBar toolBar) {
        this.presenter = presenter;
        this.titleBar = titleBar;
        this.toolBar = toolBar;
    }

    /**
     * Must run before animateBars builds an animator, because addListener would otherwise get a
     * null listener.
     */
    private void ensureListeners() {
        if (showListener == null) {
            showListener = new BarsShowListener(this);
        }
        if (hideListener == null) {
            hideListener = new BarsHideListener(this);
        }
    }

    /**
     * Only direct children are toggled, so views nested deeper inside a bar keep their own enabled
     * state.
     */
    final void setBarsEnabled(boolean enable) {
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            titleBar.getChildAt(i).setEnabled(enable);
        }
        for (int i = 0; i < toolBar.getChildCount(); i++) {
            toolBar.getChildAt(i).setEnabled(enable);
        }
    }

    /**
     * When show is true the bars fade from 0 to 1, otherwise from 1 to 0. Calling start on an
     * animator that is already running restarts it from its first value.
     */
    public void animateBars(boolean show) {
        ensureListeners();
        if (!show) {
            if (hideAnimator == null) {
                hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                hideAnimator.addUpdateListener(new BarsFadeInUpdater(this));
                hideAnimator.setDuration(400);
                hideAnimator.addListener(hideListener);
            }
            hideAnimator.start();
        } else {
            if (showAnimator == null) {
                showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                showAnimator.addUpdateListener(new BarsFadeOutUpdater(this));
                showAnimator.setDuration(400);
                showAnimator.addListener(showListener);
            }
            showAnimator.start();
        }
    }

    public void setTitleBarVisible(boolean visible) {
        // Cancelling a running hide stops the fade before visibility is forced. The hide
        // listener's end callback then keeps the bar shown, because its alpha has not reached 0.
        // Only the hide animator is cancelled, never the show animator.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        ToastUtils.setViewVisibility(this.titleBar, visible ? View.VISIBLE : View.GONE);
    }

    public void setToolBarVisible(boolean visible) {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        ToastUtils.setViewVisibility(this.toolBar, visible ? View.VISIBLE : View.GONE);
    }
}
