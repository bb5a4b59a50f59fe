/*
 * Passes a tap to the footer holder's onFooterClick, but only when the views' tracker is a
 * LoadingFooterHolder; with any other tracker the tap is ignored.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.View;

/**
 * Action listener
 */
class HeaderActionListener implements View.OnClickListener {
    final NewArticleDetailFragment fragment;

    HeaderActionListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.detailViews.tracker instanceof NewArticleDetailFragment.LoadingFooterHolder) {
            ((NewArticleDetailFragment.LoadingFooterHolder) fragment.detailViews.tracker).onFooterClick();
        }
    }
}
