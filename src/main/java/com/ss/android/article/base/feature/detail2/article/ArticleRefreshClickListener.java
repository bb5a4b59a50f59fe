/*
 * Handles a refresh tap by setting the force-refresh flag and then asking the fragment to show
 * comments if needed.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.View;

/**
 * Refresh click listener
 */
class ArticleRefreshClickListener implements View.OnClickListener {
    final NewArticleDetailFragment fragment;

    ArticleRefreshClickListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is set first so that showCommentsIfNeeded sees it.
        fragment.appConfig.setForceRefresh(true);
        fragment.showCommentsIfNeeded();
    }
}
