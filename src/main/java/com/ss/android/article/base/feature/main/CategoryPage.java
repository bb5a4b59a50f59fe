package com.ss.android.article.base.feature.main;

/**
 * A page of the main screen's pager that shows one category.
 */
public interface CategoryPage {
    String getCategory();

    boolean isLoading();

    boolean isPullToRefreshing();

    int getPageMode();

    int getPageStyle();

    /**
     * The page's tab was tapped again (pos 1) or a refresh was asked for in another way.
     */
    void handleRefreshClick(int pos);

    /**
     * The page became the one shown; pos 1 means the user chose it.
     */
    void onSetAsPrimaryPage(int pos);

    void onUnsetAsPrimaryPage(int pos);
}
