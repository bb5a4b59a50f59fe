/*
 * An Android started service that, on each start, runs at most one background thread to upload
 * queued data and then stops itself. The thread drains three queues held by BaseAppData in a fixed
 * order: V2 item actions sent as a pipe-joined action_unit string, V3 item actions sent as a
 * gzipped JSON array, then stored GET or POST requests. Each queue is fetched by a minimum
 * timestamp that advances until it stops changing. A weak static reference lets stopSync cancel
 * the thread from elsewhere, and onDestroy cancels it as well.
 */
package com.ss.android.newmedia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.account.AccountManager2;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.model.ActionRecord;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemActionV3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchActionService extends Service {

    /**
     * Set in onDestroy so that the thread's run and stopSyncThread skip stopSelf once the service
     * is gone.
     */
    private boolean destroyed = false;

    /**
     * A weak reference, so this static does not keep the service alive. It is set in onCreate, and
     * stopSync gets null after the service has been collected.
     */
    private static java.lang.ref.WeakReference<com.ss.android.newmedia.BatchActionService> instance;

    /**
     * Holds the current thread. startSync creates a thread only while this is null, and the thread
     * clears it when it finishes.
     */
    private com.ss.android.newmedia.BatchActionService.BatchSyncThread syncThread;


    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; any attempt to bind throws.
        throw new UnsupportedOperationException();
    }


    @Override
    public void onCreate() {
        com.ss.android.newmedia.BatchActionService.instance = new java.lang.ref.WeakReference<com.ss.android.newmedia.BatchActionService>(this);
        // Must be set before startSync runs, because the thread reads it. onCreate precedes
        // onStartCommand in the service lifecycle.
        this.actionStore = com.ss.android.newmedia.BaseAppData.getInstance2();
        ActivityHooks.OnContextReadyListener hook;
        hook = ActivityHooks.getInitHook();
        // The hook is optional and is called only when one is registered.
        if (hook != null) hook.onContextReady(this);
    }


    @Override
    public void onDestroy() {
        if (this.syncThread != null) {
            // The run loops test isCanceled only before each page, so a page that is already being
            // sent is not cut short by this code.
            this.syncThread.cancel();
            this.syncThread = null;
        }
        this.destroyed = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        this.startSync();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startSync();
        // Not sticky: if the process is killed, the system does not restart the service. Pending
        // data then waits for the next explicit start.
        return Service.START_NOT_STICKY;
    }

    /**
     * The worker thread. Its methods share the outer actionStore, syncThread and destroyed fields.
     */
    class BatchSyncThread extends JsonHelper {
        private Context context;

        public BatchSyncThread(Context context) {
            super("BatchSyncThread");
            com.ss.android.newmedia.BatchActionService.BatchSyncThread.this.context = context.getApplicationContext();
        }

        /**
         * Sends the one stored request fetched for pMinTime and returns that request's timestamp
         * as the next minimum. It returns pMinTime unchanged when nothing is left, which ends
         * runNetRequests. Example: pMinTime 0 and an item stamped 1700 lead to one send and a
         * return of 1700, so the next call asks with 1700.
         */
        private long sendNetRequest(long pMinTime) {
            ActionRecord item = null;
            if (actionStore != null) {
                item = actionStore.getNetRequest(pMinTime);
            }
            if (item != null) {
                long max_time = item.timestamp;
                // A request with no URL is deleted without being sent, and max_time still advances
                // past it.
                if (StringUtils.isEmpty(item.url)) {
                    actionStore.deleteNetRequest(item);
                } else {
                    Logger.debug("BatchActionService", "开始发送请求:" + item.toString());
                    boolean bRet = false;
                    // A method value of 1 is sent as a POST with parameters decoded from a stored
                    // JSON object. Any other value is sent as a GET.
                    if (item.method == 1) {
                        List<NameValuePair> parmeters = new java.util.ArrayList<NameValuePair>();
                        if (item.params != null) {
                            // If the params string is malformed, the error is logged and the POST
                            // still goes out with the pairs parsed before the error.
                            try {
                                org.json.JSONObject jsonParamsObj = new org.json.JSONObject(item.params);
                                java.util.Iterator<?> iterator = jsonParamsObj.keys();
                                while (iterator != null && iterator.hasNext()) {
                                    String name = (String)iterator.next();
                                    String value = jsonParamsObj.optString(name);
                                    parmeters.add(new NameValuePair(name, value));
                                }
                            } catch(Exception ex) {
                                Logger.printThrowable(ex);
                            }
                        }
                        // Any exception leaves bRet false, so a network error counts as a failed
                        // attempt toward the retry limit.
                        try {
                            String responseStr = NetworkUtils.requestPost(1048576, item.url, parmeters);
                            bRet = isApiSuccess(responseStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String responseStr = NetworkUtils.requestGet(1048576, item.url);
                            bRet = isApiSuccess(responseStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (bRet) {
                        // 删除
                        actionStore.deleteNetRequest(item);
                        Logger.debug("BatchActionService", "发送成功; "+item.url);
                    } else {
                        Logger.debug("BatchActionService", "发送失败; "+item.url+";已重试的次数:"+item.retryCount);
                        item.retryCount += 1;
                        // 重试6次后不再重试
                        if (item.retryCount > 5) {
                            actionStore.deleteNetRequest(item);
                        } else {
                            actionStore.updateNetRequest(item);
                        }
                    }
                    // The check only logs. A timestamp equal to pMinTime is still returned, and
                    // that unchanged value makes runNetRequests stop.
                    if (pMinTime >= max_time) {
                        Logger.errorMessage("sendNetRequest : next_min_time >= max_time: " + pMinTime + " " + max_time);
                    }
                }
                pMinTime = max_time;
            }
            return pMinTime;
        }

        /**
         * Sends requests until the thread is cancelled, the network is lost, or sendNetRequest
         * returns the same minimum. Connectivity is checked again before every request.
         */
        private void runNetRequests() {
            long next_min_time = 0;
            while (!this.isCanceled()) {
                if (this.context == null || !NetworkUtils.isNetworkAvailable(this.context)) {
                    break;
                }
                long ret = sendNetRequest(next_min_time);
                if (ret == next_min_time)
                    break;
                next_min_time = ret;
            }
        }

        /**
         * A true result makes the caller delete the batch. True is returned after an
         * HttpResponseException. False is returned for no network, an empty unit, an empty or
         * failed response, or when both attempts throw something else. A second
         * attempt happens only after a non-HTTP error.
         */
        private boolean sendActionUnit(String action_unit) {
            if (this.context == null || !NetworkUtils.isNetworkAvailable(this.context)) {
                return false;
            }
            if (StringUtils.isEmpty(action_unit)) {
                return false;
            }
            List<NameValuePair> parmeters = new ArrayList<NameValuePair>();
            // item_version 2 goes with the dash-and-pipe format that sendActionV2 builds.
            parmeters.add(new NameValuePair("action_unit", action_unit));
            parmeters.add(new NameValuePair("item_version", "2"));
            final int retryCount = 2;
            for (int i = 0; i < retryCount; ++i) {
                try {
                    String responseStr = NetworkUtils.requestPost(8192, AccountManager2.batchActionUrl, parmeters);
                    boolean success = false;
                    if (responseStr != null && responseStr.length() != 0) {
                        JSONObject jsonRet = new JSONObject(responseStr);
                        success = isApiSuccess(jsonRet);
                    }
                    return success;
                } catch (Throwable ex) {
                    if (ex instanceof HttpResponseException) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Wraps the actions with a time_sync object holding AppLog's server time and local
         * seconds, then posts it as gzip-compressed UTF-8 JSON. Returns true only for a non-empty
         * response that isApiSuccess accepts. Returns false when there is no network, the input is
         * empty, or anything throws.
         */
        private boolean doSendActionsV3(JSONArray actions) {
            if (this.context == null || !NetworkUtils.isNetworkAvailable(this.context)) {
                return false;
            }
            if (actions == null || actions.length() <= 0) {
                return false;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("actions", actions);

                JSONObject timeSync = new JSONObject().put("server_time", AppLog.getServerTime()).put("local_time", System.currentTimeMillis() / 1000);
                if (timeSync != null) {
                    json.put("time_sync", timeSync);
                }
                // Encodes explicitly as UTF-8, so the bytes do not depend on the device's default
                // charset.
                byte[] content = json.toString().getBytes("UTF-8");

                String responseStr = NetworkUtils.postBytes(-1, AccountManager2.batchActionV3Url, content, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                boolean success = false;
                if (responseStr != null && responseStr.length() != 0) {
                    JSONObject jsonRet = new JSONObject(responseStr);
                    success = isApiSuccess(jsonRet);
                }
                return success;
            } catch (Throwable e) {
                Logger.error("BatchActionService", "throwable in doSendActionsV3 : " + e.toString());
            }
            return false;
        }

        /**
         * Fetches item actions for pMinTime, passing 200 as the count, and joins the valid ones as
         * uid-groupId-itemId-aggrType-seconds separated by '|'. On success it deletes the whole
         * fetched list. It returns the largest valid time, so a failed batch stays stored but is
         * passed over for the rest of this run. Example: uid u, group 5, item 6, aggr 1, time
         * 1500999 gives u-5-6-1-1500.
         */
        private long sendActionV2(long pMinTime) {
            java.util.List<ItemAction> itemActions = null;
            if (actionStore != null) {
                itemActions = actionStore.getItemActions(pMinTime, 200);
            }
            if (itemActions == null || itemActions.isEmpty())
                return pMinTime;
            java.lang.StringBuilder sb = new java.lang.StringBuilder();
            long max_time = 0;
            boolean first = true;
            for (ItemAction ia : itemActions) {
                // Actions without an item, or without a positive group id, type or time, are left
                // out of the string and the maximum. They are still deleted with the rest of the
                // list on success.
                if (ia.item != null && ia.item.groupId > 0 && ia.actionType > 0 && ia.time > 0) {
                    if (max_time < ia.time)
                        max_time = ia.time;
                    String uid = AccountManager2.getActionName(ia.actionType);
                    // A type with no name is left out of the string but still counts toward
                    // max_time.
                    if (uid != null) {
                        long timestamp = ia.time / 1000;
                        if (first) {
                            first = false;
                        } else {
                            sb.append("|");
                        }
                        sb.append(uid).append("-").append(ia.item.groupId).append("-").append(ia.item.itemId).append("-").append(ia.item.aggrType).append("-")
                        .append(timestamp);
                    }
                }
            }
            // When no action is valid, max_time stays 0 and nothing is sent or deleted. Returning
            // pMinTime unchanged ends runActionsV2.
            if (pMinTime >= max_time) {
                Logger.warn("BatchActionService", "sendActionV2 : next_min_time >= max_time: " + pMinTime + " " + max_time);
            } else {
                // If every valid action lacked a name, sb is empty and sendActionUnit returns
                // false. Nothing is deleted, yet the minimum still advances.
                boolean success = sendActionUnit(sb.toString());
                if (success && actionStore != null) {
                    actionStore.deleteItemActions(itemActions);
                }
                pMinTime = max_time;
            }
            return pMinTime;
        }

        /**
         * Pages from minimum 0 until the returned minimum stops changing or the thread is
         * cancelled. The network check happens inside sendActionUnit.
         */
        private void runActionsV2() {
            long next_min_time = 0;
            while (!this.isCanceled()) {
                long ret = sendActionV2(next_min_time);
                if (ret == next_min_time)
                    break;
                next_min_time = ret;
            }
        }

        /**
         * Uses the same paging as sendActionV2. Each valid action becomes a JSON object with its
         * action and type, ids when an item exists, a timestamp in seconds, and filter_words and
         * extra when present. All of them go as one array through doSendActionsV3.
         */
        private long sendActionV3(long pMinTime) {
            java.util.List<ItemActionV3> actions = null;
            if (actionStore != null) {
                actions = actionStore.getItemActionsV3(pMinTime, 200);
            }
            if (actions == null || actions.isEmpty()) {
                return pMinTime;
            }
            JSONArray jsonArray = new JSONArray();
            long max_time = 0;
            for (ItemActionV3 action : actions) {
                if (action.isValid()) {
                    if (max_time < action.time)
                        max_time = action.time;

                    long timestamp = action.time / 1000;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("action", action.action);
                        json.put("type", action.type);
                        if (action.item != null) {
                            json.put("id", action.item.groupId);
                            json.put("item_id", action.item.itemId);
                            json.put("aggr_type", action.item.aggrType);
                        }
                        json.put("timestamp", timestamp);
                        if (action.hasFilterWords()) {
                            json.put("filter_words", action.filterWords);
                        }
                        if (action.hasExtra()) {
                            json.put("extra", action.extra);
                        }
                        jsonArray.put(json);
                    } catch (JSONException e) {
                        Logger.error("BatchActionService", "exception in sendActionV3 : " + e.toString());
                    }
                }
            }
            // When no action is valid, max_time stays 0, so nothing is sent or deleted and
            // runActionsV3 stops.
            if (pMinTime >= max_time) {
                Logger.warn("BatchActionService", "sendActionV3 : next_min_time >= max_time: " + pMinTime + " " + max_time);
            } else {
                boolean success = doSendActionsV3(jsonArray);
                if (success && actionStore != null) {
                    actionStore.deleteItemActionsV3(actions);
                }
                pMinTime = max_time;
            }
            return pMinTime;
        }

        private void runActionsV3() {
            long next_min_time = 0;
            while (!this.isCanceled()) {
                long ret = sendActionV3(next_min_time);
                if (ret == next_min_time)
                    break;
                next_min_time = ret;
            }
        }

        /**
         * Order is fixed: V2 actions, then V3 actions, then stored requests. After a cancel, each
         * remaining loop exits at its first check.
         */
        @Override
        public void run() {
            Logger.debug("BatchActionService", "start batch_item_action");
            runActionsV2();
            runActionsV3();
            runNetRequests();
            // Clears the field only if it still points to this thread. Otherwise a newer thread
            // started after stopSyncThread would be lost, and the service could stop while that
            // thread runs.
            if (syncThread == this) {
                syncThread = null;
            }
            Logger.debug("BatchActionService", "stop batch_item_action");
            // Stops the service only if no other thread has taken over and onDestroy has not run.
            if (syncThread == null && !destroyed) {
                stopSelf();
            }
        }
    }


    /**
     * Does nothing while a thread exists, so repeated start commands never run parallel uploads.
     */
    private void startSync() {
        Logger.debug("BatchActionService", "onService");
        if (syncThread == null) {
            syncThread = new com.ss.android.newmedia.BatchActionService.BatchSyncThread(this);
            syncThread.start();
        }
    }


    /**
     * The source of every queue and the place where sent items are deleted or updated. It is
     * assigned in onCreate.
     */
    private BaseAppData actionStore;


    /**
     * Cancels and forgets the thread, then stops the service unless it is already destroyed.
     */
    private void stopSyncThread() {
        if (syncThread != null) {
            syncThread.cancel();
            syncThread = null;
        }
        if (!destroyed) {
            stopSelf();
        }
    }

    /**
     * Lets callers without a service reference stop syncing. Does nothing if the service never
     * started or has been collected.
     */
    public static void stopSync() {
        com.ss.android.newmedia.BatchActionService service = null;
        if (com.ss.android.newmedia.BatchActionService.instance != null) {
            service = com.ss.android.newmedia.BatchActionService.instance.get();
        }
        if (service != null) service.stopSyncThread();
    }
}
