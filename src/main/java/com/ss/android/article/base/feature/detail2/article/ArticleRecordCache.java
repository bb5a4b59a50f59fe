/*
 * Keeps two per-group reading records in memory, a read count per group key and one item record
 * (item key plus count) per group key, and stores both as JSON strings in shared preferences. The
 * constructor queues a LoadTask that reads the stored strings and merges them under any entries
 * put in the meantime. save queues a SaveTask with a JSON snapshot built on the calling thread.
 * Both tasks share one single-thread executor, so their background parts run one after another in
 * submission order. requestState is separate: each call starts a FetchStateTask that asks the
 * server for an article's state.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.storage.pref.PrefHelper;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.newmedia.util.InfoLRUCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache for serial articles reading progress
 *
 */
public class ArticleRecordCache {
    /**
     * Maps group key to read count, bounded by InfoLRUCache; buildJsonStrings writes it as a flat
     * JSON object.
     */
    private Map<String, Integer> itemReadCounts;
    /**
     * Maps group key to the single ItemRecord kept for that group; a newer putItemRecord replaces
     * the older one.
     */
    private Map<String, ItemRecord> itemRecords;
    /**
     * The one thread shared by LoadTask and every SaveTask, so a save's disk write never overlaps
     * the load's read.
     */
    private ExecutorService executor;
    /**
     * Set in the main-thread onPostExecute of both LoadTask and SaveTask; save(false) compares the
     * clock against it.
     */
    private long lastSyncTime;
    /**
     * Declared volatile so that the unlocked first check in getInstance sees a fully built cache.
     */
    private static volatile ArticleRecordCache instance = null;

    private ArticleRecordCache() {
        itemReadCounts = new InfoLRUCache<String, Integer>(128, 32);
        itemRecords = new InfoLRUCache<String, ItemRecord>(128, 8);
        executor = Executors.newSingleThreadExecutor();
        new LoadTask().executeOnExecutor(executor);
    }

