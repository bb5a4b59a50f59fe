/*
 * Dismisses the title bar's popup if popupWindowRef still holds one, then clears the reference so
 * a second run does nothing.
 */
package com.ss.android.article.base.feature.detail2.widget;

class PopupDismissTask
  implements Runnable
{
  final DetailTitleBar titleBar;

  PopupDismissTask(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void run()
  {
    if ((this.titleBar.popupWindowRef != null) && (this.titleBar.popupWindowRef.get() != null))
    {
      this.titleBar.popupWindowRef.get().dismiss();
      this.titleBar.popupWindowRef.clear();
    }
  }
}
