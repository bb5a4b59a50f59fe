/*
 * Delivers feed query results to a QueryResultListener held through a weak reference, so the
 * handler does not keep the listener alive. Message 10 or 11 becomes onQueryResult, with true only
 * for 10, and 10012 becomes onQueryUpdate. obj must be an ArticleQueryObj; other codes and a
 * collected listener are ignored.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class FeedHandler extends Handler {

    private final WeakReference<QueryResultListener> mOwner;

    public FeedHandler(final QueryResultListener owner) {
        mOwner = new WeakReference<QueryResultListener>(owner);

    }

    @Override
    public void handleMessage(final Message message) {
        final QueryResultListener owner = mOwner.get();
        if (owner != null) {
            if (message.what == 10 || message.what == 11) {
                ArticleQueryObj queryObj = (ArticleQueryObj) message.obj;
                owner.onQueryResult(message.what == 10, queryObj);

            } else if (message.what == 10012) {
                ArticleQueryObj queryObj = (ArticleQueryObj) message.obj;
                owner.onQueryUpdate(queryObj);

            }
        }
    }
}
