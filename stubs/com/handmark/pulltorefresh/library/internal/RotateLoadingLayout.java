// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): the loading layout that turns its image while pulled.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {

    private final Animation mRotateAnimation;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1200);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected int getDefaultDrawableResId() {
        // Returns no drawable id, so the image stays empty unless one is set. The library returns
        // its rotating drawable here.
        return 0;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        if (mHeaderImage != null) {
            mHeaderImage.setRotation(scaleOfLayout * 90f);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void refreshingImpl() {
        if (mHeaderImage != null) {
            mHeaderImage.startAnimation(mRotateAnimation);
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
        if (mHeaderImage != null) {
            mHeaderImage.clearAnimation();
            mHeaderImage.setRotation(0);
        }
    }
}
