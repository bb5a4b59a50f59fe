/*
 * Click handler for a video's extend link. Links flagged openNewPage launch
 * VideoExtendLinkActivity with the link and the host's download log extras, and others are opened
 * inside the host. In both cases a "click_landingpage" event with the link id is logged afterward.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.Intent;
import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;

class ExtendLinkClickListener implements View.OnClickListener{
    final VideoDetailFragment host;
    final ArticleInfo.VideoExtendLink link;

    ExtendLinkClickListener(VideoDetailFragment host, ArticleInfo.VideoExtendLink link) {
        this.host = host;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        if (link.openNewPage) {
            Intent intent = new Intent(host.context, VideoExtendLinkActivity.class);
            intent.putExtra("arg_log_extra", host.downloadAppExtra);
            intent.putExtra("arg_video_extend_link", link);
            host.context.startActivity(intent);
        } else {
            host.openExtendLink(link);
        }
        host.reportLinkEvent("click_landingpage", link.id);
    }
}
