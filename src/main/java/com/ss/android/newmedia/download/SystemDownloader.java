/*
 * Hands a URL to the platform's download service with the caller's headers, names the file after
 * the URL's last path segment and picks notification visibility from the silent flag; every
 * failure collapses into the -1 result.
 */
package com.ss.android.newmedia.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ss.android.http.legacy.HttpHeader;

import java.util.List;

/**
 * Downloads through the system DownloadManager into the public downloads folder.
 */
public class SystemDownloader {
    /**
     * The download id, or -1 when the system would not take the download.
     */
    public static long enqueue(String url, String contentDisposition, boolean expectedDownload, Context context,
                               String uriPrefix, List<HttpHeader> headers, boolean silent) {
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // A context without the download service gives -1 before any request is built.
            if (manager == null) {
                return -1;
            }
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            if (headers != null) {
                for (HttpHeader header : headers) {
                    request.addRequestHeader(header.getName(), header.getValue());
                }
            }
            String name = uri.getLastPathSegment();
            if (name != null) {
                // The segment is already decoded, so an encoded separator can reappear in it; only
                // the text after the last slash or backslash is kept, e.g. a%2Fb.apk gives
                // a/b.apk, then b.apk.
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            }
            // Empty, dot and dot-dot names set no destination, leaving the download service's
            // default location.
            if (name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            }
            request.setNotificationVisibility(silent ? DownloadManager.Request.VISIBILITY_HIDDEN
                    : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            return manager.enqueue(request);
        } catch (Exception e) {
            return -1;
        }
    }
}
