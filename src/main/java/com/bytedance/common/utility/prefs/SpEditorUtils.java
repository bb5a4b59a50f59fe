package com.bytedance.common.utility.prefs;

import android.content.SharedPreferences;

/** Saves a preferences editor without blocking the caller: apply() writes to disk in the background. */
public class SpEditorUtils {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
