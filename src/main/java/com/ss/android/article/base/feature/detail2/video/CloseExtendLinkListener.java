/*
 * Close button for a video's extend link: hides the link on the host and logs a "close" event
 * tagged with the link's id.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;

class CloseExtendLinkListener implements View.OnClickListener {
    final VideoDetailFragment host;
    final ArticleInfo.VideoExtendLink link;

    CloseExtendLinkListener(VideoDetailFragment host, ArticleInfo.VideoExtendLink link) {
        this.host = host;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        host.hideExtendLink();
        host.reportLinkEvent("close", link.id);
    }
}
