package com.ss.android.article.base.feature.feed.activity;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.common.event.AdEventTracker;

class FeedPullStateListener implements PullToRefreshBase.j {
    final ArticleRecentFragment fragment;

    FeedPullStateListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        // A pull is counted, and its start time recorded, only when f() is false.
        if (!fragment.refreshListView.f()) {
            AdEventTracker.trackEvent(fragment.k(), "pull_refresh", "pull_refresh_count");
            fragment.gestureStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void a(float cancelDistance) {
        int distance = 0;
        // Converted from px to dp; zero or negative distances are sent as 0.
        if (cancelDistance > 0) {
            distance = ToastUtils.pxToDp(fragment.j(), cancelDistance);
        }
        AdEventTracker.trackEvent(fragment.k(), "pull_refresh", "pull_refresh_cancel_count", 0L, distance);
        Logger.debug("cancel_distance", "" + distance);
    }

    @Override
    public void b() {
        // Pairs with the gestureStartTime set in a().
        fragment.gestureEndTime = System.currentTimeMillis();
    }
}
