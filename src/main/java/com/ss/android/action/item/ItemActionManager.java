package com.ss.android.action.item;

import android.text.TextUtils;

import com.ss.android.data.ItemStorage;
import com.ss.android.model.FeedItemRef;
import com.ss.android.model.ItemActionV3;

import org.json.JSONObject;

/**
 * Queues the user's item actions (a named action on a group) in the item store that
 * BatchActionService sends; times are taken on the server's clock once AppLog has reported it.
 */
public class ItemActionManager {
    private static ItemActionManager sInstance;

    /** Server time minus local time, in ms. */
    private volatile long serverOffset;

    public static synchronized ItemActionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ItemActionManager();
        }
        return sInstance;
    }

    /**
     * serverTime is the server's clock in seconds.
     */
    public void onTimeUpdate(long serverTime) {
        if (serverTime > 0) {
            serverOffset = serverTime * 1000 - System.currentTimeMillis();
        }
    }

    public long now() {
        return System.currentTimeMillis() + serverOffset;
    }

    /**
     * Stores action itemKey on groupId (with extra) for the next batch; nothing without a group,
     * a name or a store.
     */
    public void sendAction(long groupId, String itemKey, JSONObject extra, ItemStorage storage) {
        if (groupId <= 0 || TextUtils.isEmpty(itemKey) || storage == null) {
            return;
        }
        ItemActionV3 action = new ItemActionV3();
        action.action = itemKey;
        action.item = new FeedItemRef(groupId, 0, 0);
        action.time = now();
        action.extra = extra != null ? extra.toString() : null;
        storage.insertItemActionV3(action);
    }
}
