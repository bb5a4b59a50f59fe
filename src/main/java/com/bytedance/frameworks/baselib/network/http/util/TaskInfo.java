package com.bytedance.frameworks.baselib.network.http.util;

/**
 * A cancel flag shared by the requests of one screen: the screen cancels it when it goes away
 * and each request in flight checks it.
 */
public class TaskInfo implements CancelChecker {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
