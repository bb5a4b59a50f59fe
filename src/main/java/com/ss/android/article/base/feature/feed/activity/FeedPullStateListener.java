/*
 * Records pull-to-refresh statistics for the fragment. It counts pull starts and stamps their
 * start time, counts cancels together with the pull distance in dp, and stamps the release time.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.common.event.AdEventTracker;

class FeedPullStateListener implements PullToRefreshBase.OnStatisticsListener {
    final ArticleRecentFragment fragment;

    FeedPullStateListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullStart() {
        // A pull is counted, and its start time recorded, only when isRefreshing() is false.
        if (!fragment.refreshListView.isRefreshing()) {
            AdEventTracker.trackEvent(fragment.getActivity(), "pull_refresh", "pull_refresh_count");
            fragment.gestureStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPullCancel(float cancelDistance) {
        int distance = 0;
        // Only a positive distance is converted to dp; zero or negative distances are sent as 0.
        if (cancelDistance > 0) {
            distance = ToastUtils.pxToDp(fragment.getContext(), cancelDistance);
        }
        // The event value is fixed at 0L, and the distance in dp goes in the last argument; the
        // same number is also written to the debug log.
        AdEventTracker.trackEvent(fragment.getActivity(), "pull_refresh", "pull_refresh_cancel_count", 0L, distance);
        Logger.debug("cancel_distance", "" + distance);
    }

    @Override
    public void onRefreshRelease() {
        // Pairs with the gestureStartTime set in onPullStart().
        fragment.gestureEndTime = System.currentTimeMillis();
    }
}
