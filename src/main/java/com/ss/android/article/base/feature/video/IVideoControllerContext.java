package com.ss.android.article.base.feature.video;

/**
 * A screen that hosts the video controller its feed cells play inline videos in.
 */
public interface IVideoControllerContext {
    IVideoController getVideoController();

    /**
     * True while the screen shows its news feed.
     */
    boolean isStreamTab();
}
