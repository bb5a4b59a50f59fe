/*
 * Loads the grouped entry lists, first from the local store and then from the entry list API, and
 * posts each result to the handler as MSG_ENTRY_LIST. arg1 is 0 for success or 1 for failure, and
 * arg2 is 1 for local or 2 for network data. Local data is posted only when it is non-empty, and
 * the network step runs only while hasMore holds. A successful non-empty network list is saved
 * back to the store for the current login state. run always posts at least one message.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

class EntryGroupListThread extends JsonHelper {
    private final Context appContext;
    private final Handler handler;
    private SubscribeMessages.ListResult request;
    /**
     * Holds isSyncEntryGroupListExpired as read at construction; when it is false and cached
     * groups were posted, the network step is skipped.
     */
    private final boolean useCache;

    public EntryGroupListThread(Context context, Handler handler, boolean fromCache, boolean hasMore) {
        super("EntryGroupListThread");
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.request = new SubscribeMessages.ListResult(fromCache, hasMore);
        this.useCache = AppData.getInstance3().isSyncEntryGroupListExpired();
    }

    /**
     * Reads the groups saved for the current login state and returns false only if the store
     * throws. result.from is left at 18 either way.
     */
    private static boolean loadSubscribedEntries(Context context, SubscribeMessages.ListResult result) {
        boolean success = true;
        result.from = 18;
        try {
            ArticleDataStore dataStore = ArticleDataStore.getInstance(context);
            result.hasCursor = true;
            result.list = dataStore.loadEntryGroups(AccountManager2.getInstance().isLoggedIn());
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Returns true only when the reply is non-empty JSON that isApiSuccess accepts; then from
     * becomes 0 and the list is parsed from data. An exception sets from to the MediaUtils error
     * code.
     */
    private static boolean loadEntryGroups(Context context, SubscribeMessages.ListResult result) {
        boolean success = false;
        result.from = 18;
        try {
            String requestGet = NetworkUtils.requestGet(204800, ApiUrls.entryListUrl);
            if (requestGet != null) {
                if (requestGet.length() != 0) {
                    JSONObject jsonObject = new JSONObject(requestGet);
                    if (isApiSuccess(jsonObject)) {
                        result.from = 0;
                        result.hasCursor = false;
                        result.list = SubscribeHelper.parseEntryGroups(jsonObject.optJSONArray("data"));
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
            result.from = MediaUtils.getErrorCode(context, e);
        }
        return success;
    }

    @Override
    public void run() {
        boolean hasCached = false;
        boolean sent = false;
        int ret = 0;
        if (this.request.fromCache) {
            int cacheRet = loadSubscribedEntries(this.appContext, this.request) ? 0 : 1;
            if (this.request.list != null && this.request.list.size() > 0) {
                this.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LIST, cacheRet, 1, this.request).sendToTarget();
                hasCached = true;
                sent = true;
            }
        }
        // For example, fromCache true with 3 cached groups and a sync that has not expired clears
        // hasMore, so only the local message is sent.
        if (!this.useCache && hasCached) {
            this.request.hasMore = false;
        }
        if (this.request.hasMore) {
            if (sent) {
                // The posted object now belongs to the handler; the network step fills a new one.
                SubscribeMessages.ListResult next =
                        new SubscribeMessages.ListResult(this.request.fromCache, this.request.hasMore);
                next.hasCursor = this.request.hasCursor;
                next.list = this.request.list;
                this.request = next;
            }
            boolean ok = loadEntryGroups(this.appContext, this.request);
            if (ok) {
                if (this.request.list != null && this.request.list.size() > 0) {
                    ArticleDataStore.getInstance(this.appContext).saveEntryGroups(
                            this.request.list, AccountManager2.getInstance().isLoggedIn());
                }
            } else {
                ret = 1;
            }
            this.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LIST, ret, 2, this.request).sendToTarget();
            sent = true;
        }
        // Reached when no cache was posted and hasMore was false. For example, fromCache false and
        // hasMore false gives one message with arg1 1 and arg2 1.
        if (!sent) {
            this.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LIST, 1, 1, this.request).sendToTarget();
        }
    }
}