    /**
     * The unlocked first check skips the lock once the cache exists. The second check, inside the
     * lock, stops two threads that both saw null from building two caches and queuing two loads.
     */
    public static ArticleRecordCache getInstance() {
        if (instance == null) {
            synchronized (ArticleRecordCache.class) {
                if (instance == null) {
                    instance = new ArticleRecordCache();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the counts JSON at index 0 and the records JSON at index 1, the order SaveTask
     * writes them in. For example, count g1=3 and record g1->(i2,5) give {"g1":3} and
     * {"g1":{"itemKey":"i2","record":5}}. A JSONException ends only the loop it occurs in and
     * keeps what was already written.
     */
    private String[] buildJsonStrings() {
        String[] strings = new String[2];
        JSONObject readCountsJson = new JSONObject();
        JSONObject recordsJson = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry : itemReadCounts.entrySet()) {
                readCountsJson.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            for (Map.Entry<String, ItemRecord> entry : itemRecords.entrySet()) {
                JSONObject recordJson = new JSONObject();
                recordJson.put("itemKey", entry.getValue().itemKey);
                recordJson.put("record", entry.getValue().record);
                recordsJson.put(entry.getKey(), recordJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        strings[0] = readCountsJson.toString();
        strings[1] = recordsJson.toString();
        return strings;
    }

    /**
     * Returns 0 for a group that was never stored, so an absent group looks the same as a zero
     * count.
     */
    public int getReadCount(String groupKey) {
        return itemReadCounts.containsKey(groupKey) ? itemReadCounts.get(groupKey) : 0;
    }

    /**
     * Returns the count only when the stored record belongs to the same item. With g1->(i2,5),
     * asking for (g1, i2) gives 5, while (g1, i3) or an empty item key gives 0.
     */
    public int getRecordCount(String groupKey, String itemKey) {
        return itemRecords.containsKey(groupKey) && !StringUtils.isEmpty(itemKey) &&
            itemKey.equals(itemRecords.get(groupKey).itemKey) ?
            itemRecords.get(groupKey).record : 0;
    }

    /**
     * Get remote state of an article
     */
    public void requestState(long groupId, int position, StateCallback callback) {
        // Each call starts its own task; the callback receives -1 when the request, the JSON parse
        // or the state field fails.
        new FetchStateTask(groupId, position, callback).start();
    }

    /**
     * Ignores negative counts and empty keys. A zero is stored only over an existing entry:
     * putReadCount(g, 0) adds nothing for a new g, but resets an existing g=4 to 0.
     */
    public void putReadCount(String groupKey, int readCount) {
        if (readCount >= 0 && !StringUtils.isEmpty(groupKey) &&
            (readCount != 0 || itemReadCounts.containsKey(groupKey))) {
            itemReadCounts.put(groupKey, readCount);
        }
    }

    public void putItemRecord(String groupKey, String itemKey, int itemRecord) {
        // Keeps only positive records that have both keys set.
        if (itemRecord > 0 && !StringUtils.isEmpty(groupKey) && !StringUtils.isEmpty(itemKey)) {
            itemRecords.put(groupKey, new ItemRecord(itemKey, itemRecord));
        }
    }

    /**
     * Both branches build the snapshot on the calling thread now; the write happens later on the
     * executor. Without force, a save is queued only when the clock is past lastSyncTime.
     */
    public void save(boolean force) {
        if (force) {
            new SaveTask().executeOnExecutor(executor, buildJsonStrings());
        } else {
            if (System.currentTimeMillis() - lastSyncTime > 0) {
                new SaveTask().executeOnExecutor(executor, buildJsonStrings());
            }
        }
    }

    /**
     * Removes the record from memory only; the stored copy changes after the next save.
     */
    public void removeItemRecord(String groupKey) {
        itemRecords.remove(groupKey);
    }

    /**
     * An item key with its count, kept as the value in itemRecords and written out as {itemKey,
     * record} JSON.
     */
    public static class ItemRecord {
        String itemKey;
        int record;

        public ItemRecord(String itemKey, int record) {
            this.itemKey = itemKey;
            this.record = record;
        }
    }

    /**
     * Receives the server's state, or -1 when no state could be read.
     */
    public interface StateCallback {
        void onResult(int state);
    }

    /**
     * Fetch state task
     */
    private static class FetchStateTask extends ThreadPlus {
        private long itemId;
        /**
         * Kept as a long so that addLongParam can send it as article_position.
         */
        private long position;
        private StateCallback callback;

        FetchStateTask(long groupId, int position, StateCallback callback) {
            this.itemId = groupId;
            this.position = position;
            this.callback = callback;
        }

        /**
         * Runs the GET and calls the callback from this same method rather than posting it to
         * another thread. An exception from the request leaves result null, which yields -1.
         */
        @Override
        public void run() {
            UrlBuilder builder = new UrlBuilder(ApiUrls.articleReadPositionUrl);
            builder.addLongParam("item_id", itemId);
            builder.addLongParam("article_position", position);
            String result = null;
            try {
                result = NetworkUtils.requestGet(-1, builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a null callback the request still runs, but its result is dropped.
            if (callback != null) {
                int state = -1;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        state = new JSONObject(result).optInt("state", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(state);
            }
        }
    }

    /**
     * Load task
     */
    private class LoadTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Reads both strings off the main thread; these keys must stay the same as the ones
            // SaveTask builds with PrefHelper.buildKey.
            String readCountsText = PrefHelper.getDefault().getString(
                "sp_article_record", "sp_article_record@article_record", "");
            String recordsText = PrefHelper.getDefault().getString(
                "sp_article_record", "sp_article_record@serial_record", "");
            return new String[]{readCountsText, recordsText};
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Entries put before loading finished are kept and win over the stored ones.
            Map<String, Integer> pendingCounts = new HashMap<String, Integer>(itemReadCounts);
            Map<String, ItemRecord> pendingRecords = new HashMap<String, ItemRecord>(itemRecords);
            // The maps are cleared before parsing so stored entries go in first, and the putAll
            // calls below overwrite them on key clashes: pending g1=5 with stored g1=2 leaves 5.
            itemReadCounts.clear();
            itemRecords.clear();
            try {
                // Each string is parsed in its own try. A string that fails to parse leaves only
                // its own map without stored entries.
                JSONObject readCountsJson = new JSONObject(result[0]);
                Iterator<String> it = readCountsJson.keys();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    itemReadCounts.put(key, readCountsJson.optInt(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject recordsJson = new JSONObject(result[1]);
                String key;
                JSONObject recordJson;
                Iterator<String> it = recordsJson.keys();
                while (it.hasNext()) {
                    key = it.next();
                    // A value that is not an object makes recordJson null, and loading of the remaining
                    // records stops. Records already read are kept.
                    recordJson = recordsJson.optJSONObject(key);
                    itemRecords.put(key,
                        new ItemRecord(recordJson.optString("itemKey"), recordJson.optInt("record")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemReadCounts.putAll(pendingCounts);
            itemRecords.putAll(pendingRecords);
            // Marks the finished load as the last sync point for save(false).
            lastSyncTime = System.currentTimeMillis();
        }
    }

    /**
     * Save task
     */
    private class SaveTask extends AsyncTask {
        @Override
        protected Void doInBackground(Object[] params) {
            SharedPreferences.Editor edit = PrefHelper.getDefault().getEditor(
                "sp_article_record");
            // buildJsonStrings' String[] arrives as the varargs array itself, so this cast holds.
            String[] arr = (String[]) params;
            // Any array other than two strings writes nothing, although commit still runs.
            if (arr != null && arr.length == 2) {
                edit.putString(PrefHelper.buildKey("sp_article_record", "sp_article_record@article_record"), arr[0]);
                edit.putString(PrefHelper.buildKey("sp_article_record", "sp_article_record@serial_record"), arr[1]);
            }
            // commit blocks until the write is done; it runs on the executor thread, not the main
            // thread.
            edit.commit();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            lastSyncTime = System.currentTimeMillis();
        }
    }
}
