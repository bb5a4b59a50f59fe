package com.ss.android.task;

import android.content.Context;

import com.ss.android.newmedia.MediaAppUtil;

/**
 * Work done at most every two hours while the app is in front and online: the ad tracking urls
 * kept while offline are sent.
 */
public class PeriodicTask {
    public static void execute(Context context) {
        MediaAppUtil.sendCachedUrls();
    }
}
