package com.ss.android.article.base.feature.detail2.widget;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * When the final image arrives, reports a show if the bar and adImage are both visible and
 * hasShown is false. userAvatar is then set INVISIBLE and avatarDisabled is set, whether or not
 * the report ran.
 */
class TitleImageLoadedListener extends BaseControllerListener<Drawable>
{
  final DetailTitleBar titleBar;

  TitleImageLoadedListener(DetailTitleBar paramDetailTitleBar)
  {
    this.titleBar = paramDetailTitleBar;
  }

  @Override
  public void onFinalImageSet(String paramString, Drawable paramDrawable, Animatable paramAnimatable)
  {
    super.onFinalImageSet(paramString, paramDrawable, paramAnimatable);
    if ((this.titleBar.getVisibility() == 0) && (this.titleBar.adImage.getVisibility() == 0) && (!this.titleBar.hasShown))
      this.titleBar.reportShow();
    this.titleBar.userAvatar.setVisibility(4);
    this.titleBar.avatarDisabled = true;
  }
}
