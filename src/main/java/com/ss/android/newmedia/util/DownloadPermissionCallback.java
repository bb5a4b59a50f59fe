/*
 * Runtime-permission callback that AppUtil.showDownloadDialog uses for whitelisted URLs from
 * Marshmallow on. It holds the download arguments. On grant it calls AppUtil.downloadFile and
 * stores the id in downloadId[0] if that array has a slot. A denial starts nothing and leaves the
 * array as it was.
 */
package com.ss.android.newmedia.util;

import android.content.Context;

import com.ss.android.common.app.permission.PermissionCallback;

import org.json.JSONObject;

final class DownloadPermissionCallback extends PermissionCallback {
    final Context context;
    final String url;
    final String userAgent;
    final String path;
    final String filename;
    final long fileSize;
    final JSONObject json;
    final long[] downloadId;

    DownloadPermissionCallback(Context context, String url, String userAgent, String path,
            String filename, long fileSize, JSONObject json, long[] downloadId) {
        this.context = context;
        this.url = url;
        this.userAgent = userAgent;
        this.path = path;
        this.filename = filename;
        this.fileSize = fileSize;
        this.json = json;
        this.downloadId = downloadId;
    }

    @Override
    public void onGranted() {
        long id = AppUtil.downloadFile(context, url, userAgent, path, filename, fileSize, json);
        if (downloadId != null && downloadId.length > 0) {
            downloadId[0] = id;
        }
    }

    @Override
    public void onDenied(String deniedPermission) {
    }
}
