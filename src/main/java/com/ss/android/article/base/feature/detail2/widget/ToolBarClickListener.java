/*
 * A ClickThrottle subclass that maps DetailToolBar child ids to the toolbar's callback. Write
 * comment, favor, the comment area and share each call one method; a null callback or another id
 * does nothing.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

import com.ss.android.account.share.ClickThrottle;
import com.ss.android.res.R;

class ToolBarClickListener extends ClickThrottle
{
  final DetailToolBar toolBar;

  ToolBarClickListener(DetailToolBar toolBar)
  {
    this.toolBar = toolBar;
  }

  @Override
  public void onThrottledClick(View view)
  {
    int id = view.getId();
    if (id == R.id.write_comment)
    {
      // Write-comment also turns on the favor swap animations, even when no callback is
      // registered.
      this.toolBar.setAnimateEnabled(true);
      if (this.toolBar.callback != null)
        this.toolBar.callback.onWriteCommentClick();
    }
    else if (id == R.id.favor_icon)
    {
      if (this.toolBar.callback != null)
        this.toolBar.callback.onFavorClick();
    }
    else if (id == R.id.comment_layout)
    {
      if (this.toolBar.callback != null)
        this.toolBar.callback.onCommentClick();
    }
    else if ((id == R.id.share_icon) && (this.toolBar.callback != null))
      this.toolBar.callback.onShareClick();
  }
}
