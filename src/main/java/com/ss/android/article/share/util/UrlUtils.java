/*
 * Appends extra query parameters to share callback URLs, skipping channels 1 and 3. The channel
 * overload decides whether to append and delegates to the map overload, which rebuilds the URL
 * through Uri.Builder.
 */
package com.ss.android.article.share.util;

import android.net.Uri;

import java.util.Map;

public class UrlUtils {

    /**
     * 不同渠道分享的链接追加额外参数，渠道1和3不追加
     */
    public static String appendQueryParams(int dstChannel, String callBackurl,
            Map<String, String> addtionParams) {
        String url;
        switch (dstChannel) {
            case 1:
            case 3:
                url = callBackurl;
                break;
            default:
                if (addtionParams == null || addtionParams.isEmpty()) {
                    url = callBackurl;
                } else {
                    url = appendQueryParams(callBackurl, addtionParams);
                }
                break;
        }
        return url;
    }

    public static String appendQueryParams(String callbackUrl, Map<String, String> addtionParams) {
        String url = callbackUrl;
        if (addtionParams != null && !addtionParams.isEmpty()) {
            Uri uri = Uri.parse(callbackUrl);
            Uri.Builder builder = uri.buildUpon();
            // Each entry is appended after existing parameters, so a key already present is
            // repeated, not replaced; e.g. /p?x=1 with {x=2} gives /p?x=1&x=2.
            for (Map.Entry<String, String> entry : addtionParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.toString();
        }
        return url;
    }

}
