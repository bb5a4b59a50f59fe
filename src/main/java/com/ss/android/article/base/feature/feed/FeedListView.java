package com.ss.android.article.base.feature.feed;

import android.app.Activity;

import com.ss.android.article.base.feature.model.CellRef;

import java.util.List;

/**
 * View side of the feed list, receiving refresh and loaded data callbacks.
 */
public interface FeedListView {
    void onRefresh();

    void onDataLoaded(int count, List<CellRef> list);

    Activity getActivity();

    boolean isActive();

    /**
     * The app settings from the server have changed.
     */
    void onSettingsUpdated();
}
