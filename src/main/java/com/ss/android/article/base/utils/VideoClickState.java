package com.ss.android.article.base.utils;

/**
 * Set when the user opened a related video from a video's page, so the player knows the next
 * video was picked, not played on.
 */
public final class VideoClickState {
    public static boolean sRelatedVideoClicked;

    private VideoClickState() {
    }
}
