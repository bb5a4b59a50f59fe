package com.ss.android.article.base.feature.feed;

/**
 * A page that shows a feed list: its category, where the list is scrolled to, and the hooks it
 * runs before a load and when a cell leaves the list.
 */
public interface FeedListContext extends CategoryProvider {
    void onPreLoad();

    int getFirstVisibleItem();

    long getConcernId();
}
