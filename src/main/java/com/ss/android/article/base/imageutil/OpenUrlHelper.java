package com.ss.android.article.base.imageutil;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Adds to an app link (open_url) the options that let the opened app lead the user back here.
 */
public class OpenUrlHelper {

    /**
     * url with back_url=backUrl (encoded) added, and extraQuery (already encoded "k=v&...") when
     * given.
     */
    public static String appendOptionsToOpenUrl(String url, String backUrl, String extraQuery) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        if (!TextUtils.isEmpty(backUrl)) {
            builder.append(separator).append("back_url=").append(Uri.encode(backUrl));
            separator = '&';
        }
        if (!TextUtils.isEmpty(extraQuery)) {
            builder.append(separator).append(extraQuery);
        }
        return builder.toString();
    }
}
