/*
 * Handles a tap on a call button. It logs two detail_call events and then opens the dialer with
 * the card's phone number.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.IntentUtils;

/**
 * Click listener for call button
 */
class AdVideoCallClickListener implements View.OnClickListener {
    final AdVideoView host;
    final CallAdCard item;

    AdVideoCallClickListener(AdVideoView host, CallAdCard item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Both events carry the host's adId and logExtraJson rather than the card's own fields,
        // and both are sent before the dialer is started.
        AdEventLogger.logUmengAdEvent(
            host.getContext(), "detail_call",
            "click_call", host.adId, 0, host.logExtraJson, 1);
        AdEventLogger.logUmengAdEvent(
            host.getContext(), "detail_call",
            "click", host.adId, 0, host.logExtraJson, 1);
        IntentUtils.startDial(host.getContext(), item.phoneNumber);
    }
}
