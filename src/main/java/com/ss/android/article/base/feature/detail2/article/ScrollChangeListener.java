/*
 * Tracks web view scrolling for the article detail fragment: each scroll updates the progress
 * display and the deepest position reached on the current page.
 */
package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.article.base.ui.ScrollNotifyWebView;

class ScrollChangeListener implements ScrollNotifyWebView.OnScrollChangeListener {

    final NewArticleDetailFragment fragment;

    ScrollChangeListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(int scrollY) {
        // Only an active fragment records its scroll position, but progress is updated either way.
        if (!this.fragment.isInactive()) {
            this.fragment.scrollPosition = scrollY;
        }
        this.fragment.updateScrollProgress(scrollY);
        if (!(this.fragment.detailViews == null || this.fragment.detailViews.webView == null)) {
            NewArticleDetailFragment.PageScrollStats pageScrollStats = this.fragment.getCurrentPageStats();
            if (pageScrollStats != null) {
                // Keeps the maximum, so scrolling to 800 and then back to 300 leaves 800.
                pageScrollStats.maxScrollHeight = Math.max(pageScrollStats.maxScrollHeight, scrollY);
            }
        }
    }
}
