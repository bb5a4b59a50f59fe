/*
 * Holds a pending ad download until storage permission is granted. onGranted starts it through
 * AdManager with the same flags as the direct path in AdOpener.onAdClick, and onDenied drops it.
 */
package com.ss.android.ad.open;

import android.content.Context;

import com.ss.android.ad.AdManager;
import com.ss.android.common.app.permission.PermissionCallback;

import org.json.JSONObject;

final class DownloadPermissionCallback extends PermissionCallback {
    final String url;
    final String backUrlTag;
    final Context context;
    final JSONObject extra;

     DownloadPermissionCallback(String url, String packageName,
            Context context, JSONObject extra) {
        this.url = url;
        // Stores the packageName argument, which onAdClick fills with appName and onGranted passes
        // to downloadApp as the app name.
        this.backUrlTag = packageName;
        this.context = context;
        this.extra = extra;
    }

    @Override
    public void onGranted() {
            AdManager.getInstance().downloadApp(url, backUrlTag, context, true, true, true, false, extra);
    }

    @Override
    public void onDenied(String permission) {

    }
}
