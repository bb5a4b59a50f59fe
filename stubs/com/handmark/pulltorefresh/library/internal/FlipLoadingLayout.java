// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): the loading layout whose arrow flips once the pull is far enough.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FlipLoadingLayout extends LoadingLayout {

    public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    protected int getDefaultDrawableResId() {
        // Returns no drawable id, so the layout starts with no arrow image. The library returns
        // its flip arrow drawable here.
        return 0;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
        if (mHeaderImage != null) {
            mHeaderImage.animate().rotation(0).setDuration(150);
        }
    }

    @Override
    protected void refreshingImpl() {
        if (mHeaderImage != null) {
            mHeaderImage.clearAnimation();
            mHeaderImage.setVisibility(View.INVISIBLE);
        }
        if (mHeaderProgress != null) {
            mHeaderProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
        if (mHeaderImage != null) {
            mHeaderImage.animate().rotation(180).setDuration(150);
        }
    }

    @Override
    protected void resetImpl() {
        if (mHeaderImage != null) {
            mHeaderImage.setRotation(0);
        }
        if (mHeaderProgress != null) {
            mHeaderProgress.setVisibility(View.GONE);
        }
    }
}
