/*
 * Pool of spare items grouped by an integer key; put appends to that key's queue and take hands
 * back the oldest one.
 */
package com.ss.android.presenter.util;

import android.util.Log;
import android.util.SparseArray;

import java.util.LinkedList;
import java.util.Queue;

public class RecycleBin<T> {

    private final SparseArray<Queue<T>> queues;

    public RecycleBin() {
        queues = new SparseArray<Queue<T>>();
    }

    public T take(int recycleKey) {
        T item = null;
        Queue<T> convertViews = queues.get(recycleKey);
        if (convertViews != null) {
            item = convertViews.poll();
            // An emptied queue is dropped, so any queue present is non-empty and take returns null
            // only for a key with nothing pooled.
            if (convertViews.isEmpty()) {
                queues.remove(recycleKey);
            }
            Log.d("RecycleBin", "[Hit] recycleKey=" + recycleKey);
        }
        return item;
    }

    public void put(int recycleKey, T item) {
        Queue<T> convertViews = queues.get(recycleKey);
        if (convertViews == null) {
            convertViews = new LinkedList<T>();
            queues.put(recycleKey, convertViews);
        }
        convertViews.add(item);
    }
}
