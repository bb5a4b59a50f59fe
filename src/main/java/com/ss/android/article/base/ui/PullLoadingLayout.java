package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.theme.ThemeResolver;

public class PullLoadingLayout extends com.handmark.pulltorefresh.library.a.d {

    private float pullThreshold = -1;
    private PullLoadingView loadingView;

    public PullLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // loadingView is set only when d_3 is a PullLoadingView. Otherwise the progress and
        // animation callbacks below do nothing.
        if (d_3 instanceof PullLoadingView) {
            this.loadingView = (PullLoadingView) d_3;
        }

        com.bytedance.common.utility.m.a(this, getResources(), ResourceIds.FeedThemeResources.loading_layout_bg);
    }

    @Override
    protected void a(Drawable imageDrawable) {

    }

    @Override
    protected int getDefaultDrawableResId() {
        return ResourceIds.drawable.default_loading_drawable;
    }

    @Override
    protected void a() {

    }

    /**
     * Progress stays 0 until the pulled distance passes contentSize minus the threshold, then
     * rises linearly and reaches 1 at contentSize. Beyond that it can exceed 1. With contentSize
     * 200, threshold 60 and scale 0.85, the pull is 170 and progress is (170 - 140) / 60 = 0.5.
     */
    @Override
    protected void a(float scaleOfLayout) {
        if (loadingView != null) {
            int contentSize = getContentSize();
            float y = contentSize * scaleOfLayout;
            // -1 marks the threshold as not yet computed. It is 1.2 times pull_loading_size,
            // clamped to at least 1 so the division below never divides by zero.
            if (pullThreshold == -1) {
                pullThreshold = getResources()
                        .getDimensionPixelOffset(ResourceIds.dimen.pull_loading_size) * 1.2f;
                if (pullThreshold <= 0) {
                    pullThreshold = 1;
                }
            }

            float pullProgress = Math
                    .max((y - (contentSize - pullThreshold)), 0) / pullThreshold;
            loadingView.setPullProgress(pullProgress);
        }
    }

    @Override
    protected void b() {
        if (loadingView != null) {
            loadingView.startAnimation(null);
        }
    }

    @Override
    protected void c() {

    }

    @Override
    protected void d() {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    @Override
    protected int a(PullToRefreshBase.Orientation orientation) {
        return ResourceIds.layout.pull_loading_layout;
    }

    @Override
    public void setTheme(boolean nightMode) {
        super.setTheme(nightMode);
        if (loadingView != null) {
            loadingView.setTheme(nightMode);
        }
        // The background resource is picked again for the night or day variant on each theme
        // change.
        com.bytedance.common.utility.m.a(this, getResources(),
                ThemeResolver.getThemedResId(ResourceIds.FeedThemeResources.loading_layout_bg, nightMode));
    }

    /**
     * Ignored on purpose. The custom loading view replaces the drawable.
     */
    @Override
    @SuppressWarnings({"deprecation"})
    public void setLoadingDrawable(Drawable imageDrawable) {
        // Do Nothing
    }
}
