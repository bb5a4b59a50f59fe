/*
 * Handles the actions offered when video playback completes: replay does nothing here, while share
 * is passed to the detail activity's share handler.
 */
package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.article.base.feature.video.IVideoController;

class PlayCompleteListener implements IVideoController.IPlayCompleteListener {

    final NewArticleDetailFragment fragment;

    PlayCompleteListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReplay() {
    }

    @Override
    public void onShare() {
        this.fragment.getDetailActivity().onShareClicked();
    }
}
