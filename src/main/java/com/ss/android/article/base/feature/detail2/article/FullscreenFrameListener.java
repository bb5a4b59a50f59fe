/*
 * Relays the fullscreen video frame's exit event to the article detail fragment, so leaving
 * fullscreen is handled by its exitVideoFullscreen method.
 */
package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

class FullscreenFrameListener implements FullscreenVideoFrame.Listener {

    final NewArticleDetailFragment fragment;

    FullscreenFrameListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExitFullscreen() {
        this.fragment.exitVideoFullscreen();
    }
}
