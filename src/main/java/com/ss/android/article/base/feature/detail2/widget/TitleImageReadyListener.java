package com.ss.android.article.base.feature.detail2.widget;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Sets avatarVisibleAfterLoad once the final image is set. Intermediate images do not trigger this
 * callback.
 */
class TitleImageReadyListener extends BaseControllerListener<Drawable>
{
  final DetailTitleBar titleBar;

  TitleImageReadyListener(DetailTitleBar paramDetailTitleBar)
  {
    this.titleBar = paramDetailTitleBar;
  }

  @Override
  public void onFinalImageSet(String paramString, Drawable paramDrawable, Animatable paramAnimatable)
  {
    super.onFinalImageSet(paramString, paramDrawable, paramAnimatable);
    this.titleBar.avatarVisibleAfterLoad = true;
  }
}
