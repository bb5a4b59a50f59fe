/*
 * Forwards clicks on the view it is attached to to the held activity's onBackBtnClick.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

class BackButtonClickListener
  implements View.OnClickListener
{
  final SwipeBackActivity activity;

  BackButtonClickListener(SwipeBackActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.onBackBtnClick();
  }
}
