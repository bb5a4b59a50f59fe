/*
 * Turns swipes into back presses when the activity enables swiping: a back swipe acts when
 * useSwipeRight is true, and a forward swipe when it is false.
 */
package com.ss.android.newmedia.activity;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

class SwipeBackListener
  implements SwipeOverlayFrameLayout.OnSwipeListener
{
  final SwipeBackActivity activity;

  SwipeBackListener(SwipeBackActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onSwipeBack()
  {
    if ((this.activity.useSwipe()) && (this.activity.useSwipeRight()))
    {
      this.activity.onBackPressed();
      return true;
    }
    // Returning false leaves the swipe unhandled.
    return false;
  }

  @Override
  public boolean onSwipeForward()
  {
    if ((this.activity.useSwipe()) && (!this.activity.useSwipeRight()))
    {
      this.activity.onBackPressed();
      return true;
    }
    return false;
  }
}
