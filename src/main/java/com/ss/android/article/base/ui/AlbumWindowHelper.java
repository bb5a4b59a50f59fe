package com.ss.android.article.base.ui;

import android.content.Context;
import android.view.WindowManager;

import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.common.dialog.WindowPopup;

/**
 * Window for the album dialog; its layout parameters are built fresh on each call.
 */
class AlbumWindowHelper extends WindowPopup
{
  final VideoAlbumDialog owner;

  AlbumWindowHelper(VideoAlbumDialog dialog, Context context)
  {
    super(context);
    this.owner = dialog;
  }

  @Override
  public WindowManager.LayoutParams createLayoutParams()
  {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    // Fills the parent in both directions, placed at the origin.
    layoutParams.width = -1;
    layoutParams.height = -1;
    layoutParams.x = 0;
    layoutParams.y = 0;
    layoutParams.type = 1000;
    layoutParams.gravity = 80;
    layoutParams.format = 1;
    // Slides in and out using the input method animation.
    layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
    layoutParams.flags = 393256;
    layoutParams.packageName = ArticleBaseApplication.getInstance().getPackageName();
    return layoutParams;
  }
}
