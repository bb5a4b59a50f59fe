package com.ss.android.theme;

import android.app.ProgressDialog;
import android.content.Context;

import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.callback.StatTracker.CallbackType;

/**
 * Builds the app's themed dialogs and keeps the night mode they follow.
 */
public class DialogFactory {
    /**
     * Sent when the night mode is switched; the other names are the same event.
     */
    public static final CallbackType THEME_CHANGED = new CallbackType("TYPE_NIGHT_MODE_CHANGED");
    public static final CallbackType NIGHT_MODE_CHANGED = THEME_CHANGED;
    public static final CallbackType TYPE_NIGHT_MODE = THEME_CHANGED;
    public static final CallbackType themeEvent = THEME_CHANGED;
    public static final CallbackType nightModeCallback = THEME_CHANGED;
    public static final CallbackType nightModeDialog = THEME_CHANGED;
    /**
     * Sent when the feed's image setting changes.
     */
    public static final CallbackType SOURCE_FEED = new CallbackType("TYPE_FEED_IMAGE_SETTING_CHANGED");
    private static volatile boolean sNightMode = false;

    public static boolean isNightMode() {
        return sNightMode;
    }

    public static void setNightMode(boolean nightMode) {
        sNightMode = nightMode;
    }

    public static ThemedDialog.Builder createBuilder(Context context) {
        return new ThemedDialog.Builder(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }
}
