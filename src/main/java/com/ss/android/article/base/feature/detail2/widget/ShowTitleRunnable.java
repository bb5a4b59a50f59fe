/*
 * Runnable that sets the DetailTitleBar's backButton to VISIBLE and changes nothing else.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class ShowTitleRunnable
  implements Runnable
{
  final DetailTitleBar titleBar;

  ShowTitleRunnable(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void run()
  {
    this.titleBar.backButton.setVisibility(View.VISIBLE);
  }
}
