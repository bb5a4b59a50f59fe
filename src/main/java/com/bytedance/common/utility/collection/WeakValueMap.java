/*
 * Maps keys to weakly held values. Each value is wrapped in an Entry that is registered with one
 * shared reference queue. put, get, remove and isEmpty first call purge, which drains that queue
 * and removes the entries whose values were collected. All public methods lock the map, so purge
 * runs under the same lock as the changes it tidies up after.
 */
package com.bytedance.common.utility.collection;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache map that holds its values weakly: an entry lasts while its value is used elsewhere and
 * is dropped after the value is collected.
 */
public class WeakValueMap<K, V> {

    /**
     * The entry keeps its key so that purge can find the map slot after the value itself is gone.
     */
    private static final class Entry<K, V> extends WeakReference<V> {
        final K key;

        Entry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    private final Map<K, Entry<K, V>> mMap = new HashMap<K, Entry<K, V>>();
    private final ReferenceQueue<V> mQueue = new ReferenceQueue<V>();

    @SuppressWarnings("unchecked")
    private void purge() {
        Entry<K, V> e;
        while ((e = (Entry<K, V>) mQueue.poll()) != null) {
            // A key may have been put again after its old value was collected; this identity check
            // keeps that newer entry from being removed with the stale one.
            if (mMap.get(e.key) == e) {
                mMap.remove(e.key);
            }
        }
    }

    public synchronized void put(K key, V value) {
        purge();
        if (value == null) {
            mMap.remove(key);
        } else {
            mMap.put(key, new Entry<K, V>(key, value, mQueue));
        }
    }

    public synchronized V get(K key) {
        purge();
        Entry<K, V> e = mMap.get(key);
        // A value can be collected before its entry is queued, so this may return null while the
        // key is still mapped.
        return e == null ? null : e.get();
    }

    public synchronized V remove(K key) {
        purge();
        Entry<K, V> e = mMap.remove(key);
        return e == null ? null : e.get();
    }

    public synchronized boolean isEmpty() {
        purge();
        return mMap.isEmpty();
    }

    /**
     * The queue is not drained here; entries queued later no longer match the map and are skipped
     * by purge.
     */
    public synchronized void clear() {
        mMap.clear();
    }
}
