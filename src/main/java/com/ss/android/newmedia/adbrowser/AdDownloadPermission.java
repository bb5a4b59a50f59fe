/*
 * Storage-permission callback that starts a tracked ad download once permission is granted. It
 * uses the URL, file name, listener and tracking fields of the BrowserFactory reached through the
 * click listener that created it. Denial does nothing.
 */
package com.ss.android.newmedia.adbrowser;

import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionsResultAction;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class AdDownloadPermission extends PermissionsResultAction {
    final DownloadClickListener parent;
    final JSONObject params;

    AdDownloadPermission(DownloadClickListener dlc, JSONObject param) {
        parent = dlc;
        params = param;
    }

    public void onDenied(String permission) {
    }

    public void onGranted() {
        long id = AppUtil.startDownloadSimple(parent.host.url, parent.host.fileName, parent.host.context, true, params);
        // A non-negative id with a listener posts the id, registers the listener and logs a start
        // event. A non-negative id without a listener does none of these. A negative id logs a
        // failure. In both logging calls adIdString must parse as a long.
        if (id >= 0L && parent.host.downloadListener != null) {
            MessageBus.post(new DownloadIdEvent(id));
            DownloadManager.getInstance().registerDownloadListener(parent.host.context, id, parent.host.downloadListener, parent.host.adIdString, parent.host.downloadExtra, parent.host.downloadFlag);
            AdEventLogger.logUmengAdEvent(parent.host.context, parent.host.adTag, "click_start_detail", Long.parseLong(parent.host.adIdString), 0L, parent.host.extJson, 5);
        } else if (id < 0L) {
            AdEventLogger.logUmengAdEvent(parent.host.context, parent.host.adTag, "download_failed_detail", Long.parseLong(parent.host.adIdString), 0L, parent.host.extJson, 5);
        }
    }
}
