package com.ss.android.newmedia.app;

/**
 * A screen whose swipe-to-go-back a web page may turn off (bytedance://disable_swipe).
 */
public interface SwipeController {
    void disableSwipe();
}
