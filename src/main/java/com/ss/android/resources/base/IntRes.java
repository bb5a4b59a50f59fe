/*
 * Gives callers six resource ids taken from the shared R class. Despite the class name, the values
 * are resource ids, not integer resources, so each must be resolved through Resources.
 */
package com.ss.android.resources.base;

/** Resource ids the code reads through IntRes (generated from its callers). */
public final class IntRes {
    /**
     * This is a drawable id; the five fields after it are color ids, so they need getColor rather
     * than getDrawable.
     */
    public static final int actionProgressBackground = com.ss.android.res.R.drawable.action_progress_background;
    public static final int actionTextComplete = com.ss.android.res.R.color.action_text_complete;
    public static final int actionTextDownloading = com.ss.android.res.R.color.action_text_downloading;
    public static final int actionTextFailed = com.ss.android.res.R.color.action_text_failed;
    public static final int itemBackgroundColor = com.ss.android.res.R.color.item_background_color;
    public static final int titleTextColor = com.ss.android.res.R.color.title_text_color;
}
