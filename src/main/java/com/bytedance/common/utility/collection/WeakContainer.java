package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set of listeners held weakly: a listener that is no longer referenced elsewhere drops out by
 * itself. Iteration walks a snapshot, so listeners may add or remove themselves while notified.
 */
public class WeakContainer<T> implements Iterable<T> {

    private final Map<T, Boolean> mMap = new WeakHashMap<T, Boolean>();

    public synchronized void add(T item) {
        if (item != null) {
            mMap.put(item, Boolean.TRUE);
        }
    }

    public synchronized void remove(T item) {
        if (item != null) {
            mMap.remove(item);
        }
    }

    public synchronized void clear() {
        mMap.clear();
    }

    public synchronized boolean isEmpty() {
        return mMap.isEmpty();
    }

    public synchronized int size() {
        return mMap.size();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        List<T> snapshot = new ArrayList<T>(mMap.size());
        for (T item : mMap.keySet()) {
            if (item != null) {
                snapshot.add(item);
            }
        }
        return snapshot.iterator();
    }
}
