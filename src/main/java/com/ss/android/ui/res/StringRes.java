/*
 * Collects ten string resource ids from the shared R class. Field names match the R entries,
 * except editModeButtonText and normalModeButtonText, which are camel-case names for
 * edit_mode_button_text and normal_mode_button_text.
 */
package com.ss.android.ui.res;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int cancel = com.ss.android.res.R.string.cancel;
    public static final int editModeButtonText = com.ss.android.res.R.string.edit_mode_button_text;
    public static final int favor_added = com.ss.android.res.R.string.favor_added;
    public static final int favor_removed = com.ss.android.res.R.string.favor_removed;
    public static final int login_error = com.ss.android.res.R.string.login_error;
    public static final int normalModeButtonText = com.ss.android.res.R.string.normal_mode_button_text;
    public static final int placeholder_title = com.ss.android.res.R.string.placeholder_title;
    /**
     * The three search_history_clear ids are separate strings for the message, confirm text and
     * title, each resolved on its own.
     */
    public static final int search_history_clear_message = com.ss.android.res.R.string.search_history_clear_message;
    public static final int search_history_clear_sure = com.ss.android.res.R.string.search_history_clear_sure;
    public static final int search_history_clear_title = com.ss.android.res.R.string.search_history_clear_title;
}
