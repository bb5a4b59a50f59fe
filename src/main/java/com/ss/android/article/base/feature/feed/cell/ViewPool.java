/*
 * Keeps recycled views in separate pools keyed by an int type, each pool holding at most capacity
 * views. release creates a type's pool the first time it is needed. acquire hands back a pooled
 * view, or null when that type has no pool or nothing left in it.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.util.SparseArray;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.common.Pools;

public class ViewPool<T extends View> {

    private SparseArray<Pools.Pool<T>> pools;
    private int capacity;

    public ViewPool(int capacity) {
        this.pools = new SparseArray<Pools.Pool<T>>();
        this.capacity = capacity;
        // Checked after assignment; a capacity of 0 or less throws.
        if (this.capacity <= 0) {
            throw new IllegalArgumentException("The ViewPool " +
                    "capacity must more than 0.");
        }
    }

    public T acquire(int type) {
        Pools.Pool<T> pool = pools.get(type);
        // A type that was never released has no pool yet, so it yields null rather than a new
        // view.
        T result = pool == null ? null : pool.acquire();

        if (Logger.debug()) {
            Logger.d("CardViewPools",
                    "CardViewPools.acquire: type = " + type + ", result = " + result);
        }

        return result;
    }

    public boolean release(int type, T item) {
        Pools.Pool<T> pool = pools.get(type);
        if (pool == null) {
            pool = new Pools.SimplePool<T>(capacity);
            pools.put(type, pool);
        }

        boolean result = pool.release(item);
        if (Logger.debug()) {
            Logger.d("CardViewPools",
                    "CardViewPools.release: type = " + type + ", result = " + result);
        }

        return result;
    }
}
