/*
 * On a click, logs an info_report action on the article detail fragment and then calls its
 * loadCommentsIfNeeded, in that order.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.View;

class InfoReportClickListener implements View.OnClickListener {

    final NewArticleDetailFragment fragment;

    InfoReportClickListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.logAction("info_report");
        this.fragment.loadCommentsIfNeeded();
    }
}
