package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

/**
 * Action button for feed ads. It does nothing until a presenter is bound.
 */
class AdActionClickListener2 implements View.OnClickListener {

   final AdBannerView owner;

   AdActionClickListener2(AdBannerView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      if (owner.adBinder != null) {
         owner.adBinder.onSecondaryClick();
      }
   }
}
