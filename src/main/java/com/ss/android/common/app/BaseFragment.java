/*
 * Tracks two flags, whether the fragment is resumed and whether its views still exist, and relays
 * resume, pause, stop and destroy to registered LifecycleMonitor objects in registration order.
 * Callers check isViewValid and isActive before they touch views or post work.
 */
package com.ss.android.common.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that tells callers whether its views are still valid and whether it is resumed, and
 * passes its lifecycle on to the monitors registered with it.
 */
public class BaseFragment extends Fragment implements ForwardHost, LifecycleMonitorHost {
    protected boolean mStatusActive = false;
    /**
     * Set by onDestroyView as well as onDestroy, and cleared again in onCreate and
     * onActivityCreated. A fragment whose view is rebuilt from the back stack therefore reads
     * valid again once onActivityCreated runs.
     */
    protected boolean mStatusDestroyed = false;
    /**
     * Holds no duplicates and no null, because registerLifeCycleMonitor checks for both.
     */
    private final List<LifecycleMonitor> mMonitors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mStatusDestroyed = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mStatusDestroyed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mStatusActive = true;
        // Iterates over a copy, so a monitor can unregister itself or others inside its callback
        // without a ConcurrentModificationException.
        for (LifecycleMonitor monitor : new ArrayList<>(mMonitors)) {
            monitor.onResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mStatusActive = false;
        for (LifecycleMonitor monitor : new ArrayList<>(mMonitors)) {
            monitor.onPaused();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here as well as in onPause, so isActive is false after onStop whichever order
        // the callbacks come in.
        this.mStatusActive = false;
        for (LifecycleMonitor monitor : new ArrayList<>(mMonitors)) {
            monitor.onStopped();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mStatusDestroyed = true;
    }

    /**
     * Monitors are told once and then dropped, as in BaseActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mStatusDestroyed = true;
        for (LifecycleMonitor monitor : new ArrayList<>(mMonitors)) {
            monitor.onDestroyed();
        }
        // Cleared after the monitors are told, so they are not held past destroy.
        mMonitors.clear();
    }

    @Override
    public boolean isViewValid() {
        return !this.mStatusDestroyed;
    }

    @Override
    public boolean isActive() {
        return this.mStatusActive;
    }

    @Override
    public void registerLifeCycleMonitor(LifecycleMonitor monitor) {
        if (monitor != null && !mMonitors.contains(monitor)) {
            mMonitors.add(monitor);
        }
    }

    @Override
    public void unregisterLifeCycleMonitor(LifecycleMonitor monitor) {
        // Removing a monitor that was never registered does nothing.
        mMonitors.remove(monitor);
    }
}
