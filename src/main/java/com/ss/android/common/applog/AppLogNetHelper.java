package com.ss.android.common.applog;

import android.content.Context;

import java.util.Map;

/**
 * Lets the app add what it knows about the current network (such as the Wi-Fi name) to the
 * header AppLog sends.
 */
public class AppLogNetHelper {
    public interface SsidProvider {
        void collectNetworkInfo(Context context, Map<String, String> args);
    }

    private static volatile SsidProvider provider;

    public static void init(SsidProvider ssidProvider) {
        provider = ssidProvider;
    }

    static void collect(Context context, Map<String, String> args) {
        SsidProvider p = provider;
        if (p != null && context != null) {
            try {
                p.collectNetworkInfo(context, args);
            } catch (Throwable t) {
                // the header goes out without it
            }
        }
    }
}
