/*
 * Keeps a process-wide, thread-safe list of request monitors that callers add, remove and read as
 * snapshots.
 */
package com.ss.android.common.http;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Monitors that hear about every request the transport finishes, besides the HTTP callback.
 */
public class HttpMonitorRegistry {
    private static final List<NetworkParams.MonitorHook<RequestInfo>> MONITORS = new CopyOnWriteArrayList<NetworkParams.MonitorHook<RequestInfo>>();

    public static void register(NetworkParams.MonitorHook<RequestInfo> monitor) {
        // A null monitor is skipped, and so is one already listed (matched by equals), so
        // registering the same monitor twice leaves a single entry.
        if (monitor != null && !MONITORS.contains(monitor)) {
            MONITORS.add(monitor);
        }
    }

    public static void unregister(NetworkParams.MonitorHook<RequestInfo> monitor) {
        MONITORS.remove(monitor);
    }

    public static List<NetworkParams.MonitorHook<RequestInfo>> getMonitors() {
        // Returns a copy, so iterating it is unaffected by later register or unregister calls.
        return new ArrayList<NetworkParams.MonitorHook<RequestInfo>>(MONITORS);
    }
}
