/*
 * Connects AsyncLoader to the fragment: doInBackground loads comments for the task through
 * fragment.loadComments with the host activity, and onLoaded passes that task and its Boolean
 * result to onLoadComplete. The Long key is not read.
 */
package com.ss.android.article.base.feature.update.activity;

import com.ss.android.common.load.AsyncLoader;

class LoadTaskCallback implements
        AsyncLoader.Worker<Long, UpdateDetailFragment.CommentLoadTask, Void, Void, Boolean> {

    final UpdateDetailFragment fragment;

    LoadTaskCallback(final UpdateDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean doInBackground(final Long key, final UpdateDetailFragment.CommentLoadTask param,
            final Void aVoid) {
        return fragment.loadComments(fragment.hostActivity, param);
    }

    @Override
    public void onLoaded(final Long key, final UpdateDetailFragment.CommentLoadTask param, final Void aVoid,
            final Void aVoid1, final Boolean result) {
        fragment.onLoadComplete(param, result);
    }
}
