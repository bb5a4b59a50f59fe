package com.ss.android.article.base.feature.search;

/**
 * A search screen's host: the search fragment asks it to close (it may animate out first).
 */
public interface SearchCallback {
    void onCloseRequested();
}
