package com.ss.android.article.base.app;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.ui.AdLoadingLayout;
import com.ss.android.article.base.ui.PullLoadingLayout;

class PullToRefreshStyleFactory implements PullToRefreshBase.LoadingLayoutCreator {
    final ArticleBaseApplication owner;

    PullToRefreshStyleFactory(ArticleBaseApplication owner) {
        this.owner = owner;
    }

    @Override
    public com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context paramContext, PullToRefreshBase.Mode paramMode,
            PullToRefreshBase.Orientation paramOrientation, TypedArray paramTypedArray) {
        int style = -1;
        // Without attributes, style stays -1 and falls through to PullLoadingLayout.
        if (paramTypedArray != null) {
            // The attribute defaults to 2. 0 means rotate, 1 flip, 3 the ad layout, and anything
            // else the pull layout.
            style = paramTypedArray.getInteger(ResourceIds.styleable.pull_to_refresh_style, 2);
        }

        switch (style) {
            case 0:
                return PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(paramContext, paramMode, paramOrientation, paramTypedArray);
            case 1:
                return PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(paramContext, paramMode, paramOrientation, paramTypedArray);
            case 3:
                return new AdLoadingLayout(paramContext, paramMode, paramOrientation, paramTypedArray);
            case 2:
            default:
                return new PullLoadingLayout(paramContext, paramMode, paramOrientation, paramTypedArray);
        }
    }
}
