/*
 * Flips the item's like state, shows it on the like view, sends the like action and logs list_like
 * or list_unlike with the item's group id.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.article.base.feature.feed.presenter.AccountMessagePresenter;
import com.ss.android.res.R;

/**
 * Click listener of "Like"
 * 
 */
class LikeClickListener implements View.OnClickListener {
    final FeedItemCell holder;
    
    LikeClickListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        // 0 becomes 1 and any other value becomes 0, so toLike is true only right after a switch
        // from 0.
        holder.item.likeState = holder.item.likeState == 0 ? 1 : 0;
        boolean toLike = holder.item.likeState > 0;
        holder.likeView.setSelected(toLike);
        holder.likeView.setText(toLike ? R.string.action_liked : R.string.action_unliked);
        AccountMessagePresenter.sendLikeAction(holder.context, holder.item);
        AdEventTracker.onEvent(holder.context, "like", toLike ? "list_like" : "list_unlike",
                holder.item.groupId, 0,
            holder.buildLogExtra());
    }
}
