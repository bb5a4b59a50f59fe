/*
 * Fetches one entry from the network, saves it in ArticleDataStore with its subscribed flag, and
 * posts it to the owner's handler as MSG_ENTRY_LOAD_ONLY_RESULT. handleMsg then passes it to
 * handleEntryChange, which notifies listeners.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

/* package */class FetchEntryTask extends JsonHelper {

    final SubscribeListManager owner;
    final long entryId;

    FetchEntryTask(SubscribeListManager owner, long entryId) {
        this.owner = owner;
        this.entryId = entryId;
    }

    @Override
    public void run() {
        try {
            // Without a network nothing is fetched and no message is posted, so the owner never
            // gets a reply for this id.
            if (NetworkUtils.isNetworkAvailable(owner.context)) {
                EntryItem newItem = SubscribeHelper.getEntryItem(entryId);
                if (newItem != null) {
                    ArticleDataStore.getInstance(owner.context).saveEntry(newItem, newItem.isSubscribed());
                    owner.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LOAD_ONLY_RESULT, newItem).sendToTarget();
                }
            }
        } catch (Exception e) {
        }
    }

}
