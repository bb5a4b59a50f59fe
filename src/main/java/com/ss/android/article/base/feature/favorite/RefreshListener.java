/*
 * Connects pull-to-refresh on the favorites list to FavoriteFragment: pulling down starts a load
 * from the start unless a request is already in flight, and pulling up does nothing.
 */
package com.ss.android.article.base.feature.favorite;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener
    implements PullToRefreshBase.OnRefreshListener2<ListView>
{

    final FavoriteFragment owner;

    RefreshListener(FavoriteFragment favoritefragment)
    {
        super();
        owner = favoritefragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (!owner.isLoading())
        {
            owner.loadFromStart = true;
            owner.requestLoad();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
    }
}
