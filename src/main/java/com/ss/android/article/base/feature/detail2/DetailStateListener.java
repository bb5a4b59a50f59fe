package com.ss.android.article.base.feature.detail2;

/**
 * Receives scroll, refresh and visibility changes of a detail page; isFling marks a fling scroll.
 */
public interface DetailStateListener {

    void onScrollStateChanged(boolean isFling);

    void onRefresh();

    void onVisibilityChanged(boolean visible);

    /**
     * The page's video ended (true) or started again (false).
     */
    void setVideoCompleted(boolean completed);

    /**
     * Play was tapped before the video's play URLs were there: the page loads them again.
     */
    void retryLoadVideo();

    /**
     * The video and its ads ended; true when a post-roll ad was the last thing played.
     */
    void onVideoComplete(boolean afterPatch);


}
