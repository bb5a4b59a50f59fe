/*
 * Forwards each scroll offset change of the pull-to-refresh view to the fragment's tip controller,
 * once that controller exists.
 */
package com.ss.android.article.base.feature.message;

class ViewScrollListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnViewScrollListener {
    final MessageFragment fragment;

    ViewScrollListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onViewScroll(int l, int t, int oldl, int oldt) {
        if (this.fragment.tipHelper != null) {
            this.fragment.tipHelper.onPullScroll(this.fragment.refreshView, l, t, oldl, oldt);
        }
    }
}
