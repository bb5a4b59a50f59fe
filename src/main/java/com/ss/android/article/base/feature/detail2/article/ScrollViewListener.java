/*
 * Reacts to the detail scroll view. It toggles the title bar and the serial catalog at scroll
 * thresholds, sets pendingScroll, and passes each scroll on to page actions and the event logger.
 */
package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.ViewAnimUtils;

/**
 * Scroll view callback
 */
class ScrollViewListener implements DetailScrollView.ScrollCallback {
    final NewArticleDetailFragment fragment;

    ScrollViewListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollEnd() {
        fragment.handleScrollEnd(fragment.detailViews);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        if (!fragment.scrolled) {
            // Example: at scrollY 400 a hidden title bar is shown, and at 300 a shown title bar is
            // hidden; nothing changes while fragment.scrolled is set.
            if (scrollY >= 340 && !fragment.titlebarShown) {
                fragment.setTitleBarShown(true);
            } else if (scrollY < 340 && fragment.titlebarShown) {
                fragment.setTitleBarShown(false);
            }
        }
        if (fragment.serialCatalog != null && fragment.scrollOffset > 0) {
            // loadInProgress tracks whether the catalog is shown, so each fade runs once per
            // crossing. With a root height of 1000 and a scrollOffset of 200, the threshold is
            // 800.
            if (scrollY >= fragment.rootView.getHeight() - fragment.scrollOffset &&
                !fragment.loadInProgress) {
                fragment.loadInProgress = true;
                ViewAnimUtils.showWithFade(fragment.serialCatalog);
            } else if (scrollY < fragment.rootView.getHeight() - fragment.scrollOffset &&
                fragment.loadInProgress) {
                fragment.loadInProgress = false;
                ViewAnimUtils.hideWithFade(fragment.serialCatalog);
            }
        }
        // Set after one full root height of scrolling; ArticleScrollListener clears it again.
        if (!fragment.pendingScroll && scrollY >= fragment.rootView.getHeight()) {
            fragment.pendingScroll = true;
        }
        fragment.applyPageActions(fragment.detailViews);
        if (fragment.detailEventLogger != null) {
            fragment.detailEventLogger.onScroll();
        }
    }

    @Override
    public void onScrollStateChanged(boolean scrolling) {
        Article article = fragment.article;
        if (article != null && !fragment.isViewDestroyed()) {
            // Only articles with video report scrolling to the activity.
            fragment.getDetailActivity().updateScrollState(article.hasVideo() && scrolling);
        }
    }
}
