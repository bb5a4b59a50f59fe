package com.ss.android.article.base.feature.feed.cell;

import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;

/**
 * What a cell's click listeners need from the cell they belong to: the list callback and the
 * position the cell is bound to now (a recycled cell changes position between binds).
 */
interface CellPositionSource {
    FeedAdapterCallback getAdapterCallback();

    int getBindPosition();
}
