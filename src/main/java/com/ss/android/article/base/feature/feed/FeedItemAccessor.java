/*
 * Gives access to a feed item's CellRef and its view, and sets its selected state.
 */
package com.ss.android.article.base.feature.feed;

import android.view.View;

import com.ss.android.article.base.feature.model.CellRef;

public interface FeedItemAccessor {

    public CellRef getFeedItem();

    public View getFeedItemView();

    public void setSelectedState(boolean selected);
}
