/*
 * Runnable that runs the fragment's refreshCommentState each time it is run.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

class RefreshCommentRunnable implements Runnable {
    final PicGroupDetailFragment host;

    RefreshCommentRunnable(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.refreshCommentState();
    }
}
