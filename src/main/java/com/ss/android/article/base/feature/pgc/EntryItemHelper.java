/*
 * Looks up and fetches EntryItem records by media id on the main thread. getEntryItem answers at
 * once from a local cache, then from EntryItem.optObtain. It accepts an item only when its id
 * matches and its share URL is non-empty. queryEntryItem starts a background EntryItemQueryTask
 * for a media id, or adds the callback to a live task for that id, so concurrent requests share
 * one fetch. The task posts its result to the main-looper handler, and handleMsg caches the item,
 * removes the task from the pending map and calls each queued callback.
 */
package com.ss.android.article.base.feature.pgc;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.MaxSizeLinkedHashMap;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.collection.WeakValueMap;
import com.bytedance.frameworks.baselib.network.dispatcher.BaseRequest;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeHelper;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.common.callback.ActionCallback;

import java.util.ArrayList;

public class EntryItemHelper implements WeakHandler.IHandler
{
    /**
     * Running tasks keyed by media id. A second query for the same id looks here to join the
     * existing task instead of starting another.
     */
    private WeakValueMap<Long, EntryItemQueryTask> mPendingTasks = new WeakValueMap<Long, EntryItemQueryTask>();
    private WeakHandler mHandler;
    private MaxSizeLinkedHashMap<Long, EntryItem> mEntryItemCache;

    private EntryItemHelper()
    {
        // Bound to the main looper so handleMsg, and with it every cache write and callback, runs
        // on the UI thread, matching the checkUiThread calls.
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
        mEntryItemCache = new MaxSizeLinkedHashMap<Long, EntryItem>(30, 10, true);
    }

    private static Object sLock = new byte[0];
    private static EntryItemHelper instance = null;

