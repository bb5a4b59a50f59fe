package com.ss.android.article.base.feature.message;

class ViewScrollListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnViewScrollListener {
    final MessageFragment fragment;

    ViewScrollListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    /**
     * Forwards the offsets together with refreshView to tipHelper, once tipHelper exists.
     */
    @Override
    public void onViewScroll(int i, int i2, int i3, int i4) {
        if (this.fragment.tipHelper != null) {
            this.fragment.tipHelper.onPullScroll(this.fragment.refreshView, i, i2, i3, i4);
        }
    }
}
