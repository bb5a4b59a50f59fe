package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.ss.android.feed.R;

/**
 * Routes every action button in a feed cell to the holder; does nothing on a null view.
 */
class FeedActionClickListener implements View.OnClickListener {
    final FeedCellView holder;

    FeedActionClickListener(FeedCellView fcv) {
        this.holder = fcv;
    }

    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            long groupId;

            // digg_up and digg_down share one view pair; the flag is true only for up.
            if (id == R.id.digg_up || id == R.id.digg_down) {
                holder.onDiggClicked(id == R.id.digg_up,  holder.diggLeft, holder.diggRight);
            } else if (id == R.id.primary_digg_down) {
                holder.onDiggClicked(false, holder.primaryDiggLeft, holder.primaryDiggRight);
            } else if (id == R.id.panel_digg_down) {
                holder.onDiggClicked(false, holder.diggPanel.leftView, holder.diggPanel.rightView);
            } else if (id == R.id.primary_digg_up) {
                holder.onDiggClicked(true, holder.primaryDiggLeft, holder.primaryDiggRight);
            } else if (id == R.id.panel_digg_up) {
                holder.onDiggClicked(true, holder.diggPanel.leftView, holder.diggPanel.rightView);
            } else if (id == R.id.extra_digg_up) {
                holder.onDiggClicked(true, holder.extraDiggLeft, holder.extraDiggRight);
            } else if (id == R.id.extra_digg_down) {
                holder.onDiggClicked(false, holder.extraDiggLeft, holder.extraDiggRight);
            } else if (id == R.id.comment_icon || id == R.id.comment_text || id == R.id.comment_count
                    || id == R.id.comment_layout || id == R.id.comment_area || id == R.id.comment_button) {
                // Read time is recorded and the inline video released before the comment action
                // runs.
                FeedCellHolder.recordReadTime(holder.context, holder.cellRef);
                holder.videoController.releaseVideo(holder.cellRef.videoKey);
                // Only articleType 0 passes the extra trailing true argument.
                if (holder.article != null && holder.article.articleType == 0) {
                    holder.cellData.onItemActionArgs(holder.position,v, true, true);
                } else {
                    holder.cellData.onItemActionArgs(holder.position, v, true);
                }
                holder.sendEvent("video_list_enter_comment");
            } else if (id == R.id.share_button) {
                // Needs a share helper, a cell and its article; otherwise the tap is ignored.
                if (holder.shareHelper != null && holder.cellRef != null && holder.cellRef.article != null) {
                    groupId = 0;
                    // The id passed on is cellRef.adId, or 0 when there is no cell.
                    if (holder.cellRef != null) {
                        groupId = holder.cellRef.adId;
                    }
                    holder.shareHelper.showShareMenu(holder.article, groupId, false);
                }
            } else if ((id == R.id.action_button && holder.actionStyle == 4) || id == R.id.share_channel_button) {
                if (holder.shareHelper != null && holder.cellRef != null && holder.cellRef.article != null) {
                    groupId = 0;
                    if (holder.cellRef != null) {
                        groupId = holder.cellRef.adId;
                    }
                    holder.shareHelper.shareToPrimaryChannel(holder.article, groupId);
                }
            } else if (id == R.id.more_button || id == R.id.more_icon) {
                if (holder.shareHelper != null && holder.cellRef != null && holder.cellRef.article != null) {
                    groupId = 0;
                    if (holder.cellRef != null) {
                        groupId = holder.cellRef.adId;
                    }
                    holder.shareHelper.showMoreMenu(holder.article, groupId);
                }
            } else if (id == R.id.action_button && holder.actionStyle == 5 && holder.shareHelper != null && holder.cellRef != null && holder.cellRef.article != null) {
                groupId = 0;
                if (holder.cellRef != null) {
                    groupId = holder.cellRef.adId;
                }
                holder.shareHelper.shareToSecondaryChannel(holder.article, groupId);
            }
        }
    }
}
