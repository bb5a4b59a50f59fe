package com.ss.android.common.service;

import android.content.Context;

/**
 * Stand-in for the push SDK's background services, which are not part of this build: there is
 * nothing to start.
 */
public class ServiceHolder {
    private static ServiceHolder sInstance;

    private ServiceHolder() {
    }

    public static synchronized ServiceHolder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceHolder();
        }
        return sInstance;
    }

    public void startServices() {
    }

    /**
     * Verbose event logging (debug builds only, see AppLog); the stand-in keeps it off.
     */
    public boolean isLogEnabled() {
        return false;
    }
}
