/*
 * Handles the cancel button of the mobile-network alert by logging a net_alert_cancel video event;
 * no playback is started.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class NetAlertCancelListener implements DialogInterface.OnClickListener {
    final AdVideoView host;
    final long adId;

    NetAlertCancelListener(AdVideoView host, long adId) {
        this.host = host;
        this.adId = adId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends this listener's adId first, followed by the host's adId.
        AdEventTracker.onEvent(host.getContext(), "video", "net_alert_cancel",
            adId, host.adId);
    }
}
