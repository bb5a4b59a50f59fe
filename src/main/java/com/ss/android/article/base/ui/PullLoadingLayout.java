/*
 * A pull-to-refresh loading header that drives a PullLoadingView from the pull distance and the
 * refresh state, but only when its header image is such a view. onPullImpl turns the pulled
 * fraction into a progress value that begins only in the last stretch of the pull. refreshingImpl
 * starts the view's animation and resetImpl clears it. setTheme passes night mode to the loading
 * view and swaps in the themed background. Drawable changes from the base class are ignored.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.bytedance.common.utility.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.theme.ThemeResolver;

public class PullLoadingLayout extends com.handmark.pulltorefresh.library.internal.LoadingLayout {

    /**
     * -1 means the threshold is not yet computed; onPullImpl computes it on first use and caches
     * it.
     */
    private float pullThreshold = -1;
    private PullLoadingView loadingView;

    public PullLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // loadingView is set only when mHeaderImage is a PullLoadingView. Otherwise the progress and
        // animation callbacks below do nothing.
        if (mHeaderImage instanceof PullLoadingView) {
            this.loadingView = (PullLoadingView) mHeaderImage;
        }

        // Sets the day background at construction; setTheme later replaces it with the themed
        // variant.
        ToastUtils.setViewBackground(this, getResources(), ResourceIds.FeedThemeResources.loading_layout_bg);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected int getDefaultDrawableResId() {
        return ResourceIds.drawable.default_loading_drawable;
    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        if (loadingView != null) {
            int contentSize = getContentSize();
            float y = contentSize * scaleOfLayout;
            if (pullThreshold == -1) {
                pullThreshold = getResources()
                        .getDimensionPixelOffset(ResourceIds.dimen.pull_loading_size) * 1.2f;
                // Keeps the later division away from a zero or negative threshold.
                if (pullThreshold <= 0) {
                    pullThreshold = 1;
                }
            }

            // Progress stays 0 until the pull reaches contentSize minus the threshold, then grows
            // by 1 per threshold of pixels, with no upper cap. Example: contentSize 200, threshold
            // 60 and scale 0.85 give y 170, so (170 - 140) / 60 = 0.5.
            float pullProgress = Math
                    .max((y - (contentSize - pullThreshold)), 0) / pullThreshold;
            loadingView.setPullProgress(pullProgress);
        }
    }

    @Override
    protected void refreshingImpl() {
        if (loadingView != null) {
            loadingView.startAnimation(null);
        }
    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    @Override
    protected int getLayoutResId(PullToRefreshBase.Orientation orientation) {
        return ResourceIds.layout.pull_loading_layout;
    }

    @Override
    public void setTheme(boolean nightMode) {
        super.setTheme(nightMode);
        if (loadingView != null) {
            loadingView.setTheme(nightMode);
        }
        ToastUtils.setViewBackground(this, getResources(),
                ThemeResolver.getThemedResId(ResourceIds.FeedThemeResources.loading_layout_bg, nightMode));
    }

    @Override
    @SuppressWarnings({"deprecation"})
    public void setLoadingDrawable(Drawable imageDrawable) {
        // Do Nothing
    }
}
