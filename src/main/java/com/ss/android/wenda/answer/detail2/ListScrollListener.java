/*
 * Scroll listener for the fragment's list. On each scroll it runs the fragment's visibility
 * checks, updates the visible range from the positions array that ContentLayoutListener fills, and
 * tracks whether the native part is ready. It re-enables content scrolling after a jump to
 * comments once the first row has come down near the scroll view's top. When the last item is
 * visible, it asks the fragment to load comments for the current tab. onScrollStateChanged only
 * sets the hasScrolled flag once.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.common.util.NetworkUtils;

import im.quar.autolayout.utils.AutoUtils;

class ListScrollListener implements AbsListView.OnScrollListener {

    final AnswerDetailFragment host;

    ListScrollListener(AnswerDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ArticleViews views = getArticleView(view);
        if (views == null || views.detailState.hasScrolled) {
            return;
        }

        views.detailState.hasScrolled = true;
    }

    /**
     * The view argument is ignored and the fragment's single detailViews is returned, so the
     * result is null until those views exist.
     */
    private ArticleViews getArticleView(AbsListView view) {
        return host.detailViews;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        ArticleViews views = getArticleView(view);
        if (views == null) {
            return;
        }

        host.checkViewsVisible(views);
        host.checkCommentVisible(views);
        host.checkRelatedVisible(views);
        host.checkWordsVisible(views);
        host.checkRewardVisible(views);

        if (views.state != null) {
            views.state.updateVisibleRange(host.positions);
        }

        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // detailReady is true only when a non-header row is visible and the scroll view has
        // scrolled down. For example, with 2 headers, first 0 and count 2, lastVisibleItem is 2,
        // which is not greater than 2, so it stays false.
        host.detailReady =
                (lastVisibleItem > ((ListView) view).getHeaderViewsCount() // 不是header
                        && views.scrollView.getScrollY() > 0); // 并且可以向上滑动
        // nativeReady latches: the data set is notified only on the first scroll where detailReady
        // is true.
        if (!host.nativeReady && host.detailReady) {
            views.detailState.notifyDataSetChanged();
            host.nativeReady = true;
        }

        if (host.webScrolled &&
                host.jumpComment && firstVisibleItem == 0 && view.getChildCount() > 0) {
            View child = view.getChildAt(0);
            int[] location = new int[2];
            int[] positions = new int[2];
            child.getLocationOnScreen(location);
            views.scrollView.getLocationInWindow(positions);
            // Once the first child's top lies lower than 44 scaled units above the scroll view's
            // top, the jump to comments counts as finished and content scrolling is turned back
            // on.
            if (location[1] > positions[1] - AutoUtils.scaleValue(44)) {
                host.jumpComment = false;
                views.scrollView.setContentScrollEnabled(true);
            }
        }

        // lastVisibleItem is one past the last visible index, so the code continues only when the
        // final item is on screen, for example first 5 plus 10 visible equals 15 of 15 items.
        if (lastVisibleItem < totalItemCount) {
            return;
        }

        boolean headerListEmpty = false;
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // A list holding only header and footer views has no real items, so no load is
            // triggered.
            headerListEmpty =
                    totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        }
        if (headerListEmpty) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(host.context)) {
            int position = host.getCommentPosition(views);
            // A negative position means no comment tab was found, so nothing is loaded.
            if (position >= 0) {
                host.loadCommentsForTab(position);
            }
        }
    }

}
