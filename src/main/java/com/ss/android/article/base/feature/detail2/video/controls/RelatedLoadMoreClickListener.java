package com.ss.android.article.base.feature.detail2.video.controls;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.AlbumHeaderViewHolder;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.resources.constants.Layouts;
import com.ss.android.resources.constants.ViewIds;

/**
 * Appends the related items from relatedStartIndex onward to relatedVideoList, then hides the
 * load-more row.
 */
class RelatedLoadMoreClickListener implements View.OnClickListener {
    final RelatedVideoController host;
    final ArticleInfo article;

    RelatedLoadMoreClickListener(RelatedVideoController host, ArticleInfo article) {
        this.host = host;
        this.article = article;
    }

    @Override
    public void onClick(View paramView) {
        // Nothing is added without an article, its related items and the list container.
        if (this.article == null || this.article.relatedItems == null || this.host.relatedVideoList==null) {
            return;
        }
        // Items before relatedStartIndex are never added by this listener.
        for (int i = this.article.relatedStartIndex; i < this.article.relatedItems.size(); i++) {
            // viewType 0 gets an article holder and 3 gets a video holder; both use
            // related_video_item. Any other type gets an album header.
            if (this.article.relatedItems.get(i).viewType == 0) {
                View localView = this.host.inflater.inflate(Layouts.related_video_item, this.host.relatedVideoList, false);
                View dividerView = localView.findViewById(ViewIds.divider);
                // Only index 0 of relatedItems hides its divider. When relatedStartIndex is above
                // 0, every added row keeps its divider.
                if (i == 0) {
                    dividerView.setVisibility(View.GONE);
                }
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                this.host.relatedVideoList.addView(localView, -1, -2);
                RelatedArticleItemHolder holder = new RelatedArticleItemHolder(
                        this.host.context, this.host.imageLoader, this.host.avatarLoader, this.host.appSettings,
                                this.host.cellWidth, this.host.cellHeight, this.host.nightMode,
                                this.host.imageHelper);
                holder.initView(localView);
                localView.setTag(holder);
                if (holder != null) {
                    holder.setTitle(this.article.relatedItems.get(i).title);
                    // With no host article, 0 is passed as the group id.
                    holder.bindArticle(this.article.relatedItems.get(i).item,
                            this.host.article != null ? this.host.article.groupId : 0L,
                                    RelatedArticleItemHolder.defaultCover);
                }
            } else if (this.article.relatedItems.get(i).viewType == 3) {
                View localView2 = this.host.inflater.inflate(Layouts.related_video_item, this.host.relatedVideoList, false);
                View dividerView2 = localView2.findViewById(ViewIds.divider);
                if (i == 0) {
                    dividerView2.setVisibility(View.GONE);
                }
                this.host.relatedVideoList.addView(localView2, -1, -2);
                RelatedVideoItemHolder holder = new RelatedVideoItemHolder(this.host.context,
                        this.host.imageLoader, this.host.avatarLoader,
                                this.host.appSettings, this.host.cellWidth,
                                this.host.cellHeight, this.host.nightMode,
                                this.host.imageHelper);
                holder.initView(localView2);
                paramView.setTag(holder);
                holder.setTitle(this.article.relatedItems.get(i).title);
                holder.bindTag(this.article.relatedItems.get(i).tag);
                holder.bindItem(this.article.relatedItems.get(i));
            } else {
                View localView3 = this.host.inflater.inflate(Layouts.related_album_item, this.host.relatedVideoList, false);
                View dividerView3 = localView3.findViewById(ViewIds.divider);
                if (i == 0) {
                    dividerView3.setVisibility(View.GONE);
                }
                this.host.relatedVideoList.addView(localView3, -1, -2);
                AlbumHeaderViewHolder holder = new AlbumHeaderViewHolder(this.host.context, this.host.imageLoader,
                        this.host.avatarLoader, this.host.appSettings, this.host.cellWidth, this.host.cellHeight,
                        this.host.nightMode, this.host.imageHelper);
                holder.initView(localView3);
                paramView.setTag(holder);
                if (holder != null) {
                    holder.bindHeader(this.article.relatedItems.get(i).header,
                            this.host.article != null ? this.host.article.groupId : 0L);
                }
            }
        }
        // One click adds every remaining item, so the load-more row is hidden. The event is logged
        // after that.
        this.host.moreLayout.setVisibility(View.GONE);
        AdEventTracker.onEvent(this.host.context, "video", "detail_loadmore_relatedVideo");
    }
}
