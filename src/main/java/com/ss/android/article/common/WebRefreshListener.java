/*
 * Connects a pull-down gesture to the fragment's reload. A pull is dropped while a refresh started
 * by startRefresh has not yet finished loading.
 */
package com.ss.android.article.common;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.newmedia.webview.SSWebView;

class WebRefreshListener implements PullToRefreshBase.OnRefreshListener2<SSWebView> {

    final PullRefreshWebFragment fragment;

    WebRefreshListener(final PullRefreshWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<SSWebView> refreshView) {
        // refreshLocked is set by startRefresh and cleared in onPageLoaded. A pull in between does
        // not call loadData again.
        if (fragment.refreshLocked) {
            return;
        }
        fragment.startRefresh();
    }

    /**
     * A pull-up does nothing. The fragment sets only the pull-from-start mode or disables pulling.
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<SSWebView> refreshView) {}
}
