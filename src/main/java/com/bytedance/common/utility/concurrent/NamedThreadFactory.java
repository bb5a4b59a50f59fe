/*
 * Names each thread from a counter shared by one factory, starting at 1, and makes it a daemon so
 * it does not keep the JVM from exiting.
 */
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes background threads named "<name>-1", "<name>-2" ... */
public class NamedThreadFactory implements ThreadFactory {

    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger();

    public NamedThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, mName + "-" + mCount.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
