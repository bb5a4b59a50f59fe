package com.bytedance.common.plugin.interfaces.pushmanager;

/** Opens a url that arrives at the push SDK's local http port. */
public interface HttpMonitorServerWorker {
    void handleOpenUrl(String url);
}
