package com.ss.android.newmedia.launch;

import android.content.Context;

/**
 * Opens an ad's link in the app of one ad source (a store or partner app), when it can.
 */
public interface AppLauncher {
    /**
     * True when the url was handed to the source's app.
     */
    boolean tryOpen(Context context, String url);
}
