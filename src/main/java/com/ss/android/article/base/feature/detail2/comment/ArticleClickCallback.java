/*
 * Routes actions from forum-post cells of CommentListAdapter. When the adapter's externalCallback
 * is set, it first receives tag 1 plus the original arguments, and only a returned Boolean.TRUE
 * keeps the adapter's own handleAdClick from running.
 */
package com.ss.android.article.base.feature.detail2.comment;

import com.ss.android.common.callback.ActionCallback;

class ArticleClickCallback
  implements ActionCallback
{
  final CommentListAdapter adapter;
  
  ArticleClickCallback(CommentListAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public Object onCallback(Object... args)
  {
    Object result;
    if (adapter.externalCallback != null)
    {
      result = adapter.externalCallback.onCallback(new Object[] { Integer.valueOf(1), args });
      if (result == Boolean.TRUE) {
        return result;
      }
    }
    result = adapter.handleAdClick(args);
    return result;
  }
}
