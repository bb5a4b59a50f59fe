/*
 * Handles a click on an embedded feed ad. It logs an ad click event, carrying log_extra when the
 * item has one. For action type 1 it then logs a call event and dials the item's phone number.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.IntentUtils;

import org.json.JSONObject;

class EmbeddedAdClickListener implements View.OnClickListener {
    final FeedAdCell holder;

    EmbeddedAdClickListener(FeedAdCell holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Without an item or a context there is nothing to log or dial.
        if (holder.item == null || holder.context == null) {
            return;
        }
        JSONObject json = new JSONObject();
        // A logging failure is swallowed so the dial step below still runs.
        try {
            if (!StringUtils.isEmpty(holder.item.logExtra)) {
                json.put("log_extra", holder.item.logExtra);
            }
            AdEventLogger.logUmengAdEvent(holder.context, "embeded_ad", "click",
                    holder.item.adId, 2, json, 2);
        } catch (Exception e) {
        }

        // Only action type 1 acts; any other type stops after the click event. The call event
        // reuses the same json, so it carries log_extra too.
        switch (holder.item.actionType) {
            case 1:
                if (!StringUtils.isEmpty(holder.item.phoneNumber)) {
                    try {
                        AdEventLogger.logUmengAdEvent(holder.context, "feed_call", "click_call",
                                holder.item.adId, holder.item.actionType, json, 2);
                        IntentUtils.dial(holder.context, holder.item.phoneNumber);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }
}
