/*
 * A single lazily created provider. Its device and install ids are read from AppLog on every call,
 * and its app key is kept in memory only.
 */
package com.ss.android.deviceinfo;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

/**
 * The ids the device registration gave this install, and the analytics app key.
 */
public class DeviceProvider {
    private static DeviceProvider sInstance;
    private String appKey;

    private DeviceProvider() {
    }

    /**
     * The context is not used. The first call creates the instance.
     */
    public static synchronized DeviceProvider of(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceProvider();
        }
        return sInstance;
    }

    public String getDeviceId() {
        return AppLog.getDeviceId();
    }

    public String getInstallId() {
        return AppLog.getInstallId();
    }

    public String getAppKey() {
        // Null until setAppKey is called.
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
