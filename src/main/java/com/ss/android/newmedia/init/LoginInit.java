package com.ss.android.newmedia.init;

/**
 * Stand-in for the start-up of the third-party login SDKs, which cannot be had here: nothing to set up.
 */
public class LoginInit {
    public static void init() {
    }
}
