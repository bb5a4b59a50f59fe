/*
 * Permission callback for the download dialog's confirm button. Once storage access is granted, it
 * starts the download with the listener's captured arguments and stores the id in the caller's
 * array. A denial does nothing.
 */
package com.ss.android.newmedia.util;

import com.ss.android.common.app.permission.PermissionCallback;

class ClickPermissionCallback extends PermissionCallback {
    final DownloadClickListener listener;

    ClickPermissionCallback(DownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        long id = AppUtil.downloadFile(listener.context, listener.url, listener.userAgent,
                listener.path, listener.filename, listener.fileSize, listener.json);
        if (listener.downloadId != null && listener.downloadId.length > 0) {
            listener.downloadId[0] = id;
        }
    }

    @Override
    public void onDenied(String deniedPermission) {
    }
}
