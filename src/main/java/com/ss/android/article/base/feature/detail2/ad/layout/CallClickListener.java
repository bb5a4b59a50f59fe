/*
 * Handles taps on the banner's call button: it logs a click_call event and then a click event
 * under detail_call, each with the banner's ad id and wrapped log extra, then passes the card's
 * number to IntentUtils.callPhone.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.IntentUtils;

class CallClickListener implements View.OnClickListener {

   final CallAdCard adModel;
   final AdBannerView owner;

   CallClickListener(AdBannerView owner, CallAdCard adModel) {
      this.owner = owner;
      this.adModel = adModel;
   }

   @Override
   public void onClick(View v) {
      AdEventLogger.logUmengAdEvent(owner.getContext(), "detail_call", "click_call", owner.adId, 0L, owner.logExtra, 1);
      AdEventLogger.logUmengAdEvent(owner.getContext(), "detail_call", "click", owner.adId, 0L, owner.logExtra, 1);
      IntentUtils.callPhone(owner.getContext(), adModel.phoneNumber);
   }
}
