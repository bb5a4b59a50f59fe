/*
 * Remembers, per feed category, where the user last read: read time, behot times, cursor and a
 * clickable flag. The data lives in an in-memory map keyed by category id. That map is loaded once
 * from a single SharedPreferences string when the manager is created, and is rewritten in full as
 * a JSON array after each set or clear. The manager is a process-wide instance held only by a weak
 * reference. After it is collected, the next getInstance call builds a new one and reloads from
 * the preferences it is given.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.SharedPreferences;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.SpEditorUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastReadManager {
    private static Object LOCK = new Object();
    /**
     * Weak, so the instance and its cache can be collected when no caller holds them; getInstance
     * then builds a new instance.
     */
    private static WeakReference<LastReadManager> sInstanceRef;
    private HashMap<String, LastReadCell> cache;
    private SharedPreferences preferences;

    public static class LastReadCell {
        public long behotTime;
        private String categoryId;
        public boolean clickable;
        public long cursor;
        public long nextBehotTime;
        public long readTime;

        /**
         * Returns null for null input, for a behot time or read time that is not above zero, or
         * for an empty category id, so such entries are dropped on load.
         */
        private static LastReadCell fromJson(JSONObject jSONObject) {
            LastReadCell lastReadCell = null;
            if (jSONObject != null) {
                long readTime = jSONObject.optLong("time");
                long behotTime = jSONObject.optLong("behot_time");
                long nextBehotTime = jSONObject.optLong("next_behot_time");
                String categoryId = jSONObject.optString("categoryId");
                boolean clickable = jSONObject.optBoolean("clickable");
                long cursor = jSONObject.optLong("cursor");
                if (behotTime > 0 && readTime > 0 && !StringUtils.isEmpty(categoryId)) {
                    lastReadCell = new LastReadCell();
                    lastReadCell.readTime = readTime;
                    lastReadCell.behotTime = behotTime;
                    lastReadCell.categoryId = categoryId;
                    lastReadCell.clickable = clickable;
                    lastReadCell.nextBehotTime = nextBehotTime;
                    lastReadCell.cursor = cursor;
                }
            }
            return lastReadCell;
        }

        /**
         * Checks read time and category id but not behot time. A cell with behot time 0 is
         * therefore written but dropped by fromJson on the next load, while a cell with read time
         * 0 is not written at all.
         */
        private static JSONObject toJson(LastReadCell lastReadCell) {
            JSONObject jSONObject;
            if (lastReadCell != null && lastReadCell.readTime > 0 && !StringUtils.isEmpty(lastReadCell.categoryId)) {
                jSONObject = new JSONObject();
                try {
                    jSONObject.put("time", lastReadCell.readTime);
                    jSONObject.put("behot_time", lastReadCell.behotTime);
                    jSONObject.put("next_behot_time", lastReadCell.nextBehotTime);
                    jSONObject.put("categoryId", lastReadCell.categoryId);
                    jSONObject.put("clickable", lastReadCell.clickable);
                    jSONObject.put("next_behot_time", lastReadCell.nextBehotTime);
                    jSONObject.put("cursor", lastReadCell.cursor);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jSONObject = null;
                }
            } else {
                jSONObject = null;
            }
            return jSONObject;
        }
    }

    private LastReadManager(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
        loadCache();
    }

    /**
     * The preferences argument is used only when a new instance is built; an existing instance
     * keeps the preferences it was made with. The second check inside the lock stops two threads
     * that both found no instance from each building one.
     */
    public static LastReadManager getInstance(SharedPreferences sharedPreferences) {
        LastReadManager instance = sInstanceRef == null ? null : sInstanceRef.get();
        if (instance == null) {
            synchronized (LOCK) {
                instance = sInstanceRef == null ? null : sInstanceRef.get();
                if (instance == null) {
                    instance = new LastReadManager(sharedPreferences);
                    sInstanceRef = new WeakReference<>(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Null values left by clearLastReadCell are skipped, because toJson returns null for them. A
     * null or empty map yields the empty string.
     */
    private static String serializeAll(HashMap<String, LastReadCell> hashMap) {
        String serialized = "";
        if (!(hashMap == null || hashMap.size() == 0)) {
            JSONArray jSONArray = new JSONArray();
            for (LastReadCell lastReadCell : hashMap.values()) {
                JSONObject json = LastReadCell.toJson(lastReadCell);
                if (json != null) {
                    jSONArray.put(json);
                }
            }
            serialized = jSONArray.toString();
            Logger.d("LastReadDataManager", "serilizeAll:" + serialized);
        }
        return serialized;
    }

    private void loadCache() {
        // A missing, empty or unparseable value makes parseAll return null, so an empty map is
        // used instead. The set and clear methods rely on the cache never being null.
        this.cache = parseAll(this.preferences.getString("sp_key_last_read", ""));
        if (this.cache == null) {
            this.cache = new HashMap<>();
        }
    }

    /**
     * Returns null for empty input, an empty array or any JSON error. This includes an element
     * that is not an object, which discards the whole array. When entries share a category id, the
     * last one wins.
     */
    private static HashMap<String, LastReadCell> parseAll(String json) {
        Logger.d("LastReadDataManager", "parseAll:" + json);
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jSONArray = new JSONArray(json);
            int length = jSONArray.length();
            if (length == 0) {
                return null;
            }
            HashMap<String, LastReadCell> hashMap = new HashMap<>();
            for (int i = 0; i < length; i++) {
                LastReadCell fromJson = LastReadCell.fromJson(jSONArray.getJSONObject(i));
                if (fromJson != null) {
                    hashMap.put(fromJson.categoryId, fromJson);
                }
            }
            Logger.d("LastReadDataManager", "\u89e3\u6790\u6210\u529f,\u6709 " + hashMap.size() + " \u4e2a\u5143\u7d20");
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public LastReadCell getLastReadCell(String categoryId) {
        if (StringUtils.isEmpty(categoryId) || this.cache == null) {
            return null;
        }
        try {
            return this.cache.get(categoryId);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public void setLastReadCell(String categoryId, long readTime, boolean clickable, long behotTime, long nextBehotTime, long cursor) {
        // Read time 0 passes this check and is kept in memory, but toJson skips such a cell, so it
        // is not persisted. Each call replaces the category's cell and rewrites the whole stored
        // array.
        if (!StringUtils.isEmpty(categoryId) && readTime >= 0) {
            Logger.d("LastReadDataManager", "setLastestReadCell;category:" + categoryId + ";readTime:" + readTime);
            LastReadCell lastReadCell = new LastReadCell();
            lastReadCell.readTime = readTime;
            lastReadCell.categoryId = categoryId;
            lastReadCell.clickable = clickable;
            lastReadCell.behotTime = behotTime;
            lastReadCell.nextBehotTime = nextBehotTime;
            lastReadCell.cursor = cursor;
            this.cache.put(categoryId, lastReadCell);
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putString("sp_key_last_read", serializeAll(this.cache));
            SpEditorUtils.apply(edit);
        }
    }

    public void clearLastReadCell(String categoryId) {
        if (!StringUtils.isEmpty(categoryId)) {
            Logger.d("LastReadDataManager", "clearLastReadCell:" + categoryId);
            if (this.cache.containsKey(categoryId)) {
                // The key is mapped to null rather than removed, so getLastReadCell returns null
                // for it and serializeAll leaves it out. The preferences are rewritten even when
                // the category was not cached.
                this.cache.put(categoryId, null);
            }
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putString("sp_key_last_read", serializeAll(this.cache));
            SpEditorUtils.apply(edit);
        }
    }
}
