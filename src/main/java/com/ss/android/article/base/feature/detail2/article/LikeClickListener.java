/*
 * Click handler for the like control: it reads the current digg state from the fragment's header
 * views, logs a like action and submits the opposite state.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;

class LikeClickListener implements View.OnClickListener {

    final NewArticleDetailFragment fragment;

    LikeClickListener(NewArticleDetailFragment newArticleDetailFragment) {
        this.fragment = newArticleDetailFragment;
    }

    @Override
    public void onClick(View view) {
        ArticleViews views = this.fragment.detailViews;
        // Clicks that come before the header views, their state or its article info exist do
        // nothing, so no action is logged.
        if (views != null && views.state != null) {
            ArticleInfo info = views.state.articleInfo;
            if (info != null) {
                this.fragment.logAction("like");
                this.fragment.submitDigg(!info.isDigged());
            }
        }
    }
}
