package com.ss.android.common.app;

/**
 * A host that passes its lifecycle on to the monitors registered with it.
 */
public interface LifecycleMonitorHost {
    void registerLifeCycleMonitor(LifecycleMonitor monitor);

    void unregisterLifeCycleMonitor(LifecycleMonitor monitor);
}
