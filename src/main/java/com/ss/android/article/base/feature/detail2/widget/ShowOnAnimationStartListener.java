/*
 * Animator listener that sets the title bar's pgcLayout VISIBLE at animation start,
 * unconditionally, so the view shows from the first animated frame.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowOnAnimationStartListener extends AnimatorListenerAdapter
{
  final DetailTitleBar titleBar;

  ShowOnAnimationStartListener(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void onAnimationStart(Animator animation)
  {
    this.titleBar.pgcLayout.setVisibility(View.VISIBLE);
  }
}
