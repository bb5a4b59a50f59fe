package com.ss.android.newmedia.message;

import com.bytedance.common.plugin.interfaces.pushmanager.IPushLifeCycleListener;

/**
 * The app's hook into the push service's life cycle.
 */
public class PushLifeCycleListenerImpl implements IPushLifeCycleListener {
    private static final PushLifeCycleListenerImpl sInstance = new PushLifeCycleListenerImpl();

    public static PushLifeCycleListenerImpl getInstance() {
        return sInstance;
    }
}
