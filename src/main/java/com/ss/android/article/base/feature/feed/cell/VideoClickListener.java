/*
 * Decides how a video cell click is handled. A cell that shows a source, or lacks a video view or
 * its controller, is treated as a normal cell click and reported through the action listener.
 * Otherwise the click is reported as a video play and handed to onCellClick.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.ToastUtils;

class VideoClickListener implements View.OnClickListener {
    final FeedItemCell holder;
    
    VideoClickListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        if (holder.cellRef.showSource() || holder.videoView == null
                || holder.videoView.getVideoController() == null) {

            holder.feedBehavior.onCategoryItemClick(holder.cellRef.categoryName);
            FeedCellBase.handleCellClick(holder.context, holder.cellRef);
            holder.actionListener.onAction(holder.actionTarget, v, new Object[0]);

        } else {

            // In item state 9, the cover, placeholder, tag and player layout are restored before
            // playback is reported.
            if (holder.itemState == 9) {
                ToastUtils.setViewVisibility(holder.coverView, View.VISIBLE);
                holder.placeholderView.setVisibility(View.GONE);
                holder.bindTagView();
                FeedItemCell.resetVideoLayout(holder.videoPlayer);
            }

            holder.feedBehavior.onVideoPlay(holder.cellRef.categoryName, holder.cellRef.cellKey);
            holder.onCellClick();
        }
    }
}
