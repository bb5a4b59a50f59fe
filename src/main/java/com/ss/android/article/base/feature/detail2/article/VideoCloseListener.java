/*
 * Handles the video controller's close. In fullscreen it closes the detail; otherwise it releases
 * any visible media and tells the fragment the video closed. Nothing happens once the view is
 * destroyed.
 */
package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.article.base.feature.video.IVideoController;

/**
 * Video close listener
 */
class VideoCloseListener implements IVideoController.ICloseListener {
    final NewArticleDetailFragment fragment;

    VideoCloseListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose(boolean fullscreen) {
        if (fragment.isViewDestroyed()) {
            return;
        }
        if (fullscreen) {
            fragment.closeDetail();
        } else {
            if (fragment.videoController != null && fragment.videoController.isVideoVisible()) {
                fragment.videoController.releaseMedia();
            }
            // onVideoClosed runs even when there is no controller.
            fragment.onVideoClosed();
        }
    }
}
