/*
 * Decides what a tap on an ad video does. Offline it shows a toast; on wifi, or when mobile
 * playback is already allowed, it plays the video; otherwise it shows the host's wifi alert.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.ad.open.AdModel;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.res.R;

/**
 * Network check click listener
 */
class NetworkCheckClickListener implements View.OnClickListener {
    final AdVideoView host;
    final AdModel item;

    NetworkCheckClickListener(AdVideoView host, AdModel item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // An offline tap returns after the toast and logs no click event.
        if (!NetworkUtils.isNetworkAvailable(host.getContext())) {
            ToastUtils.showToast(host.getContext(), R.string.network_unavailable);
        } else {
            if (NetworkUtils.isWifiConnected(host.getContext())
                || AppData.getInstance3().isAllowPlayWithMobile()) {
                // If wifi connected or the user has allowed cellular
                // network to be used... play video directly
                host.playVideo();
            } else {
                host.showWifiAlert();
            }
            // The click is logged on both the play path and the alert path; call cards log under
            // detail_call and other ads under detail_ad.
            String refer = item instanceof CallAdCard ? "detail_call" : "detail_ad";
            AdEventLogger.logUmengAdEvent(host.getContext(), refer,
                "click", host.adId, 0, host.logExtraJson, 1);
        }
    }
}
