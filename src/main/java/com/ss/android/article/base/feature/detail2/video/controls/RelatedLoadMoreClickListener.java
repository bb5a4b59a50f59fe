/*
 * Expands the related-content list when the load-more control is tapped. Each related item from
 * the article's start index onward is inflated, added to the host's list view and bound through a
 * holder chosen by its view type. Articles, videos and album headers each get their own holder,
 * built from the host's image helpers and its cell and image sizes. Afterwards the load-more
 * layout is hidden and a tracking event is sent.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.res.R;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.AlbumHeaderViewHolder;
import com.ss.android.common.event.AdEventTracker;

class RelatedLoadMoreClickListener implements View.OnClickListener {
    final RelatedVideoController host;
    final ArticleInfo article;

    RelatedLoadMoreClickListener(RelatedVideoController host, ArticleInfo article) {
        this.host = host;
        this.article = article;
    }

    @Override
    public void onClick(View view) {
        // Without the article, its items or a target list there is nothing to add, and the
        // load-more layout stays visible.
        if (this.article == null || this.article.relatedItems == null || this.host.relatedVideoList==null) {
            return;
        }
        // Items before relatedStartIndex are skipped; the rest are appended after whatever views
        // the list already holds, in item order.
        for (int i = this.article.relatedStartIndex; i < this.article.relatedItems.size(); i++) {
            if (this.article.relatedItems.get(i).viewType == 0) {
                View articleItemView = this.host.inflater.inflate(R.layout.related_item, this.host.relatedVideoList, false);
                View dividerView = articleItemView.findViewById(R.id.item_divider);
                // Only the item at index 0 hides its divider, so with a start index above 0 every
                // appended row keeps one.
                if (i == 0) {
                    dividerView.setVisibility(View.GONE);
                }
                this.host.relatedVideoList.addView(articleItemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelatedArticleItemHolder holder = new RelatedArticleItemHolder(
                        this.host.activity, this.host.imageHelper, this.host.coverLoader, this.host.avatarLoader,
                        this.host.cellWidth, this.host.cellHeight, this.host.imageWidth, this.host.imageHeight);
                holder.bindViews(articleItemView);
                // Storing the holder as the view's tag keeps the binding reachable from the row
                // view.
                articleItemView.setTag(holder);
                if (holder != null) {
                    holder.setTitle(this.article.relatedItems.get(i).title);
                    // A missing host article passes group id 0.
                    holder.bind(this.article.relatedItems.get(i).item,
                            this.host.article != null ? this.host.article.groupId : 0L,
                                    RelatedArticleItemHolder.defaultFlags);
                }
            } else if (this.article.relatedItems.get(i).viewType == 3) {
                // View type 3 rows reuse the related_item layout but bind the whole item holder,
                // with its tag text as the description.
                View videoItemView = this.host.inflater.inflate(R.layout.related_item, this.host.relatedVideoList, false);
                View dividerView2 = videoItemView.findViewById(R.id.item_divider);
                if (i == 0) {
                    dividerView2.setVisibility(View.GONE);
                }
                this.host.relatedVideoList.addView(videoItemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelatedVideoItemHolder holder = new RelatedVideoItemHolder(this.host.activity,
                        this.host.imageHelper, this.host.coverLoader, this.host.avatarLoader,
                        this.host.cellWidth, this.host.cellHeight, this.host.imageWidth, this.host.imageHeight);
                holder.bindViews(videoItemView);
                videoItemView.setTag(holder);
                holder.setTitle(this.article.relatedItems.get(i).title);
                holder.setDescription(this.article.relatedItems.get(i).tag);
                holder.bindItem(this.article.relatedItems.get(i));
            } else {
                // Every other view type is treated as an album header and uses the album_item
                // layout.
                View albumItemView = this.host.inflater.inflate(R.layout.album_item, this.host.relatedVideoList, false);
                View dividerView3 = albumItemView.findViewById(R.id.item_divider);
                if (i == 0) {
                    dividerView3.setVisibility(View.GONE);
                }
                this.host.relatedVideoList.addView(albumItemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                AlbumHeaderViewHolder holder = new AlbumHeaderViewHolder(this.host.activity, this.host.imageHelper, this.host.coverLoader,
                        this.host.avatarLoader, this.host.cellWidth, this.host.cellHeight, this.host.imageWidth, this.host.imageHeight);
                holder.bindViews(albumItemView);
                albumItemView.setTag(holder);
                if (holder != null) {
                    holder.bindAlbum(this.article.relatedItems.get(i).header,
                            this.host.article != null ? this.host.article.groupId : 0L);
                }
            }
        }
        this.host.moreLayout.setVisibility(View.GONE);
        // The event is logged only after an expansion, never on the early return.
        AdEventTracker.onEvent(this.host.activity, "video", "detail_loadmore_relatedVideo");
    }
}
