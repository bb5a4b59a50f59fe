/*
 * Worker for the loader's favorite queue. In the background it runs CommentLoadTask.fetchComments
 * with the queued CommentRequest, and on completion it reports the Boolean result to the
 * listener's onFavoriteState.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.detail.presenter.CommentLoadTask;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.common.load.AsyncLoader;

class FavoriteLoadCallback implements AsyncLoader.Worker<String, CommentRequest, Void, Void, Boolean> {
    final AnswerDetailLoader owner;

    FavoriteLoadCallback(AnswerDetailLoader owner) {
        this.owner = owner;
    }

    public Boolean doInBackground(String url, CommentRequest request, Void result) {
        return CommentLoadTask.fetchComments(owner.context, request);
    }

    public void onLoaded(String url, CommentRequest request, Void result, Void result1, Boolean fav) {
        DetailLoader.DetailListener viewRef = owner.viewRef.get();

        if (viewRef != null) {
            // fav is unboxed here, so the background result must be non-null.
            viewRef.onFavoriteState(request, fav.booleanValue());
        }
    }
}
