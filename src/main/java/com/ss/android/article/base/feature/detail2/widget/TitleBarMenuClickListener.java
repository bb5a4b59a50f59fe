/*
 * Click listener that first removes any pending hideRunnable from the popup view, then dismisses
 * the popup held by popupWindowRef and clears that reference.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class TitleBarMenuClickListener
  implements View.OnClickListener
{
  final DetailTitleBar titleBar;

  TitleBarMenuClickListener(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void onClick(View view)
  {
    if (this.titleBar.popupView != null)
      this.titleBar.popupView.removeCallbacks(this.titleBar.hideRunnable);
    if ((this.titleBar.popupWindowRef != null) && (this.titleBar.popupWindowRef.get() != null))
    {
      this.titleBar.popupWindowRef.get().dismiss();
      this.titleBar.popupWindowRef.clear();
    }
  }
}
