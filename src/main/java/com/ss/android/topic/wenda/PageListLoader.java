/*
 * Adapts the shared page-list loader to Page responses. Each loaded page's items are appended to
 * the list, which is cleared first on refresh, and the page's hasMore flag decides whether another
 * page can load.
 */
package com.ss.android.topic.wenda;

import com.ss.android.topic.wenda.page.Page;

import java.util.List;

public abstract class PageListLoader<PAGE extends Page<MODEL>, MODEL> extends com.ss.android.article.common.pagelist.PageListLoader<PAGE, MODEL> {

    @Override
    protected void onDataLoaded(PAGE data, List<MODEL> list) {
        if (needRefresh()) {
            list.clear();
        }
        list.addAll(data.getItems());
    }

    @Override
    protected boolean checkHasMore(PAGE data) {
        return data.hasMore();
    }
}
