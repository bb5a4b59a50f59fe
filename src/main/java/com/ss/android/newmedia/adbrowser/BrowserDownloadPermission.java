/*
 * Storage-permission callback for downloads started while the in-app download manager is not
 * allowed. On grant it starts the download from the host's URL and file name, and denial does
 * nothing.
 */
package com.ss.android.newmedia.adbrowser;

import com.ss.android.common.app.permission.PermissionsResultAction;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class BrowserDownloadPermission extends PermissionsResultAction {
    final DownloadClickListener parent;
    final JSONObject params;

    BrowserDownloadPermission(DownloadClickListener dlc, JSONObject param) {
        parent = dlc;
        params = param;
    }

    public void onDenied(String permission) {
    }

    public void onGranted() {
        // The returned id is ignored, so unlike AdDownloadPermission no event is posted, no
        // listener is registered and nothing is logged.
        AppUtil.startDownloadSimple(parent.host.url, parent.host.fileName, parent.host.context, true, params);
    }
}
