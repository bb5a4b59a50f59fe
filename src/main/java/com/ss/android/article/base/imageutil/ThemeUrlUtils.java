package com.ss.android.article.base.imageutil;

/**
 * Tells a web page the app's theme: appends tt_daymode=1 by day and 0 at night to the URL's
 * fragment ("#" first, "&" when it already has one).
 */
public class ThemeUrlUtils {
    private ThemeUrlUtils() {
    }

    public static String convert(String url, boolean nightMode) {
        if (url == null || url.length() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('#') >= 0 ? '&' : '#');
        sb.append("tt_daymode=").append(nightMode ? '0' : '1');
        return sb.toString();
    }
}
