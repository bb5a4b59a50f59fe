/*
 * Handles a pull-down on the feed list. It tracks the pull unless a refresh type is already
 * pending, then starts the fragment's pull refresh. While the view is in the refreshing state, it
 * also asks a hosting MainPageCallback activity to refresh. A pull-up does nothing.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.feature.main.MainPageCallback;
import com.ss.android.article.base.feature.video.IVideoControllerContext;
import com.ss.android.common.event.AdEventTracker;

class FeedPullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ArticleRecentFragment fragment;

    FeedPullRefreshListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A positive pendingRefreshType means another trigger has already set the type, so this
        // pull is not tracked again. Otherwise the type is set to 7 and the pull is tracked.
        if (fragment.pendingRefreshType <= 0) {
            fragment.pendingRefreshType = 7;
            if ("__all__".equals(fragment.categoryName)) {
                AdEventTracker.trackEvent(fragment.getActivity(), "new_tab", "refresh_pull");
            } else {
                // In the "hotsoon" category outside a stream tab, the fragment's categoryName is
                // overwritten with "subv_hotsoon" before tracking. Later pulls and every other
                // reader of that field therefore see the new name.
                if (fragment.categoryName.equals("hotsoon") && fragment.getActivity() instanceof IVideoControllerContext && !((IVideoControllerContext) fragment.getActivity()).isStreamTab()) {
                    fragment.categoryName = "subv_hotsoon";
                }
                AdEventTracker.trackEvent(fragment.getActivity(), "category", "refresh_pull_" + fragment.categoryName);
            }
        }
        fragment.onPullDownRefresh();
        // Reached after onPullDownRefresh has already run; the activity refresh is skipped when
        // the view is null or is not in the REFRESHING state.
        if (refreshView == null || refreshView.getState() != PullToRefreshBase.State.REFRESHING) {
            return;
        }
        android.support.v4.app.FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MainPageCallback) {
            MainPageCallback callback = (MainPageCallback) activity;
            callback.refresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
