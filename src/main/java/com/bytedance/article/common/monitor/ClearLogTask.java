/*
 * Runnable that deletes every stored trace file through TraceLogStore and ignores any error.
 */
package com.bytedance.article.common.monitor;

final class ClearLogTask implements Runnable {
    ClearLogTask() {
    }

    @Override
    public void run() {
        try {
            TraceLogStore.getInstance().deleteAll();
        } catch (Throwable th) {
        }
    }
}
