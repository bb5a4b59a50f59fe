/*
 * Lets a pull-to-refresh web view refresh by reloading its current page.
 */
package com.ss.android.article.common;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.newmedia.webview.SSWebView;

final class ReloadOnRefresh implements PullToRefreshBase.OnRefreshListener<SSWebView> {

    @Override
    public void onRefresh(final PullToRefreshBase<SSWebView> refreshView) {
        // The reload goes straight to the web view and does not pass through any fragment lock.
        refreshView.getRefreshableView().reload();
    }
}
