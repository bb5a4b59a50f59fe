/*
 * Routes clicks from a feed cell's action bar to its FeedItemCell by matching the clicked view's
 * id against fixed resource ids. Digg and bury ids call handleDiggClick with a direction flag and
 * one of four view pairs held by the cell. Comment ids record a cell click and dispatch through
 * the action listener. Favorite, share and count ids go to the cell's share callback. Ids that
 * match no branch are ignored.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.ss.android.res.R;

class ActionBarClickListener implements View.OnClickListener {

    final FeedItemCell holder;

    ActionBarClickListener(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A null view has no id to route, so the click is dropped.
        if (view == null) {
            return;
        }
        int i = view.getId();
        if (i == R.id.action_bury || i == R.id.action_bury_bottom) {
            // Both ids use the middle pair: action_bury passes true and action_bury_bottom passes
            // false.
            boolean forward = i == R.id.action_bury;
            holder.handleDiggClick(forward,
                    holder.diggMiddle,
                    holder.diggMiddleAlt);
        } else if (i == R.id.action_bury1) {
            holder.handleDiggClick(false,
                    holder.diggLeft,
                    holder.diggRight);
        } else if (i == R.id.action_digg1) {
            holder.handleDiggClick(true,
                    holder.diggLeft,
                    holder.diggRight);
        } else if (i == R.id.action_bury_bottom1) {
            holder.handleDiggClick(false,
                    holder.bottomDiggLayout.diggLeft,
                    holder.bottomDiggLayout.diggRight);
        } else if (i == R.id.action_digg_bottom1) {
            holder.handleDiggClick(true,
                    holder.bottomDiggLayout.diggLeft,
                    holder.bottomDiggLayout.diggRight);
        } else if (i == R.id.action_back) {
            holder.handleDiggClick(true,
                    holder.diggTopLeft,
                    holder.diggTopRight);
        } else if (i == R.id.action_foward) {
            holder.handleDiggClick(false,
                    holder.diggTopLeft,
                    holder.diggTopRight);
        } else if (i == R.id.action_comment_head || i == R.id.comment_count
                || i == R.id.comment_write || i == R.id.comment_write_text || i == R.id.comment_write_icon
                || i == R.id.comment_image) {
            // cellRef must be non-null here, since its categoryName is read without a check.
            FeedCellBase.handleCellClick(holder.context, holder.cellRef);
            holder.feedBehavior.onCategoryItemClick(holder.cellRef.categoryName);
            // A non-null item whose commentStatus is 0 gets an extra true flag; a null item or any
            // other status takes the shorter call.
            if (holder.item != null && holder.item.commentStatus == 0) {
                holder.actionListener.onAction(holder.actionTarget, view, true,true);
            } else {
                holder.actionListener.onAction(holder.actionTarget, view, true);
            }
            holder.logClick("video_list_enter_comment");
        } else if (i == R.id.favorite) {
            // Share-callback actions run only when the callback, the cell reference and its
            // article are all present; otherwise the click does nothing.
            if (null != holder.shareCallback && null != holder.cellRef && null != holder.cellRef.article) {
                long itemId = (holder.cellRef != null) ? holder.cellRef.itemId : 0;
                holder.shareCallback.handleAction(holder.item, itemId, false);
            }
        } else if (i == R.id.share_text || i == R.id.share_score) {
            if (null != holder.shareCallback && null != holder.cellRef && null != holder.cellRef.article) {

                long itemId = (holder.cellRef != null) ? holder.cellRef.itemId : 0;
                holder.shareCallback.handleAction(holder.item,itemId);
            }
        } else if ((i == R.id.bottom_digg_count && holder.cellType == 4) ||
                i == R.id.comment_digg_count) {

            if (null != holder.shareCallback && null != holder.cellRef && null != holder.cellRef.article) {
                long itemId = (holder.cellRef != null) ? holder.cellRef.itemId : 0;
                holder.shareCallback.handleSecondaryAction(holder.item, itemId);
            }

        } else if(i == R.id.bottom_digg_count && holder.cellType == 5) {
            if (null != holder.shareCallback && null != holder.cellRef && null != holder.cellRef.article) {
                long itemId = (holder.cellRef != null) ? holder.cellRef.itemId : 0;

                // For cellType 5, an article with subjectId above 0 takes the secondary action and
                // any other takes the primary one; both pass the cell's digg animation callback.
                if(null != holder.cellRef && null != holder.cellRef.article && holder.cellRef.article.subjectId > 0){
                    holder.shareCallback.handleSecondaryAction(holder.item, itemId, holder.diggAnimationCallback);
                }else{
                    holder.shareCallback.handleAction(holder.item,itemId,holder.diggAnimationCallback);
                }

            }
        }
    }
}
