package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.common.load.AsyncLoader;

/**
 * Loads one page of comments and tells the listener whether the load succeeded (the
 * "favorite state" names are historical: the flag is the comment page's success).
 * 
 */
class FavoriteStateCallback implements AsyncLoader.Worker<String, CommentRequest, Void, Void, Boolean> {

    final DetailLoader loader;

    FavoriteStateCallback(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public Boolean doInBackground(String url, CommentRequest request, Void inputData2) {
        // The Boolean returned is the success of the comment page load given to onFavoriteState.
        return CommentLoadTask.fetchComments(loader.context, request);
    }

    @Override
    public void onLoaded(String url, CommentRequest request, Void inputData2, Void inputData3,
            Boolean favorited) {
        DetailLoader.DetailListener listener = loader.listenerRef.get();
        if (listener != null) {
            // The url key is not passed on, so listeners match the result by the request object.
            listener.onFavoriteState(request, favorited);
        }
    }

}
