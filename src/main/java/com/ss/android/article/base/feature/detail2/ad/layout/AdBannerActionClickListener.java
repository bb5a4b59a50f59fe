/*
 * Forwards action-button taps to the banner's presenter as a secondary click; without a presenter,
 * which only feed ads get, the tap does nothing.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

class AdBannerActionClickListener implements View.OnClickListener {

   final AdBannerView owner;

   AdBannerActionClickListener(AdBannerView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      if (owner.adBinder != null) {
         owner.adBinder.onSecondaryClick();
      }
   }
}
