package com.ss.android.article.base.feature.video;

/**
 * A screen that hosts the video controller its feed cells play inline videos in.
 */
public interface IVideoControllerContext {
    IVideoController getVideoController();

    /**
     * Makes sure the layer the cells' videos play in is there; cells call it before playing.
     */
    void initVideoView();

    /**
     * True while the screen shows its news feed.
     */
    boolean isStreamTab();
}
