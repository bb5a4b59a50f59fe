/*
 * Controller listener for the title bar image. When the final image is set, it calls reportShow
 * only if the bar and adImage are visible and hasShown is false.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;

class TitleImageLoadedListener extends BaseControllerListener<Drawable>
{
  final DetailTitleBar titleBar;

  TitleImageLoadedListener(DetailTitleBar titleBar)
  {
    this.titleBar = titleBar;
  }

  @Override
  public void onFinalImageSet(String id, Drawable imageInfo, Animatable animatable)
  {
    super.onFinalImageSet(id, imageInfo, animatable);
    if ((this.titleBar.getVisibility() == View.VISIBLE) && (this.titleBar.adImage.getVisibility() == View.VISIBLE) && (!this.titleBar.hasShown))
      this.titleBar.reportShow();
    // Runs whether or not a show was reported; INVISIBLE keeps the avatar's layout space.
    this.titleBar.userAvatar.setVisibility(View.INVISIBLE);
    this.titleBar.avatarDisabled = true;
  }
}
