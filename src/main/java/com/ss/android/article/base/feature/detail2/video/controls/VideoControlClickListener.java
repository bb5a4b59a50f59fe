/*
 * Routes taps on the video detail header's controls by view id: digg and bury, folding and
 * unfolding the title, opening the author's page, toggling the subscription, and the favor, share,
 * more and report actions passed to the header's listener. Each branch checks the data it needs
 * first and returns quietly when that data is missing.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.view.View;

import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.resources.constants.ViewIds;

class VideoControlClickListener implements View.OnClickListener {
    final VideoDetailHeader videoDetail;

    VideoControlClickListener(VideoDetailHeader host) {
        this.videoDetail = host;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == ViewIds.digg_btn) {
            this.videoDetail.onDiggClick(true);
        } else if (i == ViewIds.bury_btn) {
            this.videoDetail.onDiggClick(false);
        } else if (i == ViewIds.title_container || i == ViewIds.expand_icon) {
            // Folding works only while the expand icon is shown, so titles that cannot expand
            // ignore taps on the title area.
            if (this.videoDetail.expandIcon == null || this.videoDetail.expandIcon.getVisibility() != View.VISIBLE) {
                return;
            }
            // The event name is chosen from the state before toggling: a folded title logs
            // detail_unfold_content.
            this.videoDetail.onEvent(!this.videoDetail.expanded ? "detail_unfold_content" : "detail_fold_content");
            this.videoDetail.toggleExpanded(!this.videoDetail.expanded);
        } else if (i == ViewIds.author_avatar || i == ViewIds.author_name) {
            // The author page needs a positive media id and the article's item id.
            if (this.videoDetail.videoInfo == null || this.videoDetail.videoInfo.mediaId <= 0L
                    || this.videoDetail.article == null) {
                return;
            }
            PgcActivity.launch(this.videoDetail.context, this.videoDetail.videoInfo.mediaId,
                    this.videoDetail.article.itemId, "video_article_top_author");
            this.videoDetail.onEvent("detail_enter_pgc");
        } else if (i == ViewIds.subscribe_btn) {
            if (this.videoDetail.videoInfo == null || this.videoDetail.videoInfo.entryItem == null) {
                return;
            }
            // The state is read before the change so the logged event matches the action taken: a
            // subscribed entry is unsubscribed and logs detail_unsubscribe_pgc.
            boolean subscribed = this.videoDetail.videoInfo.entryItem.isSubscribed();
            SubscribeManager.getInstance().setEntrySubscribed(this.videoDetail.videoInfo.entryItem, !subscribed);
            this.videoDetail.updateSubscribeState();
            this.videoDetail.logEvent(subscribed ? "detail_unsubscribe_pgc"
                    : "detail_subscribe_pgc");
        } else if (i == ViewIds.favor_btn) {
            // Without a listener these buttons do nothing.
            if (this.videoDetail.listener != null) {
                this.videoDetail.listener.onFavorClick();
            }
        } else if (i == ViewIds.share_btn) {
            if (this.videoDetail.listener != null) {
                this.videoDetail.listener.onShareClick();
            }
        } else if (i == ViewIds.more_btn) {
            if (this.videoDetail.listener != null) {
                this.videoDetail.listener.onMoreClick(view);
            }
        } else if (i == ViewIds.report_btn) {
            if (this.videoDetail.listener != null) {
                this.videoDetail.listener.onReportClick();
            }
        }
    }
}
