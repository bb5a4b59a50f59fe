package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

/**
 * Routes every action button of a FeedCellView's video bottom areas (slide digg bar, footer bar,
 * author bar, extra bar, action area) to the cell; does nothing on a null view. Views are told
 * apart by identity, since each area is inflated from its own stub.
 */
class FeedActionClickListener implements View.OnClickListener {
    final FeedCellView holder;

    FeedActionClickListener(FeedCellView holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (v == null || holder.article == null) {
            return;
        }
        FeedCellView h = holder;
        FeedCellHolder.CellFooterHolder footer = h.bottomHolder;
        if (v == h.diggLeftLayout || v == h.diggRightLayout) {
            h.onDiggClicked(v == h.diggLeftLayout, h.diggLeftLayout, h.diggRightLayout);
        } else if (footer != null && (v == footer.leftDigg || v == footer.rightDigg)) {
            h.onDiggClicked(v == footer.leftDigg, footer.leftDigg, footer.rightDigg);
        } else if (v == h.diggLeft || v == h.diggRight) {
            h.onDiggClicked(v == h.diggLeft, h.diggLeft, h.diggRight);
        } else if (v == h.actionLeftDigg || v == h.actionRightDigg) {
            h.onDiggClicked(v == h.actionLeftDigg, h.actionLeftDigg, h.actionRightDigg);
        } else if (v == h.diggLabel || v == h.diggRightText || v == h.extraTag || v == h.actionLeftButton
                || (footer != null && (v == footer.clickArea || v == footer.tagContainer))) {
            // Read time is recorded and the inline video released before the comments open.
            FeedCellHolder.recordReadTime(h.context, h.article);
            h.releaseVideoIfNeeded();
            if (h.cellArticle != null && h.cellArticle.articleType == 0) {
                h.cellData.onItemActionArgs(h.position, v, true, true);
            } else {
                h.cellData.onItemActionArgs(h.position, v, true);
            }
            FeedCellView.dispatchSendEvent(h, "video_list_enter_comment");
        } else if (v == h.diggLabelIcon || v == h.extraButton || v == h.actionRightButton) {
            if (h.shareHelper != null && h.cellArticle != null) {
                h.shareHelper.shareItem(h.cellArticle, h.article.getItemId(), false);
            }
        } else if (v == h.diggRightIcon || (footer != null && v == footer.tagIcon)) {
            if (h.shareHelper != null && h.cellArticle != null) {
                h.shareHelper.showMoreDialog(h.cellArticle, h.article.getItemId(), false);
            }
        }
    }
}
