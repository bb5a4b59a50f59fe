package com.ss.android.newmedia.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries, dropping the least recently used one.
 */
public class InfoLRUCache<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public InfoLRUCache(int maxSize, int initialCapacity) {
        super(initialCapacity, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
