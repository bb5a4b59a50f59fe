/*
 * Relays fullscreen changes from the video player. When the activity is alive and this fragment is
 * at position 0, it flips the activity's fullscreen mode and may hide the video; the host's outer
 * listener is then notified if one is set.
 */
package com.ss.android.article.base.feature.detail2.video;

import com.ss.android.article.base.feature.video.IVideoFullscreen;

class FullscreenListener implements IVideoFullscreen {
    final VideoDetailFragment host;

    FullscreenListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        if (!host.isActivityGone() && host.getPosition() == 0) {
            host.getDetailActivity().setFullscreen(!fullscreen);//全屏时非全屏;非全屏时全屏
            host.hideVideoIfNeeded();
        }
        if (host.fullscreenListener != null) {
            host.fullscreenListener.onFullscreen(fullscreen);
        }
    }
}
