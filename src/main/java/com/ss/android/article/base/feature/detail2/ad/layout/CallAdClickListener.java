/*
 * Handles a tap on an ad. The host's adBinder takes the tap when there is one; otherwise the ad's
 * URLs are opened directly with a click callback for logging.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;

/**
 * Click listener for the ad
 */
class CallAdClickListener implements View.OnClickListener {
    final AdVideoView host;
    final AdModel item;

    CallAdClickListener(AdVideoView host, AdModel item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Call cards log under detail_call and every other ad logs under detail_ad; only the
        // fallback branch uses this value.
        String refer = item instanceof CallAdCard ? "detail_call" : "detail_ad";
        if (host.adBinder != null) {
            host.adBinder.onPrimaryClick();
        } else {
            // Unlike the other ad listeners, this callback uses the ad's own adId and logExtra
            // rather than the host's fields.
            AdOpener.ClickCallback callback =
                new AdOpener.ClickCallback(host.getContext(), refer, "click", item.adId, item.logExtra, 1);
            AdOpener.openUrl(
                host.getContext(), item.openUrl, item.webUrl, item.webTitle, item.webOrientation, true, callback);
        }
    }
}
