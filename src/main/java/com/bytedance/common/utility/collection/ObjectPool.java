package com.bytedance.common.utility.collection;

import java.util.ArrayList;

/**
 * Keeps released objects for reuse, up to a maximum count; acquire() gives one back or null when
 * none is kept.
 */
public class ObjectPool<T> {

    private static final int DEFAULT_MAX_SIZE = 16;

    private final ArrayList<T> mPool = new ArrayList<T>();
    private final int mMaxSize;

    public ObjectPool() {
        this(DEFAULT_MAX_SIZE);
    }

    public ObjectPool(int maxSize) {
        mMaxSize = maxSize;
    }

    public synchronized T acquire() {
        int n = mPool.size();
        return n > 0 ? mPool.remove(n - 1) : null;
    }

    /** Keeps the object unless the pool is full or already holds it; true when kept. */
    public synchronized boolean release(T object) {
        if (object == null || mPool.size() >= mMaxSize || mPool.contains(object)) {
            return false;
        }
        mPool.add(object);
        return true;
    }
}
