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
        FeedCellView cell = holder;
        FeedCellHolder.CellFooterHolder footer = cell.bottomHolder;
        if (v == cell.diggLeftLayout || v == cell.diggRightLayout) {
            cell.onDiggClicked(v == cell.diggLeftLayout, cell.diggLeftLayout, cell.diggRightLayout);
        } else if (footer != null && (v == footer.leftDigg || v == footer.rightDigg)) {
            cell.onDiggClicked(v == footer.leftDigg, footer.leftDigg, footer.rightDigg);
        } else if (v == cell.diggLeft || v == cell.diggRight) {
            cell.onDiggClicked(v == cell.diggLeft, cell.diggLeft, cell.diggRight);
        } else if (v == cell.actionLeftDigg || v == cell.actionRightDigg) {
            cell.onDiggClicked(v == cell.actionLeftDigg, cell.actionLeftDigg, cell.actionRightDigg);
        } else if (v == cell.diggLabel || v == cell.diggRightText || v == cell.extraTag || v == cell.actionLeftButton
                || (footer != null && (v == footer.clickArea || v == footer.tagContainer))) {
            // Read time is recorded and the inline video released before the comments open.
            FeedCellHolder.recordReadTime(cell.context, cell.article);
            cell.releaseVideoIfNeeded();
            if (cell.cellArticle != null && cell.cellArticle.articleType == 0) {
                cell.cellData.onItemActionArgs(cell.position, v, true, true);
            } else {
                cell.cellData.onItemActionArgs(cell.position, v, true);
            }
            FeedCellView.dispatchSendEvent(cell, "video_list_enter_comment");
        } else if (v == cell.diggLabelIcon || v == cell.extraButton || v == cell.actionRightButton) {
            if (cell.shareHelper != null && cell.cellArticle != null) {
                cell.shareHelper.shareItem(cell.cellArticle, cell.article.getItemId(), false);
            }
        } else if (v == cell.diggRightIcon || (footer != null && v == footer.tagIcon)) {
            if (cell.shareHelper != null && cell.cellArticle != null) {
                cell.shareHelper.showMoreDialog(cell.cellArticle, cell.article.getItemId(), false);
            }
        }
    }
}
