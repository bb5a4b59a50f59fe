/*
 * Opens a related video when its view is tapped, passing the bound article's group, item, source
 * type, video, log extra and source fields to the host controller.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;

class ArticleActionClickListener implements View.OnClickListener {
    final RelatedVideoController host;
    final ArticleInfo article;

    ArticleActionClickListener(RelatedVideoController host, ArticleInfo article) {
        this.host = host;
        this.article = article;
    }

    @Override
    public void onClick(View view) {
        // A null article makes the tap do nothing.
        if (this.article != null) {
            this.host.openRelatedVideo(this.article.groupId, this.article.itemId, this.article.sourceType, this.article.videoId, this.article.logExtra, this.article.source);
        }
    }
}
