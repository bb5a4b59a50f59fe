package com.ss.android.newmedia.init;

/**
 * Stand-in for the start-up of the share SDKs (WeChat, QQ), which cannot be had here: nothing to set up.
 */
public class ShareInit {
    public static void init() {
    }
}
