/*
 * Sets the local subscribed flag for one entry. A stored entry is updated and saved; otherwise the
 * entry is fetched from the network and saved in the state the server reports. Either way the
 * saved item goes to the owner's handler as MSG_ENTRY_LOAD_ONLY_RESULT, so handleEntryChange can
 * update the list.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

/* package */class SubscribeTask extends JsonHelper {

    final SubscribeListManager owner;
    final long entryId;
    final boolean subscribed;

    SubscribeTask(SubscribeListManager owner, long entryId, boolean subscribed) {
        this.owner = owner;
        this.entryId = entryId;
        this.subscribed = subscribed;
    }

    @Override
    public void run() {
        try {
            ArticleDataStore store = ArticleDataStore.getInstance(owner.context);
            EntryItem newItem = store.queryEntry(entryId);
            if (newItem != null) {
                // The flag is applied before saving so the stored row and the posted item agree.
                newItem.setSubscribed(subscribed);
                store.saveEntry(newItem, newItem.isSubscribed());
                owner.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LOAD_ONLY_RESULT, newItem).sendToTarget();
            } else {
                if (NetworkUtils.isNetworkAvailable(owner.context)) {
                    // In this branch the subscribed argument is not applied; the fetched item
                    // keeps the state the server returned.
                    newItem = SubscribeHelper.getEntryItem(entryId);
                    if (newItem != null) {
                        store.saveEntry(newItem, newItem.isSubscribed());
                        owner.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_LOAD_ONLY_RESULT, newItem)
                                .sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
