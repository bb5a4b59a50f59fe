/*
 * Handles a click on the last-read marker. It logs a click event, clears beforeLastRead on the
 * presenter's secondItem, forwards the click to the presenter's clickListener if one is set, and
 * logs a refresh event. The "__all__" category logs under new_tab; any other category logs under
 * category, with the refresh label suffixed by the category name, such as refresh_last_read_news
 * for news.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;

class LastReadClickListener implements View.OnClickListener {

    final ArticleFeedPresenter feedPresenter;

    LastReadClickListener(ArticleFeedPresenter presenter) {
        feedPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        if ("__all__".equals(feedPresenter.categoryName)) {
            AdEventTracker.onEvent(feedPresenter.context, "new_tab", "last_read_click");
        } else {
            AdEventTracker.onEvent(feedPresenter.context, "category",
                    "last_read_click");
        }
        feedPresenter.secondItem.beforeLastRead = false;
        if (feedPresenter.clickListener != null) {
            feedPresenter.clickListener.onClick(view);
        }

        if ("__all__".equals(feedPresenter.categoryName)) {
            AdEventTracker.onEvent(feedPresenter.context, "new_tab", "refresh_last_read");
        } else {
            AdEventTracker.onEvent(feedPresenter.context, "category",
                    "refresh_last_read_" + feedPresenter.categoryName);
        }
    }
}
