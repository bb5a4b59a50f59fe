/*
 * Creates one shared executor lazily, with double-checked locking on a volatile field. Its single
 * daemon thread, named "monitor-log", runs tasks in the order they are submitted and does not keep
 * the process alive.
 */
package com.bytedance.article.common.monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread of the trace-log store: writes, uploads and clears run on it in order.
 */
public class MonitorExecutor {
    private static volatile MonitorExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "monitor-log");
        thread.setDaemon(true);
        return thread;
    });

    private MonitorExecutor() {
    }

    public static MonitorExecutor getInstance() {
        if (instance == null) {
            synchronized (MonitorExecutor.class) {
                if (instance == null) {
                    instance = new MonitorExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
