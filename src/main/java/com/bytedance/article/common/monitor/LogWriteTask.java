/*
 * Runnable that holds one log type and JSON object and writes them to TraceLogStore when run; on
 * any error the record is silently dropped.
 */
package com.bytedance.article.common.monitor;

import org.json.JSONObject;

final class LogWriteTask implements Runnable {
    final String logType;
    final JSONObject logData;

    LogWriteTask(String logType, JSONObject logData) {
        this.logType = logType;
        this.logData = logData;
    }

    @Override
    public void run() {
        try {
            TraceLogStore.getInstance().log(this.logType, this.logData);
        } catch (Throwable e) {
        }
    }
}
