/*
 * Animator listener that sets the DetailTitleBar's pgcLayout to INVISIBLE when the animation ends,
 * so the layout keeps its space while hidden.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEndListener extends AnimatorListenerAdapter
{
  final DetailTitleBar titleBar;

  HideOnAnimationEndListener(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void onAnimationEnd(Animator animation)
  {
    this.titleBar.pgcLayout.setVisibility(View.INVISIBLE);
  }
}
