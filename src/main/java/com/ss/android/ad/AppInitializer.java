package com.ss.android.ad;

import android.content.Context;

/**
 * Start-up of the ad module: loads the ad adapter once the version seen last time is known.
 */
public class AppInitializer {
    private static int sLastVersionCode;

    public static void setLastVersionCode(int versionCode) {
        sLastVersionCode = versionCode;
    }

    public static void init(Context context) {
        AdAdapterFactory.ensureLoaded();
    }
}
