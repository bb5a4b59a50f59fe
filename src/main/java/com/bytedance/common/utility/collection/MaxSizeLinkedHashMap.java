package com.bytedance.common.utility.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that drops its eldest entry once it holds more than maxSize entries. With
 * accessOrder, reading an entry makes it the youngest (least-recently-used eviction).
 */
public class MaxSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private final int mMaxSize;

    public MaxSizeLinkedHashMap(int maxSize, int initialCapacity) {
        this(maxSize, initialCapacity, false);
    }

    public MaxSizeLinkedHashMap(int maxSize, int initialCapacity, boolean accessOrder) {
        super(initialCapacity, 0.75f, accessOrder);
        mMaxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mMaxSize;
    }
}
