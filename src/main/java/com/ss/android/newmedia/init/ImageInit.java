package com.ss.android.newmedia.init;

/**
 * Stand-in for the start-up of the image SDK's global setup; ArticleBaseApplication sets up ImageLoader itself: nothing to set up.
 */
public class ImageInit {
    public static void init() {
    }
}
