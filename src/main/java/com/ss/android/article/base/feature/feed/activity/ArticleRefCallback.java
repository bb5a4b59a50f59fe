/*
 * Acts only when the adapter passed as the first argument is the same fragment this callback was
 * built with. In that case it flushes pending stats, sends the fragment's dislike action, and logs
 * a "new_list" event for the given cell, using the third argument as the event tag. Any other
 * caller gets null with no side effects.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;

class ArticleRefCallback implements ActionCallback {
    final BaseArticleListFragment controller;

    ArticleRefCallback(BaseArticleListFragment fragment) {
        controller = fragment;
    }

    @Override
    public Object onCallback(Object... params) {
        FeedAdapterCallback callback = (FeedAdapterCallback) params[0];
        CellRef ref = (CellRef) params[1];
        if (callback == controller) {
            StatTracker.flush();
            // A null cell is logged and rejected before the tag is read, so params[2] is only
            // touched for a valid cell.
            if (ref == null) {
                Logger.e("ref not valid!");
                return null;
            }
            final String tag = (String) params[2];
            controller.sendDislikeAction();
            controller.moreReporter.setFeedItem(ref);
            controller.moreReporter.sendNewListEvent(tag);
        }
        return null;
    }
}
