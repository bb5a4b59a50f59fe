package com.bytedance.frameworks.baselib.network.dispatcher;

/**
 * A unit of background work that the dispatcher runs in priority order.
 */
public interface IRequest extends Runnable {
    enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    Priority getPriority();

    boolean isCanceled();
}
