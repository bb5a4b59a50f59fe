/*
 * Click handler for the mixed image and text ad card: when article data is bound, it sends the
 * article's mixedAd through the header's handleAdClick.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import android.view.View;

class NewsClickListener implements View.OnClickListener {
    final ArticleHeaderView header;

    NewsClickListener(ArticleHeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (header.articleInfo != null) {
            header.handleAdClick(header.activity, header.articleInfo.mixedAd);
        }
    }
}
