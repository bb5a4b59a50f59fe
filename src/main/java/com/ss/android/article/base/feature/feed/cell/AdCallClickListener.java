/*
 * Handles a tap on the call button of an app-ad cell. It first logs an "embeded_ad" click event,
 * adding log_extra when the secondary model has one. Only when adType is 1 and a phone number is
 * present does it then log a "feed_call" event and open the dialer. Exceptions from logging or
 * dialing are swallowed, so a logging failure does not stop the dial step.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.IntentUtils;

import org.json.JSONObject;

class AdCallClickListener implements View.OnClickListener {
    final AppAdViewHolder holder;

    AdCallClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Both the secondary model and the context are required; without either, the tap does
        // nothing.
        if (holder.secondaryModel != null && holder.context != null) {
            // The same JSON object is reused for both events, so the call event carries the same
            // log_extra.
            JSONObject jsonObj = new JSONObject();
            try {
                if (!StringUtils.isEmpty(holder.secondaryModel.logExtra)) {
                    jsonObj.put("log_extra", holder.secondaryModel.logExtra);
                }
                AdEventLogger.logUmengAdEvent(holder.context, "embeded_ad", "click", holder.secondaryModel.adId,
                        2L, jsonObj, 2);
            } catch (Exception e) {
            }
            // Only type 1 has a follow-up action; other ad types get the click event and nothing
            // more.
            switch (holder.secondaryModel.adType) {
                case 1: {
                    if (!StringUtils.isEmpty(holder.secondaryModel.phoneNumber)) {
                        try {
                            AdEventLogger.logUmengAdEvent(holder.context, "feed_call", "click_call",
                                    holder.secondaryModel.adId, holder.secondaryModel.adType, jsonObj, 2);
                            IntentUtils.dialNumber(holder.context, holder.secondaryModel.phoneNumber);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
