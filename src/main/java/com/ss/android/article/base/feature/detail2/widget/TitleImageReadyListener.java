/*
 * Controller listener that sets the title bar's avatarVisibleAfterLoad once its final image is
 * set; only onFinalImageSet is overridden, so other callbacks leave the flag unchanged.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.BaseControllerListener;

class TitleImageReadyListener extends BaseControllerListener<Drawable>
{
  final DetailTitleBar titleBar;

  TitleImageReadyListener(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void onFinalImageSet(String id, Drawable imageInfo, Animatable animatable)
  {
    super.onFinalImageSet(id, imageInfo, animatable);
    this.titleBar.avatarVisibleAfterLoad = true;
  }
}
