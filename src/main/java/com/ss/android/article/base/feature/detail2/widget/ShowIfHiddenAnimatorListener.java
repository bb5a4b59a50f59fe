/*
 * Animator listener that makes the title bar's pgcLayout VISIBLE at animation start, calling
 * setVisibility only when it is not already visible.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowIfHiddenAnimatorListener extends AnimatorListenerAdapter
{
  final DetailTitleBar titleBar;

  ShowIfHiddenAnimatorListener(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void onAnimationStart(Animator animation)
  {
    if (this.titleBar.pgcLayout.getVisibility() != View.VISIBLE)
      this.titleBar.pgcLayout.setVisibility(View.VISIBLE);
  }
}
