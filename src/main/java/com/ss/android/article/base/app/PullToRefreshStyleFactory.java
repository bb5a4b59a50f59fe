/*
 * Chooses each pull-to-refresh view's loading layout from its styleable "pull_to_refresh_style"
 * integer.
 */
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
    public com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        // Without attributes the style stays -1, and a missing attribute reads as 2; both end in
        // the default PullLoadingLayout.
        int style = -1;
        if (attrs != null) {
            style = attrs.getInteger(ResourceIds.styleable.pull_to_refresh_style, 2);
        }

        // 0 and 1 use the library's rotate and flip layouts and 3 the ad layout; any other value,
        // such as 5, falls through to PullLoadingLayout.
        switch (style) {
            case 0:
                return PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(context, mode, scrollDirection, attrs);
            case 1:
                return PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(context, mode, scrollDirection, attrs);
            case 3:
                return new AdLoadingLayout(context, mode, scrollDirection, attrs);
            case 2:
            default:
                return new PullLoadingLayout(context, mode, scrollDirection, attrs);
        }
    }
}
