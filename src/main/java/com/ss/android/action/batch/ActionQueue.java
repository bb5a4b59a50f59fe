package com.ss.android.action.batch;

import com.ss.android.action.item.ItemActionManager;
import com.ss.android.data.ItemStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named action queue: each action becomes an item action named after the queue, with the
 * action code, its target and the given key/value pairs as its extra.
 */
public class ActionQueue {
    final int type;
    final String key;
    final ItemStorage storage;

    ActionQueue(int type, String key, ItemStorage storage) {
        this.type = type;
        this.key = key;
        this.storage = storage;
    }

    public void addAction(int action, String targetId, String groupId, Object... keyValues) {
        long gid;
        try {
            gid = Long.parseLong(groupId);
        } catch (NumberFormatException e) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("type", type);
            extra.put("action", action);
            extra.put("target_id", targetId);
            for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
                extra.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
        } catch (JSONException e) {
        }
        ItemActionManager.getInstance().sendAction(gid, key, extra, storage);
    }
}
