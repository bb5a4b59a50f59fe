/*
 * Keeps a small in-memory cache of received push messages, capped at ten entries by an LruCache,
 * and mirrors it as a JSON array in a multi-process preference under "message_cache_list". The
 * singleton loads the stored array once when it is first built. addMessage and removeMessage
 * change the cache and then rewrite the whole array through saveCache. getMessages filters the
 * cache with MessageCacheStrategy and returns at most one message. getMessages, removeMessage and
 * addMessage first check MessageSettings.isAllowMessageCache; when caching is off, they empty the
 * memory cache without rewriting the stored copy.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.util.LruCache;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.newmedia.message.cache.MessageCacheStrategy;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCacheManager {

    private static volatile MessageCacheManager sInstance = null;
    private Context mContext;
    /**
     * Holds at most 10 entries keyed by message id, since the default sizeOf counts each entry as
     * 1. Putting an eleventh id evicts the least recently used one.
     */
    private LruCache<Integer, MessageObj> mMessageCache = new LruCache<Integer, MessageObj>(10);

    /**
     * Keeps the application context, so the singleton holds no shorter-lived context. The cache is
     * filled from storage before getInstance hands the instance out.
     */
    private MessageCacheManager(Context context) {
        mContext = context.getApplicationContext();
        loadCache();
    }

    /**
     * Double-checked lazy creation: the volatile field makes the fully built instance visible to
     * other threads. Only the context passed on the very first call is used.
     */
    public static MessageCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MessageCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageCacheManager(context);
                }
            }
        }

        return sInstance;
    }

    List<MessageObj> getMessages() {
        List<MessageObj> result = new LinkedList<MessageObj>();

        if (!MessageSettings.getInstance().isAllowMessageCache()) {
            mMessageCache.evictAll();
            return result;
        }
        try {
            // snapshot() returns a copy ordered from least to most recently used, so removing from
            // the live cache inside the loop is allowed.
            Map<Integer, MessageObj> caches = mMessageCache.snapshot();
            if (caches == null || caches.isEmpty()) {
                return result;
            }
            boolean isModify = false;
            for (Map.Entry<Integer, MessageObj> e : caches.entrySet()) {
                if (null != e) {
                    MessageObj msgObj = e.getValue();
                    if (MessageCacheStrategy.getInstance().isMatch(msgObj)) {
                        result.add(e.getValue());
                    } else {
                        // Entries the strategy rejects stay cached unless they are flagged isDel.
                        // The array is saved once after the loop if any entry was dropped.
                        if (msgObj.isDel) {
                            mMessageCache.remove(e.getKey());
                            isModify = true;
                        }
                    }
                }
            }
            if (isModify) {
                saveCache();
            }

            //展示最后一条的
            if (result.size() > 1) {
                // Keeps only the last match, which is the most recently used one. For example,
                // with matches for ids 3, 7 and 9 in snapshot order, only 9 is returned.
                result = result.subList(result.size() - 1,result.size());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Ignores ids of zero or below. For any other id the array is rewritten even when that id was
     * not cached.
     */
    public void removeMessage(int id) {
        if (!MessageSettings.getInstance().isAllowMessageCache()) {
            mMessageCache.evictAll();
            return;
        }

        if (id <= 0) {
            return;
        }

        mMessageCache.remove(id);
        saveCache();
    }

    /**
     * Caches only type 1 messages whose obj is JSON with a positive "id" and a positive
     * "pass_through", where a missing "pass_through" counts as 1. For example, {"id":42} is stored
     * under key 42, while {"id":42,"pass_through":0} is skipped. A later message with the same id
     * replaces the earlier one.
     */
    void addMessage(int type, String obj, int from, String extra) {
        if (!MessageSettings.getInstance().isAllowMessageCache()) {
            mMessageCache.evictAll();
            return;
        }

        if (type != 1 || StringUtils.isEmpty(obj)) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(obj);
            int id = jsonObj.optInt("id", 0);
            if (id <= 0 || jsonObj.optInt("pass_through",1) <= 0) {
                return;
            }

            MessageObj item = new MessageObj();
            item.id = id;
            item.type = type;
            item.obj = obj;
            item.from = from;
            item.extra = extra;
            // Receive time is kept in whole seconds, not milliseconds.
            item.receiverTime = System.currentTimeMillis()/1000;
            mMessageCache.put(id, item);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so it also runs after a parse failure and rewrites the
        // unchanged cache. A message skipped by the early return does not reach it.
        saveCache();

    }

    /**
     * A plain lookup with no settings check. LruCache.get also marks the entry as most recently
     * used, which changes what getMessages returns.
     */
    MessageObj getMessage(int id) {
        return mMessageCache.get(id);
    }

    /**
     * Each stored element is put under its id, so a later duplicate wins, and with more than ten
     * elements only the last ten remain. A null element yields a MessageObj with id 0. A parse
     * error stops loading at that point and keeps what was already put.
     */
    void loadCache() {
        try {
            String messageCacheListStr = MultiProcessSharedProvider
                    .getReader(mContext).getString("message_cache_list", "");
            if (!StringUtils.isEmpty(messageCacheListStr)) {
                if (messageCacheListStr != null) {
                    Logger.debug("MessageHandler",
                            "load messageCacheListStr = " + messageCacheListStr);
                }
                JSONArray jsonArray = new JSONArray(messageCacheListStr);
                final int length = jsonArray.length();
                JSONObject json;

                for (int i = 0; i < length; ++i) {
                    json = jsonArray.optJSONObject(i);
                    MessageObj mo = new MessageObj();
                    mo.fromJson(json);
                    mMessageCache.put(mo.id, mo);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Rebuilds the full array from a snapshot on every call, so an empty cache is stored as "[]".
     * Entries that fail toJson's guards are written as empty objects.
     */
    void saveCache() {
        try {
            JSONArray array = new JSONArray();
            Map<Integer, MessageObj> caches = mMessageCache.snapshot();
            if (caches != null && !caches.isEmpty()) {
                for (Map.Entry<Integer, MessageObj> e : caches.entrySet()) {
                    if (null != e) {
                        JSONObject json = e.getValue().toJson();
                        array.put(json);
                    }
                }
            }
            String messageCacheListStr = array.toString();
            if (messageCacheListStr != null) {
                Logger.debug("MessageHandler",
                        "save messageCacheListStr = " + messageCacheListStr);
            }
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.edit(mContext);
            editor.putString("message_cache_list", messageCacheListStr);
            editor.apply();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A cached message plus its display bookkeeping. isCanShowLocker and isDel are not serialized,
     * so they are false again after a reload.
     */
    public static class MessageObj {
        public int id;
        public int type;
        public String obj;
        public int from;
        public String extra;

        public long receiverTime;
        public long lastShowTime;
        public int showNotificationTimes;
        public int showLockTimes;
        public boolean isCanShowLocker;
        public boolean isDel;

        /**
         * Returns an empty object when id is not positive or obj is empty, and such an entry comes
         * back from loadCache with id 0. Putting a null extra removes that key, so it reads back
         * as an empty string.
         */
        public JSONObject toJson() {
            JSONObject msgInfo = new JSONObject();

            try {
                if (id <= 0 || StringUtils.isEmpty(obj)) {
                    return msgInfo;
                }

                msgInfo.put("id", id);
                msgInfo.put("type", type);
                msgInfo.put("obj", obj);
                msgInfo.put("from", from);
                msgInfo.put("extra", extra);
                msgInfo.put("receiverTime", receiverTime);
                msgInfo.put("lastShowTime", lastShowTime);
                msgInfo.put("showNotificationTimes", showNotificationTimes);
                msgInfo.put("showLockTimes", showLockTimes);
            } catch (Throwable t) {

            }
            return msgInfo;
        }

        /**
         * Missing ints read as 0 and missing strings as "". The two long time fields are read with
         * optInt.
         */
        public void fromJson(JSONObject json) {
            if (null == json) {
                return;
            }

            try {
                id = json.optInt("id");
                type = json.optInt("type");
                obj = json.optString("obj");
                from = json.optInt("from");
                extra = json.optString("extra");
                receiverTime = json.optInt("receiverTime");
                lastShowTime = json.optInt("lastShowTime");
                showNotificationTimes = json.optInt("showNotificationTimes");
                showLockTimes = json.optInt("showLockTimes");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MessageObj");

            sb.append("{id=");
            sb.append(id);

            sb.append(", type=");
            sb.append(type);

            sb.append(", obj='");
            sb.append(obj);
            sb.append('\'');

            sb.append(", from=");
            sb.append(from);

            sb.append(", extra='");
            sb.append(extra);
            sb.append('\'');

            sb.append(", receiverTime=");
            sb.append(receiverTime);
            sb.append(", lastShowTime=");
            sb.append(lastShowTime);
            sb.append(", showNotificationTimes=");
            sb.append(showNotificationTimes);
            sb.append(", showLockTimes=");
            sb.append(showLockTimes);
            sb.append(", isCaneShowLocker=");
            sb.append(isCanShowLocker);
            sb.append(", isDel=");
            sb.append(isDel);
            sb.append('}');
            return sb.toString();
        }
    }
}
