package com.bytedance.frameworks.baselib.network.dispatcher;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Background work with a name and a priority. start() hands it to a shared pool that takes the
 * highest priority first and, within one priority, the oldest first; IMMEDIATE work gets a thread
 * of its own at once. Subclasses put the work in run().
 */
public class BaseRequest implements IRequest, Comparable<BaseRequest> {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    static {
        POOL.allowCoreThreadTimeOut(true);
    }

    private final String name;
    private final Priority priority;
    private final long sequence = SEQUENCE.incrementAndGet();
    private volatile boolean canceled;

    public BaseRequest() {
        this(null, Priority.NORMAL);
    }

    public BaseRequest(String name) {
        this(name, Priority.NORMAL);
    }

    public BaseRequest(Priority priority) {
        this(null, priority);
    }

    public BaseRequest(String name, Priority priority) {
        this.name = name != null ? name : getClass().getSimpleName();
        this.priority = priority != null ? priority : Priority.NORMAL;
    }

    public String getName() {
        return name;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Queues the request; a request cancelled before its turn does not run.
     */
    public void start() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    Thread.currentThread().setName(name);
                    execute();
                }
            }
        };
        if (priority == Priority.IMMEDIATE) {
            new Thread(task, name).start();
        } else {
            POOL.execute(new Queued(this, task));
        }
    }

    /**
     * What the worker thread does with the request; subclasses that do a step before run() (such
     * as answering from a local cache) override it.
     */
    protected void execute() {
        run();
    }

    @Override
    public void run() {
    }

    @Override
    public int compareTo(BaseRequest other) {
        if (priority != other.priority) {
            return other.priority.ordinal() - priority.ordinal();
        }
        return Long.compare(sequence, other.sequence);
    }

    private static final class Queued implements Runnable, Comparable<Queued> {
        final BaseRequest request;
        final Runnable task;

        Queued(BaseRequest request, Runnable task) {
            this.request = request;
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Queued other) {
            return request.compareTo(other.request);
        }
    }
}
