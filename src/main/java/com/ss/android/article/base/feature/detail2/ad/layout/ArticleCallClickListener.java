/*
 * Handles taps on a call button in an AdGroupPicLayout. It logs click_call and click events with
 * that card's log id and log extra, then dials the CallAdCard's phone number.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.IntentUtils;

class ArticleCallClickListener implements View.OnClickListener {
    final AdGroupPicLayout adCard;
    final CallAdCard model;

    ArticleCallClickListener(AdGroupPicLayout adCard, CallAdCard model) {
        this.adCard = adCard;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // Both events are logged before the dial intent starts.
        AdEventLogger.logUmengAdEvent(adCard.getContext(), "detail_call", "click_call", adCard.logId, 0L, adCard.logExtra, 1);
        AdEventLogger.logUmengAdEvent(adCard.getContext(), "detail_call", "click", adCard.logId, 0L, adCard.logExtra, 1);
        IntentUtils.dial(adCard.getContext(), model.phoneNumber);
    }
}
