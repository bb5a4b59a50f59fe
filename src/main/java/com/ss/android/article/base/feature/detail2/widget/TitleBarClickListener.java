package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

import com.ss.android.account.share.ClickThrottle;
import com.ss.android.res.R;

/**
 * Throttled dispatcher for title bar children, chosen by view id. Back, more, close, address edit
 * and info go to childViewClickCallback. The avatar goes to userAvatarClickListener and
 * follow-question to followQuestionListener. A null target or any other id makes the tap a no-op.
 */
class TitleBarClickListener extends ClickThrottle
{
  final DetailTitleBar titleBar;

  TitleBarClickListener(DetailTitleBar paramDetailTitleBar)
  {
    this.titleBar = paramDetailTitleBar;
  }

  @Override
  public void onThrottledClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.title_back)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onBackClicked();
    }
    else if (i == R.id.title_more)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onMoreClicked();
    }
    else if (i == R.id.title_user_avatar)
    {
      if (this.titleBar.userAvatarClickListener != null)
        this.titleBar.userAvatarClickListener.onUserAvatarClicked();
    }
    else if (i == R.id.title_close)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onCloseClicked();
    }
    else if (i == R.id.title_address_edit)
    {
      // Only address edit and follow-question pass the tapped view on.
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onAddressEditClicked(paramView);
    }
    else if (i == R.id.title_info)
    {
      if (this.titleBar.childViewClickCallback != null)
        this.titleBar.childViewClickCallback.onInfoClicked();
    }
    else if ((i == R.id.title_follow_question) && (this.titleBar.followQuestionListener != null))
      this.titleBar.followQuestionListener.onFollowQuestionClicked(paramView);
  }
}
