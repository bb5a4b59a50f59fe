package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.article.base.feature.video.IVideoFullscreen;

class FullscreenListener implements IVideoFullscreen {

    final NewArticleDetailFragment fragment;

    FullscreenListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Only an active fragment on the first page may change the activity's bars (and the footer
        // above the tool bar), which are hidden while fullscreen.
        if (!this.fragment.isInactive() && this.fragment.getPageIndex() == 0) {
            this.fragment.getDetailActivity().setFullscreen(!fullscreen);
        }
        // When set, the outer callback is told about every change, whatever the page.
        if (this.fragment.fullscreenCallback != null) {
            this.fragment.fullscreenCallback.onFullscreen(fullscreen);
        }
    }
}
