package com.ss.android.newmedia.init;

/**
 * Stand-in for the start-up of the Fresco image pipeline; images here load through com.ss.android.image: nothing to set up.
 */
public class FrescoInit {
    public static void init() {
    }
}
