/*
 * Handles taps on the call button of a DetailAdLargePicLayout bound to a CallAdCard. It logs two
 * events tagged with the owner's ad id and log extra, then dials the card's phone number.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.IntentUtils;

class AdCallClickListener implements View.OnClickListener {
    final CallAdCard model;
    final DetailAdLargePicLayout owner;

    AdCallClickListener(DetailAdLargePicLayout owner, CallAdCard model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // Both events, click_call and then click, are logged before the dial intent starts.
        AdEventLogger.logUmengAdEvent(owner.getContext(), "detail_call", "click_call", owner.adId, 0L, owner.logExtra, 1);
        AdEventLogger.logUmengAdEvent(owner.getContext(), "detail_call", "click", owner.adId, 0L, owner.logExtra, 1);
        IntentUtils.dial(owner.getContext(), model.phoneNumber);
    }
}
