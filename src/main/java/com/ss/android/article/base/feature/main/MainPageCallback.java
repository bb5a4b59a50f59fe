/*
 * Callbacks a category page uses to report to the main screen (registration, creation, loading
 * changes, selection, list scrolling) and to ask whether it is shown, plus refresh, guide and
 * preload access.
 */
package com.ss.android.article.base.feature.main;

import android.widget.AbsListView;

import com.ss.android.article.base.feature.feed.presenter.WebArticlePreloadHelper;

/**
 * The main screen as its category pages see it.
 */
public interface MainPageCallback {
    void registerFragment(CategoryPage page);

    void onPageCreated(CategoryPage page);

    void onLoadingStatusChanged(CategoryPage page);

    void onFragmentSelected(CategoryPage page);

    boolean isPrimaryPage(CategoryPage page);

    boolean isCurrentPage(CategoryPage page);

    boolean canHandleFragment(CategoryPage page);

    boolean isFeedVisible();

    /**
     * Arguments follow AbsListView.OnScrollListener.onScroll: the list view, first visible
     * position, visible count and total item count.
     */
    void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onListScrollState(int scrollState);

    /**
     * Refreshes the page shown.
     */
    void refresh();

    void showGuide(int x, int y);

    void onLastReadShown();

    WebArticlePreloadHelper getWebArticlePreloadHelper();
}
