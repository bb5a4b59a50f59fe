/*
 * Logs each request outcome and its duration through Logger, only when debug logging is on.
 */
package com.ss.android.http.impl;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.ss.android.common.http.RequestInfo;

/**
 * Writes each finished request, its time and its outcome to the debug log.
 */
public class DefaultHttpMonitor implements NetworkParams.MonitorHook<RequestInfo> {
    @Override
    public void onRequestSuccess(long start, long end, String taskInfo, String url, RequestInfo info) {
        if (Logger.debug()) {
            // The duration is end minus start, in the units the hook passes in; the message labels
            // it ms.
            Logger.d("HttpMonitor", "ok " + (end - start) + "ms " + url);
        }
    }

    @Override
    public void onRequestFailed(long start, long end, String taskInfo, String url, RequestInfo info, Throwable throwable) {
        if (Logger.debug()) {
            // The throwable is appended through its toString, which gives its class and message.
            Logger.d("HttpMonitor", "failed " + (end - start) + "ms " + url + " " + throwable);
        }
    }
}
