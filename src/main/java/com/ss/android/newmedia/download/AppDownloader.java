package com.ss.android.newmedia.download;

import android.content.Context;

import com.ss.android.http.legacy.HttpHeader;

import java.util.List;

/**
 * Stand-in for the in-app download SDK, which is not part of this build: downloads go to the
 * system downloader.
 */
public class AppDownloader {
    public static long startDownload(String url, String contentDisposition, boolean expectedDownload, Context context,
                                     String uriPrefix, List<HttpHeader> headers, boolean silent, boolean autoPopup,
                                     boolean allowRename) {
        return SystemDownloader.enqueue(url, contentDisposition, expectedDownload, context, uriPrefix, headers, silent);
    }
}
