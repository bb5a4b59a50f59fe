package com.ss.android.newmedia.init;

import android.content.Context;

import com.ss.android.deviceinfo.DeviceProvider;

/**
 * Start-up of the analytics SDK, which is a stand-in here: the app key is kept for the device
 * info that the app reports.
 */
public class AppSdkInitializer {
    public static void init(Context context, String appKey) {
        DeviceProvider.of(context).setAppKey(appKey);
    }
}
