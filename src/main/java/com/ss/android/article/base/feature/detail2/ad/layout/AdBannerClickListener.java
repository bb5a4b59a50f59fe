/*
 * Handles taps on the whole banner: a feed ad with a presenter hands the tap to it as a primary
 * click, and any other ad opens its URLs through AdOpener with a click-logging callback.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.feature.detail.model.CallAdCard;

class AdBannerClickListener implements View.OnClickListener {

   final AdModel adModel;
   final AdBannerView owner;

   AdBannerClickListener(AdBannerView owner, AdModel adModel) {
      this.owner = owner;
      this.adModel = adModel;
   }

   @Override
   public void onClick(View v) {
      // Call cards pass the tag detail_call to the callback, and every other model passes
      // detail_ad.
      String tag = adModel instanceof CallAdCard ? "detail_call" : "detail_ad";
      if (owner.adBinder != null) {
         owner.adBinder.onPrimaryClick();
      } else {
         AdOpener.ClickCallback clickCallback = new AdOpener.ClickCallback(owner.getContext(), tag, "click", adModel.adId, adModel.logExtra);
         AdOpener.openUrl(owner.getContext(), adModel.openUrl, adModel.webUrl, adModel.webTitle, adModel.webOrientation, true, clickCallback);
      }
   }
}
