/*
 * Keeps the ids of recent push messages as (aid, gid) pairs in a list ordered oldest first, which
 * load() fills from a JSON array string and serialize() turns back into one. Two ids count as the
 * same when both numbers match, so contains(), find() and remove() compare by value. All methods
 * synchronize on the cache, so threads can share one instance.
 */
package com.ss.android.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The ids (app id, group id) of the latest push messages, at most a fixed number, oldest dropped
 * first; kept across starts as a JSON string.
 */
public class MessageIdCache {

    /**
     * An inner (non-static) class, so new instances are made from within a cache instance, as
     * load() does.
     */
    public class MessageId {
        public long aid;
        public long gid;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MessageId)) {
                return false;
            }
            MessageId other = (MessageId) o;
            return aid == other.aid && gid == other.gid;
        }

        @Override
        public int hashCode() {
            // Mixes both numbers and keeps the low 32 bits, matching equals(); for aid=1, gid=2
            // the hash is 1*31+2 = 33.
            return (int) (aid * 31 + gid);
        }

        @Override
        public String toString() {
            return "MessageId{aid=" + aid + ", gid=" + gid + "}";
        }
    }

    private final int mCapacity;
    private final LinkedList<MessageId> mIds = new LinkedList<MessageId>();

    public MessageIdCache(int capacity) {
        mCapacity = capacity;
    }

    public synchronized boolean contains(MessageId id) {
        return id != null && mIds.contains(id);
    }

    /** The kept id equal to this one, or null. */
    public synchronized MessageId find(MessageId id) {
        // indexOf uses equals(), so the argument may be a fresh object with the same two numbers.
        int index = id == null ? -1 : mIds.indexOf(id);
        // Returns the instance held in the list, not the argument passed in.
        return index < 0 ? null : mIds.get(index);
    }

    public synchronized void remove(MessageId id) {
        if (id != null) {
            mIds.remove(id);
        }
    }

    public synchronized String serialize() {
        JSONArray array = new JSONArray();
        // Writes ids oldest first, so load() rebuilds the same order.
        for (MessageId id : mIds) {
            JSONObject json = new JSONObject();
            try {
                json.put("aid", id.aid);
                json.put("gid", id.gid);
            } catch (Exception e) {
                continue;
            }
            array.put(json);
        }
        return array.toString();
    }

    /** Replaces the kept ids by those of a serialized string; a broken string leaves none. */
    public synchronized void load(String serialized) {
        // Cleared first, so an empty, null or unparsable string always leaves the cache empty.
        mIds.clear();
        if (serialized == null || serialized.length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not JSON objects are skipped; a missing "aid" or "gid" reads
                // as 0.
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                MessageId id = new MessageId();
                id.aid = json.optLong("aid");
                id.gid = json.optLong("gid");
                // A repeated pair keeps only its first position.
                if (!mIds.contains(id)) {
                    mIds.addLast(id);
                }
                // Trims after each added id, dropping the oldest: with capacity 2 and ids A, B, C
                // the cache ends as B, C.
                while (mIds.size() > mCapacity) {
                    mIds.removeFirst();
                }
            }
        } catch (Exception e) {
            mIds.clear();
        }
    }
}
