package com.ss.android.newmedia.util;

import android.content.Context;

import java.util.List;

/**
 * Opening urls from messages and feed cells, with the app's own helpers.
 */
public class OpenUrlUtils extends AppUtil {
    /**
     * Opens openUrl, or webUrl in the browser when openUrl cannot be opened.
     */
    public static boolean openWithFallback(Context context, String openUrl, String webUrl) {
        return openSchemeWithFallback(context, openUrl, null, webUrl, 0L);
    }

    public static void trackUrls(List<String> urls, Context context) {
        sendUrls(urls, context);
    }
}
