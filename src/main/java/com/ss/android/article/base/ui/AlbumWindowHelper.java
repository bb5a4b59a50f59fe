/*
 * Supplies the window layout for the album dialog: a full-width application panel anchored to the
 * bottom edge, shown with the input-method slide animation. VideoAlbumDialog creates it lazily in
 * createWindowBase and keeps it as the owner.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.common.dialog.WindowPopup;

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
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    // MATCH_PARENT is only the starting height; VideoAlbumDialog.updateHeight replaces it with the
    // dialog's own height before showing.
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.x = 0;
    layoutParams.y = 0;
    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    layoutParams.gravity = Gravity.BOTTOM;
    layoutParams.format = PixelFormat.RGBA_8888;
    layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
    // Not focusable and not touch-modal, so touches outside the panel reach the page beneath,
    // while outside touches are still reported.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    layoutParams.packageName = ArticleBaseApplication.getInstance().getPackageName();
    return layoutParams;
  }
}
