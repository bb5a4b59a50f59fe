/*
 * A ClickThrottle subclass that routes title bar clicks by view id to listeners in DetailTitleBar
 * fields, read at click time. Back, more, close, edit and info go to childViewClickCallback, the
 * avatar decoration to userAvatarClickListener, and the follow button to followQuestionListener. A
 * null listener or an unlisted id makes the click do nothing.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

import com.ss.android.account.share.ClickThrottle;
import com.ss.android.res.R;

class TitleBarClickListener extends ClickThrottle
{
  final DetailTitleBar titleBar;

  TitleBarClickListener(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void onThrottledClick(View view)
  {
    int id = view.getId();
    if (id == R.id.back_btn)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onBackClicked();
    }
    else if (id == R.id.more_btn)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onMoreClicked();
    }
    else if (id == R.id.user_decoration_icon)
    {
      if (this.titleBar.userAvatarClickListener != null)
        this.titleBar.userAvatarClickListener.onUserAvatarClicked();
    }
    else if (id == R.id.back_icon)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onCloseClicked();
    }
    else if (id == R.id.title_bar_edit)
    {
      // Edit and follow-question are the only handlers that receive the clicked view.
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onAddressEditClicked(view);
    }
    else if (id == R.id.info_title_action)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onInfoClicked();
    }
    else if ((id == R.id.follow_question_btn) && (this.titleBar.followQuestionListener != null))
      this.titleBar.followQuestionListener.onFollowQuestionClicked(view);
  }
}
