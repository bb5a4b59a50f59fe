/*
 * Keeps one process-wide helper that holds the application context and hands it to AppLog.init the
 * first time initialize is called; later calls do nothing. isInitialized reports whether that has
 * happened, and setAppContext passes its provider straight on to AppLog.
 */
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.AppContextProvider;

/**
 * Starts AppLog once the app may use the network.
 */
public class AppLogHelper {
    private static volatile AppLogHelper instance;
    private final Context context;
    private volatile boolean initialized;

    private AppLogHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the context from the first call is kept, and contexts passed later are ignored.
     */
    public static AppLogHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLogHelper.class) {
                if (instance == null) {
                    instance = new AppLogHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            AppLog.init(context);
        }
    }

    public void setAppContext(AppContextProvider provider) {
        AppLog.setAppContext(provider);
    }
}
