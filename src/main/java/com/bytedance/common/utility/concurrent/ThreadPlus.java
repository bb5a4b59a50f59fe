/*
 * Runs a job once on a shared cached pool. While the job runs, the worker carries the job's name
 * and, for a low-priority job, background priority. Both are put back afterwards because the
 * worker is reused. The job is this object's run(), which subclasses override or which calls the
 * given Runnable.
 */
package com.bytedance.common.utility.concurrent;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named background job: start() runs run() once on a pooled worker thread. Subclasses override
 * run(); otherwise the given Runnable is run. A low-priority job runs at background priority.
 */
public class ThreadPlus implements Runnable {

    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * Core size 0 with a SynchronousQueue means no job waits in a queue: each start reuses an idle
     * worker or creates a new thread. Idle workers end after 60 seconds.
     */
    private static final ExecutorService sExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadPlus-" + sCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private final Runnable mRunnable;
    private final String mName;
    private final boolean mLowPriority;

    public ThreadPlus() {
        this(null, null, false);
    }

    public ThreadPlus(String name) {
        this(null, name, false);
    }

    public ThreadPlus(boolean lowPriority) {
        this(null, null, lowPriority);
    }

    public ThreadPlus(Runnable runnable, String name, boolean lowPriority) {
        mRunnable = runnable;
        mName = name;
        mLowPriority = lowPriority;
    }

    public String getName() {
        return mName;
    }

    public void start() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                String oldName = current.getName();
                if (mName != null) {
                    current.setName(mName);
                }
                if (mLowPriority) {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                }
                try {
                    // Qualified so that it calls the job's run, not the wrapper's own run, which
                    // would recurse forever.
                    ThreadPlus.this.run();
                } finally {
                    if (mLowPriority) {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                    }
                    current.setName(oldName);
                }
            }
        });
    }

    @Override
    public void run() {
        // Without a Runnable and without an override the job does nothing.
        if (mRunnable != null) {
            mRunnable.run();
        }
    }
}
