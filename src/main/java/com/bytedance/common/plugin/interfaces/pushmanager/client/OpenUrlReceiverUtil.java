package com.bytedance.common.plugin.interfaces.pushmanager.client;

import com.bytedance.common.plugin.interfaces.pushmanager.HttpMonitorServerWorker;

/** Hands urls that arrive at the push SDK's local http port to the app's worker. */
public class OpenUrlReceiverUtil {

    private static volatile HttpMonitorServerWorker sWorker;

    public static void setHttpMonitorServerWorker(HttpMonitorServerWorker worker) {
        sWorker = worker;
    }
}
