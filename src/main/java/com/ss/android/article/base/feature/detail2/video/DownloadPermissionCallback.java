/*
 * Permission callback for an ad download. Once the permission is granted, it logs a banner click
 * labelled by whether the player or the subscribe button started it, then starts the download from
 * the host's current downloadInfo with the given log extras. A denial does nothing.
 */
package com.ss.android.article.base.feature.detail2.video;

import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class DownloadPermissionCallback extends PermissionCallback {
    final VideoDetailFragment host;
    final boolean playerClick;
    final JSONObject logExtra;

    DownloadPermissionCallback(VideoDetailFragment host, boolean playerClick, JSONObject logExtra) {
        this.host = host;
        this.playerClick = playerClick;
        this.logExtra = logExtra;
    }

    @Override
    public void onGranted() {
        host.reportBannerClick(playerClick ? "player_click_download" : "subscribe_click_download");
        AppUtil.startDownloadSimple(host.downloadInfo.androidDownloadUrl, host.downloadInfo.packageName,
                host.context, true, logExtra);
    }

    @Override
    public void onDenied(String permission) {}
}