    /**
     * Creates the single instance lazily, using double-checked locking on sLock.
     */
    public static EntryItemHelper getInstance()
    {
        if (instance == null) {
            synchronized (sLock) {
                if (instance == null) {
                    instance = new EntryItemHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a non-positive id or when neither cache holds a usable item. It never
     * starts a network fetch; callers that need one use queryEntryItem.
     */
    public EntryItem getEntryItem(long mediaId)
    {
        EntryItem entryItem = null;
        ToastUtils.checkUiThread();
        if (mediaId <= 0) {
            Logger.d("GetEntryItemHelper", "getEntryItem -  mMediaId <= 0");
        } else if ((entryItem = mEntryItemCache.get(mediaId)) != null && entryItem.mId == mediaId
                && !StringUtils.isEmpty(entryItem.mShareUrl)) {
            Logger.v("GetEntryItemHelper", "getEntryItem -  have get data from cache");
        } else if ((entryItem =
                EntryItem.optObtain(mediaId)) != null && entryItem.mId == mediaId
                && !StringUtils.isEmpty(entryItem.mShareUrl)) {
            // An item found through optObtain is copied into the local cache, so the next lookup
            // hits the first branch.
            Logger.v("GetEntryItemHelper", "getEntryItem -  have get data from EntryItem cache ");
            mEntryItemCache.put(mediaId, entryItem);
        } else {
            Logger.v("GetEntryItemHelper", "getEntryItem -  not get data");
            // Also clears an item that was found but failed the id or share-URL check, for example
            // one cached with an empty mShareUrl.
            entryItem = null;
        }
        return entryItem;
    }

    public void queryEntryItem(long mediaId, ActionCallback callback) {
        // Invalid ids and null callbacks are dropped silently, so no callback ever fires for them.
        if (mediaId <= 0 || callback == null) {
            return;
        }
        ToastUtils.checkUiThread();
        EntryItemQueryTask pendingTask = mPendingTasks.get(mediaId);
        // A finished or canceled task is replaced rather than joined.
        if (pendingTask == null || pendingTask.isCanceled() || pendingTask.mFinished) {
            EntryItemQueryTask task = new EntryItemQueryTask(mediaId, callback);
            mPendingTasks.put(mediaId, task);
            task.start();
            Logger.v("GetEntryItemHelper", "queryEntryItem , add new task;  mMediaId:" + mediaId);
        } else {
            pendingTask.addCallback(callback);
            Logger.v("GetEntryItemHelper", "queryEntryItem , add old task;  mMediaId:" + mediaId);
        }
    }

    /**
     * Fetches one media id's item in the background and reports through mHandler. It sends message
     * 2 if it was canceled before or after the fetch, otherwise message 1.
     */
    private class EntryItemQueryTask extends BaseRequest {
        private ArrayList<ActionCallback> mCallbacks = new ArrayList<ActionCallback>();
        /**
         * Volatile because run sets it on the worker thread while queryEntryItem reads it on the
         * UI thread.
         */
        private volatile boolean mFinished;
        private long mMediaId;

        protected EntryItemQueryTask(long mediaId, ActionCallback callback) {
            super("GetEntryItemTask", IRequest.Priority.IMMEDIATE);
            mMediaId = mediaId;
            mCallbacks.add(callback);
        }

        private ArrayList<ActionCallback> snapshotCallbacks() {
            synchronized (mCallbacks) {
                return mCallbacks;
            }
        }

        /**
         * Null callbacks are skipped. The lock guards the list, which run reads from the worker
         * thread while the UI thread may be adding to it.
         */
        public void addCallback(ActionCallback callback) {
            if (callback != null) {
                synchronized (mCallbacks) {
                    mCallbacks.add(callback);
                }
            }
        }

        @Override
        public void run() {
            super.run();
            // message 1: data received, message 2: task canceled
            if (isCanceled()) {
                mFinished = true;
                mHandler.obtainMessage(2,
                        new Object[]{mMediaId, null, snapshotCallbacks(), this}).sendToTarget();
                return;
            }
            EntryItem entryItem = null;
            try {
                // Any exception from the fetch is only logged and leaves entryItem null, so the
                // callbacks still fire, with a null item.
                entryItem = SubscribeHelper.getEntryItem(mMediaId);
            } catch (Throwable throwable) {
                Logger.d("GetEntryItemHelper", "get pgc entryItem exception: " + throwable);
            }

            // Cancellation is checked again after the blocking fetch. A late cancel still delivers
            // whatever was fetched, but as message 2.
            if (isCanceled()) {
                mFinished = true;
                mHandler.obtainMessage(2,
                        new Object[]{mMediaId, entryItem, snapshotCallbacks(), this}).sendToTarget();
            } else {
                mFinished = true;
                mHandler.obtainMessage(1,
                        new Object[]{mMediaId, entryItem, snapshotCallbacks(), this}).sendToTarget();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
            case 2: {
                try {
                    Object[] objs = (Object[])msg.obj;
                    long mediaId = (Long)objs[0];
                    EntryItem entryItem = (EntryItem)objs[1];
                    if (entryItem != null) {
                        mEntryItemCache.put(mediaId, entryItem);
                    }
                    ArrayList<ActionCallback> callback = (ArrayList<ActionCallback>)objs[2];
                    EntryItemQueryTask task = (EntryItemQueryTask)objs[3];
                    // Removes the entry only if it still belongs to this task. A newer task
                    // registered for the same id after this one finished stays pending.
                    if (task == mPendingTasks.get(mediaId)) {
                        mPendingTasks.remove(mediaId);
                        Logger.v("GetEntryItemHelper", "remove task; id:" + mediaId);
                    }
                    // callback status 1: data received, 2: canceled
                    int status = msg.what == 2 || task.isCanceled() ? 2 : 1;
                    Logger.v("GetEntryItemHelper", "got data : " + (entryItem != null) + "; action_cancel :"
                            + (msg.what == 2));
                    if (callback != null) {
                        for (ActionCallback c : callback) {
                            if (c != null)
                                c.onCallback(status, mediaId, entryItem);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this block is logged instead of thrown, including one
                    // thrown by a callback.
                    Logger.printStackTrace(e);
                }
                break;
            }
            default:
                break;
        }
    }
}
