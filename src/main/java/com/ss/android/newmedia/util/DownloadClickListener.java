/*
 * Confirm-button listener for the dialog built in AppUtil.showDownloadDialog. It keeps every
 * argument of that call in package-visible fields, which ClickPermissionCallback reads back after
 * a runtime permission grant. From Marshmallow on, a click asks for external-storage write
 * permission, and only when the context is an Activity. Earlier versions download at once through
 * AppUtil.downloadFile. The resulting id goes into downloadId[0] when the array is non-empty.
 */
package com.ss.android.newmedia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.ss.android.common.app.permission.PermissionManager;

import org.json.JSONObject;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;
    final String userAgent;
    final String path;
    final String filename;
    final long fileSize;
    final JSONObject json;
    /**
     * Caller-owned out slot, filled after the click or after the permission result.
     */
    final long[] downloadId;
    DownloadClickListener(Context context, String url, String userAgent, String path,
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
    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context instanceof Activity) {
                PermissionManager.getInstance().requestPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ClickPermissionCallback(this));
            }
        } else {
            long id = AppUtil.downloadFile(context, url, userAgent, path, filename, fileSize, json);
            if (downloadId != null && downloadId.length > 0) {
                downloadId[0] = id;
            }
        }
    }
}
