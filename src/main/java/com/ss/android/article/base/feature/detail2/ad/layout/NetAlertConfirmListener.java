/*
 * Handles the confirm button of the mobile-network alert. It allows mobile playback app-wide,
 * starts the host's video and logs net_alert_confirm.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.content.DialogInterface;

import com.ss.android.article.base.app.AppData;

import com.ss.android.common.event.AdEventTracker;

class NetAlertConfirmListener implements DialogInterface.OnClickListener {
    final AdVideoView host;
    final long adId;

    NetAlertConfirmListener(AdVideoView host, long adId) {
        this.host = host;
        this.adId = adId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is stored before playVideo runs, so later taps handled by
        // NetworkCheckClickListener play straight away without the alert.
        AppData.getInstance3().setAllowPlayWithMobile(true);
        host.playVideo();
        AdEventTracker.onEvent(host.getContext(), "video", "net_alert_confirm",
            adId, host.adId);
    }
}
