/*
 * Reacts to comment-state notifications; CommentListAdapter registers it with StatTracker in its
 * constructor and removes it in onDestroyed. Each accepted call updates the adapter's data first
 * and then redraws the matching on-screen cells.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.widget.ListView;

import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

// Copies updated digg and reply counts of a comment into the list items and the visible comment cells.
class ArticleRefreshCallback
  implements ActionCallback
{
  final CommentListAdapter adapter;
  
  ArticleRefreshCallback(CommentListAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public Object onCallback(Object... args)
  {
    // Expects type, comment id (Long), reply count (Integer), digg count (Integer) and the user's
    // digg flag (Boolean); shorter argument arrays and any other callback type are ignored.
    if ((args == null) || (args.length < 5)) {
      return null;
    }
    StatTracker.CallbackType type = (StatTracker.CallbackType)args[0];
    if (!BaseAppData.TYPE_COMMENT_STATE.equals(type)) {
      return null;
    }
    long commentId = ((Long)args[1]).longValue();
    int replyCount = ((Integer)args[2]).intValue();
    int diggCount = ((Integer)args[3]).intValue();
    boolean userDigg = ((Boolean)args[4]).booleanValue();
    // Every item whose comment has this id is updated, not just the first. A negative count leaves
    // that count unchanged, and userDigg changes only together with diggCount.
    for (AppAd item : adapter.items) {
      if ((item != null) && (item.comment != null) && (item.comment.id == commentId))
      {
        if (diggCount >= 0)
        {
          item.comment.diggCount = diggCount;
          item.comment.userDigg = userDigg;
        }
        if (replyCount >= 0) {
          item.comment.replyCount = replyCount;
        }
      }
    }
    // With no list view attached, only the data is updated and nothing is redrawn.
    ListView listView = adapter.getListView();
    if (listView == null) {
      return null;
    }
    int childCount = listView.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      Object tag = listView.getChildAt(i).getTag();
      if ((tag instanceof CommentViewHolder))
      {
        CommentViewHolder holder = (CommentViewHolder)tag;
        // Cells are redrawn from each holder's bound model, not from the arguments, so they show
        // the values written above when that model is one of the list items.
        if (holder.detailModel.comment.id == commentId)
        {
          holder.diggView.setText(FeedStrings.formatCount(holder.detailModel.comment.diggCount));
          holder.diggView.setSelected(holder.detailModel.comment.userDigg);
          holder.setReplyCount(holder.detailModel.comment.replyCount);
        }
      }
    }
    return null;
  }
}
