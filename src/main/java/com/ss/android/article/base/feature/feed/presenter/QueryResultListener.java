package com.ss.android.article.base.feature.feed.presenter;

/**
 * Receives the answers of an ArticleQueryThread through FeedHandler.
 */
public interface QueryResultListener {

    /**
     * The query has started on the network.
     */
    void onQueryUpdate(ArticleQueryObj queryObj);

    void onQueryResult(boolean success, ArticleQueryObj queryObj);
}
