/*
 * Forwards clicks to the DetailErrorView's retryClickListener, read at click time so a later-set
 * listener still receives them; null is ignored.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class ErrorViewClickListener
  implements View.OnClickListener
{
  final DetailErrorView errorView;

  ErrorViewClickListener(DetailErrorView errorView)
  {
    this.errorView = errorView;
  }

  @Override
  public void onClick(View view)
  {
    if (this.errorView.retryClickListener != null)
      this.errorView.retryClickListener.onClick(view);
  }
}
