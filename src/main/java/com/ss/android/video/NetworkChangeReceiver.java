/*
 * Handles two broadcasts for a video controller and ignores any other action. Screen off pauses
 * the video. A connectivity change may pause it behind a no-Wi-Fi dialog, and it may also
 * pre-resolve addresses for the new network type. The receiver reads and writes the controller's
 * layout, player, video item and mFailCount. In this file, mFailCount holds the last network type
 * value passed to the pre-resolve call.
 */
package com.ss.android.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.article.base.app.AppData;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseApplication;

class NetworkChangeReceiver extends BroadcastReceiver {
    final VideoController controller;

    NetworkChangeReceiver(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Screen off pauses the video even when the controller no longer holds a context.
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            this.controller.pauseVideo();
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) && this.controller.hasContext()) {
            com.ss.android.common.util.NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType2(context);
            // The dialog opens only when all of these hold: a layout exists, its dialog is not
            // already up, mobile play is off, and the network is neither Wi-Fi nor none. For
            // example, a switch to a mobile network with mobile play off pauses the video and
            // shows the dialog.
            if ((this.controller.mMediaLayout != null && !this.controller.mMediaLayout.isNoWifiDialogShowing())
                    && !AppData.getInstance3().isAllowPlayWithMobile()
                    && networkType != NetworkUtils.NetworkType.WIFI && networkType != NetworkUtils.NetworkType.NONE) {
                Context activityContext = this.controller.mContextRef.get();
                this.controller.pauseVideo();
                this.controller.mMediaLayout.showNoWifiNoticeDialog(activityContext);
                // Group id 0 is logged when no video item is set, and a live video logs a second,
                // live event.
                AdEventTracker.onEvent(BaseApplication.getInstance(), "video", "net_alert_show", this.controller.mVideoItem != null ? this.controller.mVideoItem.groupId : 0, 0);
                if (this.controller.mLive) {
                    AdEventTracker.onEvent(BaseApplication.getInstance(), "live", "network_hint", this.controller.mVideoItem != null ? this.controller.mVideoItem.groupId : 0, 0);
                }
            }
            if (AppData.getInstance3().getAbSettings().isVideoUseIpUrl()) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    int currentNetType = NetworkUtils.getNetworkType(context).getValue();
                    // Comparing the type with mFailCount means repeated broadcasts for the same
                    // type pre-resolve only once. The type is stored only when a player exists, so
                    // a broadcast with no player leaves the next one free to try again.
                    if (currentNetType != this.controller.mFailCount && this.controller.mMediaPlayer != null) {
                        this.controller.mMediaPlayer.preResolveInetAddressesFormHttpDns(currentNetType);
                        this.controller.mFailCount = currentNetType;
                    }
                }
            }
        }
    }
}
