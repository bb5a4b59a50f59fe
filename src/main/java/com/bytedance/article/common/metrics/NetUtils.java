package com.bytedance.article.common.metrics;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;

/**
 * The monitor's view of the network: "WIFI", "MOBILE", or "" with no connection.
 */
public class NetUtils {
    public static String getNetworkType(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return "";
        }
        return NetworkUtils.isWifi(context) ? "WIFI" : "MOBILE";
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
