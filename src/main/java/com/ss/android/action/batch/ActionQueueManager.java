package com.ss.android.action.batch;

import com.ss.android.article.base.app.AppData;
import com.ss.android.data.ItemStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * The named action queues (one per key, e.g. "subject_<id>"); each sends into the app's item
 * store, so none is ready before the app data is.
 */
public class ActionQueueManager {
    private static ActionQueueManager sInstance;

    private final Map<String, ActionQueue> queues = new HashMap<String, ActionQueue>();

    public static synchronized ActionQueueManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActionQueueManager();
        }
        return sInstance;
    }

    public synchronized ActionQueue getQueue(int type, String key) {
        ItemStorage storage;
        try {
            storage = AppData.inst().getItemStorage(null);
        } catch (IllegalStateException e) {
            // the app data is not set up yet
            return null;
        }
        if (storage == null || key == null) {
            return null;
        }
        ActionQueue queue = queues.get(key);
        if (queue == null) {
            queue = new ActionQueue(type, key, storage);
            queues.put(key, queue);
        }
        return queue;
    }
}
