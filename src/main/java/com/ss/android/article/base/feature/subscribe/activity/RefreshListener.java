/*
 * Connects the list's pull gesture to the fragment's refresh. Pulling down starts a refresh;
 * pulling up does nothing.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    final SubscribeFragment fragment;

    RefreshListener(SubscribeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A false result means there is no activity or no network, so the spinner is closed at
        // once; otherwise it stays until the fragment reports the sync result.
        if (!fragment.pullRefresh()) {
            fragment.pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {}

}
