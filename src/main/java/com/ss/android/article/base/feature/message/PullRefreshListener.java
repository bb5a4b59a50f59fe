/*
 * Pull-to-refresh callbacks for MessageFragment. Pulling down logs a pull_refresh event and
 * reloads through requestData(false); pulling up does nothing.
 */
package com.ss.android.article.base.feature.message;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MessageFragment fragment;

    PullRefreshListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        this.fragment.reportEvent("pull_refresh");
        this.fragment.reload();
    }
}
