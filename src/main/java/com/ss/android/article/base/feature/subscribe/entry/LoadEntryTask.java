/*
 * Reads one entry from ArticleDataStore, wraps it in a SubscribeResult and posts it to the owner's
 * handler as MSG_ENTRY_FETCH_RESULT, which handleMsg hands straight to listeners.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
import com.ss.android.common.JsonHelper;

/**
 * 从本地加载订阅源数据
 */
/* package */class LoadEntryTask extends JsonHelper {

    final SubscribeListManager owner;
    final long entryId;

    LoadEntryTask(SubscribeListManager owner, long entryId) {
        this.owner = owner;
        this.entryId = entryId;
    }

    @Override
    public void run() {
        ArticleDataStore store = ArticleDataStore.getInstance(owner.context);
        EntryItem item = store.queryEntry(entryId);
        SubscribeResult result = SubscribeResult.obtain(item);
        // The id is set explicitly so the reply names the requested entry whatever queryEntry
        // returned.
        result.entryId = entryId;
        owner.handler.obtainMessage(SubscribeMessages.MSG_ENTRY_FETCH_RESULT, 0, 0, result).sendToTarget();
    }

}
