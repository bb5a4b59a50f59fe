/*
 * Converts the list's adapter position into an index within the feed data by subtracting the
 * header view count, then passes that index and the clicked view to the fragment.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;
import android.widget.AdapterView;

class FeedItemClickListener implements AdapterView.OnItemClickListener {
    final BaseArticleListFragment controller;

    FeedItemClickListener(BaseArticleListFragment c) {
        controller = c;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        int actualPosition = position;
        int headerViewsCount = controller.listView.getHeaderViewsCount();
        if (headerViewsCount > 0) {
            actualPosition -= headerViewsCount;
        }
        // Example: with two headers, a click at position 1 gives -1, which is clamped to 0, so a
        // header click maps to the first item.
        if (actualPosition < 0) {
            actualPosition = 0;
        }
        controller.onItemActionArgs(actualPosition, view);
    }
}
