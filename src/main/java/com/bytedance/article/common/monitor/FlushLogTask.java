/*
 * Runnable that uploads stored trace files through TraceLogStore.flush and ignores any error.
 */
package com.bytedance.article.common.monitor;

final class FlushLogTask implements Runnable {
    FlushLogTask() {
    }

    @Override
    public void run() {
        try {
            TraceLogStore.getInstance().flush();
        } catch (Throwable th) {
        }
    }
}
