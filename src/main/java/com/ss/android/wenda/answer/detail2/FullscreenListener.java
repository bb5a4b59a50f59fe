/*
 * Passes the fullscreen video frame's exit event straight to the fragment's exitFullscreen.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

class FullscreenListener implements FullscreenVideoFrame.Listener {
    final AnswerDetailFragment fragment;

    FullscreenListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onExitFullscreen() {
        fragment.exitFullscreen();
    }
}
