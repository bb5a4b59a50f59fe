package com.bytedance.common.utility.concurrent;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool, so that they run side by side instead of one after
 * another on the serial executor.
 */
public class AsyncTaskUtils {

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        if (task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        executeAsyncTask(task, params);
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        executeAsyncTask(task, params);
    }

    /** Runs a plain job on the same pool. */
    public static void submit(Runnable runnable) {
        if (runnable != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }
}
