package com.ss.android.newmedia.init;

/**
 * Stand-in for the start-up of the app download SDK; downloads go through the system DownloadManager (AppUtil): nothing to set up.
 */
public class DownloadInit {
    public static void init() {
    }
}
